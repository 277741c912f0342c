/*
 * Parses the opening lines of a legacy VTK data file into a VtkHeader and reads count-prefixed
 * integer tuples from the file body. The string constants name the VTK keywords, data type names
 * and attribute names. Both readVtkHeader overloads run the same steps: skip blank lines to the
 * version line, take the very next line as the title, then read the format line and the DATASET
 * line, and map the format onto a DataStreamType. Each call consumes lines from the reader it is
 * given, so the header must be read before any body data.
 */
package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;

import java.io.IOException;
import java.util.Arrays;

public class VtkCommon {
    public static final String VERSION_ATTRIBUTE_NAME = "APP_VERSION";
    public static final String HEADER_ATTRIBUTE_NAME = "Header";
    public static final String FORMAT_ATTRIBUTE_NAME = "Format";
    public static final String DATASET_ATTRIBUTE_NAME = "DataSet";
    public static final String CELL_TYPES_ATTRIBUTE_NAME = "CellType";
  
    /**
     * Caps how many characters a DataReader may return for a header line; the PrimitiveDataReader
     * path ignores it.
     */
    public static final int MAX_HEADER_SIZE = 256;
    public static final String VERSION_AND_IDENTIFIER = "# vtk DataFile Version";
    public static final int POINT_DIMENSIONALITY = 3;
  
    public static final String ASCII = "ASCII";
    public static final String BINARY = "BINARY";
    public static final String DATASET = "DATASET";
    public static final String CELLS = "CELLS";
    public static final String POINTS = "POINTS";
    public static final String POINT_DATA = "POINT_DATA";
    public static final String LINES = "LINES";
    public static final String VERTICES = "VERTICES";
    public static final String POLYDATA = "POLYDATA";
    public static final String POLYGONS = "POLYGONS";
    public static final String UNSTRUCTURED_GRID = "UNSTRUCTURED_GRID";
    public static final String STRUCTURED_GRID = "STRUCTURED_GRID";
    public static final String TRIANGLE_STRIPS = "TRIANGLE_STRIPS";
    public static final String CELL_TYPES = "CELL_TYPES";
    public static final String NORMALS = "NORMALS";
    public static final String COLOR_SCALARS = "COLOR_SCALARS";
  
    public static final String DATA_TYPE_BIT = "bit";
    public static final String DATA_TYPE_UNSIGNED_CHAR = "unsigned_char";
    public static final String DATA_TYPE_SIGNED_CHAR = "signed_char";
    public static final String DATA_TYPE_UNSIGNED_SHORT = "unsigned_short";
    public static final String DATA_TYPE_SIGNED_SHORT = "signed_short";
    public static final String DATA_TYPE_UNSIGNED_INT = "unsigned_int";
    public static final String DATA_TYPE_SIGNED_INT = "signed_int";
    public static final String DATA_TYPE_UNSIGNED_LONG = "unsigned_long";
    public static final String DATA_TYPE_SIGNED_LONG = "signed_long";
    public static final String DATA_TYPE_FLOAT = "float";
    public static final String DATA_TYPE_DOUBLE = "double";
    public static final String DATA_ATTRIBUTE_TYPE_SCALAR = "SCALARS";
    public static final String DATA_ATTRIBUTE_TYPE_VECTORS = "VECTORS";
    public static final String DATA_ATTRIBUTE_TYPE_NORMALS = "NORMALS";
    public static final String DATA_ATTRIBUTE_TYPE_COLOR_SCALARS = "COLOR_SCALARS";
  
    /**
     * Matches a run of one or more spaces.
     */
    public static final String DATA_CLAUSE_REGEX = " +";
  
    public static VtkHeader readVtkHeader(DataReader dataReader)
            throws IOException {
        VtkHeader header = null;
        String vtkObjPatterns = "# vtk DataFile Version";

        // Blank and whitespace-only lines before the version line are skipped, and the result is
        // trimmed before the prefix test.
        String version = _nextNonBlankLine(dataReader, MAX_HEADER_SIZE);

        // Input that is not a VTK file gives null rather than an exception, so callers must check
        // for null.
        if (!version.startsWith(vtkObjPatterns)) {
            return header;
        }

        // The title is read raw, without blank skipping, so it must sit on the line directly after
        // the version line, even if it is empty.
        String headerLine = dataReader.readLine();
        String format = _nextNonBlankLine(dataReader);
        // Upper-casing lets "dataset polydata" match DATASET, and it also makes the geometry type
        // upper case.
        String datasetInfo = _nextNonBlankLine(dataReader).toUpperCase();

        if (!datasetInfo.startsWith(DATASET)) {
            return header;
        }

        // Skips the keyword plus one separator character, so "DATASET POLYDATA" yields "POLYDATA".
        String geometryType = datasetInfo.substring(DATASET.length() + 1);

        // A format other than ASCII or BINARY leaves the type null, yet a header is still
        // returned; BINARY is taken as big-endian.
        DataStreamType type = null;
        if (format.equalsIgnoreCase(ASCII)) {
            type = DataStreamType.ASCII;
        } else if (format.equalsIgnoreCase(BINARY)) {
            type = DataStreamType.BIG_ENDIAN_BINARY;
        }

        header = new VtkHeader(version, headerLine, geometryType, type);
        return header;
    }

    /**
     * Same steps as the DataReader overload, but here the title, format and DATASET lines are all
     * read as whole lines.
     */
    public static VtkHeader readVtkHeader(PrimitiveDataReader dataReader)
            throws IOException {
        VtkHeader header = null;
        String vtkObjPatterns = "# vtk DataFile Version";

        String version = _nextNonBlankLine(dataReader, MAX_HEADER_SIZE);

        if (!version.startsWith(vtkObjPatterns)) {
            return header;
        }

        String headerLine = dataReader.readLine();
        String format = _nextNonBlankLine(dataReader, MAX_HEADER_SIZE);
        String datasetInfo = _nextNonBlankLine(dataReader, MAX_HEADER_SIZE)
                .toUpperCase();

        if (!datasetInfo.startsWith(DATASET)) {
            return header;
        }

        String geometryType = datasetInfo.substring(DATASET.length() + 1);

        DataStreamType type = null;
        if (format.equalsIgnoreCase(ASCII)) {
            type = DataStreamType.ASCII;
        } else if (format.equalsIgnoreCase(BINARY)) {
            type = DataStreamType.BIG_ENDIAN_BINARY;
        }

        header = new VtkHeader(version, headerLine, geometryType, type);
        return header;
    }

    /**
     * Reads a count followed by that many integers. For example, "3 0 1 2" gives [0, 1, 2], and a
     * count of 0 gives an empty array. A negative count throws an IOException that reports the
     * line number and text.
     */
    public static int[] readIntegerTupleLine(PrimitiveDataReader reader)
            throws IOException {
        int tupleSize = reader.readInt();
        if (tupleSize < 0) {
            throw new IOException("Invalid tuple size " + tupleSize + " in VTK file at line # "
                    + reader.getLineNumber() + " line text=\"" + reader.currentLine() + "\"");
        }
        // grow the array as values are read so its size follows the data actually present
        int[] tupleIntegers = new int[Math.min(tupleSize, 64)];
        try {
            for (int stripIndex = 0; stripIndex < tupleSize; stripIndex++) {
                // The array doubles but never exceeds tupleSize. For a count of 200 it grows 64,
                // then 128, then 200. The long arithmetic keeps the doubling from overflowing int.
                if (stripIndex == tupleIntegers.length) {
                    tupleIntegers = Arrays.copyOf(tupleIntegers,
                            (int) Math.min((long) tupleSize, 2L * tupleIntegers.length));
                }
                tupleIntegers[stripIndex] = reader.readInt();
            }
            return tupleIntegers;
        } catch (NumberFormatException nfe) {
            throw new IOException("Cannot parse integer ifrom VTK file at line # "
                    + reader.getLineNumber() + " line text=\"" + reader.currentLine() + "\"");
        }
    }

    /**
     * Loops until a line is non-empty after trimming, so whitespace-only lines are skipped as
     * well.
     */
    private static String _nextNonBlankLine(DataReader reader)
            throws IOException {
        String currentLine = "";
        while (currentLine.length() == 0)
            currentLine = reader.readLine().trim();
        return currentLine;
    }

    /**
     * Same skipping as above, but each read is limited to maxChars characters.
     */
    private static String _nextNonBlankLine(DataReader reader, int maxChars)
            throws IOException {
        String currentLine = "";
        while (currentLine.length() == 0) {
            currentLine = reader.readLine(maxChars).trim();
        }
        return currentLine;
    }

    // maxChars is not applied to primitive readers; whole lines are read
    private static String _nextNonBlankLine(PrimitiveDataReader reader, int maxChars)
            throws IOException {
        String currentLine = "";
        while (currentLine.length() == 0) {
            currentLine = reader.readLine().trim();
        }
        return currentLine;
    }
}
