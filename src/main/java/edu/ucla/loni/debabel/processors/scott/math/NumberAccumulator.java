package edu.ucla.loni.debabel.processors.scott.math;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * A <code>NumberAccumulator</code> adds up the numbers it receives from run
 * to run, for example in a loop, and outputs the sum and the count so far.
 **/
public class NumberAccumulator extends Processor implements Stateful {

  private static String
    DESC = "Adds up the numbers received over runs.";

  private static String
    NUMBER_NAME = "Number",
    NUMBER_DESC = "Number to add.";

  private static String
    SUM_NAME = "Sum",
    SUM_DESC = "Sum of the numbers received so far.";

  private static String
    COUNT_NAME = "Count",
    COUNT_DESC = "Number of numbers received so far.";

  /** The sum so far. */
  private double _sum;

  /** The count so far. */
  private int _count;

  /**
   * Constructs a <code>NumberAccumulator</code>.
   **/
  public NumberAccumulator(String name) {
    // Delegates so both constructors register the same input and outputs and start from zero.
    this(name, new ProcessorProperty[0]);
  }

  /**
   * Constructs a <code>NumberAccumulator</code>; it has no properties.
   **/
  public NumberAccumulator(String name, ProcessorProperty[] properties) {
    super(name, DESC);
    _addInputNode(new InputNode(NUMBER_NAME, NUMBER_DESC, Number.class));
    _addOutputNode(new OutputNode(SUM_NAME, SUM_DESC, Double.class));
    _addOutputNode(new OutputNode(COUNT_NAME, COUNT_DESC, Integer.class));
    // Starts from a zero sum and count, so the first run adds onto an empty total.
    reinitializeState();
  }

  /** Sets the sum and the count back to zero. */
  public void reinitializeState() {
    // Both fields are reset together so the sum and the count always describe the same runs.
    _sum = 0;
    _count = 0;
  }

  /** Adds the input number; a missing number is not counted. */
  public void generateOutputValues() throws ProcessingException {
    try {
      // The null default lets a run without a number leave the totals unchanged.
      Number number = (Number)_getInputValue(NUMBER_NAME, null);
      if (number != null) {
        // Any Number subtype is widened to double; for example, inputs 2 and 3.5 give a sum of 5.5
        // and a count of 2.
        _sum += number.doubleValue();
        _count++;
      }
      // Both outputs are set on every run, even one that added nothing, so downstream nodes see
      // the current totals.
      _setOutputValue(SUM_NAME, new Double(_sum));
      _setOutputValue(COUNT_NAME, new Integer(_count));
    } catch (Exception e) {
      String message = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(message, e);
    }
  }
}
