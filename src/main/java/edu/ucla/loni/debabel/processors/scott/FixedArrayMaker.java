/*
 * Builds an array from a configurable number of input values. The type and size properties, String
 * and 2 by default, set at construction both the input nodes and the array class of the output.
 * Each input node is named by appending its index to a common prefix. generateOutputValues reads
 * the same properties again, collects each indexed input into a new array and publishes it.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;

/**
 * Creates and fills an array.
 */
public class FixedArrayMaker extends Processor {

  private static String DESC = "Creates and fills an array.";
  private static String BASE_VALUE_NAME = "Value at Index #";
  private static String VALUE_DESC = "Value to store at the array index.";
  private static String ARRAY_NAME = "Array";
  private static String ARRAY_DESC = "Array of values.";
  private static String PROP_TYPE_NAME = "type";
  private static String PROP_TYPE_DESC = "Type of array to make.";
  private static String PROP_SIZE_NAME = "size";
  private static String PROP_SIZE_DESC = "Number of array elements.";

  /**
   * Creates a new processor.
   * 
   * @param name name for the new processor.
   */
  public FixedArrayMaker(String name) {
    this(name, _getDefaultProperties());
  }

  /**
   * Creates a new processor.
   * 
   * @param name name for the new processor.
   * @param properties properties to specify the processor.
   */
  public FixedArrayMaker(String name, ProcessorProperty[] properties) {
    super(name, DESC);
    _addProperties(_getDefaultProperties(), properties);
    Class type = (Class) _getPropertyValue(PROP_TYPE_NAME);
    int size = ((Integer) _getPropertyValue(PROP_SIZE_NAME)).intValue();
    // Names run "Value at Index #0", "Value at Index #1" and so on. generateOutputValues rebuilds
    // these names to find each input, so both loops must use the same prefix.
    for (int i = 0; i < size; i++) {
      String nodeName = new StringBuffer().append(BASE_VALUE_NAME).append(i).toString();
      _addInputNode(new InputNode(nodeName, VALUE_DESC, type));
    }
    // An empty array of the element type is created only to get its class, such as String[] for
    // String, which becomes the output node's type.
    Class arrayClass = Array.newInstance(type, size).getClass();
    _addOutputNode(new OutputNode(ARRAY_NAME, ARRAY_DESC, arrayClass));
  }

  public void generateOutputValues() throws ProcessingException {
    try {
      Class type = (Class) _getPropertyValue(PROP_TYPE_NAME);
      // Type and size are read again rather than stored, and must match what the constructor used,
      // or the rebuilt node names will not exist.
      int size = ((Integer) _getPropertyValue(PROP_SIZE_NAME)).intValue();
      Object array = Array.newInstance(type, size);
      for (int i = 0; i < size; i++) {
        String name = new StringBuffer().append(BASE_VALUE_NAME).append(i).toString();
        // A missing input becomes a null element. When the type is primitive, Array.set throws
        // IllegalArgumentException for null, and the catch below wraps it.
        Object value = _getInputValue(name, null);
        Array.set(array, i, value);
      }
      _setOutputValue(ARRAY_NAME, array);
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
    ProcessorProperty[] props = new ProcessorProperty[2];
    props[0] = new ProcessorProperty(PROP_TYPE_NAME, PROP_TYPE_DESC,
        (stringClass == null) ? (stringClass = classForName("java.lang.String"))
            : stringClass, Utilities.getClassRestriction());
    // The size defaults to 2, which gives two input nodes.
    props[1] = new ProcessorProperty(PROP_SIZE_NAME, PROP_SIZE_DESC, new Integer(2),
        Utilities.getPositiveRestriction());
    return props;
  }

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
