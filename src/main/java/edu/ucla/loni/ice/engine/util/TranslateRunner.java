/*
 * Runs the file translation mode from the command line, handing one or more image directories to a
 * FileTranslator with this object as its listener. The constructor requires the mode flag and at
 * least one -imageDirectories value, and searches subdirectories only when -checkSubdirectories is
 * present. The listener callbacks print a dot line for identifying and grouping, a second one for
 * translating, a list of the files in any set that fails, and a closing message.
 */
package edu.ucla.loni.ice.engine.util;

import edu.ucla.loni.ice.engine.io.FileTranslator;
import edu.ucla.loni.ice.engine.io.FileTranslatorListener;

import java.io.File;

/**
 * This class implements the file translation mode of operating ICE.
 */
public class TranslateRunner extends EngineRunner
  implements FileTranslatorListener {

  /**
   * Use this mode flag to enable TranslateRunner
   */
  public static String TRANSLATE_FILES = "-translateFiles";
  // command line arguments
  private static String DIRECTORIES = "-imageDirectories";
  private static String RECURSIVE = "-checkSubdirectories";

  /**
   * Creates TranslateRunner instance.  Users should invoke the main method
   * to create the runner.
   */
  public TranslateRunner(String[] arguments) {

    super();
    //check arguments
    boolean hasTranslateFlag = false;
    for (int i = 0; i < arguments.length; i++) {
      if (TRANSLATE_FILES.equals(arguments[i])) {
        hasTranslateFlag = true;
      }
    }
    if (!hasTranslateFlag) {
      _printCommandLineArgumentDescription();
      return;
    }
    String[] dirs = _getFlagArguments(arguments, DIRECTORIES);
    if (dirs.length == 0) {
      System.out.println("Specify directories of files with:  " + DIRECTORIES);
      _printCommandLineArgumentDescription();
      return;
    }
    boolean checkSubdirs = false;
    // This flag takes no value; its presence anywhere among the arguments is enough.
    for (int i = 0; i < arguments.length; i++) {
      if (RECURSIVE.equals(arguments[i])) {
        checkSubdirs = true;
      }
    }
    FileTranslator translator = new FileTranslator(dirs, checkSubdirs);
    translator.setListener(this);
    // Any exception from translate ends the run without further output from this class.
    try {
      translator.translate();
    } catch (Exception e) {
      //nothing to do here
    }
  }

  /**
   * A count of 0 prints the label with its first dot, and each later call adds one dot; returning
   * true every time.
   */
  public boolean identifiedAndGrouped(int fileSetCount, int fileSetTotal) {
    if (fileSetCount == 0) {
      System.out.print("Identifying/Grouping.");
    } else {
      System.out.print(".");
    }
    return true;
  }

  /**
   * The leading newline breaks off the dot line, then each file of the failed set is listed by
   * absolute path, one per line.
   */
  public void identifyGroupError(Exception e, File[] files) {
    System.out.println("\nCannot identify/group [" + e.getMessage() + "]:");
    for (int i = 0; i < files.length; i++) {
      System.out.println("-> " + files[i].getAbsolutePath());
    }
  }

  public boolean translated(int fileSetCount, int fileSetTotal) {
    if (fileSetCount == 0) {
      // Starts on a new line so this dot line does not run on from the grouping dots.
      System.out.print("\nTranslating.");
    } else {
      System.out.print(".");
    }
    return true;
  }

  public void translateError(Exception e, File[] files) {
    System.out.println("\nCannot translate [" + e.getMessage() + "]:");
    for (int i = 0; i < files.length; i++) {
      System.out.println("-> " + files[i].getAbsolutePath());
    }
  }

  public void translationFinished(int numberTranslated) {
    System.out.println("\n...FINISHED");
  }

  public static void main(String[] args) {

    new TranslateRunner(args);
  }

  /**
   * Counts as a flag each of the two option names and the mode flag.
   */
  protected boolean _isFlag(String arg) {

    if (DIRECTORIES.equals(arg)
      || RECURSIVE.equals(arg)
      || TRANSLATE_FILES.equals(arg)) {

      return true;
    }
    return false;
  }

  private static void _printCommandLineArgumentDescription() {

    // The class path stands in for the jar name in the printed usage line.
    String jarName = System.getProperty("java.class.path");
    StringBuffer buffer = new StringBuffer();
    buffer.append("\n\nTranslate image files to NIFTI:\n\n");
    buffer.append("Usage:  java -Xmx800m -jar " + jarName + " "
      + TRANSLATE_FILES + " " + DIRECTORIES + " <args> "
      + RECURSIVE + "\n\n");

    String dirDesc = "Directories of image files to translate";
    String recursDesc = "Use to translate subdirectories";

    buffer.append("where:  java -> Java 1.4.2 or higher\n");
    buffer.append("        " + DIRECTORIES + " -> " + dirDesc + "\n");
    buffer.append("        " + RECURSIVE + " -> " + recursDesc + "\n");
    System.out.print(buffer.toString());
  }
}
