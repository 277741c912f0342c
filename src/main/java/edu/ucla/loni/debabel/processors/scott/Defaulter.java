/*
 * Passes its checked input through to its output, falling back to a second, default input. The
 * type property, String by default, sets the class of both inputs and the output, so the nodes are
 * built from the properties at construction. generateOutputValues reads the default first and
 * hands it to _getInputValue as the fallback for the checked input.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * Returns the default if the input is null or empty.
 */
public class Defaulter extends Processor {

  private static String DESC = "Returns the default if the input is null or empty.";
  private static String IN_NAME = "Object";
  private static String IN_DESC = "Object to check.";
  private static String DEFAULT_NAME = "Default Object";
  private static String DEFAULT_DESC = "Object to use if the checked Object "
      + "is null or empty.";
  private static String OUT_NAME = "Validated Object";
  private static String OUT_DESC = "Original Object or the default Object.";
  private static String PROP_TYPE_NAME = "type";
  private static String PROP_TYPE_DESC = "Type of Object.";

  /**
   * Creates a new processor.
   * 
   * @param name name for the new processor.
   */
  public Defaulter(String name) {
    // Uses the default property set, which gives String-typed nodes.
    this(name, _getDefaultProperties());
  }

  /**
   * Creates a new processor.
   * 
   * @param name name for the new processor.
   * @param properties properties to specify the processor.
   */
  public Defaulter(String name, ProcessorProperty[] properties) {
    super(name, DESC);
    _addProperties(_getDefaultProperties(), properties);
    // All three nodes use this one class, so the default value must be of the same type as the
    // checked object.
    Class type = (Class) _getPropertyValue(PROP_TYPE_NAME);
    _addInputNode(new InputNode(IN_NAME, IN_DESC, type));
    _addInputNode(new InputNode(DEFAULT_NAME, DEFAULT_DESC, type));
    _addOutputNode(new OutputNode(OUT_NAME, OUT_DESC, type));
  }

  public void generateOutputValues() throws ProcessingException {
    try {
      // The default is read first so it can be passed as the fallback when the checked input is
      // read.
      Object def = _getInputValue(DEFAULT_NAME, null);
      Object obj = _getInputValue(IN_NAME, def);
      _setOutputValue(OUT_NAME, obj);
    } catch(Exception ex) {
      String msg = new StringBuffer().append("Unable to generate output values for \"")
          .append(this).append("\".").toString();
      throw new ProcessingException(msg, ex);
    }
  }

  /**
   * Gets the default properties for this processor.
   * 
   * @return the default properties.
   */
  private static ProcessorProperty[] _getDefaultProperties() {
    // There is a single property, type; its default value is the String class, and its values are
    // limited by the class restriction from Utilities.
    ProcessorProperty[] props = new ProcessorProperty[1];
    props[0] = new ProcessorProperty(PROP_TYPE_NAME, PROP_TYPE_DESC,
        (stringClass == null) ? (stringClass = classForName("java.lang.String"))
            : stringClass, Utilities.getClassRestriction());
    return props;
  }

  /**
   * Holds the String class, filled on first use in _getDefaultProperties.
   */
  static Class stringClass = null;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException ex) {
      NoClassDefFoundError err = new NoClassDefFoundError(ex.getMessage());
      throw err;
    }
  }

}
