package edu.ucla.loni.ccb.discretedata.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Application that prints information about regular discrete data passed as
 * arguments.
 */
public class DiscreteDataReporter {
  /**
   * Application's name.
   */
  public static final String NAME = "DiscreteDataReporter";

  /**
   * Application's version.
   */
  public static final String VERSION = "1.0";

  /**
   * Command line argument that specifies that debugging information should be
   * created.
   */
  public static final String DEBUG_ARG = "-debug";

  /**
   * Usage information title.
   */
  public static final String USAGE_TITLE = NAME + " Usage";

  private static final int LINE_WIDTH = 80;
  private static final AppMessenger AM = AppMessenger.getSingleton();

  public static void main(String[] args) {
    try {
      AM.appendMessage("Starting " + NAME);

      // Create the command line argument list
      CommandLineArgumentList cla = _createCLA();

      // Parse the arguments
      _parseArguments(args, cla);

      // Read all remaining argument values as regular discrete data and print
      // information about data
      _readRdd(cla);

      // Print message that this application has finished running
      AM.appendMessage("Finished running " + NAME);
    }
    catch (FileNotFoundException e) {
      // -debug is looked up in the raw args, since the exception may come from parsing, before cla
      // holds any values.
      if (AppIOUtil.contains(args, DEBUG_ARG)) {
        e.printStackTrace();
      }
      AM.printErrorAndQuit("File not found: " + e.getMessage());
    }
    catch (IOException e) {
      if (AppIOUtil.contains(args, DEBUG_ARG)) {
        e.printStackTrace();
      }
      AM.printErrorAndQuit("IO Error: " + e.getMessage());
    }
    catch (Exception e) {
      if (AppIOUtil.contains(args, DEBUG_ARG)) {
        e.printStackTrace();
      }
      AM.printErrorAndQuit("Error: " + e.getMessage());
    }

  }

  private static void _printVersion() {
    System.out.println(NAME + ", Version: " + VERSION);
    System.exit(0);
  }

  private static void _printUsage(CommandLineArgumentList cla) {
    CommandLineFormatter usageFormatter = new CommandLineUsageFormatter("Usage: java -jar " + NAME
        + ".jar [files(s)]", cla, "");
    System.out.println(usageFormatter.format());

    _printDescription();
    System.exit(0);
  }

  private static void _printDescription() {
    System.out.println("DESCRIPTION:");
    System.out.println();
    String leadingSpaces = "";
    System.out.println(AppIOUtil.wrap(
        "This application prints information about regular discrete data "
            + "passed as arguments.", LINE_WIDTH - leadingSpaces.length()));
  }

  /**
   * Only -debug is registered here. Filenames therefore stay unrecognized parameters, which
   * _readRdd then treats as the input list.
   */
  private static CommandLineArgumentList _createCLA() {
    // Create the command line argument list
    CommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList(NAME,
        USAGE_TITLE);

    // Build the command line argument list
    cla.add(new CommandLineArgument(DEBUG_ARG, Boolean.valueOf(false), 0,
        "Enables additional error reporting", Boolean.class));

    return cla;
  }

  private static void _parseArguments(String args[], CommandLineArgumentList cla)
      throws IOException {
    // Parse the command line arguments
    AM.appendMessage("Parsing arguments");
    cla.parseArgumentsList(args);

    // Print usage information
    if (args.length == 0) {
      // With no arguments at all there are no files to report, so usage is shown. _printUsage
      // exits the process itself.
      _printUsage(cla);
      System.exit(1);
    }

    // If the -verbose flag was used then let's be verbose
    if (cla.wasParsed("-verbose")) {
      AM.setVerbose(true);
    }

    // Handle additional command line arguments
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

  /**
   * Every unrecognized parameter is taken as a filename, including a misspelled flag, which then
   * fails validation. Files are handled in order. A file that throws here ends the run, and the
   * files after it are not reported.
   */
  private static void _readRdd(CommandLineArgumentList cla) throws IOException {
    // Get the array of arguments which are not command-line arguments
    String[] files = cla.getUrecognizedParameters();

    // Print message reporting the number of files to be read
    AM.appendMessage("Reading " + files.length + " shapes");

    // Foreach unrecognized (filename) argument
    for (int i = 0; i < files.length; i += 1) {
      // Print message about reading the file
      AM.appendMessage("Reading shape '" + files[i] + "'");

      // Validate the file
      AppIOUtil.validateInputFile(files[i]);

      // Read the discrete data from the given file
      IDiscreteData discreteData = DiscreteDataIO
          .read(new FileInputStream(files[i]));

      // Print out the data
      System.out.println(discreteData);
    }
  }
}
