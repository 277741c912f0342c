package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * Outputs a constant value that is given as a property.  The value is saved
 * with a flow like any other property (its class and its text), so any type
 * with a String constructor can be a constant.
 */
public class Constant extends Processor {

  private static String DESC = "Outputs a constant value.";

  private static String VALUE_NAME = "Constant";
  private static String VALUE_DESC = "The constant value.";

  private static String PROP_VALUE_NAME = "value";
  private static String PROP_VALUE_DESC = "The constant value to output.";

  /**
   * Constructs a <code>Constant</code> with an empty String as its value.
   *
   * @param name the name of the processor
   */
  public Constant(String name) {
    // The default value is an empty String, so the output node has type String.
    this(name, _getDefaultProperties());
  }

  /**
   * Constructs a <code>Constant</code> using a set of properties.
   *
   * @param name the name of the processor
   * @param properties the value of the constant
   */
  public Constant(String name, ProcessorProperty[] properties) {
    super(name, DESC);
    _addProperties(_getDefaultProperties(), properties);

    // The output has the type of the value.
    Object value = _getPropertyValue(PROP_VALUE_NAME);
    // The output node takes the value's runtime class; a null value would throw a
    // NullPointerException here.
    _addOutputNode(new OutputNode(VALUE_NAME, VALUE_DESC, value.getClass()));
  }

  /** Outputs the value of the property. */
  public void generateOutputValues() throws ProcessingException {
    // The property value is read on each run and passed to the output as it is.
    _setOutputValue(VALUE_NAME, _getPropertyValue(PROP_VALUE_NAME));
  }

  /** Returns the default properties: an empty String. */
  private static ProcessorProperty[] _getDefaultProperties() {
    return new ProcessorProperty[] {
      new ProcessorProperty(PROP_VALUE_NAME, PROP_VALUE_DESC, "")
    };
  }
}
