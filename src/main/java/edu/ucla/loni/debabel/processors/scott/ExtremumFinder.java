/*
 * Tracks the running minimum and maximum of Double values fed in across loop iterations. The loop
 * calls reinitializeState to reset the two fields; each generateOutputValues call then folds the
 * current input into them and publishes both. The state lives in instance fields, so one instance
 * tracks one series.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * Determines the minimum and maximum values inside a loop.
 */
public class ExtremumFinder extends Processor implements Stateful {

  private static String DESC = "Determines the minimum and maximum values inside a loop.";
  private static String VALUE_NAME = "Value";
  private static String VALUE_DESC = "Value to check against the current extremum.";
  private static String MINIMUM_NAME = "Mininum";
  private static String MINIMUM_DESC = "Minimum found from the input values.";
  private static String MAXIMUM_NAME = "Maximum";
  private static String MAXIMUM_DESC = "Maximum found from the input values.";

  /**
   * Creates a new processor.
   * 
   * @param name name for the new processor.
   */
  public ExtremumFinder(String name) {
    super(name, DESC);
    _addInputNode(new InputNode(VALUE_NAME, VALUE_DESC,
        (doubleClass == null) ? (doubleClass = classForName("java.lang.Double"))
            : doubleClass));
    _addOutputNode(new OutputNode(MINIMUM_NAME, MINIMUM_DESC,
        (doubleClass == null) ? (doubleClass = classForName("java.lang.Double"))
            : doubleClass));
    _addOutputNode(new OutputNode(MAXIMUM_NAME, MAXIMUM_DESC,
        (doubleClass == null) ? (doubleClass = classForName("java.lang.Double"))
            : doubleClass));
  }

  /**
   * Creates a new processor. The properties are not used.
   * 
   * @param name name of the processor.
   * @param properties properties of this processor.
   */
  public ExtremumFinder(String name, ProcessorProperty[] properties) {
    this(name);
  }

  /**
   * Resets the current minimum and maximum.
   */
  public void reinitializeState() {
    // Starting from the infinities lets the first real value replace both extremes. Until a value
    // arrives, the outputs are positive and negative infinity.
    _min = Double.POSITIVE_INFINITY;
    _max = Double.NEGATIVE_INFINITY;
  }

  public void generateOutputValues() throws ProcessingException {
    try {
      Double val = (Double) _getInputValue(VALUE_NAME, null);
      // A missing value leaves the extremes unchanged but still republishes them. A NaN fails both
      // comparisons and is likewise ignored.
      if (val != null) {
        double temp = val.doubleValue();
        // For example, after a reset the inputs 3, 9, 5 give a minimum of 3 and a maximum of 9
        // after the second call, and the third call changes neither.
        if (temp < _min) {
          _min = temp;
        }
        if (temp > _max) {
          _max = temp;
        }
      }
      _setOutputValue(MINIMUM_NAME, new Double(_min));
      _setOutputValue(MAXIMUM_NAME, new Double(_max));
    } catch(Exception ex) {
      String msg = new StringBuffer().append("Unable to generate output values for \"")
          .append(this).append("\".").toString();
      throw new ProcessingException(msg, ex);
    }
  }

  /**
   * These fields hold 0.0 until reinitializeState runs, so the reset must come before the first
   * value; otherwise a series of 5 and 7 would report a minimum of 0.
   */
  private double _min;
  private double _max;

  static Class doubleClass = null;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException ex) {
      NoClassDefFoundError err = new NoClassDefFoundError(ex.getMessage());
      throw err;
    }
  }

}
