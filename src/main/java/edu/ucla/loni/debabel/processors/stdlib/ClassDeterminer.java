/*
 * Answers one yes-or-no question about a Class input, whether it is an array, an interface or a
 * primitive type, chosen by the "operation" property. The constructor reads that property once to
 * pick the wording of the output node's description. generateOutputValues reads it again on each
 * run to decide which Class method to call. Node types are loaded lazily through loadClass and
 * cached in static fields.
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
 * @note Might want to split these into different processors so they appear
 * on the palette.
 */
public class ClassDeterminer extends Processor {
    private static String DESC = "Checks if a given class represents an interface, array, or a primitive.",
                          CLASS_NAME = "class", CLASS_DESC = "Class argument";

    private static String BOOLEAN_NAME = "answer",
                          BOOLEAN_DESC = "Does class represent ";

    private static String OP_PROP_NAME = "operation",
                          OP_PROP_DESC = "Operation to execute.";

    private static String IS_ARRAY = "is array?",
                          IS_INTERFACE = "is interface?",
                          IS_PRIMITIVE = "is primitive?";

    public ClassDeterminer(String name) {
        this(name, _getDefaultProperties());
    }

    public ClassDeterminer(String name, ProcessorProperty[] f) {
        super(name, DESC);
        // Add properties
        _addProperties(_getDefaultProperties(), f);

        // Add the input node
        Class type = (classClass == null) ?
            classClass = loadClass("java.lang.Class") : classClass;
        _addInputNode(new InputNode(CLASS_NAME, CLASS_DESC, type));

        // Add the output node
        String nodeDesc, suffix = "", op = (String) _getPropertyValue(OP_PROP_NAME);
        // Only the description text depends on the operation; the output node's name and Boolean
        // type are the same for all three choices, and an unknown operation leaves the suffix
        // empty.
        if (op.equals(IS_ARRAY)) {
            suffix = "an array?";
        } else if (op.equals(IS_INTERFACE)) {
            suffix = "an interface?";
        } else if (op.equals(IS_PRIMITIVE)) {
            suffix = "a primtitive?";
        }
        nodeDesc = BOOLEAN_DESC + suffix;
        type = (booleanClass == null) ?
            booleanClass = loadClass("java.lang.Boolean") : booleanClass;
        _addOutputNode(new OutputNode(BOOLEAN_NAME, nodeDesc, type));
    }

    public void generateOutputValues() throws ProcessingException {
        try {
            // Execute some operation.
            Boolean ans = null;
            // A null class input makes the Class method call below throw; the catch block wraps
            // that in a ProcessingException.
            Class c = (Class) _getInputValue(CLASS_NAME, null);
            String op = (String) _getPropertyValue(OP_PROP_NAME);
            // For example int.class gives true only under "is primitive?", while String[].class
            // gives true only under "is array?". An unrecognized operation leaves ans null, and
            // null is written to the output.
            if (op.equals(IS_ARRAY)) {
                ans = new Boolean(c.isArray());
            } else if (op.equals(IS_INTERFACE)) {
                ans = new Boolean(c.isInterface());
            } else if (op.equals(IS_PRIMITIVE)) {
                ans = new Boolean(c.isPrimitive());
            }
            _setOutputValue(BOOLEAN_NAME, ans);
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
        SetRestriction r = null;
        Vector v = new Vector();
        // "is array?" is the default; these three strings must stay identical to the ones compared
        // in the constructor and in generateOutputValues.
        String defaultValue = IS_ARRAY;

        // Set the value
        v.add(IS_ARRAY);
        v.add(IS_INTERFACE);
        v.add(IS_PRIMITIVE);
        r = new SetRestriction("Allowable operations",
                "Allowable Class operations for this processor", v);
        p[0] = new ProcessorProperty(OP_PROP_NAME, OP_PROP_DESC, defaultValue,
                r);

        return p;
    }

    /** Loads and returns the specified class. */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Static caches shared by all instances; each is filled the first time a constructor needs it.
     */
    static Class classClass, booleanClass;
}
