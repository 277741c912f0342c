package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.debabel.processors.scott.Utilities;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.util.Vector;

/**
 * <p>I/O: Value Holder</p>
 * <p>Description: This Processor stores a user specified number of values
 *  internally. Each incoming value is stored at the given index and all
 *  stored values are returned. This Processor allows loops to extract user
 *  specified Objects out of the loop and store them for additional
 *  processing.</p>
 */
public class ValueHolder extends Processor implements Stateful {
  /**
   * Stateful: stored values survive from one run to the next until reinitializeState is called.
   */
  private static String DESC = "Holds values inside a loop.";

  private static String VALUE_NAME = "Value";
  private static String VALUE_DESC = "Value to store.";
  private static String INDEX_NAME = "Value Index";
  private static String INDEX_DESC = "Index of the value to store.";
  private static String BASE_NAME = "Stored Value #";
  private static String BASE_DESC = "Value stored at index ";

  private static String PROP_VALUE_NAME = "type";
  private static String PROP_VALUE_DESC = "Type of value to store.";
  private static String PROP_NUMBER_NAME = "number";
  private static String PROP_NUMBER_DESC = "Number of values to store.";

  /**
   * One slot per output node. Slot i feeds output "Stored Value #i".
   */
  private Vector _storedValues;

  static Class integerClass, stringClass;

  /**
   * Constructs a working instance of this class. Unlike other Processors, this
   *  Processor keeps data between runs. Caution should be exercised when the
   *  values of this Processor are modified.
   *
   * @param name the name of this Processor.
   */
  public ValueHolder(String name) {
    this(name, _getDefaultProperties());
  }



  /**
   * Constructs a working instance of this class. Unlike other Processors, this
   *  Processor keeps data between runs. Caution should be exercised when the
   *  values of this Processor are modified.
   *
   * @param name the name of this Processor.
   * @param properties type of value to store and the number of values to store.
   */
  public ValueHolder(String name, ProcessorProperty[] properties) {
    super(name, DESC);

    _addProperties(_getDefaultProperties(), properties);

    // The type property holds a Class, used both for the value input and for every output.
    Class valueType = (Class)_getPropertyValue(PROP_VALUE_NAME);
    int numberOfValues = ((Integer)_getPropertyValue(PROP_NUMBER_NAME)).intValue();

    _addInputNode(new InputNode(VALUE_NAME, VALUE_DESC, valueType));

    Class indexType = (
        integerClass == null ?
        (integerClass = _loadClass("java.lang.Integer")) :
        integerClass);
    _addInputNode(new InputNode(INDEX_NAME, INDEX_DESC, indexType));

    // Output names number from 0. A count of 3 gives "Stored Value #0" through "Stored Value #2".
    for ( int i = 0; i < numberOfValues; i++ ) {
      String outputName = BASE_NAME + i;
      String outputDescription = BASE_DESC + i;

      _addOutputNode(new OutputNode(outputName, outputDescription, valueType));
    }

    // Must run after the properties are merged, because it reads the value count from them.
    reinitializeState();
  }

  /**
   * Reinitializes the state of this Processor.
   */
  public void reinitializeState() {
    int numberOfValues = ((Integer)_getPropertyValue(PROP_NUMBER_NAME)).intValue();

    // The constructor argument sets only capacity. setSize fills the slots with nulls so
    // setElementAt can write to any index below the count.
    _storedValues = new Vector(numberOfValues);
    _storedValues.setSize(numberOfValues);
  }

  /**
   * See super.generateOutputValues() for details.
   *
   * @throws ProcessingException
   */
  public void generateOutputValues() throws ProcessingException {
    try {
      // A missing index writes to slot 0. An index outside 0..count-1 throws, and the catch below
      // reports it.
      int index = ((Integer)_getInputValue(INDEX_NAME, new Integer(0))).intValue();
      // A missing value stores null, which clears that slot.
      Object value = _getInputValue(VALUE_NAME, null);

      _storedValues.setElementAt(value, index);

      // Every slot is published on each run, and slots never written give null.
      for ( int i = 0; i < _storedValues.size(); i++ ) {
        _setOutputValue(BASE_NAME + i, _storedValues.elementAt(i));
      }

    } catch (Exception e) {
      String message = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(message, e);
    }

  }

  /**
   * Returns the default properties for this Processor. The default values are
   *  a String and 1.
   *
   * @return the default properties for this Processor.
   */
  private static ProcessorProperty[] _getDefaultProperties() {
    ProcessorProperty[] properties = new ProcessorProperty[2];

    // type of value
    String typeName = PROP_VALUE_NAME;
    String typeDescription = PROP_VALUE_DESC;
    Class defaultType = (
        stringClass == null ?
        (stringClass = _loadClass("java.lang.String")) :
        stringClass);
    Restriction classRestriction = Utilities.getClassRestriction();
    properties[0] = new ProcessorProperty(typeName, typeDescription,
                                          defaultType, classRestriction);

    // number of values
    String numberName = PROP_NUMBER_NAME;
    String numberDescription = PROP_NUMBER_DESC;
    Integer defaultNumber = new Integer(1);
    // The count sets how many output nodes and slots exist.
    Restriction positiveRestriction = Utilities.getPositiveRestriction();
    properties[1] = new ProcessorProperty(numberName, numberDescription,
                                          defaultNumber, positiveRestriction);

    return properties;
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
