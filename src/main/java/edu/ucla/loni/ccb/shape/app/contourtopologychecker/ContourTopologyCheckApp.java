/*
 * Command-line entry point that turns its arguments into one ContourTopologyCheck run over a set
 * of contour files. main first checks the library major version and a dated approval. It then
 * registers every option in _initCommandLineArguments, parses the arguments, and handles the
 * informational flags (-version, -help, -twiki, -pipeline, -examples) by printing and exiting.
 * Next it gathers test paths into the static _shapePaths from a directory scan and a list file,
 * and optionally gathers reference paths from a second list. It reads the flat-map bounds, border
 * width and report settings, and verifies the required arguments. Last, it converts the paths to
 * File arrays, requires one reference per contour when references are given, and calls check and
 * then writeResults, printing any error to standard error.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.ShapeToolsFilenameFilter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.applications.license.DatedApproval;
import edu.ucla.loni.ccb.shape.About;
import edu.ucla.loni.ccb.shape.math.CalculationException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

/**
 * Application to test if a planar-embedded contour preserves topology when
 * warped to a spherical topologically correct embedding.
 * 
 */


public class ContourTopologyCheckApp
{

    /**
     * Printed by -version and given to the argument list constructor; getVersion reports the
     * library version from About instead.
     */
    public static final String version = "1.0.3";


// command line arguments
    // input files
    public static final String DIR_ARG = "-directory";
    /**
     * Its value is a text file of contour paths read by _scanFileList; it can be combined with
     * -directory, since both append to _shapePaths.
     */
    public static final String TEST_FILENAME_LIST_ARG = "-files";
    /**
     * Reference contours are paired with test contours by position, so when this list is non-empty
     * its length must equal the number of test files or main exits with status 1.
     */
    public static final String REFERENCE_FILENAME_LIST_ARG = "-reference";
    /**
     * Read only when -reference is also given; otherwise the default 1.0e-5 is forwarded
     * unchanged.
     */
    public static final String REFERENCE_DISTANCE = "-maxDistance";
    // test parameters
    public static final String FLATMAP_MIN_X_ARG = "-minX";
    /**
     * With its three neighbours this bounds the flat map; each bound defaults in main to 0 for a
     * minimum and 256 for a maximum.
     */
    public static final String FLATMAP_MAX_X_ARG = "-maxX";
    public static final String FLATMAP_MIN_Y_ARG = "-minY";
    public static final String FLATMAP_MAX_Y_ARG = "-maxY";

    public static final String EXAMPLES_ARG = "-examples";
    /**
     * Only the first value is read, and without the flag null is forwarded to
     * ContourTopologyCheck.
     */
    public static final String NULL_FILE_NAME_ARG = "-null";
    // application parameters
    public static final String REPORT_FILE_NAME_ARG = "-report";
    public static final String OVERWRITE_OUTPUT_ARG= "-overwrite";
    public static final String BORDER_WIDTH_ARG = "-borderWidth";
    /**
     * Serves both as the border width default in main and in the usage note for -borderWidth, so
     * the two always agree.
     */
    public static final int DEFAULT_BORDER_WDITH = 1;
    // reporting parameters

    public static final String REPORT_PASSED = "-passed";
    public static final String REPORT_FAILED = "-failed";
    public static final String REPORT_ALL = "-all";
    public static final String REPORT_STATUS = "-status";

    /**
     * These three options override the pass word, fail word and field separator in the report; the
     * defaults follow below.
     */
    public static final String PASSED_TEXT = "-passedText";
    public static final String FAILED_TEXT = "-failedText";
    public static final String DELIMITER_TEXT = "-delimiter";

    public static final String DEFAULT_PASSED_TEXT = "Passed";
    public static final String DEFAULT_FAILED_TEXT = "Failed";
    /**
     * The default separator is a single tab character.
     */
    public static final String DEFAULT_DELIMITER_TEXT = "\t";


    private static final String title = "Contour Topology Check";
    private static final String _usageTitle = "Contour Topology Check Usage";

    /**
     * Checked near the start of main; when not approved the program prints the expiration and
     * exits with status 0, unlike the status 1 used for argument errors.
     */
    private static DatedApproval _approval = new DatedApproval(3000, 4, 1);

    /**
     * Created by _initCommandLineArguments, which has to run before parseArgumentsList or any
     * wasParsed call; it is null until then.
     */
    private static ShapeToolsCommandLineArgumentList _commandLineArguments;
    /**
     * Static and returned by getShapePaths as the same object; directory entries are appended
     * before list-file entries because main reads -directory first.
     */
    private static Vector<String> _shapePaths = new Vector<String>();


    /**
     * Informational flags and validation failures end the process through System.exit, while
     * errors raised by the check itself are only printed and main returns normally.
     */
    public static void main(String[] args)
    {
// Check library version and license expiration
        _checkLibraryVersion();

        if(!_approval.isApproved()) {
            System.out.println("Contour Topology Check license expired on " + 
                                     _approval.getExpiration());
            System.exit(0);
        }


        // Has to come before parsing so the parser knows every registered option.
        _initCommandLineArguments();

// Parse the command line arguments
        _commandLineArguments.parseArgumentsList(args);

// Check if user asked for version, help or descriptors
        if (_commandLineArguments.wasParsed("-version")) {
            System.out.println("Version: " + version);
            System.exit(0);
            return;
        }

        // The informational flags are tested in this order and each one exits, so only the first
        // flag present takes effect.
        if (_commandLineArguments.wasParsed("-help")) {
            _help();
            System.exit(0);
        }


        if (_commandLineArguments.wasParsed("-twiki")) {
            // Writes a descriptor built from every registered argument, then exits with status 0.
            CommandLineArgumentList.writeTWikiDescriptor(_commandLineArguments);
            System.exit(0);
        }
        if (_commandLineArguments.wasParsed("-pipeline")) {
            CommandLineArgumentList.writePipelineDescriptor(_commandLineArguments);
            System.exit(0);
        }
        if(_commandLineArguments.wasParsed(EXAMPLES_ARG)) {
            _examples();
            System.exit(0);
        }

// test parameters
        boolean verbose = false;
        // Forwarded to ContourTopologyCheck; without -verbose it stays false.
        if(_commandLineArguments.wasParsed("-verbose")) verbose = true;

// Application Preferences

        boolean overwrite = false;
        if(_commandLineArguments.wasParsed(OVERWRITE_OUTPUT_ARG)) {
            overwrite = true;
        }
        // All four report flags may be given together, but each later test overrides the earlier
        // ones: -all beats every other flag, then -status, then -passed, then -failed. For
        // example, "-failed -passed" yields PASSED.
        ReportTypeEnum reportType = ReportTypeEnum.ALL;
        if(_commandLineArguments.wasParsed(REPORT_FAILED)) {
            reportType = ReportTypeEnum.FAILED;
        }
        if(_commandLineArguments.wasParsed(REPORT_PASSED)) {
            reportType = ReportTypeEnum.PASSED;
        }
        if(_commandLineArguments.wasParsed(REPORT_STATUS)) {
            reportType = ReportTypeEnum.STATUS_ONLY;
        }
        if(_commandLineArguments.wasParsed(REPORT_ALL)) {
            reportType = ReportTypeEnum.ALL;
        }

        String nullFileName = null;
        if(_commandLineArguments.wasParsed(NULL_FILE_NAME_ARG)) {
            nullFileName = _commandLineArguments.getStringValue(NULL_FILE_NAME_ARG, 0);
        }


        File outputFile = null;
        if(_commandLineArguments.wasParsed(REPORT_FILE_NAME_ARG)) {
            // Stays null when -report is absent; the hasRequired test further down is what stops a
            // run that lacks required options.
            outputFile = new File(_commandLineArguments.getStringValue(REPORT_FILE_NAME_ARG, 0));
        }

        if(_commandLineArguments.wasParsed("-directory")) {
            _scanInputDirectory(_commandLineArguments.getStringValue("-directory", 0), _shapePaths);
        }

        if(_commandLineArguments.wasParsed(TEST_FILENAME_LIST_ARG)) {
            File fileList = new File(_commandLineArguments.getStringValue(TEST_FILENAME_LIST_ARG, 0));
            // A list that cannot be read is reported but is not fatal, and the run continues with
            // the paths already gathered, which may be none.
            try {
                _scanFileList(fileList, _shapePaths);
            } catch(IOException ioe) {
                System.err.println("Unable to read list of files: " + fileList + " reason: " + ioe.getLocalizedMessage());
            }
        }

        Vector<String> atlasShapePaths = new Vector<String>();
        // This literal has to match the note attached to -maxDistance in
        // _initCommandLineArguments.
        Float maxDistance = 1.0e-5f;
        if(_commandLineArguments.wasParsed(REFERENCE_FILENAME_LIST_ARG)) {

            CommandLineArgument atlasFileListArg = _commandLineArguments.get(REFERENCE_FILENAME_LIST_ARG);
            File atlasFileList = new File(atlasFileListArg.getStringValue(0));
            atlasShapePaths = new Vector<String>();
            try {
                _scanFileList(atlasFileList, atlasShapePaths);
            } catch(IOException ioe) {
                System.err.println("Unable to read list of atlas files: " + atlasFileList +
                                   " Reason: " + ioe.getLocalizedMessage());
            }

            if(_commandLineArguments.wasParsed(REFERENCE_DISTANCE)) {
                CommandLineArgument maxDistanceArg =  _commandLineArguments.get(REFERENCE_DISTANCE);
                // The cast depends on -maxDistance being registered with Float.class.
                maxDistance = (Float)maxDistanceArg.getValue();
            }
        }

        float minX = 0.0f;
        float minY = 0.0f;
        // The default flat map is the square from 0 to 256 on both axes.
        float maxX = 256.0f;
        float maxY = 256.0f;
        if(_commandLineArguments.wasParsed(FLATMAP_MIN_X_ARG)) {
            minX = _commandLineArguments.getFloat(FLATMAP_MIN_X_ARG, 0);
        }
        if(_commandLineArguments.wasParsed(FLATMAP_MIN_Y_ARG)) {
            minY = _commandLineArguments.getFloat(FLATMAP_MIN_Y_ARG, 0);
        }
        if(_commandLineArguments.wasParsed(FLATMAP_MAX_X_ARG)) {
            maxX = _commandLineArguments.getFloat(FLATMAP_MAX_X_ARG, 0);
        }
        if(_commandLineArguments.wasParsed(FLATMAP_MAX_Y_ARG)) {
            maxY = _commandLineArguments.getFloat(FLATMAP_MAX_Y_ARG, 0);
        }

        String passedText = DEFAULT_PASSED_TEXT;
        if(_commandLineArguments.wasParsed(PASSED_TEXT)) {
            // Each report text option reads only its first value; an absent option keeps the
            // Passed, Failed or tab default.
            passedText = _commandLineArguments.getStringValue(PASSED_TEXT, 0);
        }
        String failedText = DEFAULT_FAILED_TEXT;
        if(_commandLineArguments.wasParsed(FAILED_TEXT)) {
            failedText = _commandLineArguments.getStringValue(FAILED_TEXT, 0);
        }
        String delimiterText = DEFAULT_DELIMITER_TEXT;
        if(_commandLineArguments.wasParsed(DELIMITER_TEXT)) {
            delimiterText = _commandLineArguments.getStringValue(DELIMITER_TEXT, 0);

        }
        int borderWidth = DEFAULT_BORDER_WDITH;
        if(_commandLineArguments.wasParsed(BORDER_WIDTH_ARG)) {
            // Read as an int because -borderWidth is registered with Integer.class.
            borderWidth = _commandLineArguments.getInt(BORDER_WIDTH_ARG, 0);
        }
        
        // Tested only after every value has been read, so a missing required argument still ends
        // the run with status 1 before any contour file is opened.
        if(!_commandLineArguments.hasRequired()) {
            System.out.println("A required program argument is missing.");
            _help();
            System.exit(1);
        }


// Convert vector of contour file paths to array of File objects
        File[] shapes = new File[_shapePaths.size()];
        // Files keep the order in which their paths were gathered, and that order is what pairs
        // each contour with its reference.
        for(int i = 0; i < shapes.length; i++) {
            shapes[i] = new File(_shapePaths.get(i));
        }

        File[] atlasShapeFiles = new File[atlasShapePaths.size()];
        for(int i = 0; i < atlasShapeFiles.length; i++) {
            atlasShapeFiles[i] = new File(atlasShapePaths.get(i));
        }

// ensure there is a one-to-one correspondence between atlas and contour files
        if(atlasShapeFiles.length > 0 && shapes.length != atlasShapeFiles.length) {
            System.err.println("Number of atlas files (" + atlasShapeFiles.length +
                               ") must equal the number of contour files (" + shapes.length +
                               ").");
            System.exit(1);
        }



// Perform the check
        try {

            // The bounds are passed here as minX, maxX, minY, maxY, which differs from the minX,
            // minY, maxX, maxY order that FlatMapBorderChecker's constructor takes.
            ContourTopologyCheck checker = new ContourTopologyCheck(shapes,
                                                                    atlasShapeFiles,
                                                                    nullFileName,
                                                                    maxDistance.floatValue(),
                                                                    borderWidth,
                                                                    outputFile,
                                                                    overwrite,
                                                                    verbose,
                                                                    reportType,
                                                                    minX,
                                                                    maxX,
                                                                    minY,
                                                                    maxY,
                                                                    passedText,
                                                                    failedText,
                                                                    delimiterText);

            // check runs before writeResults; an exception from either one skips the remaining
            // step and is printed by the handlers below.
            checker.check();
            checker.writeResults();

        } catch (IllegalArgumentException iae) {
            // None of these handlers calls System.exit, so main returns normally after printing
            // the message.
            System.err.println("Cannot create Contour checker. " + iae.getLocalizedMessage());
        } catch (IOException ioe) {
            System.err.println("Contour checker was unable to read a file: " + ioe.getLocalizedMessage());
        } catch (CalculationException ce) {
            System.err.println("Contour Checker calculation error: " + ce.getLocalizedMessage());
        }
        
    }


    public static String getVersion()
    {
        // Returns the library version reported by About, not this tool's version constant.
        return(About.version());
    }

    public static Vector<String> getShapePaths()
    {
        // Returns the shared vector itself, so callers see, and can change, the same paths main
        // uses.
        return(_shapePaths);
    }


    private static void _checkLibraryVersion() 
    {
        // Only the major number is compared; a mismatch exits with status 1 before the approval
        // check runs.
        int majorVersion = About.getMajorVersionNumber();

        int expectedVersion = 1;
        if(majorVersion != expectedVersion) {
            System.err.println("Expected ShapeTools library version " + expectedVersion + ". found version " +  majorVersion);
            System.exit(1);
        }
       

    }



    private static void _initCommandLineArguments()
    {

        // Replaces any earlier list and is built from the tool title, usage title and version.
        _commandLineArguments = new ShapeToolsCommandLineArgumentList(title, _usageTitle, version);


        // input arguments
        _commandLineArguments.add(new CommandLineArgument(EXAMPLES_ARG,
                                                          new Boolean(false),
                                                          0,
                                                          "Prints examples of common usage.",
                                                          Boolean.class));

        // Options registered with 0 as the third constructor argument are the ones main only tests
        // for presence; those registered with 1 are read at value index 0.
        _commandLineArguments.add(new CommandLineArgument(DIR_ARG,
                                                          new Boolean(false),
                                                          1,
                                                          "add all files in named directory.",
                                                          String.class));

        _commandLineArguments.add(new CommandLineArgument(NULL_FILE_NAME_ARG,
                                                          new Boolean(false),
                                                          1,
                                                          "Specifies the file base name designating a missing file. .",
                                                          String.class));

        _commandLineArguments.add(new CommandLineArgument(TEST_FILENAME_LIST_ARG,
                                                          new Boolean(false),
                                                          1,
                                                          "adds files listed in an ascii file list.",
                                                          File.class));

        // Built as a separate object so notes can be attached before it is added.
        CommandLineArgument ref = new CommandLineArgument(REFERENCE_FILENAME_LIST_ARG, new Boolean(false), 1,
                                                          "adds reference files listed in an ascii file list.",
                                                          File.class);

        ref.setNotes("Adds test for excessive distance between reference and test file vertices.");
        _commandLineArguments.add(ref);

        CommandLineArgument refDist = new CommandLineArgument(REFERENCE_DISTANCE,
                                                              Boolean.valueOf(false),
                                                              1,
                                                              "Maximim allowed distance between homologous vertices.",
                                                              Float.class);


        // Float concatenation renders this value as 1.0E-5; keep it equal to the literal default
        // in main.
        refDist.setNotes("Default value is " + 1.0e-5f);
        _commandLineArguments.add(refDist);

        _commandLineArguments.add(new CommandLineArgument(OVERWRITE_OUTPUT_ARG,
                                                          new Boolean(false),
                                                          0,
                                                          "Enables output file to be overwritten.",
                                                          Boolean.class));

//-----------------------------------------------------------------------------------
// Application Preferences
        _commandLineArguments.add(new CommandLineArgument(REPORT_FILE_NAME_ARG,
                                                              Boolean.valueOf(true),
                                                              Boolean.valueOf(true),
                                                              REPORT_FILE_NAME_ARG,
                                                              1,
                                                              "Name of output file list",
                                                              File.class));

        // Its note marks it as the default report type, which matches the ALL starting value that
        // main assigns.
        _commandLineArguments.add(new CommandLineArgument(REPORT_ALL,
                                                          new Boolean(false),
                                                          0,
                                                          "Report all contour file paths, followed by a 'pass' or 'fail' indicator",
                                                          Boolean.class)); 

        // The lookup by name works only after the add above.
        _commandLineArguments.get(REPORT_ALL).setNotes("This is the default report type.");

        _commandLineArguments.add(new CommandLineArgument(REPORT_STATUS,
                                                          new Boolean(false),
                                                          0,
                                                          "Report only the status of contours on the manifold, in the order encounterd",
                                                          Boolean.class));

        _commandLineArguments.add(new CommandLineArgument(REPORT_PASSED,
                                                          new Boolean(false),
                                                          0,
                                                          "Report contours on the manifold",
                                                          Boolean.class));

        _commandLineArguments.add(new CommandLineArgument(REPORT_FAILED,
                                                          new Boolean(false),
                                                          0,
                                                          "Report contours not on the manifold",
                                                          Boolean.class));

        _commandLineArguments.add(new CommandLineArgument(FLATMAP_MIN_X_ARG,
                                                          new Boolean(false),
                                                          1,
                                                          "minimum X coordinate of the flatmap.",
                                                          Float.class));
        _commandLineArguments.add(new CommandLineArgument(FLATMAP_MAX_X_ARG,
                                                          new Boolean(false),
                                                          1,
                                                          "maximum X coordinate of the flatmap.",
                                                          Float.class));
        _commandLineArguments.add(new CommandLineArgument(FLATMAP_MIN_Y_ARG,
                                                          new Boolean(false),
                                                          1,
                                                          "minimum Y coordinate of the flatmap.",
                                                          Float.class));
        _commandLineArguments.add(new CommandLineArgument(FLATMAP_MAX_Y_ARG,
                                                          new Boolean(false),
                                                          1,
                                                          "maximum Y coordinate of the flatmap.",
                                                          Float.class));
        _commandLineArguments.add(new CommandLineArgument(BORDER_WIDTH_ARG,
                                                          new Boolean(false),
                                                          1,
                                                          "Width of the forbidden border zone.",
                                                          Integer.class));
        _commandLineArguments.get(BORDER_WIDTH_ARG).setNotes("Default value is " + DEFAULT_BORDER_WDITH);

        _commandLineArguments.add(new CommandLineArgument(PASSED_TEXT,
                                                          new Boolean(false),
                                                          1,
                                                          "Sets the text used by a report to indicate a contour passed the test.",
                                                          String.class));

        _commandLineArguments.get(PASSED_TEXT).setNotes("Default value is " + "\"" + DEFAULT_PASSED_TEXT + "\"");
        _commandLineArguments.add(new CommandLineArgument(FAILED_TEXT,
                                                          new Boolean(false),
                                                          1,
                                                          "Sets the text used by a report to indicate a contour failed the test.",
                                                          String.class));

        _commandLineArguments.get(FAILED_TEXT).setNotes("Default value is " + "\"" + DEFAULT_FAILED_TEXT + "\"");
        _commandLineArguments.add(new CommandLineArgument(DELIMITER_TEXT,
                                                          new Boolean(false),
                                                          1,
                                                          "Sets the text used by a report to separate elements of a line.",
                                                          String.class));

        // The note spells out "tab" because the default separator cannot be seen in printed text.
        _commandLineArguments.get(DELIMITER_TEXT).setNotes("Default value is " + "\"" + DEFAULT_DELIMITER_TEXT + "\"" + " (tab)");



    }


// Method to print usage of the program.
    private static void _help()
    {
        // CommandLineUsageFormatter builds the usage text from this first line and the registered
        // arguments.
        String firstLine = "Usage: java -jar program.jar [options] -report output.list";
        CommandLineFormatter fmt = new CommandLineUsageFormatter(firstLine, _commandLineArguments, null);

        System.out.println(fmt.format());
    }

    private static void _examples()
    {
        // Prints two sample command lines and reads no arguments.
        System.out.println("Check all files in a directory to find contours that will fail a warp.");
        System.out.println("java -jar ContourTopologyChecker -directory ./myContours -failed faledContours.list");
        System.out.println("");
        System.out.println("Check a list of contours that will pass a warp.");
        System.out.println("java -jar ContourTopologyChecker -files listOfContours.list -passed passedContours.list");
    }

    /**
     * Appends the canonical path of each listed file. An IOException from reading the list or from
     * resolving a path propagates to the caller, and entries already added stay in the list.
     */
    private static void _scanFileList(File fileListPath, Collection<String> pathList) throws IOException
    {
        File[] listedFiles = AppIOUtil.readFileList(fileListPath);
        for(int i = 0; i < listedFiles.length; i++) {
            pathList.add(listedFiles[i].getCanonicalPath());
        }

    }

// Adds the paths of the shape files in the directory supplied by argument
// to the given list
    private static void _scanInputDirectory(String directory, Collection<String> pathList)
    {   
        // Paths are joined from the directory string as given, so they stay relative when the
        // directory is relative, unlike the canonical paths that come from list files.
        String sep = System.getProperty("file.separator");
        File d = new File(directory);
        ShapeToolsFilenameFilter filter = new ShapeToolsFilenameFilter();
        // File.list returns null when the directory does not exist or cannot be read; the method
        // then adds nothing.
        String[] files = d.list(filter);
        if(files == null) {
            return;
        }
        for(int i = 0; i < files.length; i++) {
            pathList.add(directory + sep + files[i]);
        }


    }

}
