/*
 * Reads each file path given on the command line as regular discrete data and prints the string
 * form of what is read. main builds the argument list, parses it and acts on the -verbose,
 * -version and -help flags, which can end the process. It then opens the arguments the list did
 * not recognize as input files, one after another. Any exception is reported through the shared
 * AppMessenger singleton, which prints the error and quits; a stack trace is printed first when
 * -debug appears in the raw arguments.
 */
package edu.ucla.loni.ccb.discretedata.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DiscreteDataReporter
{

    // ===========================================================
    // Constants
    // ===========================================================

    /**
     * NAME
     */
    public static final String NAME = "DiscreteDataReporter";

    /**
     * VERSION
     */
    public static final String VERSION = "1.0";

    /**
     * DEBUG_ARG
     */
    public static final String DEBUG_ARG = "-debug";

    /**
     * USAGE_TITLE
     */
    public static final String USAGE_TITLE = "DiscreteDataReporter Usage";

    // ===========================================================
    // Constant Variables
    // ===========================================================

    private static final int LINE_WIDTH = 80;

    // ===========================================================
    // Objects
    // ===========================================================

    private static final AppMessenger AM = AppMessenger.getSingleton();

    // ===========================================================
    // Methods
    // ===========================================================

    public static void main(String[] args)
    {
        // Parsing runs before reading, so -help and -version exit before any input file is opened.
        try
        {

            AM.appendMessage("Starting DiscreteDataReporter");

            CommandLineArgumentList arguments = _createCLA();

            // May end the process through System.exit, so later steps run only when no exiting
            // flag was given.
            _parseArguments(args, arguments);

            _readRdd(arguments);

            AM.appendMessage("Finished running DiscreteDataReporter");

        }

        catch (FileNotFoundException ex)
        {
            // The raw array is scanned instead of the parsed list, so -debug still gives a stack
            // trace when the parsing step itself threw.
            if (AppIOUtil.contains(args, DEBUG_ARG))
            {
                ex.printStackTrace();
            }

            // FileNotFoundException is a subclass of IOException, so its catch must come first; in
            // the reverse order the compiler rejects it as unreachable.
            AM.printErrorAndQuit("File not found: " + ex.getMessage());
        }

        catch (IOException ex)
        {
            if (AppIOUtil.contains(args, DEBUG_ARG))
            {
                ex.printStackTrace();
            }

            AM.printErrorAndQuit("IO Error: " + ex.getMessage());
        }

        catch (Exception ex)
        {
            // Catches everything the two handlers above do not match, such as runtime exceptions
            // thrown while reading the data.
            if (AppIOUtil.contains(args, DEBUG_ARG))
            {
                ex.printStackTrace();
            }

            AM.printErrorAndQuit("Error: " + ex.getMessage());
        }
    }

    // ===========================================================
    // Private Methods
    // ===========================================================

    private static void _printVersion()
    {
        System.out.println(NAME + ", Version: " + VERSION);
        // Exits with status 0, so no files are read after the version line.
        System.exit(0);
    }

    private static void _printUsage(CommandLineArgumentList arguments)
    {
        String commandName = "Usage: java -jar DiscreteDataReporter.jar [files(s)]";
        CommandLineFormatter usage = new CommandLineUsageFormatter(
                commandName, arguments, "");
        System.out.println(usage.format());
        _printDescription();
        // Exits with status 0 right after the description, so no input is read after usage is
        // shown.
        System.exit(0);
    }

    private static void _printDescription()
    {
        System.out.println("DESCRIPTION:");
        System.out.println();
        System.out.println(AppIOUtil.wrap(("This application prints information about regular discrete data passed as arguments."), LINE_WIDTH));
    }

    /**
     * Creates the CommandLineArguments object for this application
     * 
     * @return The CommandLineArguments object for this application
     */
    private static CommandLineArgumentList _createCLA()
    {

        // Starts from the shared list so its flags are known to the parser, then adds -debug with
        // Boolean.class as its type.
        CommandLineArgumentList arguments = new ShapeToolsCommandLineArgumentList(
                USAGE_TITLE);

        arguments.add(new CommandLineArgument(DEBUG_ARG, false, 0,
                "Enables additional error reporting", Boolean.class));

        return arguments;
    }

    /**
     * Parses the arguments passed in.
     * 
     * @param argumentsArray
     *            The arguments to be parsed
     * @param arguments
     *            The CommandLineArguments instance containing all of the
     *            possible arguments for this application.
     * @throws IOException
     */
    private static void _parseArguments(String[] argumentsArray,
            CommandLineArgumentList arguments) throws IOException
    {
        AM.appendMessage("Parsing arguments");

        // Parsing runs before the empty check, so flags and unrecognized values are sorted even
        // when nothing else happens.
        arguments.parseArgumentsList(argumentsArray);

        // With no arguments at all, usage is printed instead of doing nothing.
        if (argumentsArray.length == 0)
        {
            _printUsage(arguments);
            System.exit(1);
        }

        // Verbose mode is switched on before the version and help checks, so later messages follow
        // it.
        if (arguments.wasParsed("-verbose"))
        {
            AM.setVerbose(true);
        }

        if (arguments.wasParsed("-version"))
        {
            _printVersion();
        }

        if (arguments.wasParsed("-help"))
        {
            _printUsage(arguments);
        }
    }

    /**
     * Reads and prints the regular discrete data files given as arguments
     * 
     * @param arguments
     *            the {@link CommandLineArgumentList}
     * @throws IOException
     */
    private static void _readRdd(CommandLineArgumentList arguments)
            throws IOException
    {

        // Values not matched by the argument list are the input paths; for "a.rdd b.rdd", a.rdd is
        // read and printed, then b.rdd.
        String[] unRecognizedArgs = arguments.getUrecognizedParameters();
        AM.appendMessage("Reading " + unRecognizedArgs.length + " shapes");

        for (int i = 0; i < unRecognizedArgs.length; i++)
        {
            AM.appendMessage("Reading shape '" + unRecognizedArgs[i] + "'");
            // Validation runs before the stream is opened; if it or the read throws, the loop
            // stops and the later files are not read.
            AppIOUtil.validateInputFile(unRecognizedArgs[i]);
            // Prints the toString form of whatever DiscreteDataIO.read returns for this stream.
            System.out.println(DiscreteDataIO.read(new FileInputStream(
                    unRecognizedArgs[i])));
        }
    }

}
