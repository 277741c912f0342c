package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * <p>Converter: To String</p>
 * <p>Description: Returns a String representation of the specified Object. This
 *  method returns the Object's toString() method value.</p>
 */
public class ToString extends Processor {
  /**
   * Takes any Object as input and passes its toString() value straight through.
   */
  private static String DESC = "Returns an Object's toString() value.";

  private static String OBJECT_NAME = "object";
  private static String OBJECT_DESC = "Object to cast to a String.";
  private static String STRING_NAME = "string";
  private static String STRING_DESC = "Object's toString() value";

  static Class objectClass, stringClass;

  /**
   * Constructs a working instance of this class.
   *
   * @param name the name of this Processor.
   */
  public ToString(String name) {
    this(name, _getDefaultProperties());
  }

  /**
   * Constructs a working instance of this class.
   *
   * @param name the name of this Processor.
   * @param properties no properties.
   */
  public ToString(String name, ProcessorProperty[] properties) {
    super(name, DESC);

    // There are no default properties, so anything the caller supplies is merged against an empty
    // set.
    _addProperties(_getDefaultProperties(), properties);

    // Object is the input type, so a node of any type can connect here.
    Class objectType = (
        objectClass == null ?
        (objectClass = _loadClass("java.lang.Object")) :
        objectClass);
    _addInputNode(new InputNode(OBJECT_NAME, OBJECT_DESC, objectType));

    Class stringType = (
        stringClass == null ?
        (stringClass = _loadClass("java.lang.String")) :
        stringClass);
    _addOutputNode(new OutputNode(STRING_NAME, STRING_DESC, stringType));
  }

  /**
   * See super.generateOutputValues() for details.
   *
   * @throws ProcessingException
   */
  public void generateOutputValues() throws ProcessingException {
    try {
      // The default is null. With no object supplied, toString() throws, and the catch reports it
      // as a ProcessingException.
      Object object = _getInputValue(OBJECT_NAME, null);
      _setOutputValue(STRING_NAME, object.toString());

    } catch (Exception e) {
      String message = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(message, e);
    }

  }

  /**
   * Returns the default properties for this Processor. This Processor has no
   * default properties.
   *
   * @return the default properties for this Processor.
   */
  private static ProcessorProperty[] _getDefaultProperties() {
    return (new ProcessorProperty[0]);
  }

  /**
   * Returns a <code>Class</code> object for the specified class name.
   *
   * @param className name of the class.
   * @return a <code>Class</code> object for the specified class name.
   */
  static Class _loadClass(String className) {
    try {
      return Class.forName(className);

    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
