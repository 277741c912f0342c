package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.debabel.processors.scott.Utilities;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;

/**
 * This processor creates an array.  The output of this processor is
 * element for element equivalent to its input.  The input nodes are named as
 * "Value at Index #0, 1, 2, ... n".
 */
public class FixedArrayMaker extends Processor {

    /** The description of this processor. */
    private static String DESC = "Creates and fills an array.";

    /** The base name for the input node. */
    private static String BASE_VALUE_NAME = "Value at Index #";

    /** The description of the input node. */
    private static String VALUE_DESC = "Value to store at the array index.";

    /** The name of the output node. */
    private static String ARRAY_NAME = "Array";

    /** The description of the output node. */
    private static String ARRAY_DESC = "Array of values.";

    /** The name of the property for the class. */
    private static String PROP_TYPE_NAME = "type";

    /** The description of the property for the class. */
    private static String PROP_TYPE_DESC = "Type of array to make.";

    /** The name of the property for the size of the array. */
    private static String PROP_SIZE_NAME = "size";

    /** The description of the property for the size of the array. */
    private static String PROP_SIZE_DESC = "Number of array elements.";

    /**
     * Create a new <tt>FixedArrayMaker</tt> object.
     * @param name the name of the <tt>FixedArrayMaker</tt>
     */
    public FixedArrayMaker(String name) {
        // Uses the default properties: no fixed element type and a size of 2.
        this(name, _getDefaultProperties());
    }

    /**
     * Create a new <tt>FixedArrayMaker</tt> object.
     * @param name the name of the <tt>FixedArrayMaker</tt>
     * @param propertys properties specific to the FixedArrayMaker instance.
     */
    public FixedArrayMaker(String name, ProcessorProperty[] propertys) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), propertys);
        Class type = (Class) _getPropertyValue(PROP_TYPE_NAME);
        int size = ((Integer) _getPropertyValue(PROP_SIZE_NAME)).intValue();

        // One input node is made per element, named "Value at Index #0" up to "Value at Index #"
        // plus size minus 1; for size 3 that is #0, #1 and #2.
        for (int i = 0; i < size; i++) {
            String inputName = BASE_VALUE_NAME + i;
            _addInputNode(new InputNode(inputName, VALUE_DESC, type));
        }

        // The output node is typed as an array of the element type; the zero-filled array made
        // here serves only to obtain that array class.
        type = Array.newInstance(type, size).getClass();
        _addOutputNode(new OutputNode(ARRAY_NAME, ARRAY_DESC, type));
    }


    /**
     * Generates the output values for this processor.
     * @throws ProcessingException if an error occurs while generating the
     *         output values of this processor
     */
    public void generateOutputValues() throws ProcessingException {
        try {
            Class type = (Class) _getPropertyValue(PROP_TYPE_NAME);
            // Size and type are read again here, so they must not change after construction or the
            // input names would not match the nodes.
            int size = ((Integer) _getPropertyValue(PROP_SIZE_NAME)).intValue();

            // A fresh array is made on every call, so earlier outputs are never changed by later
            // runs.
            Object array = Array.newInstance(type, size);
            for (int i = 0; i < size; i++) {
                String inputName = BASE_VALUE_NAME + i;
                Object value = _getInputValue(inputName, null);
                // Array.set throws if a value does not fit the element type, for instance a null
                // into a primitive array; that error is wrapped in a ProcessingException.
                Array.set(array, i, value);
            }

            _setOutputValue(ARRAY_NAME, array);
        } catch (Exception e) {
            throw new ProcessingException("Unable to generate output values "
                                          + "for \"" + this + "\".", e);
        }
    }

    /**
     * Get the default properties for the <tt>FixedArrayMaker</tt>.
     * @return the default properties for the <tt>FixedArrayMaker</tt>.
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty[] propertys = new ProcessorProperty[2];
        propertys[0] = new ProcessorProperty(PROP_TYPE_NAME,
                                             PROP_TYPE_DESC,
                                             String.class,
                                             Utilities.getClassRestriction());
        // The size defaults to 2 and is limited to positive values by its restriction.
        propertys[1] = new ProcessorProperty(PROP_SIZE_NAME,
                                             PROP_SIZE_DESC,
                                             new Integer(2),
                                             Utilities.getPositiveRestriction());
        return propertys;
    }
}
