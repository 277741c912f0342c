package edu.ucla.loni.ccb.warp.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.io.ArrayIO;
import edu.ucla.loni.ccb.discretedata.util.PrimitiveMathUtil;
import edu.ucla.loni.ccb.functions.io.FunctionIO;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;
import edu.ucla.loni.ccb.shape.math.functions.MapLoop;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * This is a general purpose command line application for applying an existing
 * warp to a given set of landmarks.
 */
public class ApplyLandmarkWarp
{

	/**
	 * A String representing the name of the application.
	 */
	public static final String NAME = "ApplyLandmarkWarp";

	/**
	 * A String representing the version number of the application.
	 */
	public static final String VERSION = "1.0";

	/**
	 * Argument used for debugging mode.  If this argument is defined, then the
	 * application will launch in debugging mode, which provides additional
	 * internal exception outputting facilities.
	 */
	public static final String DEBUG_ARG = "-debug";

	/**
	 * Argument used to indicate that it is okay to overwrite existing files.
	 */
	public static final String OVERWRITE_ARG = "-overwrite";

    /**
     * Integer representing the maximum number of characters allowed on a single
     * line.
     */
    public static final int LINE_WIDTH = 80;

	/**
	 * Integer defining the number of required arguments.
	 */
	public static final int NUM_REQ_ARG = 3;

	/**
	 * Command line argument used to specify the input file.
	 */
	public static final String INPUT_ARG = "-input";

	/**
	 * Command line argument used to specify a warp file.
	 */
	public static final String WARP_ARG = "-warp";


    /**
     * Argument for output.
     */
    public static final String OUTPUT_ARG = "-output";

	/**
	 * Constant provided for specifying the usage statement's title, if
	 * overwriting the default.
	 */
	public static final String USAGE_TITLE = NAME + " Usage";

	/**
	 * Enumeration of the different formats that can be input/output by this
	 * application.
	 */
	public enum Format
	{

		/**
		 * Indicates that the data can be initialized from an ASCII text file.
		 */
		ASCII_LIST("-ascii", "ASCII/PointList"),

		/**
		 * Indicates that the data should be read as a ShapeTools shape.
		 */
		SHAPE("-shape", "ShapeToolsVertices");

		/**
		 * Stores the command-line argument to specify this format.
		 */
		String arg;

		/**
		 * Stores the name of the format.
		 */
		String name;

		/**
		 * Constructor.
		 *
		 * @param arg	The command line argument used to specify this format.
		 * @param name	The name of this format, for user notification.
		 */
		private Format(String arg, String name)
		{

			// Initializing
			this.arg = arg;
			// This field is separate from Enum.name(). format.name gives the display string, such
			// as "ShapeToolsVertices", while format.name() gives the constant, such as "SHAPE".
			this.name = name;

		}

	}

	/**
	 * Stores the default input/output format.
	 */
	public static final Format DEFAULT_FORMAT = Format.SHAPE;

	/**
	 * Main entry point for this application.
	 * 
	 * @param args	Command line arguments involved with the execution of this
	 * 					application.
	 */
	public static void main(String[] args)
	{

		AppMessenger messenger = AppMessenger.getSingleton();

		try
		{

			messenger.appendMessage("Starting " + NAME);

			// Parsing arguments
			messenger.appendMessage("Parsing arguments");
			ShapeToolsCommandLineArgumentList arguments =
				new ShapeToolsCommandLineArgumentList(NAME, USAGE_TITLE);

			arguments.add(new CommandLineArgument(OVERWRITE_ARG, false, 0,
				"Enables file overwriting", Boolean.class));
			arguments.add(new CommandLineArgument(DEBUG_ARG, false, 0,
				"Enables additional error reporting", Boolean.class));

			// Adding format arguments
			for (Format format : Format.values())
			{

				// One boolean flag is registered per format, in enum order. The help text of each
				// flag names the default format.
				arguments.add(new CommandLineArgument(format.arg, false, 0,
					"This flag is used to specify the input/output file " +
					"format " + format.name + ".  The default is " +
					DEFAULT_FORMAT.name, Boolean.class));

			}

			// Add arguments for file input/output
			arguments.add(new CommandLineArgument(INPUT_ARG,
				true, 1, "Used to specify the input filename", File.class));
			// The input and the warp are both required, and each takes exactly one file value.
			arguments.add(new CommandLineArgument(WARP_ARG,
				true, 1, "Used to specify the warp filename", File.class));

			// Output settings
	    	CommandLineArgument arg = new CommandLineArgument(OUTPUT_ARG, true,
	    		true, OUTPUT_ARG, 1, "Used to specify the output filename",
	    		File.class);
	    	arg.setOutput(true);
	    	arguments.add(arg);

			// Parsing must follow every add call. Any flag registered later would be left
			// unrecognized and would trip the unrecognized-argument check below.
			arguments.parseArgumentsList(args);

			// Checking basic options
			if (args.length == 0)
			{

				_printUsage(arguments);
				System.exit(0);

			}
			else if (arguments.wasParsed("-version"))
			{

				_printVersion();

			}
			else if (arguments.wasParsed("-help"))
			{

				_printUsage(arguments);

			}
			else if (arguments.wasParsed("-pipeline"))
			{

				CommandLineArgumentList.writePipelineDescriptor(arguments);
				System.exit(0);

			}
			else if (arguments.wasParsed("-twiki"))
			{

				CommandLineArgumentList.writeTWikiDescriptor(arguments);
				System.exit(0);

			}

			if (arguments.wasParsed("-verbose"))
			{

				messenger.setVerbose(true);

			}

			// Check arguments
			Format format = DEFAULT_FORMAT;
			// The default format is used only when no format flag was parsed. Giving both -ascii
			// and -shape is rejected, whatever their order on the command line.
			boolean isFormatSet = false;
			for (Format format2 : Format.values())
			{

				if (arguments.wasParsed(format2.arg))
				{

					if (!isFormatSet) // Check if already set
					{

						format = format2;
						isFormatSet = true;

					}
					else
					{

						messenger.printErrorAndQuit("Only one format may be " +
							"specified.");

					}

				}

			}

			if (isFormatSet)
			{

				messenger.appendMessage("Using user-specified format '" +
					format.name + "'");

			}
			else
			{

				messenger.appendMessage("Using default format '" +
					DEFAULT_FORMAT.name + "'");

			}

			String[] others = arguments.getUrecognizedParameters();
			// This tool takes no positional values, because every file comes in through a flag. A
			// stray word is therefore an error.
			if (others.length != 0)
			{

				messenger.printErrorAndQuit("Detected " + others.length +
					" unrecognized arguments");

			}

			// Getting output filename
			String outFile = arguments.getStringValue(OUTPUT_ARG, 0);

			// The output file is validated before the inputs. An existing file is accepted only
			// with -overwrite.
			AppIOUtil.validateOutputFile(outFile,
				arguments.wasParsed(OVERWRITE_ARG));

			messenger.appendMessage("Parsed output filename '" + outFile + "'");

			// Getting input filename
			String inFile = arguments.getStringValue(INPUT_ARG, 0);

			AppIOUtil.validateInputFile(inFile);

			messenger.appendMessage("Parsed input data filename '" + inFile +
				"'");

			// Getting warp filename
			String warpFile = arguments.getStringValue(WARP_ARG, 0);

			AppIOUtil.validateInputFile(warpFile);

			messenger.appendMessage("Parsed warp filename '" + warpFile +
				"'");

			messenger.appendMessage("Parsed Arguments");

			// Reading the data
			messenger.appendMessage("Reading points from '" + inFile + "'");

			float[][] points = null;
			Shape shape = null;

			if (format == Format.ASCII_LIST)
			{

				// The ASCII file holds one point per line. Transposing it yields one row per
				// dimension: five lines of "x y" become a 2 by 5 array, with points.length equal
				// to 2 and points[0].length equal to 5.
				points = PrimitiveMathUtil.transpose(
			        ArrayIO.readFloatArray2D(
			        	new BufferedReader(
			        		new FileReader(inFile), 65536)));

			}
			else if (format == Format.SHAPE)
			{

				try
				{

					// Reader runtime failures become a user message here. IOException still
					// reaches the outer handlers.
					shape = ShapeToolsReader.readShape(
						new BufferedInputStream(
							new FileInputStream(inFile), 65536));

				}
				catch (RuntimeException e)
				{

					messenger.printErrorAndQuit("Could not read shape file " +
						inFile + ".");

				}

				// The shape is kept so its own structure can carry the warped vertices when it is
				// written out.
				points = shape.getVertices().getPoints();

			}
			else // Format not expected
			{

				// Error unrecognized format for reading
				messenger.printErrorAndQuit("Unrecognized format '" +
					format.name + "'");

			}

			messenger.appendMessage("Read points");
			// The count and dimension come from the row-per-dimension layout, so there must be at
			// least one row.
			messenger.appendMessage("Detected " + points[0].length +
				" points of dimension " + points.length);

			messenger.appendMessage("Reading warp from '" + warpFile + "'");

			IFunction warp = FunctionIO.read(
				new BufferedReader(new FileReader(warpFile), 65536));

			messenger.appendMessage("Read warp");
			messenger.appendMessage("Detected " + warp.toString());

			// Computing warp
			messenger.appendMessage("Applying warp to data");

			// Computing warp
			long startTime = System.currentTimeMillis();
			// The warp is applied to every point. Its dimension must match the dimension of the
			// points.
			float[][] warpedPoints = new MapLoop(warp).evaluate(points);
			long endTime = System.currentTimeMillis();

			// Message
			messenger.appendMessage("Applied warp in " +
				(endTime - startTime) + " milliseconds");

			// Writing data
			messenger.appendMessage("Writing warped points to '" + outFile +
				"'");

			// Writing data
			if (format == Format.ASCII_LIST)
			{

				PrintStream out =
					new PrintStream(
						new BufferedOutputStream(
							new FileOutputStream(outFile), 65536));
				// Transposing back restores one point per line, so the output has the same layout
				// as the ASCII input.
				ArrayIO.writeArray(PrimitiveMathUtil.transpose(
					warpedPoints), out);
				// Closing flushes the 64 KiB buffer. Without it, the tail of the file could be
				// lost.
				out.close();

			}
			else if (format == Format.SHAPE)
			{

				// Checking shape object
				if (shape == null)
				{

					// This check guards the shape branch, which needs the shape that was read
					// earlier.
					messenger.printMessageAndQuit("A shape was expected to be " +
						"defined.");

				}

				// Changing the vertex positions
				shape.getVertices().setPoints(warpedPoints);

				// Writing the shape
				OutputStream out = new BufferedOutputStream(
					new FileOutputStream(outFile), 65536);
				// Only the vertex positions were replaced. The rest of the shape is written
				// unchanged, in the file type derived from the shape.
				ShapeToolsWriter.write(shape, FileTypes.getType(shape), out);
				// Closing flushes the buffered stream, so the last bytes of the shape reach the
				// file.
				out.close();

			}
			else // Format not expected
			{

				// Error unrecognized format for reading
				messenger.printErrorAndQuit("Unrecognized format '" +
					format.name + "'");

			}

			// Messages
			messenger.appendMessage("Wrote output data");

			// Output success
			messenger.appendMessage("Finished");

		}
		catch (FileNotFoundException e)
		{

			// Raw args are searched here because parsing may be what failed.
			if (AppIOUtil.contains(args, DEBUG_ARG)) e.printStackTrace();
			messenger.printErrorAndQuit("File not found: " + e.getMessage());

		}
		catch (IOException e)
		{

			// This catch must come after FileNotFoundException, its subclass, or that earlier
			// catch would be unreachable.
			if (AppIOUtil.contains(args, DEBUG_ARG)) e.printStackTrace();
			messenger.printErrorAndQuit("IO Error: " + e.getMessage());

		}
		catch (Exception e)
		{

			if (AppIOUtil.contains(args, DEBUG_ARG)) e.printStackTrace();
			messenger.printErrorAndQuit("Error: " + e.getMessage());

		}

	}

	/**
	 * Prints the version and immediately halts the JVM.
	 */
	private static void _printVersion()
	{
		System.out.println(NAME + ", Version: " + VERSION);
		System.exit(0);
	}

	/**
	 * Prints usage on standard output.
	 * 
	 * @param args	The arguments for this command.
	 */
	private static void _printUsage(CommandLineArgumentList args)
	{

		// The files are named by flags, so their order on the command line does not matter.
		CommandLineFormatter formatter = new CommandLineUsageFormatter(
			"Usage: java -jar " + NAME + ".jar [options] -warp warp.lmw " +
				"-input inputFilename -output outputFilname",
			args, "");

		// Usage
		System.out.println(formatter.format());

		// Description
		_printDescription();

		// Success
		System.exit(0);

	}

   /**
     * Prints detailed description of the application on standard output.
     */
    private static void _printDescription()
    {

        System.out.println("DESCRIPTION:");
        System.out.println();

        String msg = "This application applies a given warp to the a set " +
        	"of points.  By default, the points are the vertices of a " +
        	"ShapeTools-compatible shape.  Alternatively, the points may be " +
        	"specified by an ASCII list of coordinates.  The coordinates of " +
        	"the points should be space delimited and the points should be " +
        	"line delimited.  The dimension of the warp must match the " +
        	"shape's dimension.  The output format will match the input " +
        	"format.";

        // The description is wrapped to LINE_WIDTH, which is 80 columns.
        System.out.println(AppIOUtil.wrap(msg, LINE_WIDTH));

    }

}
