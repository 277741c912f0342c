package edu.ucla.loni.ccb.shapeio.ucf;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ucf.plugin.DataUcfShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.ucf.plugin.DataUcfWriter;
import edu.ucla.loni.ccb.shapeio.ucf.plugin.DataUcfWriterSpi;
import edu.ucla.loni.ucf.Ucf;

import java.io.File;
import java.io.IOException;

/**
 * Reads and writes Ucf contour files as shapes: one polyline per contour,
 * with the level attributes of UcfUtility and one float vertex attribute per
 * data column.
 */
public class UcfIO extends ShapeIO {

    /**
     * Reads a Ucf file as contours.
     * @param input a file name, File, URL, stream or DataReader.
     */
    public static Shape read(Object input) throws IOException {
        DataReader reader = DataReaderWriterFactory.getDataReader(input);
        try {
            return readSPI(reader, new DataUcfShapeReaderSpi(), null);
        } finally {
            // Only a reader the factory created is closed here. If it hands back the caller's own
            // DataReader object, that reader stays open for the caller.
            if (reader != input) {
                reader.close();
            }
        }
    }

    /** Writes the shape and all its vertex data attributes to the file. */
    public static void write(Shape shape, String fileName) throws IOException, InappropriateGeometryException {
        // A writer opened from a file name here is always closed, even when writing fails.
        DataWriter writer = DataReaderWriterFactory.getDataWriter(new File(fileName));
        try {
            writeSPI(writer, new DataUcfWriterSpi(), null, shape);
        } finally {
            writer.close();
        }
    }

    /**
     * Writes the shape as a Ucf.
     * @param output a DataWriter, stream or File.
     * @param dataAttributes the ids of the vertex attributes written as data columns, or null.
     */
    public static void write(Shape shape, Object output, String[] dataAttributes) throws IOException, InappropriateGeometryException {
        // With null dataAttributes only the x, y and z banks are written.
        write(UcfUtility.shapeToUcf(shape, dataAttributes), output);
    }

    /** Writes the Ucf (comments, header, contour sets) to the output. */
    public static void write(Ucf ucf, Object output) throws IOException {
        DataUcfWriter writer = new DataUcfWriter(new DataUcfWriterSpi());
        writer.setOutput(output);
        try {
            writer.write(ucf);
            ((DataWriter) writer.getDataWriter()).flush();
        } finally {
            // Only outputs given as a File or a file name are closed. A stream or DataWriter
            // supplied by the caller is flushed but left open.
            if (output instanceof File || output instanceof String) {
                ((DataWriter) writer.getDataWriter()).close();
            }
        }
    }

    /** @throws IllegalArgumentException if the shape lacks the Ucf level attributes */
    public static void validate(Shape shape) throws IllegalArgumentException {
        UcfUtility.validate(shape);
    }

    /** The value of an attribute of the data comment of the given data column, or null. */
    public static String getDataAttributeProperty(int index, StringBuffer comments, String xmlAttribute) {
        return UcfUtility.getDataAttributeProperty(index, comments, xmlAttribute);
    }

    /** The vertex attribute id of a data column that has no data comment. */
    public static String getDefaultDataAttributeId(int index) {
        return UcfUtility.getDefaultDataAttributeId(index);
    }

    /** The vertex attribute id of the first data column. */
    public static String getDefaultDataAttributeId() {
        // Data column 0 maps to the id ucfData0.
        return getDefaultDataAttributeId(0);
    }
}
