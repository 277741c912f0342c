package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.debabel.processors.scott.Utilities;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;
import java.util.Vector;

/** This class can be used in conjunction with loops and implements the
  * stateful interface.  For each execution this processor adds an input
  * item to an array until the loop is finished.  Note that the input type
  * of the array must be homogenous. */
public class ArrayMaker extends Processor implements Stateful {
    // Description Strings
    private static String DESC = "Adds elements to the end of an array.",
        ELEMENT_NAME = "Array Element",
        ELEMENT_DESC = "Element that added to the end of the array.",
        ARRAY_NAME = "Array", ARRAY_DESC = "Array of elements.";

    /**
     * The "type" property holds a Class; its value fixes both the input node type and the element
     * type of the output array.
     */
    private static String PROP_NAME = "type",
        PROP_DESC = "Type of array to make.";

    // Member variables
    /** The internal state of this processor. */
    private Vector _elements;

    public ArrayMaker(String name) {
        // Uses the default properties, so the element type is whatever the default restriction
        // allows.
        this(name, _getDefaultProperties());
    }

    public ArrayMaker(String name, ProcessorProperty[] props) {
        super(name, DESC);

        // Add properties
        _addProperties(_getDefaultProperties(), props);

        // Input node
        Class type = (Class) _getPropertyValue(PROP_NAME);
        // Any element type is fixed here at construction; changing the property later does not
        // retype this node.
        _addInputNode(new InputNode(ELEMENT_NAME, ELEMENT_DESC, type));

        // Output node
        type = Array.newInstance(type, 0).getClass();
        // The output type is the array class of the element type, e.g. a String element type gives
        // String[].
        _addOutputNode(new OutputNode(ARRAY_NAME, ARRAY_DESC, type));

        // Starts with an empty element list so the first execution yields a one-element array.
        reinitializeState();
    }

    public void generateOutputValues() throws ProcessingException {
        try {
            // Add the latest element to the array.
            Object input = _getInputValue(ELEMENT_NAME, null);
            // A null input is still appended, so the array length always equals the number of
            // executions since the last reset.
            _elements.add(input);

            // Copy updated array to output port.
            Object newArray = Array.newInstance(
                    (Class) _getPropertyValue(PROP_NAME), _elements.size());
            // Array.set throws if an element does not fit the component type, e.g. a null into a
            // primitive array; that surfaces as a ProcessingException.
            for (int i=0; i<_elements.size(); ++i) {
                Array.set(newArray, i, _elements.elementAt(i));
            }
            // A fresh array is built on every call, so earlier outputs are not changed by later
            // additions.
            _setOutputValue(ARRAY_NAME, newArray);
        } catch (Exception e) {
            String eMsg = "Unable to generate output values for \"" + this +
                "\".";
            throw new ProcessingException(eMsg, e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Stateful Implementation
    //////////////////////////////////////////////////////////////////////////
    public void reinitializeState() {
        // Explicitly clear the entries of the array.
        _elements = new Vector();
    }

    //////////////////////////////////////////////////////////////////////////
    // Private Helper Methods
    //////////////////////////////////////////////////////////////////////////
    private static ProcessorProperty[] _getDefaultProperties() {
        // Only one property, the element type.
        ProcessorProperty p[] = new ProcessorProperty[1];

        // Restriction
        Class type = (stringClass == null) ? stringClass =
            loadClass("java.lang.String") : stringClass;
        // The default property value is the String class.
        Restriction restriction = Utilities.getClassRestriction();

        p[0] = new ProcessorProperty(PROP_NAME, PROP_DESC, type, restriction);

        return p;
    }

    /** Loads and returns the specified class. */
    static Class loadClass(String className) {
        try {
            // Class objects are cached in static fields by callers, so each name is loaded at most
            // once per field.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing core class is treated as a linkage error rather than a checked failure.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class stringClass;
}
