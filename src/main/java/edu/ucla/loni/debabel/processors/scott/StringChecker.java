package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * <code>String</code> checking <code>Processor</code> implementation.
 * This <code>Processor</code> tests the input <code>String</code> for
 * the assigned substring. If the substring is found, the &quot;true&quot;
 * string is returned. Otherwise, the &quot;false&quot; string is returned.
 */
public class StringChecker extends Processor {

  //***************************************************************************
  // STATIC INSTANCE VARIABLES
  //***************************************************************************

  private static String DESC =
    "Checks a String for a substring.";

  private static String STRING_NAME = "String";

  private static String STRING_DESC =
    "String to check for a substring.";

  private static String RETURNED_NAME = "Returned String";

  private static String RETURNED_DESC =
    "String returned according to the check.";

  private static String PROP_SUB_NAME = "substring";

  private static String PROP_SUB_DESC =
    "Substring that the input String is checked for.";

  private static String PROP_TRUE_NAME = "true";

  private static String PROP_TRUE_DESC =
    "String returned if the check is true.";

  private static String PROP_FALSE_NAME = "false";

  private static String PROP_FALSE_DESC =
    "String returned if the check is false.";

  //***************************************************************************
  // CONSTRUCTORS
  //***************************************************************************

  /**
   * Constructor for String checking <code>Processor</code> implementation
   * that uses the default properties.
   *
   * @param name  The name of the processor.
   */
  public StringChecker(final String name) {
    this(name, _getDefaultProperties());
  } // end constructor()

  /**
   * Constructor for String checking <code>Processor</code> implementation
   * with a custom property list.
   *
   * @param name        The name of the processor.
   * @param properties  The properties for the processor.
   */
  public StringChecker(final String name,
                       final ProcessorProperty[] properties) {
    // Properties are added before the nodes; _addProperties receives the defaults and then the
    // caller's array, so the caller's values come second and may override defaults of the same
    // name.
    super(name, DESC);

    // Add default properties and given properties.
    _addProperties(_getDefaultProperties(), properties);

    // Add the input and output nodes.
    Class c =
      (stringClass != null ||
       (stringClass = loadClass("java.lang.String")) != null)?
      stringClass: null;
    _addInputNode(new InputNode(STRING_NAME, STRING_DESC, c));
    _addOutputNode(new OutputNode(RETURNED_NAME, RETURNED_DESC, c));
  } // end constructor()

  //***************************************************************************
  // PUBLIC METHODS
  //***************************************************************************

  /**
   * Generates the output value <code>String</code> based on the
   * input <code>String</code> and user-specified properties. If the
   * input <code>String</code> contains the substring (case sensitive),
   * the true <code>String</code> is returned. Otherwise the false
   * <code>String</code> is generated.
   *
   * @throws ProcessingException  If the values cannot be generated.
   */
  public void generateOutputValues() throws ProcessingException {
    try {
      // The second argument is a fallback for _getInputValue; when it is used, the empty string is
      // tested, and it contains a substring only if that substring is empty.
      String string = (String)_getInputValue(STRING_NAME, "");
      String sub = (String)_getPropertyValue(PROP_SUB_NAME);
      String truth = (String)_getPropertyValue(PROP_TRUE_NAME);
      String falth = (String)_getPropertyValue(PROP_FALSE_NAME);

      // indexOf is case sensitive and matches anywhere: with substring "ab", the input "xaby"
      // returns the true string and "XABY" returns the false string. An empty substring always
      // matches. A null substring makes indexOf throw, which is wrapped below as a
      // ProcessingException.
      if (string != null && string.indexOf(sub) != -1) {
        _setOutputValue(RETURNED_NAME, truth);
      } else {
        _setOutputValue(RETURNED_NAME, falth);
      }
    } catch (Exception e) {
      // Any failure, including a ClassCastException when a value is not a String, is reported with
      // this processor's name and keeps the original exception as the cause.
      String message =
        "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(message, e);
    }
  } // end generateOutputValues()

  //***************************************************************************
  // PRIVATE METHODS
  //***************************************************************************

  /**
   * Returns the default properties for a <code>StringChecker</code>
   * processor.
   *
   * @return  The default properties.
   */
  private static ProcessorProperty[] _getDefaultProperties() {
    // The array holds exactly three properties, with substring at index 0, true at 1 and false at
    // 2. Any new property needs a bigger array.
    ProcessorProperty[] properties = new ProcessorProperty[3];

    // Create and add the substring property.
    String name = PROP_SUB_NAME;
    String desc = PROP_SUB_DESC;
    // The third argument is the default value, so before a user sets them the check looks for the
    // literal text "substring" and returns "true string" or "false string".
    properties[0] = new ProcessorProperty(name, desc, "substring");

    // Create and add the true property.
    String trueName = PROP_TRUE_NAME;
    String trueDesc = PROP_TRUE_DESC;
    properties[1] = new ProcessorProperty(trueName, trueDesc, "true string");

    // Create and add the false property.
    String falseName = PROP_FALSE_NAME;
    String falseDesc = PROP_FALSE_DESC;
    properties[2] = new ProcessorProperty(falseName, falseDesc, "false string");

    return properties;
  } // end _getDefaultProperties()

  /**
   * Method for loading classes.
   *
   * @param className              The name of the <code>Class</code> to load.
   * @return                       The <code>Class</code> corresponding to the name.
   * @throws NoClassDefFoundError  If the <code>Class</code> cannot be found.
   */
  static Class loadClass(String className) {
    // Class.forName loads through the caller's class loader; a missing class ends construction
    // with NoClassDefFoundError.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  } // end loadClass()

  //***************************************************************************
  // CLASS VARIABLES
  //***************************************************************************

  static Class stringClass;
}
