/*
 * Gathers elements from successive input arrays into a list that persists between calls, and on
 * each call emits a new array holding every element seen since the last reset. The "type" property
 * sets the array's component type and defaults to String. The constructor uses that type to derive
 * one array class for both the input node and the output node. It then calls reinitializeState so
 * the list exists before generateOutputValues first runs.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;
import java.util.Vector;

/** Processor that adds elements to the end of an array. */
public class ArrayMaker2 extends Processor implements Stateful {

  private static String DESC = "Adds elements to the end of an array.";

  private static String ELEMENT_NAME = "Array Elements";

  private static String ELEMENT_DESC = "Elements that are added to the end "
                                       + "of the array.";

  private static String ARRAY_NAME = "Array";

  private static String ARRAY_DESC = "Array of elements.";

  private static String PROP_NAME = "type";

  private static String PROP_DESC = "Type of array to make.";

  /**
   * Elements accumulated across calls; each generateOutputValues appends to it and
   * reinitializeState replaces it with an empty Vector.
   */
  private Vector _elements;

  /**
   * Cached String class, resolved lazily by _getDefaultProperties.
   */
  static Class stringClass;

  public ArrayMaker2(String name) {
    this(name, _getDefaultProperties());
  }

  public ArrayMaker2(String name, ProcessorProperty[] properties) {
    super(name, DESC);
    _addProperties(_getDefaultProperties(), properties);
    // Read after _addProperties so a caller-supplied type overrides the default.
    Class arrayType = (Class)_getPropertyValue(PROP_NAME);
    // Example: with type String.class, Array.newInstance(String.class, 0).getClass() is
    // String[].class, so both nodes carry String[].
    Class type = Array.newInstance(arrayType, 0).getClass();
    InputNode node;
    node = new InputNode(ELEMENT_NAME, ELEMENT_DESC, type);
    _addInputNode(node);
    OutputNode outputNode;
    outputNode = new OutputNode(ARRAY_NAME, ARRAY_DESC, type);
    _addOutputNode(outputNode);
    // Creates _elements; without it the first generateOutputValues would fail on a null Vector.
    reinitializeState();
  }

  public void generateOutputValues() throws ProcessingException {
    try {
      Object elements = _getInputValue(ELEMENT_NAME, null);
      // A missing input leaves the accumulated state untouched and sets no output.
      if(null == elements) {
        return;
      }

      for(int i = 0; i < Array.getLength(elements); i++) {
        // Array.get boxes primitive components, so the Vector can hold any array type.
        _elements.add(Array.get(elements, i));
      }
      Class arrayType = (Class)_getPropertyValue(PROP_NAME);
      // Example: 2 elements from an earlier call plus 3 now give a 5-element array in arrival
      // order; Array.set throws if an element does not fit arrayType.
      Object array = Array.newInstance(arrayType, _elements.size());
      for(int i = 0; i < _elements.size(); i++) {
        Array.set(array, i, _elements.elementAt(i));
      }
      _setOutputValue(ARRAY_NAME, array);

    } catch(Exception e) {
      String msg = "Unable to generate output values for " + '"' + this + '"'
          + '.';
      throw new ProcessingException(msg, e);
    }
  }

  /**
   * Resets the state of the elements (the elements are those encountered since
   * the state was last reinitialized).
   */
  public void reinitializeState() {
    _elements = new Vector();
  }

  private static ProcessorProperty[] _getDefaultProperties() {
    // Exactly one property, "type", whose value is a Class checked by the class restriction.
    ProcessorProperty[] properties = new ProcessorProperty[1];
    String name = PROP_NAME;
    String desc = PROP_DESC;
    Object value = stringClass == null ? (stringClass = classForName("java.lang.String"))
                                      : stringClass;
    Restriction restriction = Utilities.getClassRestriction();
    properties[0] = new ProcessorProperty(name, desc, value, restriction);
    return properties;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error so it can be used inside
   * static field initialisation expressions.
   */
  static Class classForName(String className) {
    try { return Class.forName(className); }
    catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
  }
}
