/*
 * Reports the length of whatever arrives on its single input as an Integer output. The input is
 * typed as Object so that arrays of any component type, including primitive ones, can connect.
 * generateOutputValues checks the value at run time and falls back to 0 for null or non-array
 * input. Class objects for the node types are loaded once by loadClass and kept in static fields
 * shared by all instances.
 */
package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;

public class ArraySizer extends Processor {
    // Description strings
    private static String DESC = "Computes the size of an array.",
                          ARRAY_NAME = "Array",
                          ARRAY_DESC = "Array to get the size of.";

    private static String SIZE_NAME = "Size",
                          SIZE_DESC = "Size of the array.";

    public ArraySizer(String name) {
        super(name, DESC);
        // Add the input node
        Class type = (objectClass == null) ?
            objectClass = loadClass("java.lang.Object") : objectClass;
        _addInputNode(new InputNode(ARRAY_NAME, ARRAY_DESC, type));

        // Add the output node
        type = (integerClass == null) ?
            integerClass = loadClass("java.lang.Integer") : integerClass;
        _addOutputNode(new OutputNode(SIZE_NAME, SIZE_DESC, type));
    }

    public ArraySizer(String name, ProcessorProperty[] f) {
        this(name);
    }

    public void generateOutputValues() throws ProcessingException {
        try {
            // Get the array
            Object array = _getInputValue(ARRAY_NAME, null);

            // Get array length
            Integer size = new Integer(0);
            // The isArray check keeps Array.getLength from throwing on non-arrays: an int[3]
            // yields 3, while a String or a missing value leaves size at 0.
            if ((array != null) && (array.getClass().isArray())) {
                size = new Integer(Array.getLength(array));
            }

            // Copy to output port.
            _setOutputValue(SIZE_NAME, size);
        } catch (Exception e) {
            String eMsg = "Unable to generate output values for \"" + this +
                "\".";
            throw new ProcessingException(eMsg, e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Private Helper Methods
    //////////////////////////////////////////////////////////////////////////
    static Class objectClass;
    static Class integerClass;

    /** Loads and returns the specified class. */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so a missing core class makes the
            // constructor fail outright instead of being reported as a processing failure.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
