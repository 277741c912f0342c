package edu.ucla.loni.ccb.listfilter;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class ListFilterApp {

    /* ------------------------------------------------------------------- */
    /* Application Constants                                               */
    /* ------------------------------------------------------------------- */

    /** Application name */
    public static final String NAME = "ListFilter";

    /** Application version */
    public static final String VERSION = "1.0";

    /** Debug command line argument */
    public static final String DEBUG_ARG = "-debug";

    /** Overwrite command line argument */
    public static final String OVERWRITE_ARG = "-overwrite";

    /** Input command line argument */
    public static final String INPUT_ARG = "-input";

    /** Output command line argument */
    public static final String OUTPUT_ARG = "-output";

    /** Filter command line argument */
    public static final String FILTER_ARG = "-filter";

    /** And command line argument */
    public static final String AND_ARG = "-and";

    /** Pass command line argument */
    public static final String FILTER_PASS_ARG = "-pass";

    /** Stop command line argument */
    public static final String FILTER_STOP_ARG = "-stop";

    /** The default pass string */
    public static final String DEFAULT_PASS = "Pass";

    /** The default stop string */
    public static final String DEFAULT_STOP = "Stop";

    /** Space delimiter command line argument */
    public static final String SPACE_ARG = "-space";

    /** Newline delimiter command line argument */
    public static final String NEWLINE_ARG = "-newline";

    /** The space delimiter */
    public static final String SPACE_DELIMITER = " ";

    /** The newline delimiter */
    public static final String NEWLINE_DELIMITER = System
            .getProperty("line.separator");

    /** The default delimiter */
    public static final String DEFAULT_DELIMITER = NEWLINE_DELIMITER;

    /** Usage title */
    public static final String USAGE_TITLE = NAME + " Usage";

    /** Application line width */
    private static final int LINE_WIDTH = 80;

    /** Application-specific messenger */
    private static final AppMessenger AM = AppMessenger.getSingleton();

    /** Size of IO buffers */
    private static final int IO_BUFFER_SIZE = (int) Math.pow(2, 16);

    /* ------------------------------------------------------------------- */
    /* Static Methods                                                      */
    /* ------------------------------------------------------------------- */

    /**
     * Application run method.
     * 
     * @param args
     *            Command line arguments
     */
    public static void main(String[] args) {
        try {
            AM.appendMessage("Starting " + NAME);

            CommandLineArgumentList cla = _createCla();

            _parseArguments(args, cla);

            String delimiter = _getDelimiter(cla);

            // The filter is built and checked before the input is read, so a malformed filter
            // quits before standard input is consumed.
            boolean[] filter = _readFilter(delimiter,
                    _readPassString(delimiter, cla),
                    _readStopString(delimiter, cla), cla);

            // Tokens are matched to filter entries by position only; the i-th input token survives
            // when the i-th filter entry is the pass token.
            List<String> filtered = _applyFilter(
                    _readTokens(delimiter, _getInputStream(cla)), filter);

            // The output stream is opened only after filtering has succeeded, so an error in the
            // filter or the input never creates or truncates the output file.
            PrintStream out = _getOutputStream(cla);
            _writeTokens(delimiter, out, filtered);
            // Closing flushes the 64 KiB buffer of a file output; when standard output is used
            // this also closes System.out.
            out.close();

            AM.appendMessage("Finished running " + NAME);
        } catch (FileNotFoundException fnfe) {
            // The debug flag is checked on the raw args because parsing itself may be what failed.
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                fnfe.printStackTrace();
            }
            AM.printErrorAndQuit("File not found: " + fnfe.getMessage());
        } catch (IOException ioe) {
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                ioe.printStackTrace();
            }
            AM.printErrorAndQuit("IO Error: " + ioe.getMessage());
        } catch (Exception e) {
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                e.printStackTrace();
            }
            AM.printErrorAndQuit("Error: " + e.getMessage());
        }
    }

    /* ------------------------------------------------------------------- */
    /* Utility Methods                                                     */
    /* ------------------------------------------------------------------- */

    /**
     * Creates the application CommandLineArgumentList
     * 
     * @return A CommandLineArgumentList instance.
     */
    private static CommandLineArgumentList _createCla() {
        CommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList(
                NAME, USAGE_TITLE);

        cla.add(new CommandLineArgument(OVERWRITE_ARG, false, 0,
                "Enables file overwriting", Boolean.class));

        cla.add(new CommandLineArgument(DEBUG_ARG, false, 0,
                "Enables additional error reporting", Boolean.class));

        cla.add(new CommandLineArgument(INPUT_ARG, false, 1,
                "Used to specify the input filename.  "
                        + "If not present, standard input is used.", File.class));
        cla.add(new CommandLineArgument(FILTER_ARG, true, 1,
                "Used to specify the filter filename.", File.class));
        cla.add(new CommandLineArgument(AND_ARG, false, 1,
                "Used to specify the filter filename that will be "
                        + "logically and-ed with with the provided filter.",
                File.class));
        cla.add(new CommandLineArgument(
                FILTER_PASS_ARG,
                false,
                1,
                "Used to specify filter pass value.  Default: " + DEFAULT_PASS,
                String.class));
        cla.add(new CommandLineArgument(FILTER_STOP_ARG, false, 1,
                "Used to specify filter stop value.  Default: " + DEFAULT_STOP,
                String.class));

        cla.add(new CommandLineArgument(SPACE_ARG, false, 0,
                "Tokens are separated by spaces.", Boolean.class));
        cla.add(new CommandLineArgument(NEWLINE_ARG, false, 0,
                "Tokens are separated by new lines (the default).", Boolean.class));
        CommandLineArgument clOutput = new CommandLineArgument(OUTPUT_ARG,
                false, 1,
                "Used to specify the output filename.  "
                        + "If not present, standard output is used.", File.class);
        clOutput.setOutput(true);

        cla.add(clOutput);

        return cla;
    }

    /**
     * Parses the command line arguments.
     * 
     * @param args
     *            Command line arguments.
     * @param cla
     *            CommandLineArgumentList that parses args.
     * @throws IOException
     *             If an IO error occurs.
     */
    private static void _parseArguments(String[] args,
            CommandLineArgumentList cla) throws IOException {
        AM.appendMessage("Parsing arguments");

        cla.parseArgumentsList(args);

        // The list is parsed before this check, so an empty argument list still parses and then
        // prints usage and exits with status 0.
        if (args.length == 0) {
            _printUsage(cla);
            System.exit(0);
        } else { /* Check special arguments */
            // These special flags are not added in _createCla, so they are assumed to come from
            // ShapeToolsCommandLineArgumentList; each of them exits the program.
            if (cla.wasParsed("-version")) {
                _printVersion();
            } else if (cla.wasParsed("-help")) {
                _printUsage(cla);
            } else if (cla.wasParsed("-pipeline")) {
                CommandLineArgumentList.writePipelineDescriptor(cla);
                System.exit(0);
            } else if (cla.wasParsed("-twiki")) {
                CommandLineArgumentList.writeTWikiDescriptor(cla);
                System.exit(0);
            }
        }

        /* Check Verbose Mode */
        if (cla.wasParsed("-verbose")) {
            AM.setVerbose(true);

            // Verbose messages presumably go to standard output, so results must go to a file to
            // stay separate from them.
            if (cla.wasParsed(OUTPUT_ARG) == false) {
                AM.printErrorAndQuit("When using verbose mode, "
                        + "an output file must be specified.");
            }
        } else {
            AM.setVerbose(false);
        }

        /* Check unrecognized parameters */
        if (cla.getUrecognizedParameters().length != 0) {
            AM.printErrorAndQuit("Detected "
                    + cla.getUrecognizedParameters().length
                    + " unrecognized arguments");
        }

        AM.appendMessage("Parsed Arguments");
    }

    /**
     * Prints the given tokens to the given output stream with the given
     * delimiter.
     * 
     * @param delimiter
     *            Delimiter to use
     * @param out
     *            Output stream
     * @param tokens
     *            Tokens to print.
     */
    private static void _writeTokens(String delimiter, PrintStream out,
            List<String> tokens) {
        for (int i = 0; i < tokens.size(); i++) {
            // Every token, including the last, is followed by the delimiter, so the output ends
            // with a trailing delimiter; an empty result prints nothing.
            out.print(tokens.get(i) + delimiter);
        }
    }

    /**
     * Reads the tokens passed by the given BufferedReader that are split by the
     * given delimiter.
     * 
     * @param delimiter
     *            Delimiter used to split tokens
     * @param in
     *            BufferedReader instance.
     * @return An array of tokens.
     * @throws IOException
     *             If an IO error occurs.
     */
    private static String[] _readTokens(String delimiter, BufferedReader in)
            throws IOException {
        StringBuffer sb = new StringBuffer();

        // The whole stream is read into memory one char at a time before splitting, so the stream
        // is consumed to its end but never closed here.
        for (int c = in.read(); c != -1; c = in.read()) {
            sb.append((char) c);
        }

        // String.split takes a regex and drops trailing empty strings, so a final delimiter adds
        // no empty token; the newline delimiter is the platform separator, so "\r\n" files read on
        // Unix keep a trailing "\r" on every token.
        return sb.toString().split(delimiter);
    }

    /**
     * Filters the given data and returns the passed tokens.
     * 
     * @precondition data.length == filter.length
     * @param data
     *            Data to filter.
     * @param filter
     *            Filter to use.
     * @return The tokens that passed.
     */
    private static List<String> _applyFilter(String[] data, boolean[] filter) {
        // A length mismatch ends the program, so the loop below can index data by filter position.
        // For example, 3 input tokens against 4 filter entries is rejected rather than truncated.
        if (data.length != filter.length) {
            AM.printErrorAndQuit("The given data and filter "
                    + "lists must be the same length.");
        }

        List<String> out = new ArrayList<String>();

        // Input order is kept; for data [a,b,c] and filter [true,false,true] the result is [a,c].
        for (int i = 0; i < filter.length; i++) {
            if (filter[i]) {
                out.add(data[i]);
            }
        }

        return out;
    }

    /**
     * Returns the pass string.
     * 
     * @param delimiter
     *            Delimiter used for reading from file.
     * @param cla
     *            Command line argument list that was parsed.
     * @return The user-defined pass string or the default pass string if
     *         necessary.
     */
    private static String _readPassString(String delimiter,
            CommandLineArgumentList cla) {
        // The delimiter parameter is not used; the pass value comes only from the command line.
        String pass = DEFAULT_PASS;

        if (cla.wasParsed(FILTER_PASS_ARG) == true) {
            pass = cla.getStringValue(FILTER_PASS_ARG, 0);

            AM.appendMessage("Using user-defined pass token: " + pass);
        } else {
            AM.appendMessage("Using default pass token: " + pass);
        }

        return pass;
    }

    /**
     * Returns the stop string.
     * 
     * @param delimiter
     *            Delimiter used for reading from file.
     * @param cla
     *            Command line argument list that was parsed.
     * @return The user-defined stop string or the default stop string if
     *         necessary.
     */
    private static String _readStopString(String delimiter,
            CommandLineArgumentList cla) {
        // The delimiter parameter is not used; the stop value comes only from the command line.
        String stop = DEFAULT_STOP;

        if (cla.wasParsed(FILTER_STOP_ARG)) {
            stop = cla.getStringValue(FILTER_STOP_ARG, 0);

            AM.appendMessage("Using user-defined stop token: " + stop);
        } else {
            AM.appendMessage("Using default stop token: " + stop);
        }

        return stop;
    }
    
    /**
     * Creates a boolean array from the given tokens using the given pass and
     * stop tokens.
     * 
     * @param tokens
     *            Tokens to parse.
     * @param pass
     *            Tokens to be converted to true.
     * @param stop
     *            Tokens to be converted to false.
     * @return The boolean array of tokens.
     */
    private static boolean[] _createBooleansFromTokens(String[] tokens,
            String pass, String stop) {
        boolean[] out = new boolean[tokens.length];

        // Matching is exact and case-sensitive, with no trimming, so "pass" or "Pass " do not
        // equal the default "Pass".
        for (int i = 0; i < tokens.length; i++) {
            // The pass token is tested first, so if pass and stop are set to the same string every
            // matching entry becomes true.
            if (tokens[i].equals(pass)) {
                out[i] = true;
            } else if (tokens[i].equals(stop)) {
                out[i] = false;
            } else {
                // Any token that is neither pass nor stop ends the program; an empty filter file
                // splits to one empty token and fails here unless pass or stop is empty.
                AM.printErrorAndQuit("The given token in the filter is "
                        + "not defined pass or stop.  Token: " + tokens[i]);
            }
        }

        return out;
    }

    /**
     * Reads the filter and returns a boolean list.
     * 
     * @param delimiter
     *            Delimiter to be used for reading from file.
     * @param pass
     *            Tokens to be converted to true.
     * @param stop
     *            Tokens to be converted to false.
     * @param cla
     *            CommandLineArgumentList that was parsed.
     * @return A boolean list of the filter contents.
     * @throws FileNotFoundException
     *             If the filter file specified with -filter is not found.
     * @throws IOException
     *             If an IO error occurs.
     */
    private static boolean[] _readFilter(String delimiter, String pass,
            String stop, CommandLineArgumentList cla)
            throws FileNotFoundException, IOException {
        String filenameForFilter = cla.getStringValue(FILTER_ARG, 0);

        AM.appendMessage("Reading filter from " + filenameForFilter);

        // The filter file uses the same delimiter as the input and output lists.
        String[] tokens = _readTokens(delimiter, new BufferedReader(
                new FileReader(filenameForFilter), IO_BUFFER_SIZE));

        AM.appendMessage("Read filter from " + filenameForFilter);

        boolean[] filter = _createBooleansFromTokens(tokens, pass, stop);

        /* Get and list */
        if (cla.wasParsed(AND_ARG)) {
            String filenameForAnd = cla.getStringValue(AND_ARG, 0);

            AM.appendMessage("Reading filter from " + filenameForAnd);

            String[] andTokens = _readTokens(delimiter, new BufferedReader(
                    new FileReader(filenameForAnd), IO_BUFFER_SIZE));

            AM.appendMessage("Read filter from " + filenameForAnd);

            // The lengths are checked before any combining, so the loop below never reads past the
            // end of andFilter.
            if (andTokens.length != tokens.length) {
                AM.printErrorAndQuit("The provided AND token list "
                        + "must be the same length as the filter.");
            }

            boolean[] andFilter = _createBooleansFromTokens(andTokens, pass,
                    stop);

            // An entry passes only if it is the pass token in both files; for example
            // [Pass,Pass,Stop] and-ed with [Pass,Stop,Pass] gives [true,false,false].
            for (int i = 0; i < filter.length; i++) {
                filter[i] &= andFilter[i];
            }
        }

        return filter;
    }

    /**
     * Returns the input stream based on the command line arguments.
     * 
     * @param cla
     *            CommandLineArgumentList that was parsed.
     * @return A BufferedReader with a buffer of IO_BUFFER_SIZE.
     * @throws IOException
     *             If an IO error occurs.
     */
    private static BufferedReader _getInputStream(CommandLineArgumentList cla)
            throws IOException {
        if (cla.wasParsed(INPUT_ARG)) {
            String value = cla.getStringValue(INPUT_ARG, 0);

            AM.appendMessage("Using " + value + " for input");

            return new BufferedReader(new FileReader(value), IO_BUFFER_SIZE);
        }

        AM.appendMessage("Using standard input");

        // Standard input is decoded with the platform default charset, as FileReader does for the
        // file case.
        return new BufferedReader(new InputStreamReader(System.in),
                IO_BUFFER_SIZE);
    }

    /**
     * Returns the delimiter based on the -space and -newline arguments.
     * Defaults to new line.
     * 
     * @param cla
     *            CommandLineArgumentList that was parsed.
     * @return Delimiter to use
     */
    private static String _getDelimiter(CommandLineArgumentList cla) {
        String out = DEFAULT_DELIMITER;

        // Giving both -space and -newline is an error, while giving neither falls back to
        // DEFAULT_DELIMITER, which is the newline.
        if (cla.wasParsed(SPACE_ARG) && !cla.wasParsed(NEWLINE_ARG)) {
            out = SPACE_DELIMITER;

            AM.appendMessage("Using the space delimiter");
        } else if (!cla.wasParsed(SPACE_ARG) && cla.wasParsed(NEWLINE_ARG)) {
            out = NEWLINE_DELIMITER;

            AM.appendMessage("Using the new-line delimiter");
        } else if (!cla.wasParsed(SPACE_ARG) && !cla.wasParsed(NEWLINE_ARG)) {
            AM.appendMessage("Using the default delimiter");
        } else {
            // When both delimiters are given, printErrorAndQuit is expected to end the run before
            // out is returned.
            AM.printErrorAndQuit("Only one delimiter may be defined.");
        }

        return out;
    }

    /**
     * Returns the output stream based on the command line arguments.
     * 
     * @param cla
     *            CommandLineArgumentList that was parsed.
     * @return A PrintStream with a buffer of IO_BUFFER_SIZE, or standard
     *         output.
     * @throws IOException
     *             If an IO error occurs.
     */
    private static PrintStream _getOutputStream(CommandLineArgumentList cla)
            throws IOException {
        if (cla.wasParsed(OUTPUT_ARG)) {
            String value = cla.getStringValue(OUTPUT_ARG, 0);

            AM.appendMessage("Using " + value + " for output");

            if (new File(value).exists() && !cla.wasParsed(OVERWRITE_ARG)) {
                throw new IOException("Output file '" + value + "' exists. Use "
                        + OVERWRITE_ARG + " to replace it.");
            }

            // The buffered file stream is only written out on close or when the buffer fills,
            // which is why main closes it after writing.
            return new PrintStream(new BufferedOutputStream(
                            new FileOutputStream(value), IO_BUFFER_SIZE));
        }

        AM.appendMessage("Using standard output");

        return System.out;
    }

    /**
     * Prints the application version and quits.
     */
    private static void _printVersion() {
        System.out.println(NAME + ", Version: " + VERSION);
        System.exit(0);
    }

    /**
     * Prints the application's usage and quits.
     * 
     * @param cla
     *            The CommandLineArgumentList
     */
    private static void _printUsage(CommandLineArgumentList cla) {
        // The last argument is passed as an empty string.
        CommandLineFormatter formatter = new CommandLineUsageFormatter("Usage: "
                + "java -jar " + NAME + ".jar [options] "
                + " -input input.list -filter filter.list -output output.list",
                cla, "");
        System.out.println(formatter.format());

        _printDescription();

        System.exit(0);
    }

    /**
     * Prints the application's detailed description.
     */
    private static void _printDescription() {
        System.out.println("DESCRIPTION:");
        System.out.println();
        System.out.println(AppIOUtil.wrap(
                "This application filters a list of tokens.  The user provides a "
                        + "filter as a list of pass and stop tokens.  The default pass token is "
                        + DEFAULT_PASS + ".  The default stop token is " + DEFAULT_STOP + ".  "
                        + "The user may define custom tokens with the appropriate command line "
                        + "argument.  The input list must have the same number of elements as "
                        + "the filter list.  The i-th token from the input list will be printed "
                        + "to the output list if the i-th token from the filter is the pass "
                        + "token.  Using undefined pass and stop tokens will generate an error.",
                LINE_WIDTH));
    }
}
