/*
 * Reads a set of points, either from a plain text array with one point per row or from the
 * vertices of a shape file, and maps the x and y of each point from one flatmap chart to another
 * with ChartMap.mapPoint. The points are then written back out in the same format they were read
 * in. main registers the options, handles the informational flags, works out the format, checks
 * the output and input files, and picks the two charts. It then reads the data, rewrites it in
 * place through _mapData, and writes it out. Every failure goes through
 * AppMessenger.printErrorAndQuit, and stack traces are printed only when -debug appears in the raw
 * arguments.
 */
package edu.ucla.loni.ccb.flatmap.apps;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.io.ArrayIO;
import edu.ucla.loni.ccb.discretedata.util.PrimitiveMathUtil;
import edu.ucla.loni.ccb.flatmap.FlatMapFactory;
import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.ops.ChartMap;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsWriter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class FlatMapChartMap {

    // //////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    // //////////////////////////////////////////////////////////////////////////
    public static final String NAME = "FlatMapChartMap";

    public static final String VERSION = "1.0";

    public static final String DEBUG_ARG = "-debug";

    public static final String OVERWRITE_ARG = "-overwrite";

    public static final int LINE_WIDTH = 80;

    public static final String INPUT_CHART_ARG = "-input_chart";

    public static final String OUTPUT_CHART_ARG = "-output_chart";

    public static final String INPUT_ARG = "-input";

    public static final String OUTPUT_ARG = "-output";

    public static final String USAGE_TITLE = "FlatMapChartMap Usage";

    /**
     * Used when none of the Format flags is given on the command line.
     */
    public static final Format DEFAULT_FORMAT = Format.SHAPE;

    /**
     * Chosen when -input_chart is absent, just as DEFAULT_OUTPUT_CHART is chosen when
     * -output_chart is absent.
     */
    public static final ChartMap.CHART DEFAULT_INPUT_CHART =
        ChartMap.CHART.A;

    public static final ChartMap.CHART DEFAULT_OUTPUT_CHART =
        ChartMap.CHART.F;

    public static final AppMessenger AM = AppMessenger.getSingleton();

    /**
     * A 64 KiB buffer, used only by the ASCII reader and writer; the shape writer keeps the
     * default buffer size of BufferedOutputStream.
     */
    private static final int IO_BUFFER_SIZE = 65536;

    // //////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    // //////////////////////////////////////////////////////////////////////////

    public static void main(String args[]) {
        try {
            AM.appendMessage("Starting " + NAME);

            AM.appendMessage("Parsing arguments");
            ShapeToolsCommandLineArgumentList arguments =
                new ShapeToolsCommandLineArgumentList(NAME,
                    "FlatMapChartMap Usage");

            arguments.add(new CommandLineArgument(OVERWRITE_ARG,
                Boolean.valueOf(false), 0, "Enables file overwriting",
                Boolean.class));

            arguments.add(new CommandLineArgument(DEBUG_ARG, Boolean.valueOf(false),
                0, "Enables additional error reporting", Boolean.class));

            // Registers one boolean flag for each Format constant, so a new enum constant gets its
            // own flag and help text with no other change here.
            for (Format format : Format.values()) {
                arguments.add(new CommandLineArgument(format.arg,
                    Boolean.valueOf(false), 0,
                    "This flag is used to specify the input/output file format " + format.name
                        + ".  The default is " + DEFAULT_FORMAT.name,
                    Boolean.class));
            }

            arguments.add(new CommandLineArgument(INPUT_ARG, Boolean.valueOf(true),
                1, "Used to specify the input filename", File.class));

            arguments.add(new CommandLineArgument(INPUT_CHART_ARG,
                Boolean.valueOf(false), 1,
                "Used to specify input chart.  This must be an integer from zero to five.",
                Integer.class));

            arguments.add(new CommandLineArgument(OUTPUT_CHART_ARG,
                Boolean.valueOf(false), 1,
                "Used to specify output chart.  This must be an integer from zero to five.",
                Integer.class));

            CommandLineArgument outputFileArgument =
                new CommandLineArgument(OUTPUT_ARG, Boolean.valueOf(true), 1,
                    "Used to specify the output filename", File.class);
            outputFileArgument.setOutput(true);
            arguments.add(outputFileArgument);

            // Parsing must happen before any wasParsed query below, because those queries read the
            // parsed state.
            arguments.parseArgumentsList(args);

            // With no arguments at all, the tool prints its usage and ends instead of failing on
            // the missing input and output options.
            if (args.length == 0) {
                _printUsage(arguments);
                System.exit(0);
            } else if (arguments.wasParsed("-version")) {
                _printVersion();
            } else if (arguments.wasParsed("-help")) {
                _printUsage(arguments);
            } else if (arguments.wasParsed("-pipeline")) {
                CommandLineArgumentList.writePipelineDescriptor(arguments);
                System.exit(0);
            } else if (arguments.wasParsed("-twiki")) {
                CommandLineArgumentList.writeTWikiDescriptor(arguments);
                System.exit(0);
            }

            if (arguments.wasParsed("-verbose")) {
                AM.setVerbose(true);
            }

            // Each format flag is checked in turn. Giving two of them, for example "-ascii
            // -shape", stops the program; giving none keeps DEFAULT_FORMAT.
            Format format = DEFAULT_FORMAT;
            {
                boolean formatSpecified = false;
                for (Format current : Format.values()) {
                    if (arguments.wasParsed(current.arg)) {
                        if (formatSpecified) {
                            AM.printErrorAndQuit("Only one format may be specified.");
                        } else {
                            formatSpecified = true;
                            format = current;
                        }
                    }
                }

                if (formatSpecified) {
                    AM.appendMessage("Using user-specified format '"
                        + format.name + "'");
                } else {
                    AM.appendMessage("Using default format '" + format.name
                        + "'");
                }
            }

            // Any argument the list did not recognise stops the run before any file is touched.
            String[] unrecognized = arguments.getUrecognizedParameters();
            if (unrecognized.length != 0) {
                AM.printErrorAndQuit("Detected " + unrecognized.length
                    + " unrecognized arguments");
            }

            // The output file is checked before the input file, and -overwrite is passed in to
            // decide whether an existing output file is allowed.
            String outputFile = arguments.getStringValue(OUTPUT_ARG, 0);
            AppIOUtil.validateOutputFile(outputFile,
                arguments.wasParsed(OVERWRITE_ARG));
            AM.appendMessage("Parsed output filename '" + outputFile + "'");

            String inputFile = arguments.getStringValue(INPUT_ARG, 0);
            AppIOUtil.validateInputFile(inputFile);
            AM.appendMessage("Parsed input data filename '" + inputFile + "'");

            final ChartMap.CHART inputChart;
            // The chart is chosen by its position in ChartMap.CHART.values(), so "-input_chart 2"
            // selects values()[2]. The range check against values().length guards that array
            // lookup.
            if (arguments.wasParsed(INPUT_CHART_ARG)) {
                int chartIndex = arguments.getInt(INPUT_CHART_ARG, 0);
                AM.appendMessage("Using a user specified input chart: "
                    + chartIndex);

                if (chartIndex < 0
                    || chartIndex >= ChartMap.CHART.values().length) {
                    AM.printErrorAndQuit("The given input chart index must be from zero to "
                        + "five.  Index: " + chartIndex);
                }
                inputChart = ChartMap.CHART.values()[chartIndex];
            } else {
                inputChart = DEFAULT_INPUT_CHART;
                AM.appendMessage("Using the default input chart");
            }

            final ChartMap.CHART outputChart;
            // Same as the input chart: the index is checked against values().length and then used
            // as the enum position.
            if (arguments.wasParsed(OUTPUT_CHART_ARG)) {
                int chartIndex = arguments.getInt(OUTPUT_CHART_ARG, 0);
                AM.appendMessage("Using a user specified output chart: "
                    + chartIndex);

                if (chartIndex < 0
                    || chartIndex >= ChartMap.CHART.values().length) {
                    AM.printErrorAndQuit("The given output chart index must be from zero to "
                        + "five.  Index: " + chartIndex);
                }
                outputChart = ChartMap.CHART.values()[chartIndex];
            } else {
                outputChart = DEFAULT_OUTPUT_CHART;
                AM.appendMessage("Using the default output chart");
            }

            AM.appendMessage("Parsed Arguments");

            {
                // Whatever the format, data ends up with one row per point and the coordinates in
                // the columns, which is the layout _mapData expects.
                final float[][] data;
                AM.appendMessage("Reading data from '" + inputFile + "'");
                // ASCII path: the whole array is read, mapped in place, and written straight back
                // out through ArrayIO.
                if (format == Format.ASCII_LIST) {
                    BufferedReader reader =
                        new BufferedReader(new FileReader(inputFile),
                            IO_BUFFER_SIZE);
                    data = ArrayIO.readFloatArray2D(reader);

                    AM.appendMessage("Read data from ascii list");

                    AM.appendMessage("Mapping data");
                    {
                        long start = System.currentTimeMillis();
                        _mapData(inputChart, outputChart, data);
                        long elapsed = System.currentTimeMillis() - start;

                        AM.appendMessage("Mapped data in " + elapsed + " ms.");
                    }

                    AM.appendMessage("Writing data to " + outputFile);
                    PrintStream writer =
                        new PrintStream(new BufferedOutputStream(
                            new FileOutputStream(outputFile), IO_BUFFER_SIZE));
                    ArrayIO.writeArray(data, writer);
                    // Closing the PrintStream flushes the 64 KiB buffer; without it, the tail of
                    // the output could stay unwritten.
                    writer.close();

                    AM.appendMessage("Wrote data");
                } else if (format == Format.SHAPE) {
                    // Shape path: only the vertex points are changed. The shape object is kept, so
                    // everything else it holds is written back as it was read.
                    Shape shape =
                        ShapeToolsReader.readShape(inputFile);
                    // vertex points are stored per coordinate, so transpose to one row per point
                    data =
                        PrimitiveMathUtil.transpose(shape.getVertices().getPoints());
                    AM.appendMessage("Read data from shape");

                    AM.appendMessage("Mapping data");
                    {
                        long start = System.currentTimeMillis();
                        _mapData(inputChart, outputChart, data);
                        long elapsed = System.currentTimeMillis() - start;

                        AM.appendMessage("Mapped data in " + elapsed + " ms.");
                    }

                    AM.appendMessage("Writing data to " + outputFile);
                    // The mapped rows are transposed back to the per-coordinate layout before they
                    // replace the vertex points.
                    shape.getVertices().setPoints(
                        PrimitiveMathUtil.transpose(data));
                    OutputStream writer =
                        new BufferedOutputStream(new FileOutputStream(
                            outputFile));
                    // The output type is taken from the shape itself, so the output file type
                    // follows the shape that was read, not the output filename.
                    ShapeToolsWriter.write(shape, FileTypes.getType(shape),
                        writer);
                    // Close flushes the buffered stream, so the shape is fully written before
                    // "Wrote data" is reported.
                    writer.close();

                    AM.appendMessage("Wrote data");
                } else {
                    AM.printErrorAndQuit("Unrecognized format '" + format.name
                        + "'");
                }
                AM.appendMessage("Wrote output data");
            }
            AM.appendMessage("Finished");
        } catch (FileNotFoundException error) {
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                error.printStackTrace();
            }

            AM.printErrorAndQuit("File not found: " + error.getMessage());
        } catch (IOException error) {
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                error.printStackTrace();
            }

            AM.printErrorAndQuit("IO Error: " + error.getMessage());
        } catch (Exception error) {
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                error.printStackTrace();
            }

            AM.printErrorAndQuit("Error: " + error.getMessage());
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    // //////////////////////////////////////////////////////////////////////////

    private static void _mapData(
        final ChartMap.CHART inputChart,
        final ChartMap.CHART outputChart,
        float[][] data) {
        // The dimension is taken from the first row only, so every row is assumed to have that
        // length, and empty data fails right here with an index error that main reports as "Error:
        // ...". Two columns are accepted as they are. Three columns are accepted only when every
        // third coordinate is close to zero. Any other width stops the program.
        int dimension = data[0].length;

        if (dimension != 2) {
            if (dimension == 3) {
                for (int i = 0; i < data.length; i++) {
                    // The tolerance is 0.00001, so a z of 0.000005 passes while a z of 0.001 stops
                    // the program. A third coordinate that passes is left as it is by the mapping
                    // loop.
                    if (Math.abs(data[i][2]) > 0.00001) {
                        AM.printErrorAndQuit(
                            "When the data is three dimensional, the data must have zero for the " +
                                "third coordinate.");
                    }
                }
            } else {
                AM.printErrorAndQuit("The given data does not have an expected dimension.  "
                    + "Dimension: " + dimension);
            }
        }

        // Both points are created once and bound to the same flat map, then reused for every row,
        // so the loop allocates no objects.
        FlatMap flatmap = FlatMapFactory.create();
        FlatMapPoint inputPoint = new FlatMapPoint(flatmap);
        FlatMapPoint outputPoint = new FlatMapPoint(flatmap);

        for (int i = 0; i < data.length; i++) {
            // Only the first two columns go into the mapping; mapPoint writes its result into
            // outputPoint.
            inputPoint.set(data[i][0], data[i][1]);

            ChartMap.mapPoint(inputChart, outputChart, inputPoint, outputPoint);

            // The mapped values are narrowed back to float when they are stored in the float
            // array.
            data[i][0] = (float) outputPoint.getX();
            data[i][1] = (float) outputPoint.getY();
        }
    }

    /**
     * Prints the tool name and version, then ends the process with status zero.
     */
    private static void _printVersion() {
        System.out.println(NAME + ", Version: " + VERSION);
        System.exit(0);
    }

    /**
     * Prints the example command line, the formatted option list and the description, then ends
     * the process with status zero, so callers never continue after it.
     */
    private static void _printUsage(CommandLineArgumentList arguments) {
        String usage =
            "Usage: java -jar FlatMapChartMap.jar [options] -input_chart " +
                "0 -output_chart 5 -input input.obj -output output.obj";
        CommandLineFormatter formatter =
            new CommandLineUsageFormatter(usage, arguments, "");
        System.out.println(formatter.format());

        _printDescription();
        System.exit(0);
    }

    /**
     * Wraps the one-sentence description at LINE_WIDTH (80) columns.
     */
    private static void _printDescription() {
        System.out.println("DESCRIPTION:");
        System.out.println();
        System.out.println(AppIOUtil.wrap(
            "This application maps a set of points from "
                + "one flatmap chart to another.",
            LINE_WIDTH));
    }

    // //////////////////////////////////////////////////////////////////////////
    // INNER CLASS
    // //////////////////////////////////////////////////////////////////////////

    public enum Format {

        /**
         * Each constant pairs the command-line flag that selects it with the display name used in
         * help text and log messages.
         */
        ASCII_LIST("-ascii", "ASCII/PointList"), SHAPE("-shape",
            "ShapeToolsVertices");

        /**
         * Package-private, so main reads the flag string directly when it registers and checks the
         * format options.
         */
        String arg;

        /**
         * The display name, which shadows Enum.name() only as a field; the method still returns
         * the constant's identifier.
         */
        String name;

        Format(String arg, String name) {
            this.arg = arg;
            this.name = name;
        }
    }
}
