/*
 * Compares two inputs with compareTo and reports, as a Boolean, whether the relation selected in
 * the "comparison" property holds. Inputs that are not Comparable, including missing ones, are
 * treated as null, and null operands bypass the chosen relation: two nulls give true and exactly
 * one gives false. Otherwise the sign of left.compareTo(right) is tested against one of six
 * relational operators. The strings listed as allowed in _getDefaultProperties are the same ones
 * tested in generateOutputValues.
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
 * End-user processor that compares two Comparable objects using the
 * comparison selected in its property.
 */
public class Comparer extends Processor {
    private static String DESC = "Compares two Comparable objects.",
                          LEFT_OP_NAME = "Left Operand",
                          RIGHT_OP_NAME = "Right Operand";

    private static String OP_DESC = "Item to compare.";

    private static String SATISFIES_RELATION_NAME = "relation satisfied?",
                          SATISFIES_RELATION_DESC = "Is relation satisfied?";

    private static String LOGICAL_OP_NAME = "comparison",
                          LOGICAL_OP_DESC = "Type of Comparison";

    private static String EQUALS = "==", NOT_EQUALS = "!=",
                          LESS_THAN = "<", LESS_THAN_OR_EQUALS = "<=",
                          GREATER_THAN = ">", GREATER_THAN_OR_EQUALS = ">=";

    //////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////
    public Comparer(String name) {
        this(name, _getDefaultProperties());
    }

    public Comparer(String name, ProcessorProperty[] f) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), f);

        // Input nodes
        InputNode n; Class type = (comparableClass == null) ? comparableClass =
            loadClass("java.lang.Comparable") : comparableClass;
        // Both operands share the Comparable type and description; they are told apart only by
        // name, with the left one being the receiver of compareTo.
        n = new InputNode(LEFT_OP_NAME, OP_DESC, type);
        _addInputNode(n);
        n = new InputNode(RIGHT_OP_NAME, OP_DESC, type);
        _addInputNode(n);

        // Output node
        OutputNode out; type = (booleanClass == null) ? booleanClass =
            loadClass("java.lang.Boolean") : booleanClass;
        out = new OutputNode(SATISFIES_RELATION_NAME, SATISFIES_RELATION_DESC,
                type);
        _addOutputNode(out);
    }

    //////////////////////////////////////////////////////////////////////////
    // Processor Implementation
    //////////////////////////////////////////////////////////////////////////
    public void generateOutputValues() throws ProcessingException {
        try {
            Boolean b = null;
            Comparable left = null, right = null;

            // Get the left value.
            Object obj = _getInputValue(LEFT_OP_NAME, null);
            // A value that is not Comparable, such as a plain Object, is dropped here and then
            // counts as null in the checks below.
            if (obj instanceof Comparable) {
                left = (Comparable) obj;
            }

            // Get the right value.
            obj = _getInputValue(RIGHT_OP_NAME, null);
            if (obj instanceof Comparable) {
                right = (Comparable) obj;
            }

            // Prepare case where this only returns false or true (XOR)
            // Should make this described somewhere so the user knows!
            if ((left == null) && (right == null)) {
                // Both operands missing yields true whatever the selected operator, even for "!="
                // or "<".
                b = new Boolean(true);
            } else if (((left == null) ^ (right == null))) {
                // Exactly one operand missing yields false for every operator, including "!=".
                b = new Boolean(false);
            } else {
                // compareTo may throw if the operands are not mutually
                // comparable.
                int diff = left.compareTo(right);
                // Only the sign of diff matters, not its size: Integer 3 against Integer 5 gives a
                // negative diff, so "<", "<=" and "!=" give true and the other three false.
                String op = (String) _getPropertyValue(LOGICAL_OP_NAME);

                // Return the correct boolean expression.
                if (op.equals(EQUALS)) {
                    // An operator string outside these six leaves b null, and null is written to
                    // the output.
                    b = new Boolean(diff == 0);
                } else if (op.equals(NOT_EQUALS)) {
                    b = new Boolean(diff != 0);
                } else if (op.equals(LESS_THAN)) {
                    b = new Boolean(diff < 0);
                } else if (op.equals(LESS_THAN_OR_EQUALS)) {
                    b = new Boolean(diff <= 0);
                } else if (op.equals(GREATER_THAN)) {
                    b = new Boolean(diff > 0);
                } else if (op.equals(GREATER_THAN_OR_EQUALS)) {
                    b = new Boolean(diff >= 0);
                }
            }

            // Copy value to output port.
            _setOutputValue(SATISFIES_RELATION_NAME, b);
        } catch (Exception e) {
            String eMsg = "Unable to generate output values for \"" + this +
                "\".";
            throw new ProcessingException(eMsg, e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Private Helper Methods
    //////////////////////////////////////////////////////////////////////////
    static Class comparableClass, booleanClass;

    /** Loads and returns the specified class. */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrows as an Error so constructor code can call the loader inline without handling
            // a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty p[] = new ProcessorProperty[1];
        SetRestriction restriction = null;
        Vector v = new Vector();
        // "==" is the default, and the six strings in the Vector must match the constants tested
        // in generateOutputValues exactly.
        String defaultValue = EQUALS;

        // Value
        v.add(EQUALS);
        v.add(NOT_EQUALS);
        v.add(LESS_THAN);
        v.add(LESS_THAN_OR_EQUALS);
        v.add(GREATER_THAN);
        v.add(GREATER_THAN_OR_EQUALS);
        restriction = new SetRestriction("Allowable comparisons",
                "Allowable comparisons for this processor", v);
        p[0] = new ProcessorProperty(LOGICAL_OP_NAME, LOGICAL_OP_DESC,
                defaultValue, restriction);

        return p;
    }
}
