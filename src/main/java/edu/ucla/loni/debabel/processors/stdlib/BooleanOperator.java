/*
 * Combines two Boolean inputs with one operator chosen from a fixed set held in the "operation"
 * property, and emits the result as a Boolean. The constructor registers the property first, then
 * builds two inputs named by appending 0 and 1 to a shared prefix, and one output.
 * generateOutputValues reads both inputs, reads the property and branches on its string value. The
 * allowed operator strings are the same constants the branch tests compare against, so the two
 * lists must stay in step.
 */
package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

public class BooleanOperator extends Processor {
    private static String DESC = "Performs boolean operations.",
                          BASE_BOOLEAN_NAME = "Boolean #",
                          BOOLEAN_DESC = "Boolean argument.";

    private static String COMBINED_NAME = "Resulting Boolean.",
                          COMBINED_DESC = "The result of the Boolean operation.";

    private static String OP_PROP_NAME = "operation",
                          OP_PROP_DESC = "Boolean operation to execute.";

    private static String SHORT_CIRCUIT_AND = "&&",
                          SHORT_CIRCUIT_OR = "||",
                          XOR = "^", AND = "&", OR = "|";

    //////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////
    public BooleanOperator(String name) {
        this(name, _getDefaultProperties());
    }

    public BooleanOperator(String name, ProcessorProperty[] f) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), f);

        // Add the input node
        String nodeName;
        Class type = (booleanClass == null) ?
            booleanClass = loadClass("java.lang.Boolean") : booleanClass;
        // Produces input nodes "Boolean #0" and "Boolean #1"; generateOutputValues builds the same
        // names by appending "0" and "1", so changing the prefix or the count must be done in both
        // places.
        for (int i=0; i<2; i++) {
            nodeName = BASE_BOOLEAN_NAME + i;
            _addInputNode(new InputNode(nodeName, BOOLEAN_DESC, type));
        }

        // Add the output node
        type = (booleanClass == null) ?
            booleanClass = loadClass("java.lang.Boolean") : booleanClass;
        _addOutputNode(new OutputNode(COMBINED_NAME, COMBINED_DESC, type));
    }

    //////////////////////////////////////////////////////////////////////////
    // Processor Implementation
    //////////////////////////////////////////////////////////////////////////
    public void generateOutputValues() throws ProcessingException {
        try {
            boolean value = false;
            // false is passed as the fallback value for each input. With x true and y false, "^"
            // gives true while "&&" gives false.
            boolean x = ((Boolean) _getInputValue(BASE_BOOLEAN_NAME + "0",
                        new Boolean(false))).booleanValue();
            boolean y = ((Boolean) _getInputValue(BASE_BOOLEAN_NAME + "1",
                        new Boolean(false))).booleanValue();

            // Combine the two boolean values through the selected operator.
            String op = (String) _getPropertyValue(OP_PROP_NAME);
            // Both operands are already evaluated, so the short-circuit and plain forms give
            // identical results here: x true and y true gives true for "&&" and "&", and false for
            // "^". An operator string matching none of the branches leaves value at its initial
            // false.
            if (op.equals(SHORT_CIRCUIT_AND)) {
                value = x && y;
            } else if (op.equals(SHORT_CIRCUIT_OR)) {
                value = x || y;
            } else if (op.equals(XOR)) {
                value = x ^ y;
            } else if (op.equals(AND)) {
                value = x & y;
            } else if (op.equals(OR)) {
                value = x | y;
            }

            // Copy the result to the output port.
            _setOutputValue(COMBINED_NAME, new Boolean(value));
        } catch (Exception e) {
            String eMsg = "Unable to generate output values for \"" + this +
                "\".";
            throw new ProcessingException(eMsg, e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Private Helper Methods
    //////////////////////////////////////////////////////////////////////////
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty p[] = new ProcessorProperty[1];
        SetRestriction restriction = null;
        Vector v = new Vector();
        // "&&" is the default; the Vector holds the five operator strings handed to the
        // SetRestriction as the allowed set, and each must match a branch in generateOutputValues.
        String defaultValue = SHORT_CIRCUIT_AND;

        // Set the value
        v.add(SHORT_CIRCUIT_AND);
        v.add(SHORT_CIRCUIT_OR);
        v.add(XOR);
        v.add(AND);
        v.add(OR);
        restriction = new SetRestriction("Allowable operations",
                "Allowable boolean operations for this processor", v);
        p[0] = new ProcessorProperty(OP_PROP_NAME, OP_PROP_DESC,
                defaultValue, restriction);

        return p;
    }

    //////////////////////////////////////////////////////////////////////////
    // Private Helper Methods
    //////////////////////////////////////////////////////////////////////////
    static Class booleanClass;

    /** Loads and returns the specified class. */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converts the checked ClassNotFoundException into an Error so the node-type setup in
            // the constructor can call the loader inline.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
