/*
 * Splits a path string into its directory part and its final name, and also publishes the
 * platform's name separator. generateOutputValues lets java.io.File find the final name. It then
 * takes everything before that name, less one separator character, as the path.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.io.File;

/**
 * Parses a file name into its components.
 */
public class FileNameParser extends Processor {

  private static String DESC = "Parses a file name into its components.";
  private static String FILE_NAME = "File Name";
  private static String FILE_DESC = "Name of the file.";
  private static String PATH_NAME = "File Path";
  private static String PATH_DESC = "Name of the path to the file.";
  private static String BASE_NAME = "Local File Name";
  private static String BASE_DESC = "Local name (without the path) of the file.";
  private static String SEPARATOR_NAME = "Separator";
  private static String SEPARATOR_DESC = "Character that separates the file "
      + "path from the local file name.";

  /**
   * Creates a new processor.
   * 
   * @param name name for the new processor.
   */
  public FileNameParser(String name) {
    super(name, DESC);
    _addInputNode(new InputNode(FILE_NAME, FILE_DESC, (stringClass == null)
          ? (stringClass = classForName("java.lang.String"))
          : stringClass));
    _addOutputNode(new OutputNode(PATH_NAME, PATH_DESC, (stringClass == null)
          ? (stringClass = classForName("java.lang.String"))
          : stringClass));
    _addOutputNode(new OutputNode(BASE_NAME, BASE_DESC, (stringClass == null)
          ? (stringClass = classForName("java.lang.String"))
          : stringClass));
    _addOutputNode(new OutputNode(SEPARATOR_NAME, SEPARATOR_DESC, (stringClass == null)
          ? (stringClass = classForName("java.lang.String"))
          : stringClass));
  }

  /**
   * Creates a new processor. The properties are not used.
   * 
   * @param name name of the processor.
   * @param properties properties of this processor.
   */
  public FileNameParser(String name, ProcessorProperty[] properties) {
    this(name);
  }

  public void generateOutputValues() throws ProcessingException {
    try {
      String fileName = (String) _getInputValue(FILE_NAME, null);
      String filePath = null;
      String localName = null;
      // The separator output is File.separator on every call, even when no file name is given.
      String separator = File.separator;
      if (fileName != null) {
        File fileObj = new File(fileName);
        // getName returns the text after the last separator, or the whole string when there is no
        // separator.
        localName = fileObj.getName();
        filePath = "";
        // The extra minus one drops the separator between path and name. For "/data/scan.img" (14
        // characters, name 8) pathLen is 5 and the path is "/data". For "scan.img" pathLen is -1,
        // and for "/scan.img" it is 0; both leave the path as the empty string set above.
        int pathLen = (fileName.length() - localName.length()) - 1;
        if (pathLen > 0) {
          filePath = fileName.substring(0, pathLen);
        }
      }
      // With no input, the path and local name are both set to null.
      _setOutputValue(PATH_NAME, filePath);
      _setOutputValue(BASE_NAME, localName);
      _setOutputValue(SEPARATOR_NAME, separator);
    } catch(Exception ex) {
      String msg = new StringBuffer().append("Unable to generate output values for \"")
          .append(this).append("\".").toString();
      throw new ProcessingException(msg, ex);
    }
  }

  static Class stringClass = null;

  /**
   * The unchecked error lets constructors call this inline without a throws clause.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException ex) {
      NoClassDefFoundError err = new NoClassDefFoundError(ex.getMessage());
      throw err;
    }
  }

}
