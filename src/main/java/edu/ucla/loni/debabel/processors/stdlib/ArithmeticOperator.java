/*
 * Combines two numeric inputs with one of four binary operations chosen by the "operation"
 * property, writing the result to a single output. Operands are first normalised so whole-number
 * types become Long and every other Number becomes Double. Two Longs stay in long arithmetic; any
 * Double operand makes the result Double. Subtraction adds the negated right operand, and division
 * multiplies by the reciprocal, so division always yields a Double.
 */
package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/**
 * Simple operations on two <code>Number</code>s.
 */
public class ArithmeticOperator extends Processor {
  //************************************************************
  //
  //  Static Fields
  //
  //************************************************************
  
  /** default description */
  private static String DESC = "Performs arithmetic binary operations";

  /** left operand name */
  private static String LEFT_OPERAND_NAME = "Left Operand";

  /** right operand name */
  private static String RIGHT_OPERAND_NAME = "Right Operand";

  /** default number description */
  private static String NUMBER_DESC = "Number argument.";

  /** combined name */
  private static String COMBINED_NAME = "Resulting Number.";
  
  /** combined desc */
  private static String COMBINED_DESC = "The result of the binary operation.";
  
  /** operation property */
  private static String OP_PROP_NAME = "operation";
  
  /** op property desc */
  private static String OP_PROP_DESC = "Binary operation to execute.";
  
  /** binary operations to accept */
  private static String ADD = "+";
  /**
   * These four symbols are the only values the operation property's restriction accepts;
   * generateOutputValues compares against them with equals.
   */
  private static String SUBTRACT = "-";
  private static String MULT = "*";
  private static String DIVIDE = "/";
  
  //************************************************************
  //
  //  Static Fields
  //
  //************************************************************
  
  static Class numberClass;
  
  //************************************************************
  //
  //  Constructor
  //
  //************************************************************
  
  /** default constructor */
  public ArithmeticOperator(String name) {
    // The default properties are passed both as defaults and as the supplied values.
    this(name, _getDefaultProperties());
  }
  /** constructor with properties */  
  public ArithmeticOperator(String name, 
                            ProcessorProperty[] properties) {
    super(name, DESC);
    Class cl=null;
    // Defaults are registered together with any supplied properties before the operation value is
    // read in generateOutputValues.
    _addProperties(_getDefaultProperties(), properties);
    
    // Number is resolved once and shared; both operands and the result are typed as Number, so any
    // Number subtype can be connected.
    if (numberClass == null) {
        numberClass = classForName("java.lang.Number" );
    }
    cl = numberClass;
    _addInputNode(new InputNode(LEFT_OPERAND_NAME,NUMBER_DESC,cl));
    
    _addInputNode(new InputNode(RIGHT_OPERAND_NAME,NUMBER_DESC,cl));
    
    _addOutputNode(new OutputNode(COMBINED_NAME,COMBINED_DESC,cl));
  }
  
  //************************************************************
  //
  //  Public Methods
  //
  //************************************************************
  
  /** performs the program operation */
  public void generateOutputValues() throws ProcessingException {
    try {
        // Unset operands default to Long 0 on the left and Long 1 on the right; for example, with
        // only the right set to 5, "+" yields 0 + 5 = 5.
        Number leftOp =
          (Number) _getInputValue(LEFT_OPERAND_NAME,new Long(0));
      Number rightOp =
          (Number) _getInputValue(RIGHT_OPERAND_NAME,new Long(1));
      
      Number combined = null;
      // An operation value matching none of the four symbols leaves combined null, and that null
      // is written as the output.
      String op = (String) _getPropertyValue(OP_PROP_NAME);
      
      if (op.equals(ADD)) 
      {
        combined = _add(leftOp, rightOp);
      }
      else if (op.equals(SUBTRACT)) 
      {
        combined = _subtract(leftOp, rightOp);
      }
      else if (op.equals(MULT)) 
      {
        combined = _multiply(leftOp, rightOp);
      }
      else if (op.equals(DIVIDE)) 
      {
        combined = _divide(leftOp, rightOp);
      }

      _setOutputValue(COMBINED_NAME, combined);
      
    } catch (ProcessingException ode) {
      // A ProcessingException raised in the try clears the output instead of failing; any other
      // exception, such as the NullPointerException for a null operand, is wrapped and rethrown.
      _setOutputValue(COMBINED_NAME, null);
    } catch (Exception e) {
      String message = "Unable to generate output values for \"" + this 
          + "\".";
      throw new ProcessingException(message, e);        
    }
  }
  
  //************************************************************
  //
  //  Private Methods
  //
  //************************************************************
  
  /** 
   * Casts a <code>Number</code> to <code>Long</code> 
   * or <code>Double</code>.
   */
  private Number _normalizeNumber(Number n) 
  {
    if (n == null)
    {
      // A null operand raises NullPointerException, which generateOutputValues wraps into a
      // ProcessingException.
      throw new NullPointerException("Cannot have a null n");
    }
    else if (n instanceof Byte || n instanceof Short || 
        n instanceof Integer || n instanceof Long)
    {
      // Byte, Short, Integer and Long all widen to Long without loss.
      return new Long(n.longValue());
    }
    else 
    {
      // Every other Number, Float and Double included, goes through doubleValue().
      return new Double(n.doubleValue());
    }
  }

  /** adds two <code>Number</code>s */
  private Number _add(Number ln, Number rn) 
  {
  	ln = _normalizeNumber(ln);
    rn = _normalizeNumber(rn);

    // Integer arithmetic is used only when both operands are whole numbers, and long overflow
    // wraps per Java rules. In the mixed case, Integer 3 plus Float 1.5 gives Double 4.5.
    if ((ln instanceof Long) && (rn instanceof Long)) 
    {
      long value = ln.longValue() + rn.longValue();
      return new Long(value);
    }
    else 
    {
      double value = ln.doubleValue() + rn.doubleValue();
      return new Double(value);
    }
  }

  /** subtracts the right <code>Number</code> from the left */
  private Number _subtract(Number ln, Number rn)
  {
  	ln = _normalizeNumber(ln);
    rn = _normalizeNumber(rn);

    // reverse the operation
    if (rn instanceof Long) 
    {
      // Subtraction becomes addition of the negated right operand, keeping its normalised type: 7
      // - 2 runs as _add(7, -2) and gives Long 5.
      return _add(ln, new Long(-rn.longValue()));
    }
    else 
    {
      return _add(ln, new Double(-rn.doubleValue()));
    }
  }

  /** multiplies two <code>Number</code>s */
  private Number _multiply(Number ln, Number rn) 
  {
  	ln = _normalizeNumber(ln);
    rn = _normalizeNumber(rn);

    // Same type rule as _add: Long times Long stays long, anything else is multiplied as double.
    if ((ln instanceof Long) && (rn instanceof Long)) 
    {
      long value = ln.longValue() * rn.longValue();
      return new Long(value);
    }
    else 
    {
      double value = ln.doubleValue() * rn.doubleValue();
      return new Double(value);
    }
  }

  /** divides two <code>Number</code>s */
  private Number _divide(Number ln, Number rn)
    throws ProcessingException {
  	ln = _normalizeNumber(ln);
    rn = _normalizeNumber(rn);

    // The right operand becomes a Double reciprocal, so _multiply always takes the double path: 7
    // / 2 runs as 7 * 0.5 = 3.5, never Long 3. A zero right operand gives an infinite reciprocal
    // and hence Infinity or NaN.
    double rnValue = rn.doubleValue();
    
    // reverse the operation
    return (_multiply(ln, new Double(1/rnValue)));
  }

  //************************************************************
  //
  //  Private Static Methods
  //
  //************************************************************
  
  /** returns the default properties */
  private static ProcessorProperty[] _getDefaultProperties() {
    // Builds the single "operation" property, defaulting to "+" and restricted by a SetRestriction
    // to the four operation symbols.
    ProcessorProperty[] props = new ProcessorProperty[1];

    String name = OP_PROP_NAME;
    String desc = OP_PROP_DESC;
    String defaultValue = ADD;
    Vector v = new Vector();
    v.add(ADD);
    v.add(SUBTRACT);
    v.add(MULT);
    v.add(DIVIDE);
    SetRestriction r = new SetRestriction("Allowable operations",
                                       "Allowable binary operations for this processor",
                                       v);
    ProcessorProperty prop = new ProcessorProperty(name,
                                                   desc,
                                                   defaultValue,
                                                   r);
    props[0] = prop;
    
    return props;
  }
  /**
   * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError.
   */
  static Class classForName(String className) {
	    try {
	      return Class.forName(className);
	    }
	    catch(ClassNotFoundException e) {
	      throw (new NoClassDefFoundError(e.getMessage()));
	    }
	  }
}
