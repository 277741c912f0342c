/*
 * Runs a command-line tool that reads a shape file and a contour file, maps the contour through
 * how the shape transforms, and writes the resulting shape to an output file. The constructor
 * registers the argument descriptors, parses the arguments into static fields and validates them;
 * main then reads those same static fields, so it must build the instance before it creates the
 * MapContour. Informational flags print their text and end the process with status 0 before any
 * file is touched. Every failure prints a message and ends the process with status 1. No exception
 * leaves main.
 */
package edu.ucla.loni.ccb.shape.mapcontour;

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
 * Holds parsed argument values in static fields shared between the instance set up in the
 * constructor and the static main method.
 */
public class MapContourApp {

	// --- Program version and usage title
	public static final String _version = "1.0.0";

	public static final String title = "Map Contour";

	// --- Command line arguments list
	// Block of generic commands
	public static final String VERSION_ARG = "-version";

	public static final String VERBOSE_ARG = "-verbose";

	public static final String HELP_ARG = "-help";

	public static String LICENSE_ARG = "-license";

	public static final String EXAMPLES_ARG = "-examples";

	public static final String ORIGINAL_SHAPE_FILE_NAME_ARG = "-shape";
	public static final String LINE_FILE_NAME_ARG = "-contour";
	public static final String OUTPUT_FILE_NAME_ARG = "-output";
	public static final String OUTPUT_PREFIX_ARG = "-outputPrefix";
	public static final String OVERWRITE_OUTPUT_FILE_NAME_ARG = "-overwrite";
	public static final String DUAL_ARG = "-dual";

	public static final String TWIKI_DSC_ARG = "-twiki";
	public static final String PIPELINE_DSC_ARG = "-pipeline";

  // --- Command line arguments
  private static String _shapeInputFile;
  /**
   * Path of the contour file, set only when -contour was parsed, so it stays null otherwise and
   * validation rejects it.
   */
  private static String _contourInputFile;
  private static String _outputFile;
  /**
   * Instance field, unlike its neighbours, so it is only seen through the object built in main,
   * which is why the later revalidation calls app._validateArguments.
   */
  private boolean _overwrite;
  private static boolean _verbose = false;
  /**
   * Set only by -dual and passed unchanged to the MapContour constructor.
   */
  private static boolean _isDual = false;
  /**
   * Stays null unless -outputPrefix is given; a non-null value makes main rebuild the output path
   * from the shape file name.
   */
  private static String _outputPrefix = null;

	private final String _usageTitle = "Map Contour Usage";

	/**
	 * Used only to print the expiration for -license.
	 */
	private DatedApproval _approval = new DatedApproval(4000, 4, 1);

	
  // --- Command line arguments descriptors
  private ShapeToolsCommandLineArgumentList _commandLineArguments;

  /**
   * Creates a map contour application.
   * 
   * @param args
   *          a set of command line arguments.
   */
  public MapContourApp(String[] args)
  {
    // The descriptor list must exist before parsing, because _processCommandAction queries it for
    // each flag.
    _initCommandLineArguments();
    // May end the process here for -version, -license, -help, -twiki, -pipeline, -examples or an
    // unrecognized parameter.
    _processCommandAction(args);

    // Checks the paths now, before main reads the static fields to load files.
    if (! _validateArguments()) {
      System.exit(1);
    }
  }

  /**
   * Performs map contour operation.
   * 
   * @param args
   *          a set of command line arguments.
   */
  public static void main(String[] args)
  {
		// no command line arguments 
		if (args.length == 0) {
			// The error goes to standard error, while the list of required arguments printed by
			// _help goes to standard output.
			System.err.println("No command line arguments are provided.");
			System.out.println("");
			_help();
			System.exit(1);
		}

    // --- check library version
    _checkLibraryVersion();

    // --- parse command line arguments
    @SuppressWarnings("unused")
    MapContourApp app = new MapContourApp(args);
    
    // --- mapping
    // read and create shape
    MapContour contour = null;
    try {
      // Reads both input files. An IOException ends the run with the exception message and status
      // 1.
      contour = new MapContour(_shapeInputFile, _contourInputFile,_isDual);
    } catch (IOException e1) {
      System.err.println(e1.getMessage());
      System.exit(1);
    }
    
    // --- transform contours
    Shape shape = null;
    try {
    	// Both exception types from the transform are handled the same way: print the message and
    	// exit with status 1.
    	shape = contour.transformContour();
    } catch (FunctionDimensionException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    } catch (InappropriateGeometryException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
    
    // -- change the output file name
    if(_outputPrefix!=null){
    	// Replaces the -output value after _validateArguments has run, so the existence, overwrite
    	// and directory checks are run again for the new path. -output is still required. For
    	// example, shape "data/surface.off" with prefix "mapped_" gives "mapped_surface.off",
    	// relative to the working directory.
    	_outputFile = _outputFileName(_shapeInputFile,_outputPrefix);
    	// A failed check here exits before anything is written, as in the constructor's first
    	// validation.
    	if (! app._validateArguments()) {
    	  System.exit(1);
    	}
    }
    // --- output
    try {
      // The file type passed to the writer is derived from the shape object; the path only names
      // the destination.
      ShapeToolsWriter.write(shape, FileTypes.getType(shape), _outputFile);
    } catch (IOException e1) {
      System.err.println(e1.getMessage());
      System.exit(1);
    }
  

  }

	public String getVersion() {

		return _version;
	}

	/**
	 * Check the version of shape API
	 */
	private static void _checkLibraryVersion() {

		// Runs before argument parsing, so a wrong library version stops the program even for
		// -help or -version.
		int majorVersionNumber = About.getMajorVersionNumber();

		int expectedVersion = 1;

		// Only an exact major version of 1 is accepted. Both older and newer majors exit with
		// status 1.
		if (majorVersionNumber != expectedVersion) {

			System.err.println("Expected ShapeTools library version "
					+ expectedVersion + ". found version " + majorVersionNumber);
			System.exit(1);
		}
	}  
  
  /**
   * Checks if the command line input arguments satisfy the program
   * requirements: readable shape and contour input files and a writable
   * output location.
   * 
   * @return true, if it is valid set of arguments; otherwise, false.
   */
	private boolean _validateArguments() {

		// Stays true. Each failing check returns false at once, so at most one message is printed
		// per call.
		boolean valid = true;

		// -shape
		String missingArgsMessage = "Please provide both input shape and output file name.";

		// An empty string is treated like a missing argument, so new File("") is never checked for
		// existence.
		if ((_shapeInputFile == null) || (_shapeInputFile.equals(""))) {

			System.err.println(missingArgsMessage);

			return false;
		} else {
			// A relative path is resolved against the working directory.
			File shapeFile = new File(_shapeInputFile);

			// input file must exists
			if (!shapeFile.exists()) {
				System.err.println("Nonexistent shape input file " + _shapeInputFile);
				return false;
			}

			// input file must readable
			if (!shapeFile.canRead()) {
				System.err.println("Cannot read shape input file " + _shapeInputFile);
				return false;
			}
		}
		// -contour
		String missingContourMessage = "Please provide a file contains the line.";

		// The contour file gets the same three checks as the shape file: present, existing,
		// readable.
		if ((_contourInputFile == null)
				|| (_contourInputFile.equals(""))) {
			System.err.println(missingContourMessage);
			return false;
		} else {
			File lineFile = new File(_contourInputFile);

			// contour file must exists
			if (!lineFile.exists()) {
				System.err.println("Nonexistent shape input file "+ _contourInputFile);
				return false;
			}

			// contour file must readable
			if (!lineFile.canRead()) {
				System.err.println("Cannot read shape input file "+ _contourInputFile);
				return false;
			}
		} 
		// -output
		if ((_outputFile == null) || (_outputFile.equals(""))) {

			System.err.println(missingContourMessage);

			return false;

		} else {

			File outputFile = new File(_outputFile);

			// check output file status
			if (outputFile.exists()) {

				// An existing output file needs both -overwrite and write permission. A file that
				// does not yet exist needs neither, only a usable parent directory.
				if (!_overwrite) {
					System.err
							.println("Overwrite command is set to be false by default. Use -overwrite command.");
					return false;
				}

				if (!outputFile.canWrite()) {
					System.err.println("Cannot write to file: " + outputFile);
					return false;
				}

			} else {

				File parentFile = outputFile.getParentFile();
				// A bare name such as "out.ucf" has no parent, so the working directory "." is
				// checked instead.
				if (parentFile == null) {
					parentFile = new File(".");
				}
				// output directory must exist
				if (!parentFile.exists()) {
					System.err.println("Output directory not found: "
							+ parentFile);
					return false;
				}
				// output directory must be writeable
				if (!parentFile.canWrite()) {
					System.err
							.println("Cannot write into output directory: "
									+ parentFile);
					return false;
				}

			}
		}

		return valid;
	}  
  
  // Initialize all command line arguments.
  private void _initCommandLineArguments()
  {
    // The title and usage title given here are passed to the list along with every descriptor
    // added below.
    _commandLineArguments = new ShapeToolsCommandLineArgumentList(title,
        _usageTitle);

   // Block a. Example
    _commandLineArguments.add(new CommandLineArgument(EXAMPLES_ARG,
        Boolean.valueOf(false), 0, "Prints examples of common usage.",
        Boolean.class));   
    
   // Block b. General 
    _commandLineArguments.add(new CommandLineArgument(OVERWRITE_OUTPUT_FILE_NAME_ARG, Boolean.valueOf(false), 0, "Allow to overwrite output file.", Boolean.class));
    _commandLineArguments.add(new CommandLineArgument(DUAL_ARG, Boolean.valueOf(false), 0, "Map contours to dual flatmap.", Boolean.class));
    _commandLineArguments.add(new CommandLineArgument(OUTPUT_FILE_NAME_ARG, Boolean.valueOf(true), Boolean.valueOf(true), OUTPUT_FILE_NAME_ARG, 1, "Name of output file.", File.class));
    // Built separately so notes can be attached before it is added to the list.
    CommandLineArgument argument = new CommandLineArgument(OUTPUT_PREFIX_ARG, Boolean.valueOf(false), Boolean.valueOf(false), OUTPUT_PREFIX_ARG, 1, "A string that is prepended to input file base name to create output file name.", String.class);
    argument.setNotes("If present, the output file name argument is ignored.");
    _commandLineArguments.add(argument);
    // Block c. File 
    _commandLineArguments.add(new CommandLineArgument(ORIGINAL_SHAPE_FILE_NAME_ARG, Boolean.valueOf(true), Boolean.valueOf(false), ORIGINAL_SHAPE_FILE_NAME_ARG, 1, "Input shape file.", File.class));
    _commandLineArguments.add(new CommandLineArgument(LINE_FILE_NAME_ARG, Boolean.valueOf(true), Boolean.valueOf(false), LINE_FILE_NAME_ARG, 1, "Contour file name.", File.class));
  }

  /**
   * Prepare TWiki documentation in its format.
   */
  private void _writeTWikiDescriptor()
  {
    CommandLineFormatter formatter = new TWikiTableFormatter(
        _commandLineArguments);
    System.out.println(formatter.format());
  }

  /**
   * Prepare the XML documentation in Loni Pipeline TestTool format.
   */
  private void _writePipelineDescriptor()
  {
    CommandLineFormatter formatter = new LoniPipelineArgumentDescription(
        _commandLineArguments);
    System.out.println(formatter.format());
  }

  private static void _help() {

		StringBuffer buffer = new StringBuffer();

		String newline = "\n";
		
		buffer.append("Note: Required command line arguments are following:");
		buffer.append(newline);
		buffer.append("      1. '-shape' is required command line argument.");
		buffer.append(newline);
		buffer.append("      2. '-contour' is required command line argument.");
		buffer.append(newline);
		buffer.append("      3. '-output' is required command line argument.");
		buffer.append(newline);
		
		System.out.println(buffer.toString());
	}
  
  // Produce usage information.
  private void _usage()
  {
    // The usage text is followed by _help, so the three required arguments are listed after the
    // formatted options.
    CommandLineFormatter formatter = new CommandLineUsageFormatter(
			"Usage: java -jar program.jar [options] -shape surface.obj contour line.ucf -output newcontour.ucf",
			_commandLineArguments, null);
    System.out.println(formatter.format());
    _help();
  }

  private void _examples()
  {
    String indent = "    ";
    // Uses the platform line separator, unlike _help, which always appends "\n".
    String property = System.getProperty("line.separator");

    StringBuffer buffer = new StringBuffer();
    buffer.append(property);

    // example 1
		buffer.append(indent + "java -jar MapContour.jar ");
		buffer.append("-shape data/surface.off ");
		buffer.append(property);
		buffer.append(indent + LINE_FILE_NAME_ARG + " "
				+ "data/contour.ucf ");
    buffer.append(OUTPUT_FILE_NAME_ARG+" output/newContour.ucf");
    buffer.append(property);
    buffer.append(property);
		buffer.append("Read original shape from a file path, data/surface.off,");
		buffer.append(property);
		buffer.append("and read a contour from data/contour.ucf. Output of");
		buffer.append(property);
		buffer.append("this program which is an file containing a contour ");
		buffer.append(property);
		buffer.append("whose contour according to how the original shpae ");
		buffer.append(property);
		buffer.append("transforms to a new shape, and the output is named ");
		buffer.append(property);
		buffer.append("newContour.ucf");
		buffer.append(property);


    System.out.println(buffer.toString());
  }
  
  // Default values for the command line.
  private void _initDefaultCommandLineArguments()
  {

    // Runs after parsing but before any flag is read, so the wasParsed checks below override these
    // defaults.
    _verbose = false;
    _overwrite = false;
  }
  
  // Extract value of each possible command line argument.
  private void _processCommandAction(String[] args)
  {
    // parse all command line arguments
    _commandLineArguments.parseArgumentsList(args);

    // init default values of command line arguments
    _initDefaultCommandLineArguments();

    // The informational flags are tested in a fixed order and each exits, so only the first match
    // acts. For example, "-help -examples" prints the usage text only.
    if (_commandLineArguments.wasParsed(VERSION_ARG))
    {
      System.out.println("Version: " + getVersion());
      System.exit(0);
      return;
    }

		if (_commandLineArguments.wasParsed(LICENSE_ARG)) {
			System.out.println("License expires on " + _approval.getExpirationDate());
			System.exit(0);
		}
    
		if (_commandLineArguments.wasParsed(HELP_ARG)) {
			_usage();
			System.exit(0);
		}

    if (_commandLineArguments.wasParsed(TWIKI_DSC_ARG))
    {
      _writeTWikiDescriptor();
      System.exit(0);
    }

    if (_commandLineArguments.wasParsed(PIPELINE_DSC_ARG))
    {
      _writePipelineDescriptor();
      System.exit(0);
    }
    
    if (_commandLineArguments.wasParsed(EXAMPLES_ARG))
    {
      _examples();
      System.exit(0);
    }
    
    if (_commandLineArguments.wasParsed(VERBOSE_ARG))
    {
      _verbose = true;
    }

    // -shape
    if(_commandLineArguments.wasParsed(ORIGINAL_SHAPE_FILE_NAME_ARG)){
      // Index 0 takes the first value of the option. Each file option is declared with one value.
      _shapeInputFile = _commandLineArguments.getStringValue(ORIGINAL_SHAPE_FILE_NAME_ARG, 0);
    }
    // -contour
    if(_commandLineArguments.wasParsed(LINE_FILE_NAME_ARG)){
      _contourInputFile = _commandLineArguments.getStringValue(LINE_FILE_NAME_ARG, 0);
    }
    if (_commandLineArguments.wasParsed(OUTPUT_FILE_NAME_ARG))
    {
      _outputFile = _commandLineArguments.getStringValue(OUTPUT_FILE_NAME_ARG, 0);
    }
    
    if (_commandLineArguments.wasParsed(OVERWRITE_OUTPUT_FILE_NAME_ARG))
    {
    	_overwrite = true;
    }    
    
    if (_commandLineArguments.wasParsed(DUAL_ARG))
    {
    	_isDual = true;
    }       
    
    if (_commandLineArguments.wasParsed(OUTPUT_PREFIX_ARG))
    {
    	_outputPrefix = _commandLineArguments.getStringValue(OUTPUT_PREFIX_ARG, 0);
    }         
    

    // Print possible unrecognized command line arguments
    String[] urecognizedParameters = _commandLineArguments.getUrecognizedParameters();
    // Checked after all values are stored, so one unknown token still ends the run with status 1.
    // Only the first unknown token is named.
    if (urecognizedParameters.length != 0)
    {
      System.out.println("Unrecognized parameter " + urecognizedParameters[0]);
      System.exit(1);
    }

  }
  
  /**
   * Called only when -outputPrefix was given.
   */
  private static String _outputFileName(String shapeFileName, String prefix){
  	File file = new File(shapeFileName);
  	// The prefix is prepended to the full file name, so the extension is kept. For example,
  	// "/tmp/a.obj" with prefix "x_" gives "x_a.obj".
  	return prefix+file.getName();
  }
  
}
