/*
 * Command-line tool that reads a surface shape, takes one three-component value per vertex
 * (coordinates or colors) and writes those values into a regular planar grid of samples. main
 * builds and parses the argument list, picks a normal or dual sample index map, and reads the
 * input shape once. It then handles each requested output type in turn: it extracts a vertex-by-3
 * array, places each row in the grid cell the map assigns to that vertex index, and writes the
 * valid cells to that type's file. The map and the vertex count must agree, because _mapData
 * rejects a shape whose vertex count differs from the map's number of indices.
 */
package edu.ucla.loni.ccb.flatmap.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.FlatMapSampledDataIO;
import edu.ucla.loni.ccb.flatmap.SampleIndexMapFactory;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.flatmap.model.SampleIndexMap;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FlattenSurface
{
    //---------------------------------------
    //  DATA
    //---------------------------------------

    public static final String NAME = "FlattenSurface";

    /**
     * Printed by _printVersion when -version is parsed.
     */
    public static final String VERSION = "1.0";

    public static final String USAGE_TITLE =
        NAME + " Usage";

    /**
     * Column width used to wrap the description text in _printDescription.
     */
    private static final int LINE_WIDTH = 80;

    private static final String INPUT_ARG = "-input";

    private static final String DEBUG_ARG = "-debug";

    /**
     * When present, _getSampleIndexMap builds the map with createDual instead of create.
     */
    private static final String DUAL_ARG = "-dual";

    /**
     * Without this flag, main refuses any output path that already exists before doing any work
     * for that output.
     */
    private static final String OVERWRITE_ARG="-overwrite";

    /**
     * Every per-vertex value is a triple. This sets the row length in _getData, the innermost grid
     * dimension in _mapData and the data point size in _createDataStructure.
     */
    private static final int DATA_DIM = 3;

    /**
     * 64 KiB buffer between FlatMapSampledDataIO.write and the file stream.
     */
    private static final int OUTPUT_BUFFER_SIZE = 65536;

    /**
     * Shared messenger for progress and errors; _parseCla switches it to verbose when -verbose is
     * given.
     */
    private static final AppMessenger AM = AppMessenger.getSingleton();



    //---------------------------------------
    //  PUBLIC FUNCTIONS
    //---------------------------------------

    public static void
    main(
        String[] args)
    {
        // The catch blocks test the raw args for -debug because the parsed list is declared inside
        // this try and is not visible there.
        try
        {
            AM.appendMessage("Starting " + NAME);

            CommandLineArgumentList cla = _createCla();

            _parseCla(args, cla);

            SampleIndexMap ixToSampleMap = _getSampleIndexMap(cla);

            Shape inputShape = _getInputShape(cla);
            IPointSet surface = inputShape.getVertices();

            boolean wroteData = false;

            // Constants are visited in declaration order, COORD then COLOR. Both may be requested
            // in one run, and each writes its own file from the same map and surface.
            for (OUTPUT_DATA d : OUTPUT_DATA.values())
            {
                if (cla.wasParsed(d.arg))
                {
                    AM.appendMessage("Flattening data type: " + d.name);

                    wroteData = true;

                    String outputFn = cla.getStringValue(d.arg,0);

                    // The existence check runs per output, so with two outputs the first may
                    // already be written when the second is rejected.
                    if (new File(outputFn).exists() && !cla.wasParsed(OVERWRITE_ARG))
                    {
                        AM.printErrorAndQuit("Output file '" + outputFn + "' exists. Use " +
                                OVERWRITE_ARG + " to replace it.");
                    }

                    float[][] originalData = _getData(surface, d);

                    // An IllegalArgumentException from a count mismatch is not caught by either
                    // handler below, so it propagates out of main.
                    float[][][] mappedData = _mapData(ixToSampleMap,originalData);

                    _writeOutData(outputFn,mappedData,ixToSampleMap.getSampling());
                }
            }

            // Reached with false only when no output flag from OUTPUT_DATA was parsed.
            if (!wroteData)
            {
                AM.printErrorAndQuit("No output was specified.");
            }

            AM.appendMessage("Finished");
        }
        catch (FileNotFoundException e)
        {
            if (AppIOUtil.contains(args,DEBUG_ARG))
            {
                e.printStackTrace();
            }

            AM.printErrorAndQuit("File not found: " + e.getMessage());
        }
        catch (IOException e)
        {
            if (AppIOUtil.contains(args,DEBUG_ARG))
            {
                e.printStackTrace();
            }

            AM.printErrorAndQuit("IO Error: " + e.getMessage());
        }
    }

    //---------------------------------------
    //  PRIVATE FUNCTIONS
    //---------------------------------------

    private static CommandLineArgumentList
    _createCla()
    {
        CommandLineArgumentList list =
            new ShapeToolsCommandLineArgumentList(NAME,USAGE_TITLE);

        // The three boolean flags take zero values; -input differs in its second and third
        // constructor arguments (true, 1) and in taking a File.
        list.add(new CommandLineArgument(OVERWRITE_ARG,false,0,
                "Enables file overwriting",Boolean.class));

        list.add(new CommandLineArgument(DEBUG_ARG,false,0,
                "Enables additional error reporting",Boolean.class));

        list.add(new CommandLineArgument(DUAL_ARG,false,0,
                "Specifies that the shape should be flattened to the dual.",
                Boolean.class));

        list.add(new CommandLineArgument(INPUT_ARG,true,1,
                "Specifies the input filename.",
                File.class));

        // One output flag per enum constant, each taking a single filename and marked with
        // setOutput(true).
        for (OUTPUT_DATA d : OUTPUT_DATA.values())
        {
            CommandLineArgument arg =
                    new CommandLineArgument(d.arg,false,1,
                            "This flag specifies that " + d.name + " data " +
                                    "should be flattened to the specified file.",
                            File.class);

            arg.setOutput(true);

            list.add(arg);
        }

        return list;
    }

    private static void
    _parseCla(
        String[] args,
        CommandLineArgumentList cla)
    {
        AM.appendMessage("Parsing arguments");

        // Parsing happens before the empty-args check so the list is populated when _printUsage
        // formats it.
        cla.parseArgumentsList(args);

        // With no arguments at all, usage is printed; _printUsage already calls System.exit(0)
        // itself.
        if (args.length == 0)
        {
            _printUsage(cla);
            System.exit(0);
        }
        else if (cla.wasParsed("-version"))
        {
            _printVersion();
        }
        else if (cla.wasParsed("-help"))
        {
            _printUsage(cla);
        }
        else if (cla.wasParsed("-pipeline"))
        {
            CommandLineArgumentList.writePipelineDescriptor(cla);
            System.exit(0);
        }
        else if (cla.wasParsed("-twiki"))
        {
            CommandLineArgumentList.writeTWikiDescriptor(cla);
            System.exit(0);
        }

        // Verbosity is enabled only after parsing, so the earlier messages in main and here are
        // appended before it takes effect.
        if (cla.wasParsed("-verbose"))
        {
            AM.setVerbose(true);
        }

        // Check for unrecognized parameters
        String[] unrecognized = cla.getUrecognizedParameters();
        // Any argument the list did not recognize is reported by count, not by name.
        if (unrecognized.length != 0)
        {
            AM.printErrorAndQuit("There were " + unrecognized.length +
                    " unrecognized arguments.");
        }

        AM.appendMessage("Parsed arguments.");
    }

    private static SampleIndexMap
    _getSampleIndexMap(
        CommandLineArgumentList cla)
    {
        SampleIndexMap ixToSampleMap;

        if (!cla.wasParsed(DUAL_ARG))
        {
            AM.appendMessage("Creating non-dual sample index map");
            ixToSampleMap = SampleIndexMapFactory.create();
            AM.appendMessage("Created sample index map");
        }
        else
        {
            AM.appendMessage("Creating dual sample index map");
            ixToSampleMap = SampleIndexMapFactory.createDual();
            AM.appendMessage("Created sample index map");
        }

        return ixToSampleMap;
    }

    private static Shape
    _getInputShape(
        CommandLineArgumentList cla)
        throws
        IOException
    {
        if (!cla.wasParsed(INPUT_ARG))
        {
            AM.printErrorAndQuit("An input filename must be specified with the flag '" + INPUT_ARG + "'");
        }

        // Index 0 is the single value registered for -input.
        String inputFn = cla.getStringValue(INPUT_ARG,0);

        AM.appendMessage("Reading shape from " + inputFn);
        Shape shape = ShapeToolsReader.readShape(inputFn);
        AM.appendMessage("Read shape with " + shape.getVertices().size() + " vertices");

        return shape;
    }

    private static float[][]
    _getData(IPointSet vertices, OUTPUT_DATA outputType)
    {
        AM.appendMessage("Creating data structure for type: " + outputType.name);

        // One row per vertex, DATA_DIM columns, zero-filled until one of the branches below fills
        // it.
        float[][] data =  new float[vertices.size()][DATA_DIM];

        if (outputType == OUTPUT_DATA.COORD)
        {
            for (int i = 0; i < data.length; i++)
            {
                // getPoint writes the vertex coordinates into the existing row in place.
                vertices.getPoint(i,data[i]);
            }
        }
        else if (outputType == OUTPUT_DATA.COLOR)
        {
            String colorAttribName =
                    vertices.getCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE);

            if (colorAttribName == null)
            {
                AM.printErrorAndQuit("The data type is set to color, but no " +
                        "shape color attribute exists.");
            }

            FloatTupleArrayAttribute colorArray =
                    (FloatTupleArrayAttribute)
                            vertices.getAttributeSet().getAttribute(colorAttribName);

            // Colors are matched to vertices by index, so the counts must be equal.
            if (colorArray.size() != data.length)
            {
                AM.printErrorAndQuit("There must be as many colors as vertices.");
            }

            for (int i = 0; i < data.length; i++)
            {
                float[] color = colorArray.getFloat(i);

                // Copies exactly DATA_DIM components per color. For a four-component color tuple,
                // the fourth value is ignored.
                for (int j = 0; j < data[i].length; j++)
                {
                    data[i][j] = color[j];
                }
            }
        }
        else
        {
            // Reached only by an OUTPUT_DATA constant that has no branch above.
            AM.printMessageAndQuit("Data type not recognized = " + outputType.name);
        }

        AM.appendMessage("Created data structure");

        return data;
    }

    private static void
    _writeOutData(
        String filename,
        float[][][] data,
        FlatMapSampling sampling)
        throws
        FileNotFoundException,
        IOException
    {
        AM.appendMessage("Preparing output data structure");
        // The output structure is built before the file is opened, so work done here runs before
        // the file is created or truncated.
        FlatMapSampledData fmdata = _createDataStructure(data,sampling);
        AM.appendMessage("Prepared output data structure");

        AM.appendMessage("Writing output to '" + filename + "'");
        // The caller checks -overwrite before this is reached, so an existing file is replaced
        // here. The stream is closed only on success; if write throws, it is left open until the
        // process exits.
        OutputStream out =
                new BufferedOutputStream(
                        new FileOutputStream(filename),OUTPUT_BUFFER_SIZE);

        FlatMapSampledDataIO.write(fmdata,out);
        out.close();
        AM.appendMessage("Wrote output");
    }

    private static float[][][]
    _mapData(
        SampleIndexMap map,
        float[][] data)
    {
        // One index per vertex row is required. For example, a map with 1026 indices rejects a
        // 1000-vertex shape.
        if (data.length != map.getNumIndices())
        {
            throw new IllegalArgumentException("The number of indices " +
                    "specified in the shape do not match the " +
                    "flattening transform.");
        }

        // The grid is X by Y by DATA_DIM. Cells no vertex maps to keep the zero triple from array
        // creation.
        float[][][] mappedData =
            new float[map.getSampling().getNumSamplesX()]
                     [map.getSampling().getNumSamplesY()]
                     [DATA_DIM];

        // A single sample object is reused; getSample overwrites it for each index.
        FlatMapSample sample = new FlatMapSample(map.getSampling());

        for (int ix = 0; ix < data.length; ix++)
        {
            map.getSample(ix,sample);
            int xSample = sample.getI();
            int ySample = sample.getJ();

            // The cell holds a reference to the vertex's row, not a copy. For example, if vertex 5
            // maps to (2,7), mappedData[2][7] is data[5]. If two indices map to the same cell, the
            // later index wins.
            mappedData[xSample][ySample] = data[ix];
        }

        return mappedData;
    }

    private static FlatMapSampledData
    _createDataStructure(
        float[][][] data,
        FlatMapSampling sampling)
    {
        FlatMapSampledData fmData =
            new FlatMapSampledData(sampling,DATA_DIM);

        // The sample and data point are reused across all cells; each set call overwrites their
        // contents before fmData.set receives them.
        FlatMapSample sample = new FlatMapSample(sampling);
        IDataPoint dataPt = DataPointFactory.create(DataPrecision.FLOAT, DATA_DIM);

        for (int i = 0; i < sampling.getNumSamplesX(); i++)
        {
            for (int j = 0; j < sampling.getNumSamplesY(); j++)
            {
                // Only cells the sampling reports as valid are stored; all other cells of the grid
                // are skipped.
                if (sampling.isValidSample(i,j))
                {
                    sample.set(i,j);
                    dataPt.set(data[i][j]);
                    fmData.set(sample,dataPt);
                }
            }
        }

        return fmData;
    }

    private static void
    _printVersion()
    {
        System.out.println(NAME + ", Version: " + VERSION);
        System.exit(0);
    }

    private static void
    _printUsage(
        CommandLineArgumentList cla)
    {
        // The preamble names the input flag explicitly because it is the one required argument.
        String preamble = "USAGE: java -jar " + NAME + ".jar [options] " +
            INPUT_ARG + " inputFilename [output_flag] [output_filename(s)..." +
            "]" + System.getProperty("line.separator");

        // Generate usage
        CommandLineFormatter usage =
                new CommandLineUsageFormatter(preamble,cla,"");

        // Print options
        System.out.println(usage.format());

        // Print description
        _printDescription();

        // Exiting here means -help never continues into flattening.
        System.exit(0);
    }

    private static void
    _printDescription()
    {
        System.out.println("DESCRIPTION:");
        System.out.println();

        StringBuffer buffer = new StringBuffer();

        buffer.append("This application maps a ShapeTools-compatible " +
                "topologically octahedral surface to an planar data structure " +
                "encoding the specified shape data.");

        // Wraps the single description paragraph to LINE_WIDTH columns.
        System.out.println(AppIOUtil.wrap(buffer.toString(),LINE_WIDTH));
    }

   //---------------------------------------
    //  INNER CLASSES
    //---------------------------------------

    private
    enum OUTPUT_DATA
    {
        /**
         * Declaration order sets both the order flags are registered in and the order outputs are
         * written in.
         */
        COORD("Coordinate","-output_coord"),
        COLOR("Color","-output_color");

        /**
         * Display name used in progress and error messages.
         */
        String name;

        /**
         * Command-line flag whose single value is this type's output filename.
         */
        String arg;

        OUTPUT_DATA(
            String name,
            String arg)
        {
            this.name = name;
            this.arg = arg;
        }
    }
}
