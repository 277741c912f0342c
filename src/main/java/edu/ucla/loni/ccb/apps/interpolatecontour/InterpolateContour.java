/*
 * Runs contour interpolation from the command line: it checks the shape library's major version,
 * registers the options, parses the arguments, reads the template shape, picks a
 * ContourInterpolator subclass from the shape's file type, copies the parsed options onto it and
 * calls run(). Informational flags print their output and exit with status 0 before any input is
 * read, while every detected error prints a message and exits with status 1. The static
 * _commandLineArguments list is the state these methods share; _initCommandLineArguments must fill
 * it before parsing, usage() or either descriptor writer touches it.
 */
package edu.ucla.loni.ccb.apps.interpolatecontour;

import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.LoniPipelineArgumentDescription;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.TWikiTableFormatter;
import edu.ucla.loni.ccb.applications.license.DatedApproval;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.CalculationException;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.File;
import java.io.IOException;

public class InterpolateContour {

	public static final String INPUT_FILE_ARG = "-input";
	
	public static final String OUTPUT_FILE_ARG = "-output";
	/**
	 * Printed by -version and also passed to the argument list when it is built.
	 */
	public static final String VERSION = "v1.0.1";
	public static final String POINTS_ARG = "-points";
	public static final String LEVELS_ARG = "-levels";
	public static final  String ORDER_ARG = "-order";
	public static final String ADJUST_ARG = "-adjust";
	public static final String REMOVE_ARG = "-remove";
	public static final String CONCURRENT_ARG = "-concurrent";
	public static final String FIRST_LEVEL_ARG = "-firstLevelNum";
	public static final String LAST_LEVEL_ARG = "-lastLevelNum";
	public static String LICENSE_ARG = "-license";
	
	
	/**
	 * Used as the title of the argument list built in _initCommandLineArguments.
	 */
	public static final String title = "InterpolateContour"; 
	private static final String _usageTitle = "InterpolateContour Usage";
	
	/**
	 * Supplies the expiration date printed when -license is given.
	 */
	private static DatedApproval _approval = new DatedApproval(4000, 3, 25); 
	
	/**
	 * Created and filled once by _initCommandLineArguments, then read by usage(),
	 * _createInterpolator and the descriptor writers.
	 */
	private static CommandLineArgumentList _commandLineArguments;

	
	public static void main(
		String[] args) {
			
		// The version check comes first, so a mismatched library stops the program with status 1
		// before any argument is parsed.
		_checkLibraryVersion();
		_initCommandLineArguments();

		// This call may itself exit the JVM for informational flags or bad input; when it returns,
		// the interpolator is non-null, because an unrecognized file type exits before the return.
		ContourInterpolator interpolator = _createInterpolator(args);
		// Every missing item is reported, not just the first, so the user sees all gaps at once
		// before usage is printed and the program exits with status 1.
		if (!interpolator.hasRequiredParameters()) {
			System.out.println("Input parameters have errors.");
			// A value of -1 means -points never reached set_points; any value that was set is at
			// least 1.
			if (interpolator.get_points() == -1) {
				System.out.println("Missing points per contour.");
				System.out.println("     Specify value for -points");
			}
			if (interpolator.get_template() == null) {
				System.out.println("Missing: input file");
				System.out.println("     Specify value for input file");
			}
			if (interpolator.get_output() == null) {
				System.out.println("Missing: output file");
				System.out.println("     Specify value for output file");
			}
			System.out.println("");
			usage();
			System.exit(1);
		}
		// Each checked failure from run() is turned into a message that names the template path,
		// followed by exit status 1.
		try {
			interpolator.run();	
		} catch (InappropriateGeometryException e) {
			System.err.println("Cannot interpolate file : bad geometry: " 
					+ interpolator.get_template()
					+ " Reason:"
					+ e.getMessage());
			System.exit(1);
		} catch (CalculationException e) {
			System.err.println("Cannot perform interpolation calculations on file: "
					+ interpolator.get_template()
					+ " Reason:"
					+ e.getMessage());
			System.exit(1);
		} catch (IOException e) {
				System.err.println(
					"Cannot read template file: "
					+ interpolator.get_template()
					+ " Reason:"
					+ e.getMessage());
			 System.exit(1);
		}
		catch (IllegalArgumentException e) {
			System.err.println(
				"Error: " + e.getMessage());
			System.exit(1);
		}	
	}

	/** Print usage and help to standard out.
	 */
	public static void usage() {
		// Fixed first line of the usage text; the option list that follows it comes from the
		// formatter.
		String firstLine = "Usage: java -jar program.jar [options] -input inputFile -output "
			+ "outputFile";
		CommandLineFormatter fmt = new CommandLineUsageFormatter(
			firstLine,
			_commandLineArguments, 
			null);
		System.out.println(fmt.format());
		// The free-text help comes after the formatted option table.
		_help();

	}

	/** Version of the InterpolateContour app.
	 * @return The version string
	 */
	public String version() {
		return VERSION;
	}
	
	/** Help. Detailed descriptions and caveats.
	 */
	private static void _help() {
		// The platform line separator is used so the help text breaks lines natively.
		String newline = System.getProperty("line.separator");
		StringBuffer usage = new StringBuffer();
		usage.append(newline);
		usage.append("Description:");
		usage.append(newline);
	
		usage.append("   Create a ucf whose contours approximate those ");
		usage.append(newline);
		usage.append("   of a template ucf, but with the same number of points");
		usage.append(newline);
		usage.append("   Ucfs must contain more than one level.");
		usage.append(newline);
		usage.append("   Levels containing one point are approximated by a two point");
		usage.append(newline);
		usage.append("     level ending in an abribrarily chosen end point. ");
		usage.append(newline);
		usage.append("     Use of such Ucf's is discouraged.");
		usage.append(newline);
			
		usage.append("Interpolations of varying smoothness are supported.");
		usage.append(newline);
		usage.append("Any number of interpolated points may be selected.");
		usage.append(newline);
		usage.append("Any number of interpolated levels may be selected. Interpolation");
		usage.append(newline);
		usage.append("    of levels requires interpolation of contour points.");
		usage.append(newline);
		
		usage.append(newline);
		usage.append("-firstLevelNum and -lastLevelNum | both first and last are required. Level");
		usage.append(newline);
		usage.append("                                   numbers are then linearly interpolated");
		usage.append(newline);
		usage.append("                                   from first to last, inclusive.");
		usage.append(newline);
		usage.append("-order  spline order |  Order of interpolating polynomial (Default=1)");
		usage.append(newline);
		usage.append("                        1=linear. Interpolated points lay on lines connnecting points.");
		usage.append(newline);
		usage.append("                        2=cubic splines. Interpolated points lay on");
		usage.append(newline);
		usage.append("                          smooth curves (splines) passing through original points.");
		usage.append(newline);
		// These lines state that the order chosen with -order puts a lower limit on vertices per
		// level, and on levels when levels are interpolated.
		usage.append("                        Note: All contour levels must contain at least");
		usage.append(newline);
		usage.append("                        \"order\" vertices before interpolation. If levels are ");
		usage.append(newline);
		usage.append("                        interpolated there must be at least \"order\" levels ");
		usage.append(newline);
		usage.append("                        before interpolation.");
		usage.append(newline);
		usage.append("                        i.e. interpolating a ucf containing a level with three");
		usage.append(newline);
		usage.append("                        vertices by a spline of order = 4 will fail.");
	
		System.out.println(usage.toString());

	}
	
	private static void _initCommandLineArguments() {
		_commandLineArguments = new ShapeToolsCommandLineArgumentList( 
			InterpolateContour.title,
			InterpolateContour._usageTitle, VERSION);
		// -points is marked required and bounded to 1 through Integer.MAX_VALUE, which matches
		// set_points rejecting anything below 1.
		_commandLineArguments.add(
			new CommandLineArgument(
				InterpolateContour.POINTS_ARG, 
				Boolean.valueOf(true),
				1,  //number of args
				"Number of points per contour (Required argument)", null, // long description 
				Integer.class, 
				Integer.valueOf(1), // min value 
				Integer.valueOf( Integer.MAX_VALUE)  // max value 
			));
			
		// No bounds are given here for -levels; a value below 1 is rejected later by set_levels
		// with an IllegalArgumentException.
		_commandLineArguments.add(
				new CommandLineArgument(
					InterpolateContour.LEVELS_ARG, 
					Boolean.valueOf(false),
					1,  //number of args
					"Number of contour levels. (Requires -points).",Integer.class
				));
		// -order likewise has no bounds here; set_order throws for values below 1, and without the
		// flag the interpolator keeps its default order of 1.
		_commandLineArguments.add(
					new CommandLineArgument(
						InterpolateContour.ORDER_ARG, 
						Boolean.valueOf(false),
						1,  //number of args
						"Order of interpolating polynomial (Default=1)",
						Integer.class
			  ));
		// -adjust and -remove take no values and act as presence flags; if both are given,
		// _createInterpolator applies -remove last, so removal wins.
		_commandLineArguments.add( 
			new CommandLineArgument(
					InterpolateContour.ADJUST_ARG,
						Boolean.valueOf( false),
							0,  // number of arguments
							"Adjust duplicate, adjacent vertices in a contour.",
							// long description
							"Replace these with average of neighbhors. " +
							"Adajcent, duplicate vertices can not be interpolated.",
							Boolean.class,
							null, null
						));
			
		_commandLineArguments.add( 
			new CommandLineArgument(
					InterpolateContour.REMOVE_ARG,
						Boolean.valueOf( false),
							0,  // number of arguments
							"Remove duplicate, adjacent vertices in a contour.",
							Boolean.class
						));

		// Presence of -concurrent only switches the interpolator's concurrent flag on.
		_commandLineArguments.add( 
				new CommandLineArgument(
						InterpolateContour.CONCURRENT_ARG,
							Boolean.valueOf( false),
								0,  // number of arguments
								"EXPERIMENTAL: enable concurrently threaded interpolations.",
								Boolean.class
							));
		// -firstLevelNum and -lastLevelNum are each optional here; an absent one leaves the
		// matching interpolator field null.
		_commandLineArguments.add( 
				new CommandLineArgument(
						InterpolateContour.FIRST_LEVEL_ARG,
							Boolean.valueOf( false),
								1,  // number of arguments
								"Sets value of first level number.",
								// long description
								"User specified value for the first level number.",
								Float.class,
								null, null
							));
		_commandLineArguments.add( 
				new CommandLineArgument(
						InterpolateContour.LAST_LEVEL_ARG,
							Boolean.valueOf( false),
								1,  // number of arguments
								"Sets value of last level number",
								// long description
								"User specified value for the last level number.",
								Float.class,
								null, null
							));
		// -input and -output are both marked required and typed as File.
		_commandLineArguments.add(			
				new CommandLineArgument(
					InterpolateContour.INPUT_FILE_ARG,
						Boolean.valueOf( true),
							1,  // number of arguments
							"A input file path.",
							null, // long description
							File.class,
							null, null
						));
		// The output argument is built in its own variable so setOutput(true) can mark it as an
		// output path before it is added.
		CommandLineArgument outputFile =  new CommandLineArgument(
					InterpolateContour.OUTPUT_FILE_ARG,
						Boolean.valueOf( true),
							1,  // number of arguments
							"A output file path.",
							null, // long description
							File.class,
							null, null
						);
		outputFile.setOutput(true);
		_commandLineArguments.add( outputFile);
		
	}
	
	
	
	/**
	 * Prints the argument list in the LONI Pipeline descriptor format; it is reached only through
	 * -pipeline.
	 */
	private static void _writePipelineDescriptor() {
		/* create a pipeline descriptor XML for the LONI (UCLA) Pipeline
		 * application. 
		 */
		CommandLineFormatter fmt = new LoniPipelineArgumentDescription(_commandLineArguments);
		System.out.println(fmt.format());
	
	}
	
	/**
	 * Prints the argument list as a TWiki table; it is reached only through -twiki.
	 */
	private static void _writeTWikiDescriptor() {
		/* write a twiki formatted table of parameters
		 */
		CommandLineFormatter fmt = new TWikiTableFormatter(_commandLineArguments);
		System.out.println(fmt.format());
	
	}

	private static void _checkLibraryVersion() {
		// Reads the shape library's About class, not the About class of the applications package.
		int majorVersion = edu.ucla.loni.ccb.shape.About.getMajorVersionNumber();
		int expectedVersion = 1;
		if (majorVersion != expectedVersion) {
			System.err.println("Expected ShapeTools library version "+ expectedVersion 
					+ ". found version " + majorVersion);
				  System.exit(1);
		  }
	}
	
	/** Create an interpolator having the current arguments.
	 * @param args the command line arguments
	 * @return an interpolator matching the type of the input file
	 */
	private static ContourInterpolator _createInterpolator(String[] args) 
			throws IllegalArgumentException {
	
		// With no arguments at all the program prints usage and exits with status 0 rather than 1.
		if (args == null || args.length == 0) {
			usage();
			System.exit(0);
		}
		_commandLineArguments.parseArgumentsList(args);		
		
		// Only the first unrecognized parameter is reported before the program exits with status
		// 1.
		String[] unrecognized = _commandLineArguments.getUrecognizedParameters();
		if (unrecognized.length != 0) {
			System.out.println("Unrecognized parameter " + unrecognized[0]); 
			System.exit(1);
		}
	
		// The informational flags are tested in a fixed order (version, license, help, pipeline,
		// twiki); the first one present prints its output and exits, so any later ones are
		// ignored.
		if (_commandLineArguments.wasParsed("-version")) {
			System.out.println("Version: "+ VERSION);
			System.exit(0);
		}
		if (_commandLineArguments.wasParsed( LICENSE_ARG)) {
			System.out.println("License expires on "
			+ _approval.getExpirationDate());
			System.exit(0);
		}
		if (_commandLineArguments.wasParsed("-help")) {
			usage();
			System.exit(0);
		}
		if (_commandLineArguments.wasParsed("-pipeline")) {
			_writePipelineDescriptor();
			System.exit(0);
		}
		if (_commandLineArguments.wasParsed("-twiki")) {
			_writeTWikiDescriptor();
			System.exit(0);
		}
		
		String input = null;
			
		if (_commandLineArguments.wasParsed(INPUT_FILE_ARG)) {
			input = _commandLineArguments.getStringValue( INPUT_FILE_ARG, 0);
		}
	
		// A missing -input leaves input null, which _canRead treats as unreadable, so that case
		// also exits here with status 1.
		if (!_canRead( input)) {
			System.err.println("Cannot read template contour: " + input);
			System.exit(1);
		}
		
		Shape shape = null;	
		try {
			shape = ShapeToolsReader.readShape(input);
		} catch (IOException e) {
			System.out.println("Cannot read input file " + input + " as a shape.");
			System.exit(1);
		}
		// The subclass is chosen from the type FileTypes reports for the parsed shape: a LONI
		// contour UCF gives UCFInterpolator, a MINC lines OBJ gives OBJInterpolator, and any other
		// type exits with status 1.
		String inputFileType = FileTypes.getType(shape);
		ContourInterpolator interpolator = null;
		if (inputFileType.equalsIgnoreCase(edu.ucla.loni.ccb.shapeio.FileType.LONI_CONTOUR_UCF)) {
			interpolator = new UCFInterpolator(shape);
		} else if (inputFileType.equalsIgnoreCase(FileTypes.MINC_LINES_OBJ)) {
			interpolator = new OBJInterpolator(shape);
		} else {
			System.out.println("Unrecognized contour file: " + input);
			System.exit(1);
		}
		if (input != null) {
			interpolator.set_template(input);
		} else {
			System.err.println("Input file not set.");
			System.exit(1);
		}
		
		if (_commandLineArguments.wasParsed("-verbose")) {
			interpolator.set_verbose( true);
		}
		// The -adjust and -remove checks run in this order, so when both flags are present the
		// second call overwrites the first with REMOVE_DUPLICATE_POINTS.
		if (_commandLineArguments.wasParsed(ADJUST_ARG)) {
			interpolator.set_adjust( ContourInterpolator.ADJUST_DUPLICATE_POINTS);
		}
		if (_commandLineArguments.wasParsed(REMOVE_ARG)) {
			interpolator.set_adjust( ContourInterpolator.REMOVE_DUPLICATE_POINTS);
		}
		if (_commandLineArguments.wasParsed(CONCURRENT_ARG)) {
			interpolator.set_concurrent(true);
		}
		
		
		// An absent -points leaves the field at -1, which hasRequiredParameters then reports as
		// missing in main.
		if (_commandLineArguments.wasParsed(POINTS_ARG)) {
			interpolator.set_points(_commandLineArguments.getInt(POINTS_ARG,0));
		}
		// An absent -levels leaves the field at -1 and an absent -order leaves it at 1.
		if (_commandLineArguments.wasParsed(LEVELS_ARG)) {
			interpolator.set_levels(_commandLineArguments.getInt(LEVELS_ARG,0));
		}
		if (_commandLineArguments.wasParsed( ORDER_ARG)) {
			interpolator.set_order(_commandLineArguments.getInt( ORDER_ARG,0));
		}
		
		// The two level numbers are set independently of each other; one may be set while the
		// other stays null.
		if (_commandLineArguments.wasParsed( FIRST_LEVEL_ARG)) {
			interpolator.set_firstLevelNum(_commandLineArguments.getFloat( FIRST_LEVEL_ARG,0));
		}
		if (_commandLineArguments.wasParsed( LAST_LEVEL_ARG)) {
			interpolator.set_lastLevelNum(_commandLineArguments.getFloat( LAST_LEVEL_ARG,0));
		}
		
		// An absent -output leaves the output path null, and main then reports it as missing.
		if (_commandLineArguments.wasParsed(OUTPUT_FILE_ARG)) {
			String output = _commandLineArguments.getStringValue( OUTPUT_FILE_ARG, 0);
			if (output != null) {
				interpolator.set_output( output);
			} else {
				System.err.println("Output file is not set.");
				System.exit(1);
			}
		}
		return interpolator;
	}
	
	private static boolean _canRead( String filename) {
		// A null name returns false before a File is built, so a missing path is treated the same
		// as an unreadable one.
		if (filename == null) return false;
		File f = new File(filename);
		return f.canRead();
	}
	
}
