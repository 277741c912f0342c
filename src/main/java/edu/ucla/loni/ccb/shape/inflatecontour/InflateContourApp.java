package edu.ucla.loni.ccb.shape.inflatecontour;

import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.LoniPipelineArgumentDescription;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.TWikiTableFormatter;
import edu.ucla.loni.ccb.applications.license.DatedApproval;
import edu.ucla.loni.ccb.shape.About;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.functions.exception.FunctionDimensionException;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsWriter;

import java.io.File;
import java.io.IOException;

/**
 * Command line application intended for inflating a contour.
 * 
 */
public class InflateContourApp {

	/**
	 * Title of this Command-line application, that appears in options display.
	 */
	public final static String title = "Inflate Contour";

	/**
	 * Name of the parameter to display the current version of this
	 * application.
	 */
	public final static String VERSION_ARG = "-version";

	/** Name of verbose option. */
	public final static String VERBOSE_ARG = "-verbose";

	/** Name of help argument. */
	public final static String HELP_ARG = "-help";

	/** Name of the parameter to display the current license information. */
	public static String LICENSE_ARG = "-license";

	/**
	 * Name of the parameter to display some examples of usage.
	 */
	public final static String EXAMPLES_ARG = "-examples";

	public final static String ORIGINAL_SHAPE_FILE_NAME_ARG = "-shape";

	public final static String LINE_FILE_NAME_ARG = "-contour";

	/** Parameter name used to specify output shape file name. */
	public final static String OUTPUT_FILE_NAME_ARG = "-output";

	/** Allows overwriting output file. */
	public final static String OVERWRITE_OUTPUT_FILE_NAME_ARG = "-overwrite";

	/** Marks the line as in dual space. */
	public final static String DUAL_ARG = "-dual";

	/** Parameter name used to create twiki descriptor. */
	public final static String TWIKI_DSC_ARG = "-twiki";

	/** Prints LONI Pipeline argument descriptor. */
	public final static String PIPELINE_DSC_ARG = "-pipeline";

	// ////////////////// global variables /////////////////

	/** Version of Inflate Contour app. */
	public final static String _version = "1.0.0";

	private static boolean _verbose; // -verbose argument - verbose program
										// execution.

	private boolean _overwrite; // -overwrite argument - allow overwriting output
								// file

	private static String _shapeInputFile; // -shape argument - read original shape

	private static String _contourInputFile; // -contour argument - read contour

	private static String _outputFile; // -output argument - output file

	private static boolean _isDual = false; // -dual

	// ////////////////// private instance variables /////////////////

	private final String _usageTitle = "Inflate Contour Usage";

	/**
	 * Only the -license output reads this approval; nothing here checks it before running.
	 */
	private DatedApproval _approval = new DatedApproval(4000, 4, 1);

	private ShapeToolsCommandLineArgumentList _commandLineArguments;

	// ////////////////// instance methods /////////////////
	/**
	 * Constructs InflateContourApp.
	 * 
	 * @param args
	 *            the command line arguments.
	 */
	public InflateContourApp(final String[] args) {
		// Arguments are registered before parsing, so parseArgumentsList knows every option name.
		_initCommandLineArguments();
		// Parsing sets the static fields that main reads after construction, so main depends on
		// the constructor having run first.
		_processCommandAction(args); // Analyze the input arguments
		if (!_validateArguments()) {
			System.exit(1);
		}

	}// InflateContourApp

	/**
	 * Inflate Contour command line application.
	 * 
	 * @param args
	 *            the command line arguments.
	 */
	public static void main(String[] args) {

		// With no arguments, only the short help is shown, followed by exit status 1.
		if (args.length == 0) {
			System.err.println("No command line arguments were found.");
			_help();
			System.exit(1);
		}

		// Check if version of the library matches the expected one.
		_checkLibraryVersion();

		// The instance is used only for its side effects: parsing, validating, or exiting the
		// process.
		new InflateContourApp(args);

		InflateContour inflateContour = null;
		try {
			inflateContour = new InflateContour(_shapeInputFile,
					_contourInputFile, _isDual);
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
			System.exit(1);
		}
		// Verbosity is set after the constructor has already read both files, so the "Reading
		// input file" messages are never printed on this path.
		inflateContour.setVerbose(_verbose);

		Shape map = null;
		try {
			map = inflateContour.transformContour();
		} catch (FunctionDimensionException fde) {
			System.err.println(fde.getMessage());
			System.exit(1);
		} catch (InappropriateGeometryException ige) {
			System.err.println(ige.getMessage());
			System.exit(1);
		}

		// ++++++++++++++ write output ++++++++++++++
		try {
			// The output format is taken from the shape object itself, not from the extension of
			// the output file name.
			ShapeToolsWriter.write(map, FileTypes.getType(map), _outputFile);
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
			System.exit(1);
		}

	}// main

	/**
	 * @return version of Inflate Contour Cmd Line Application.
	 */
	public String getVersion() {
		return _version;
	}// getVersion

	/** Checks if version of the library matches the expected one. */
	private static void _checkLibraryVersion() {
		// Any library major version other than 1 stops the program before arguments are parsed.
		final int majorVersionNumber = About.getMajorVersionNumber();
		final int expectedVersion = 1;
		if (majorVersionNumber != expectedVersion) {
			System.err.println("Expected ShapeTools library version "
					+ expectedVersion + ". found version " + majorVersionNumber);
			System.exit(1);
		}
	} // _checkLibraryVersion

	/** @return true if arguments are OK. */
	private boolean _validateArguments() {
		String missingArgsMessage = new StringBuilder().append(
				"Please provide both input shape and output file name.")
				.toString();
		if (_shapeInputFile == null || _shapeInputFile.equals("")) {
			System.err.println(missingArgsMessage);
			return false;
		}

		File file = new File(_shapeInputFile);
		if (!file.exists()) {
			System.err.println("Nonexistent shape input file " + _shapeInputFile);
			return false;
		} else if (!file.canRead()){
			System.err.println("Cannot read shape input file " + _shapeInputFile);
			return false;
		}
		
		// This message is reused when the output file name is missing.
		missingArgsMessage = new StringBuilder().append(
				"Please provide a file contains the line.").toString();
		if (_contourInputFile == null || _contourInputFile.equals("")) {
			System.err.println(missingArgsMessage);
			return false;
		}
		
		file = new File(_contourInputFile);
		if (!file.exists()) {
			System.err.println("Nonexistent shape input file " + _contourInputFile);
			return false;
		} else if (!file.canRead()){
			System.err.println("Cannot read shape input file " + _contourInputFile);
			return false;
		}

		if (_outputFile == null || _outputFile.equals("")) {
			System.err.println(missingArgsMessage);
			return false;
		} else {
			file = new File(_outputFile);
			// An existing output file is accepted only with -overwrite and write permission; a new
			// file needs an existing, writable parent directory.
			if (file.exists()) {
				if (!_overwrite) {
					System.err
							.println("Overwrite command is set to be false by default. "
									+ "Use -overwrite command.");
					return false;
				} else if (!file.canWrite()) {
					System.err.println("Cannot write to file: " + file);
					return false;
				}
			} else {
				File dir = file.getParentFile();
				// A bare file name has no parent, so the current directory is checked instead.
				if (dir == null) {
					dir = new File(".");
				}
				if (!dir.exists()) {
					System.err.println("Output directory not found: " + dir);
					return false;
				} else if (!dir.canWrite()) {
					System.err.println("Cannot write into output directory: "
							+ dir);
					return false;
				}
			}
		}
		return true;
	} // _validateArguments

	/** Initializes a list of application statements from commandline. */
	private void _initCommandLineArguments() {
		_commandLineArguments = new ShapeToolsCommandLineArgumentList(title,
				_usageTitle);
		_commandLineArguments.add(new CommandLineArgument(EXAMPLES_ARG, false,
				0,
				"Prints examples of common usage.", Boolean.class));
		_commandLineArguments.add(new CommandLineArgument(
				OVERWRITE_OUTPUT_FILE_NAME_ARG, false,
				0,
				"Allow overwriting the  output file.", Boolean.class));
		// The shape, contour and output options each take exactly one value; -dual, -overwrite and
		// -examples take none.
		_commandLineArguments.add(new CommandLineArgument(
				OUTPUT_FILE_NAME_ARG, true, 1,
				"Specify output file name.", "", File.class, null, null));
		_commandLineArguments.add(new CommandLineArgument(DUAL_ARG, false, 0, 
				"Assume the contours were flattened to a flat map 'dual'.",
				Boolean.class));
		_commandLineArguments.add(new CommandLineArgument(ORIGINAL_SHAPE_FILE_NAME_ARG, true, 1,
				"The file containing the original shape surface.", 
				"", File.class, null, null));
		_commandLineArguments.add(new CommandLineArgument(LINE_FILE_NAME_ARG,
				true, 1,
				"The file containing the contours to inflate.", "", File.class,
				null, null));	
	} // _initCommandLineArguments

	/** Writes application statements in TWiki table format. */
	private void _writeTWikiDescriptor() {
		CommandLineFormatter formatter = new TWikiTableFormatter(
				_commandLineArguments);
		System.out.println(formatter.format());
	} // _writeTWikiDescriptor

	/** Writes pipeline argument descriptor. */
	private void _writePipelineDescriptor() {
		CommandLineFormatter formatter = new LoniPipelineArgumentDescription(
				_commandLineArguments);
		System.out.println(formatter.format());
	} // _writePipelineDescriptor

	/** Deploys short help. */
	private static void _help() {
		System.out
				.println("Usage: java -jar program.jar [options] -shape surface.obj"
						+ " -contour contourFile -output inflatedContourFile");
	} // _help

	/** Deploys entire usage. */
	private void _usage() {
		CommandLineFormatter formatter = new CommandLineUsageFormatter(
				"Usage: java -jar program.jar [options] "
						+ "-shape surface.obj" + "-contour line.ucf -output newcontour.ucf",
				_commandLineArguments, null);
		System.out.println(formatter.format());
	} // _usage

	private void _examples() {
		final String indent = "    ";
		String nl = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();
		sb.append(nl);
		sb.append(indent + "java -jar InflateContour.jar ");
		sb.append("-shape data/surface.obj ");
		sb.append(nl);
		sb.append(indent + "-contour" + " data/contour.ucf ");
		sb.append("-output output/newContour.ucf");
		sb.append(nl);
		sb.append(nl);
		sb.append("Read original shape from a file path, data/surface.obj,");
		sb.append(nl);
		sb.append("and read a contour from data/contour.ucf. Output of");
		sb.append(nl);
		sb.append("this program which is an file containing a contour ");
		sb.append(nl);
		sb.append("whose contour according to how the original shpae ");
		sb.append(nl);
		sb.append("transforms to a new shape, and the output is named ");
		sb.append(nl);
		sb.append("newContour.ucf");
		sb.append(nl);
		System.out.println(sb.toString());
	}

	// ///////////////////// private methods //////////////////////
	/** Initializes default for options: verbose and overwrite. */
	private void _initDefaultCommandLineArguments() {
		_verbose = false;
		_overwrite = false;
	} // _initDefaultCommandLineArguments

	/**
	 * Processes all commandline arguments.
	 * 
	 * @param args
	 *            the command line argument
	 */
	private void _processCommandAction(final String[] args) {
		_commandLineArguments.parseArgumentsList(args);
		// Defaults are reset after parsing but before flags are read, so -verbose and -overwrite
		// are false unless given on the command line.
		_initDefaultCommandLineArguments();
		// Parameter to display the current version
		if (_commandLineArguments.wasParsed(VERSION_ARG)) {
			System.out.println("Version: " + _version);
			System.exit(0);
			return;
		}
		// Parameter to show license info
		if (_commandLineArguments.wasParsed(LICENSE_ARG)) {
			System.out.println("License expires on "
					+ _approval.getExpirationDate());
			System.exit(0);
		}
		if (_commandLineArguments.wasParsed(HELP_ARG)) {
			_usage();
			System.exit(0);
		}

		if (_commandLineArguments.wasParsed(TWIKI_DSC_ARG)) {
			_writeTWikiDescriptor();
			System.exit(0);
		}

		if (_commandLineArguments.wasParsed(PIPELINE_DSC_ARG)) {
			_writePipelineDescriptor();
			System.exit(0);
		}

		if (_commandLineArguments.wasParsed(EXAMPLES_ARG)) {
			_examples();
			System.exit(0);
		}

		if (_commandLineArguments.wasParsed(VERBOSE_ARG)) {
			_verbose = true;
		}

		// ++++++++++ original shape +++++++++++++
		if (_commandLineArguments.wasParsed(ORIGINAL_SHAPE_FILE_NAME_ARG)) {
			_shapeInputFile = _commandLineArguments.getStringValue(
					ORIGINAL_SHAPE_FILE_NAME_ARG, 0);
		}

		// ++++++++++ read contour +++++++++++++
		if (_commandLineArguments.wasParsed(LINE_FILE_NAME_ARG)) {
			_contourInputFile = _commandLineArguments.getStringValue(
					LINE_FILE_NAME_ARG, 0);
		}

		// ++++++++++ write contour +++++++++++++
		if (_commandLineArguments.wasParsed(OUTPUT_FILE_NAME_ARG)) {
			_outputFile = _commandLineArguments.getStringValue(
					OUTPUT_FILE_NAME_ARG, 0);
		}

		// ++++++++++ overwrite output ++++++
		if (_commandLineArguments.wasParsed(OVERWRITE_OUTPUT_FILE_NAME_ARG)) {
			_overwrite = true;
		}

		// ++++++++++ treat line as in dual space +++++++++++++
		if (_commandLineArguments.wasParsed(DUAL_ARG)) {
			_isDual = true;
		}

		String[] urecognizedParameters;
		urecognizedParameters = _commandLineArguments.getUrecognizedParameters();
		// Only the first unrecognized parameter is reported, and the process exits with status 1.
		if (urecognizedParameters.length != 0) {
			System.out.println("Unrecognized parameter "
					+ urecognizedParameters[0]);
			System.exit(1);
		}

	} // _processCommandAction

} // eof
