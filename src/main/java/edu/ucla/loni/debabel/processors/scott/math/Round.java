package edu.ucla.loni.debabel.processors.scott.math;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/**
 * A <code>Round</code> is a process that rounds a Number to an integer.
 *
 **/
public class Round extends Processor {

  //////////////////////
  // private constants
  //////////////////////

  private static String
    DESC = "Rounds a number to an integer.";

  private static String
    NUMBER_NAME = "Number",
    NUMBER_DESC = "Number to round.";

  private static String
    INTEGER_NAME = "Rounded Number",
    INTEGER_DESC = "Number rounded to an integer.";

  private static String
    ROUND_NAME = "Round Algorithm",
    ROUND_DESC = "Algorithm used for rounding.";

  static Class numberClass;
  static Class integerClass;

  ////////////////
  // constructor
  ////////////////

  /**
   * Constructs a default <code>Round</code>.  The rounding behavior
   * is "round to nearest".
   **/
  public Round(String name) {

    // create the default round algorithm property
    this(name, _getDefaultProperties());

  }

  /**
   * Constructs a <code>Round</code> using a set of properties.
   **/
  public Round(String name, ProcessorProperty[] properties) {

    // create the processor
    super(name, DESC);

    // add the properties
    _addProperties(_getDefaultProperties(), properties);

    // create the number input node
    _addInputNode(new InputNode(
      NUMBER_NAME,
      NUMBER_DESC,
      numberClass == null
        ? numberClass = loadClass("java.lang.Number")
        : numberClass
    ));

    // create the integer output node
    _addOutputNode(new OutputNode(
      INTEGER_NAME,
      INTEGER_DESC,
      integerClass == null
        ? integerClass = loadClass("java.lang.Integer")
        : integerClass
    ));

  }

  public void generateOutputValues() throws ProcessingException {

    try {

      // get the number to round
      Number number = (Number)_getInputValue(NUMBER_NAME, null);
      // With no number, no output value is set on this run.
      if (number == null) {
        return;
      }

      // get the round type
      String round = (String)_getPropertyValue(ROUND_NAME);

      // do the computation
      double d = number.doubleValue();
      // An unrecognised algorithm name leaves i at 0. A null property value throws and is wrapped
      // below.
      int i = 0;
      if (round.equals("round up")) {
        // The int cast clamps values beyond the int range to Integer.MIN_VALUE or MAX_VALUE, and
        // NaN becomes 0.
        i = (int)Math.ceil(d);
      }
      if (round.equals("round down")) {
        i = (int)Math.floor(d);
      }
      if (round.equals("round to nearest")) {
        // rint rounds halves to the even neighbour: 2.5 gives 2, 3.5 gives 4, -2.5 gives -2.
        i = (int)Math.rint(d);
      }

      // set the output value
      _setOutputValue(INTEGER_NAME, new Integer(i));

    }

    // create exception and pass up
    catch (Exception exception) {
      throw new ProcessingException(
        "Unable to generate output values for \"" + this + "\".",
        exception
      );
    }

  }

  /**
   * The single rounding property defaults to "round to nearest", and its value is limited to the
   * three names tested in generateOutputValues.
   */
  private static ProcessorProperty[] _getDefaultProperties() {
    ProcessorProperty[] properties = new ProcessorProperty[1];
    Vector allowed = new Vector();
    allowed.add("round up");
    allowed.add("round to nearest");
    allowed.add("round down");
    SetRestriction setRestriction = new SetRestriction(
      "Allowed Rounding Algorithms",
      "Algorithms that can be used for rounding.",
      allowed
    );
    properties[0] = new ProcessorProperty(
      ROUND_NAME,
      ROUND_DESC,
      "round to nearest",
      setRestriction
    );
    return(properties);
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so it can be called inside the
   * constructor's field initialising expressions.
   */
  static Class loadClass(String name) {
    try {
      return(Class.forName(name));
    }
    catch (ClassNotFoundException exception) {
      throw(new NoClassDefFoundError(exception.getMessage()));
    }
  }

}
