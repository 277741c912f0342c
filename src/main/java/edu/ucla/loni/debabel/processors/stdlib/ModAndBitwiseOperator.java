/*
 * Applies one of seven integer operations (%, &, |, ^, <<, >>, >>>) to two numeric inputs and
 * publishes the result as a Long. Three properties built by _getDefaultProperties pick the
 * operation and the Byte, Short, Integer or Long class of each operand. The constructor reads
 * these back to type the two input nodes and, for the shift operations, to restrict the right
 * operand to non-negative values. At run time generateOutputValues reads the operation property
 * again and dispatches to the matching helper; every helper widens both operands to long through
 * _normalizeNumber before computing. Class objects are loaded lazily through classForName and
 * cached in static fields.
 */
package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

public class ModAndBitwiseOperator extends Processor
{
    private static String DESC = "Performs binary operations on Bytes, "+
    "Shorts, Integers, or Longs";

    private static String LEFT_OPERAND_NAME = "Left Operand";

    private static String RIGHT_OPERAND_NAME = "Right Operand";

    private static String NUMBER_DESC = "Number argument.";

    private static String COMBINED_NAME = "Resulting Number.";

    private static String COMBINED_DESC = "The result of the binary operation.";

    private static String OP_PROP_NAME = "operation";

    private static String OP_PROP_DESC = "Binary operation to execute.";

    private static String LEFT_OP_PROP_NAME = "left operand type";

    private static String LEFT_OP_PROP_DESC = "Class type of the left operand.";

    private static String RIGHT_OP_PROP_NAME = "right operand type";

    private static String RIGHT_OP_PROP_DESC = "Class type of the right "+
    "operand.";

    private static String MOD = "%";

    private static String BITWISE_AND = "&";

    private static String BITWISE_OR = "|";

    private static String BITWISE_XOR = "^";

    private static String BIT_SHIFT_LEFT = "<<";

    private static String BIT_SHIFT_RIGHT = ">>";

    private static String BIT_SHIFT_RIGHT_WITH_ZERO_EXTENSION = ">>>";

    /**
     * Lazily filled cache of java.lang.Number, used as the output node type because every helper
     * returns a Long.
     */
    static Class numberClass = null;

    /**
     * Lazily filled caches for the four allowed operand classes; _getDefaultProperties fills each
     * one on first use through classForName, and later calls reuse the stored Class.
     */
    static Class byteClass = null;

    static Class shortClass = null;

    static Class integerClass = null;

    static Class longClass = null;

    /**
     * With only the defaults, the operation is % and both operands are typed Long.
     */
    public ModAndBitwiseOperator(String name)
    {
        this(name, _getDefaultProperties());
    }

    public ModAndBitwiseOperator(String name, ProcessorProperty[] properties)
    {
        super(name, DESC);

        // Properties must be registered before any _getPropertyValue call below, because the node
        // types and the shift restriction are read back from them.
        _addProperties(_getDefaultProperties(), properties);

        // The operand-type properties hold Class objects limited by their SetRestriction to Byte,
        // Short, Integer or Long.
        Class leftClass = (Class)_getPropertyValue(LEFT_OP_PROP_NAME);

        InputNode left = new InputNode(LEFT_OPERAND_NAME, NUMBER_DESC,
            leftClass);

        this._addInputNode(left);

        Class rightClass = (Class)_getPropertyValue(RIGHT_OP_PROP_NAME);

        InputNode right = new InputNode(RIGHT_OPERAND_NAME, NUMBER_DESC,
            rightClass);

        // The operation read here only decides the restriction below; generateOutputValues reads
        // it again on each run.
        String op = (String)this._getPropertyValue(OP_PROP_NAME);

        // Shift distances must not be negative
        if(op.equals(BIT_SHIFT_LEFT) || op.equals(BIT_SHIFT_RIGHT) ||
            op.equals(BIT_SHIFT_RIGHT_WITH_ZERO_EXTENSION))
        {
            // The bounds are 0 to Long.MAX_VALUE. Java uses only the low six bits of a long shift
            // distance, so a distance of 64 acts like 0 and 65 acts like 1.
            RangeRestriction posOnly = new RangeRestriction(
                "Positive Numbers",
                "Only numbers greater than or equal to zero are allowed.",
                0, Long.MAX_VALUE);

            right.setRestriction(posOnly);
        }

        // The right node is added only after its optional restriction has been set.
        this._addInputNode(right);

        OutputNode result = new OutputNode(COMBINED_NAME, COMBINED_DESC,
            (numberClass == null) ?
            (numberClass = classForName("java.lang.Number")) : numberClass);

        this._addOutputNode(result);
    }

    /**
     * Reads both operands and the operation, computes the result and stores it under
     * COMBINED_NAME. Any exception, such as the ArithmeticException from % with a zero right
     * operand or a failed Number cast, is wrapped in a ProcessingException whose message names
     * this processor.
     */
    public void generateOutputValues() throws ProcessingException
    {
        try
        {
            // Should never be null
            Number left = (Number)this._getInputValue(LEFT_OPERAND_NAME,
                new Long(0));

            // Should never be null
            Number right = (Number)this._getInputValue(RIGHT_OPERAND_NAME,
                new Long(1));

            Number result = null;

            String op = (String)this._getPropertyValue(OP_PROP_NAME);

            // If op matches none of the seven strings, result stays null and null is set as the
            // output.
            if(op.equals(MOD))
            {
                result = this._mod(left, right);
            }
            else if(op.equals(BITWISE_AND))
            {
                result = this._bitwiseAnd(left, right);
            }
            else if(op.equals(BITWISE_OR))
            {
                result = this._bitwiseOr(left, right);
            }
            else if(op.equals(BITWISE_XOR))
            {
                result = this._bitwiseXOr(left, right);
            }
            else if(op.equals(BIT_SHIFT_LEFT))
            {
                result = this._bitShiftLeft(left, right);
            }
            else if(op.equals(BIT_SHIFT_RIGHT))
            {
                result = this._bitShiftRight(left, right);
            }
            else if(op.equals(BIT_SHIFT_RIGHT_WITH_ZERO_EXTENSION))
            {
                result = this._bitShiftRightWithZeroExtension(left, right);
            }

            this._setOutputValue(COMBINED_NAME, result);
        }
        catch(Exception e)
        {
            String msg = "Unable to generate output values for \"";

            msg += this;

            msg += "\".";

            throw new ProcessingException(msg, e);
        }
    }

    /**
     * Widens any Number to a Long via longValue, so Byte, Short and Integer operands are all
     * computed in 64 bits. A null operand throws NullPointerException, which generateOutputValues
     * reports as a ProcessingException.
     */
    private Number _normalizeNumber(Number n)
    {
        if(n == null)
        {
            throw new NullPointerException("Cannot have a null n");
        }

        Number l = new Long(n.longValue());

        return(l);
    }

    private Number _mod(Number left, Number right)
    {
        Number l = this._normalizeNumber(left);

        Number r = this._normalizeNumber(right);

        // Java's % takes the sign of the left operand: -7 % 3 gives -1 and 7 % -3 gives 1. A zero
        // right operand throws ArithmeticException.
        Number result = new Long(l.longValue() % r.longValue());

        return(result);
    }

    private Number _bitwiseAnd(Number left, Number right)
    {
        Number l = this._normalizeNumber(left);

        Number r = this._normalizeNumber(right);

        Number result = new Long(l.longValue() & r.longValue());

        return(result);
    }

    private Number _bitwiseOr(Number left, Number right)
    {
        Number l = this._normalizeNumber(left);

        Number r = this._normalizeNumber(right);

        Number result = new Long(l.longValue() | r.longValue());

        return(result);
    }

    private Number _bitwiseXOr(Number left, Number right)
    {
        Number l = this._normalizeNumber(left);

        Number r = this._normalizeNumber(right);

        Number result = new Long(l.longValue() ^ r.longValue());

        return(result);
    }

    private Number _bitShiftLeft(Number left, Number right)
    {
        Number l = this._normalizeNumber(left);

        Number r = this._normalizeNumber(right);

        // The shift distance is masked to six bits: 1 << 3 gives 8, while 1 << 64 gives 1.
        Number result = new Long(l.longValue() << r.longValue());

        return(result);
    }

    private Number _bitShiftRight(Number left, Number right)
    {
        Number l = this._normalizeNumber(left);

        Number r = this._normalizeNumber(right);

        // >> copies the sign bit into the vacated positions: -16 >> 2 gives -4.
        Number result = new Long(l.longValue() >> r.longValue());

        return(result);
    }

    private Number _bitShiftRightWithZeroExtension(Number left, Number right)
    {
        Number l = this._normalizeNumber(left);

        Number r = this._normalizeNumber(right);

        // Because the operands are widened to long first, the result does not wrap at the
        // operand's own width: a Byte -1 >>> 4 gives 1152921504606846975, not a byte-sized value.
        Number result = new Long(l.longValue() >>> r.longValue());

        return(result);
    }

    /**
     * Builds the default properties in a fixed order. Index 0 is the operation, default %, limited
     * to the seven operator strings. Indexes 1 and 2 are the left and right operand types, default
     * Long. Both operand properties share the single allowableClasses restriction.
     */
    private static ProcessorProperty[] _getDefaultProperties()
    {
        ProcessorProperty[] props = new ProcessorProperty[3];

        // Builds the operation types list and include the types
        String opName = OP_PROP_NAME;

        String opDesc = OP_PROP_DESC;

        String opDefault = MOD;

        Vector ops = new Vector();

        ops.add(MOD);

        ops.add(BITWISE_AND);

        ops.add(BITWISE_OR);

        ops.add(BITWISE_XOR);

        ops.add(BIT_SHIFT_LEFT);

        ops.add(BIT_SHIFT_RIGHT);

        ops.add(BIT_SHIFT_RIGHT_WITH_ZERO_EXTENSION);

        SetRestriction types = new SetRestriction("Allowable operations",
            "Allowable boolean operations for this processor", ops);

        props[0] = new ProcessorProperty(opName, opDesc, opDefault, types);

        // Builds the information on allowed input types...
        Vector allowableInputs = new Vector();

        allowableInputs.add((byteClass == null) ?
                           (byteClass = classForName("java.lang.Byte")) : byteClass);

        allowableInputs.add((shortClass == null) ?
                           (shortClass = classForName("java.lang.Short")) : shortClass);

        allowableInputs.add((integerClass == null) ?
                           (integerClass = classForName("java.lang.Integer")) : integerClass);

        allowableInputs.add((longClass == null) ?
                           (longClass = classForName("java.lang.Long")) : longClass);

        SetRestriction allowableClasses = new SetRestriction(
            "Allowable operand types",
            "Allowable input node types for this processor", allowableInputs);

        String leftOpName = LEFT_OP_PROP_NAME;

        String leftOpDesc = LEFT_OP_PROP_DESC;

        // longClass was already filled while building allowableInputs, so this expression reuses
        // the cached Class.
        Class leftOpDefault = (longClass == null) ?
                           (longClass = classForName("java.lang.Long")) : longClass;

        props[1] = new ProcessorProperty(leftOpName, leftOpDesc, leftOpDefault,
            allowableClasses);

        String rightOpName = RIGHT_OP_PROP_NAME;

        String rightOpDesc = RIGHT_OP_PROP_DESC;

        Class  rightOpDefault = (longClass == null) ?
                           (longClass = classForName("java.lang.Long")) : longClass;

        props[2] = new ProcessorProperty(rightOpName, rightOpDesc,
            rightOpDefault, allowableClasses);

        return(props);
    }

    /**
     * Loads a class by name and turns the checked ClassNotFoundException into an unchecked
     * NoClassDefFoundError, so the static methods, field initialisers and constructors that call
     * it need no try block.
     */
    static Class classForName(String name)
    {
        Class c = null;

        try
        {
            c = Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            // This should be thrown as a NoClassDefFoundError at runtime
            NoClassDefFoundError
                err = new NoClassDefFoundError(e.getMessage());

            throw(err);
        }

        return(c);
    }
}
