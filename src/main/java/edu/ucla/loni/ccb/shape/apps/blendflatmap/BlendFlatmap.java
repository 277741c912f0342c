/*
 * Runs a command-line tool that merges two flatmap files, taking the dual part of the data from
 * one and the non-dual part from the other, and writes the result to an output file. main checks
 * the library's major version, then constructs BlendFlatmap, whose constructor registers the
 * accepted options, parses the arguments into static fields and validates the files, exiting on
 * any problem. main then reads those static fields to build an RDDDataBlender or, with -uif, a
 * UIFDataBlender, passes the verbosity flag and calls blend with the output name. Every error path
 * prints a message and exits with status 1, while the informational options exit with status 0.
 */
package edu.ucla.loni.ccb.shape.apps.blendflatmap;

import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.LoniPipelineArgumentDescription;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.TWikiTableFormatter;
import edu.ucla.loni.ccb.applications.license.DatedApproval;
import edu.ucla.loni.ccb.shape.About;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Blend flatmap with dual data. The dual part comes from one flatmap. The
 * original part comes from the other.
 */
public class BlendFlatmap {

    // Supported input file
    public final static int RDD_TYPE = 0;
    /**
     * Chosen only by the -uif flag; without it _inputType keeps RDD_TYPE.
     */
    public final static int UIF_TYPE = 1;

    public final static String _version = "1.0.0";
    public final static String title = "Blend Flatmap";
    private final String _usageTitle = "Blend Flatmap Usage";

    // Arguments
    public final static String EXAMPLES_ARG = "-examples";
    public final static String ROTATION_MAP_ARG = "-rotation";
    public final static String DUAL_INPUT_FILE_NAME_ARG = "-inputDual";
    public final static String NON_DUAL_INPUT_FILE_NAME_ARG = "-inputNonDual";
    public final static String OUTPUT_FILE_NAME_ARG = "-output";
    public final static String UIF_ARG = "-uif";
    public final static String OVERWRITE_OUTPUT_FILE_NAME_ARG = "-overwrite";
    /**
     * Handled in _processCommandAction, which prints the expiration date held by _approval and
     * exits with status 0.
     */
    public static String LICENSE_ARG = "-license";

    // Settings potentially from command line.
    private static String _originalInputFile;
    /**
     * These static settings are written by the instance during construction and read afterwards by
     * the static main, so main must create a BlendFlatmap before it builds a blender.
     */
    private static String _dualInputFile;
    private static String _outputFile;
    private static boolean _verbose;
    private static boolean _rotation;
    private static int _inputType = RDD_TYPE;
    /**
     * Read only by _validateArguments, where it decides whether an existing output file may be
     * replaced.
     */
    private boolean _overwrite;

    /**
     * Consulted only for its expiration date when the license option is given.
     */
    private DatedApproval _approval = new DatedApproval(4000, 4, 1);

    private ShapeToolsCommandLineArgumentList _commandLineArguments;

    /**
     * Order matters: the argument list must exist before parsing, and validation reads the fields
     * that parsing sets. An invalid setup exits with status 1, so a returned instance means the
     * settings passed validation.
     */
    public BlendFlatmap(String args[]) {
        _initCommandLineArguments();
	_processCommandAction(args);
        if (!_validateArguments()) {
            System.exit(1);
        }
    }

    /**
     * Blend given flatmap with its dual data. The dual part comes from a dual
     * flatmap. Non-dual part comes from an original flatmap.
     * 
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        // With no arguments only a short hint is printed, not the full usage, and the process
        // exits with status 1.
        if (args.length == 0) {
            _help();
            System.exit(1);
        }
        _checkLibraryVersion();
        // The instance itself is discarded; its constructor is run to fill the static settings
        // used below.
        new BlendFlatmap(args);
        DataBlender blender = null;
        try {
            if (_inputType == RDD_TYPE) {
                blender = new RDDDataBlender(_originalInputFile,
                                                _dualInputFile);
                // Only the RDD blender receives the rotation flag.
                blender.setRotationMap(_rotation);
            } else if (_inputType == UIF_TYPE) {
                blender = new UIFDataBlender(_originalInputFile, _dualInputFile,
                                             256);
            }
        } catch (FileNotFoundException fnfe) {
            // Any failure while opening or reading the inputs ends the run with the exception
            // message on standard error and status 1, so blender is set whenever execution
            // continues past this block.
            System.err.println(fnfe.getMessage());
            System.exit(1);
        } catch (InappropriateGeometryException ige) {
            System.err.println(ige.getMessage());
            System.exit(1);
        } catch (IOException ioe) {
            System.err.println(ioe.getMessage());
            System.exit(1);
        }
        // Verbosity is passed before blend so that blending output follows -verbose.
        blender.setVerbose(_verbose);
        try {
            // Writes the blended data to the path already checked by _validateArguments.
            blender.blend(_outputFile);
        } catch (InappropriateGeometryException ige) {
            System.err.println(ige.getMessage());
            System.exit(1);
        } catch (IOException ioe) {
            System.err.println(ioe.getMessage());
            System.exit(1);
        }
    }

    /**
     * Returns the version of the tool.
     *
     * @return the version
     */
    public String getVersion() {
        return _version;
    }

    /**
     * Checks the current version of the ShapeTools library.
     */
    private static void _checkLibraryVersion() {
        // Only the major number is compared; for example a library reporting 2 makes the tool
        // print both numbers and exit with status 1.
        int majorVersionNumber = About.getMajorVersionNumber();
        final int expectedVersion = 1;

        if (majorVersionNumber != expectedVersion) {
            System.err.println("Expected ShapeTools library version "
                +expectedVersion+". found version "+majorVersionNumber);
            System.exit(1);
        }
    }

    /**
     * Verify if the input files are readable and the output file is writable.
     * 
     * @return true if the verification is finished successfully
     */
    private boolean _validateArguments() {
        if (_verbose)
            System.out.println("Validating input files and output file.");
        boolean valid = true;
        final String message = "Please provide both input file names " +
            "for dual and non-dual.";
	// Both input names are required, and an empty dual name also counts as missing.
	if ((_originalInputFile == null) || (_dualInputFile == null)
	        || (_dualInputFile.equals(""))) {
            System.err.println(message);
	    return false;
	}
        // Each input must exist and be readable; checks stop at the first failure, so only one
        // message is printed.
        File file = new File(_originalInputFile);
        if (!file.exists()) {
            System.err.println("Nonexistent shape input file "+
                               _originalInputFile);
            return false;
        }
        if (!file.canRead()) {
            System.err.println("Cannot read shape input file " +
                               _originalInputFile);
            return false;
        }
        file = new File(_dualInputFile);
        if (!file.exists()) {
            System.err.println("Nonexistent shape input file " + _dualInputFile);
            return false;
        }
        if (!file.canRead()) {
            System.err.println("Cannot read shape input file " + _dualInputFile);
            return false;
        }
        if (_outputFile == null) {
            System.err.println("Please provide the output file name.");
            return false;
        }
        // An existing output file needs -overwrite and write permission; a new one needs an
        // existing, writable parent directory.
        file = new File(_outputFile);
        if (file.exists()) {
            if (!_overwrite) {
                System.err.println("Overwrite command is set to be false by " +
                    "default. Use "+OVERWRITE_OUTPUT_FILE_NAME_ARG + " command.");
                return false;
            }
            if (!file.canWrite()) {
                System.err.println("Cannot write to file: "+file);
                return false;
            }
        } else {
            File directory = file.getParentFile();
            // getParentFile returns null for a bare name such as out.ucf, so the current directory
            // is checked instead.
            if (directory == null) {
                directory = new File(".");
            }
            if(!directory.exists()) {
                System.err.println("Output directory not found: "+directory);
                return false;
            }
            if(!directory.canWrite()) {
                System.err.println("Cannot write into output directory: "+
                                        directory);
                return false;
            }
        }
        // valid is never cleared; every failure above returns false directly.
        return valid;
    }

    /**
     * Initialize the command-line arguments of the tool.
     */
    private void _initCommandLineArguments() {
        _commandLineArguments =
            new ShapeToolsCommandLineArgumentList(title, _usageTitle);

        // 0 = optional flag without value, 1 = required with one value
        CommandLineArgument argument =
            new CommandLineArgument(EXAMPLES_ARG, Boolean.valueOf(false),
                0, "Prints examples of common usage.",
                Boolean.class);
        _commandLineArguments.add(argument);
        argument = new CommandLineArgument(UIF_ARG, Boolean.valueOf(false),
                0,"Enable to use UIF blender.",
                    Boolean.class);
        _commandLineArguments.add(argument);
        argument = new CommandLineArgument(ROTATION_MAP_ARG, Boolean.valueOf(false),
                0,
                    "Allow use of rotation map for non-dual part of data.",
                    Boolean.class);
        _commandLineArguments.add(argument);
        argument = new CommandLineArgument(OVERWRITE_OUTPUT_FILE_NAME_ARG,
                Boolean.valueOf(false), 0,
                    "Allow overwriting the output file.",
                    Boolean.class);
        _commandLineArguments.add(argument);
        // Output and both inputs are file-valued options with an empty default string; their
        // values are read back as strings in _processCommandAction.
        argument = new CommandLineArgument(OUTPUT_FILE_NAME_ARG,
                    Boolean.valueOf(true), 1,
                        "Specify output file name.", "", File.class, null, null);
        _commandLineArguments.add(argument);
        argument = new CommandLineArgument(DUAL_INPUT_FILE_NAME_ARG,
                    Boolean.valueOf(true), 1,
                        "Input files containing the dual data.",
                            "", File.class, null, null);
        _commandLineArguments.add(argument);
        argument = new CommandLineArgument(NON_DUAL_INPUT_FILE_NAME_ARG,
                    Boolean.valueOf(true), 1,
                        "Input files containing the non dual data.",
                            "", File.class, null, null);
        _commandLineArguments.add(argument);
    }

    /**
     * Writes the descriptor file for TWiki.
     */
    private void _writeTWikiDescriptor() {
        // Prints the argument table as TWiki markup to standard output; _processCommandAction
        // exits right after calling it.
        CommandLineFormatter formatter =
            new TWikiTableFormatter(_commandLineArguments);
        System.out.println(formatter.format());
    }

    /**
     * Writes the descriptor file for LONI pipeline.
     */
    private void _writePipelineDescriptor() {
        // Same as the TWiki writer but formats the arguments as a LONI pipeline description.
        CommandLineFormatter formatter =
            new LoniPipelineArgumentDescription(_commandLineArguments);
        System.out.println(formatter.format());
    }

    /**
     * Prints a tip message.
     */
    private static void _help(){
        StringBuffer buffer = new StringBuffer();
        String separator = System.getProperty("line.separator");

        buffer.append("Usage: java -jar BlendFlatmap.jar [options] ");
        buffer.append(separator);
        buffer.append("Use -help command for usage details.");

        System.out.println(buffer.toString());
    }

    /**
     * General usage of the tool.
     */
    private void _usage() {

        StringBuffer buffer = new StringBuffer();
        buffer.append(System.getProperty("line.separator"));
        buffer.append("Usage: java -jar BlendFlatmap.jar [options] ");
	buffer.append(DUAL_INPUT_FILE_NAME_ARG).append(" dual_input ");
	buffer.append(NON_DUAL_INPUT_FILE_NAME_ARG).append(" non_dual_input ");
        buffer.append(OUTPUT_FILE_NAME_ARG).append(" output_file");

        // The synopsis built above is handed to the formatter together with the registered
        // arguments.
        CommandLineFormatter commandLineFormatter =
                new CommandLineUsageFormatter(buffer.toString(),
                                              _commandLineArguments, null);
        System.out.println(commandLineFormatter.format());
    }

    /**
     * Examples of usage of the tool.
     */
    private void _examples() {
        String indent = "    ";
        String str = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer();

        buffer.append(str);
	// The example command spans two printed lines because a separator is inserted before the dual
	// option.
	buffer.append(indent).append("java -jar BlendFlatmap.jar ");
	buffer.append(NON_DUAL_INPUT_FILE_NAME_ARG).append(" ");
	buffer.append("data/surfaceA_flatMap.rdd ");
	buffer.append(str).append(DUAL_INPUT_FILE_NAME_ARG).append(" ");
	buffer.append("data/surfaceB_dual_flatMap.rdd ");
	buffer.append(OUTPUT_FILE_NAME_ARG).append(" ");
	buffer.append("output/surfaceA_BDual.ucf");
        buffer.append(str);
	buffer.append(str).append("Read original data from the first input file, ");
	buffer.append(str).append("data/surfaceA_flatMap.rdd and read dual data from ");
	buffer.append(str).append("the second file, data/surfaceB_dual_flatMap.rdd.");
        buffer.append(str).append("Blend two input files and write to output file, ");
        buffer.append(str).append("data/surfaceA_BDual_flatMap.rdd.");
        buffer.append(str);

        System.out.println(buffer.toString());
    }

    /**
     * Initializes the default values of the command-line arguments.
     */
    private void _initDefaultCommandLineArguments() {
        // Only _verbose and _overwrite are reset; _rotation and _inputType keep their static
        // initial values until a flag sets them.
        _verbose = false;
        _overwrite = false;
    }


    /**
     * Processes command actions based on the command-line arguments.
     *
     * @param args command-line arguments
     */
    private void _processCommandAction(String args[]) {
        // Parse the command-line arguments
        _commandLineArguments.parseArgumentsList(args);

        // Init default values
        _initDefaultCommandLineArguments();

        // Informational options are checked in a fixed order and each exits with status 0, so with
        // several given only the first in this order takes effect; for example -help with
        // -examples prints only the usage.
        if (_commandLineArguments.wasParsed("-version")) {
            System.out.println("Version: " + getVersion());
            System.exit(0);
            return;
        }
        if (_commandLineArguments.wasParsed(LICENSE_ARG)) {
            System.out.println("License expires on "+
                               _approval.getExpirationDate());
            System.exit(0);
        }
        if (_commandLineArguments.wasParsed("-help")) {
                _usage();
                System.exit(0);
        }
        if (_commandLineArguments.wasParsed("-twiki")) {
                _writeTWikiDescriptor();
                System.exit(0);
        }
        if (_commandLineArguments.wasParsed("-pipeline")) {
                _writePipelineDescriptor();
                System.exit(0);
        }
        if (_commandLineArguments.wasParsed(EXAMPLES_ARG)) {
                _examples();
                System.exit(0);
        }
        // Flags only switch settings on; leaving a flag out keeps the default set above or at
        // declaration.
        if (_commandLineArguments.wasParsed("-verbose")) {
            _verbose = true;
        }
        if (_commandLineArguments.wasParsed(ROTATION_MAP_ARG)) {
            _rotation = true;
        }
        // Only the first value of each file option is read; an option that was not given leaves
        // its field null, which _validateArguments then rejects.
        if (_commandLineArguments.wasParsed(NON_DUAL_INPUT_FILE_NAME_ARG)) {
                _originalInputFile =
                    _commandLineArguments.
                        getStringValue(NON_DUAL_INPUT_FILE_NAME_ARG, 0);
        }
        if (_commandLineArguments.wasParsed(DUAL_INPUT_FILE_NAME_ARG)) {
                _dualInputFile =
                    _commandLineArguments.
                        getStringValue(DUAL_INPUT_FILE_NAME_ARG, 0);
        }
        if (_commandLineArguments.wasParsed(OUTPUT_FILE_NAME_ARG)) {
                _outputFile =
                    _commandLineArguments.
                        getStringValue(OUTPUT_FILE_NAME_ARG, 0);
	}
        if (_commandLineArguments.wasParsed(OVERWRITE_OUTPUT_FILE_NAME_ARG)) {
            _overwrite = true;
        }
        // Switches main to the UIF blender instead of the default RDD one.
        if (_commandLineArguments.wasParsed(UIF_ARG)) {
            _inputType = UIF_TYPE;
        }
        // Only the first unrecognized parameter is reported before exiting with status 1; this
        // check runs after the informational options, so for example -help with an unknown word
        // still prints the usage.
        String parameters[] = _commandLineArguments.getUrecognizedParameters();
        if(parameters.length!=0) {
            System.out.println("Unrecognized parameter " + parameters[0]);
            System.exit(1);
        }
    }
}
