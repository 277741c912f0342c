package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;

/**
 * This processor returns a default value if its argument is not an instance
 * of a specified type.
 */

public class Defaulter extends Processor {

    /** The description of this processor. */
    private static String DESC = "Returns a default if there's no valid input.";

    /** The name of the input node. */
    private static String IN_NAME = "Object";

    /** The description of the input node. */
    private static String IN_DESC = "Object to check.";

    /** The name of the default value. */
    private static String DEF_VALUE_NAME = "value";

    /** The description of the default value. */
    private static String DEF_VALUE_DESC = "Default value.";

    /** The name of the output node. */
    private static String OUT_NAME = "Validated Object";

    /** The description of the output node. */
    private static String OUT_DESC = "Original Object or the default Object.";

    /** The name of the property for the type of the default value. */
    private static String PROP_TYPE_NAME = "default type";

    /** The description of the property for the type of the default value. */
    private static String PROP_TYPE_DESC = "Type of default value.";

    /**
     * Create a new <tt>Defaulter</tt> object.
     * @param name the name of the <tt>Defaulter</tt>
     */
    public Defaulter(String name) {
        // Uses the default property set, which holds only the default type property.
        this(name, _getDefaultProperties());
    }

    /**
     * Create a new <tt>Defaulter</tt> object.
     * @param name the name of the <tt>Defaulter</tt>
     * @param propertys properties specific to the Defaulter instance.
     */
    public Defaulter(String name, ProcessorProperty[] propertys) {
        super(name, DESC);
        try {
            // The given properties are merged over the defaults before any of them is read, so the
            // type read next reflects the caller's choice.
            _addProperties(_getDefaultProperties(), propertys);
            // The type property holds a Class object; its default is String.class, so all three
            // nodes are typed String unless overridden.
            Class type = (Class) _getPropertyValue(PROP_TYPE_NAME);
            String className = type.getName();
            if (type.isArray()) {
                type = Array.newInstance(Class.forName(
                        className.substring(2, className.length() - 1)), 0).getClass();
            }
            // Both inputs and the output share the one type, so the default value must be of the
            // same type as the checked object.
            _addInputNode(new InputNode(IN_NAME, IN_DESC, type));
            _addInputNode(new InputNode(DEF_VALUE_NAME,
                                        DEF_VALUE_DESC, type));
            _addOutputNode(new OutputNode(OUT_NAME, OUT_DESC, type));
        } catch (Exception e) {
            // Any failure while building the nodes, including a bad type property, surfaces as an
            // IllegalArgumentException naming this processor.
            throw new IllegalArgumentException("Unable to create \"" + this + "\".");
        }
    }


    /**
     * Get the default properties for the <tt>Defaulter</tt>.
     * @return the default properties for the <tt>Defaulter</tt>.
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty[] propertys = new ProcessorProperty[1];
        propertys[0] = new ProcessorProperty(PROP_TYPE_NAME,
                                             PROP_TYPE_DESC,
                                             String.class);
        return propertys;
    }

    /**
     * Generates the output values for this processor.
     * @throws ProcessingException if an error occurs while generating the
     *         output values of this processor
     */
    public void generateOutputValues() throws ProcessingException {
        Object value;
        try {
            // The default is read first because it is also passed as the fallback when the checked
            // input has no value.
            Object defaultValue = _getInputValue(DEF_VALUE_NAME, null);

            // Get the input and verify its the correct class.
            value = _getInputValue(IN_NAME, defaultValue);
            Class type = (Class) _getPropertyValue(PROP_TYPE_NAME);
            // A null value is passed through as null; only a non-null value of the wrong type is
            // replaced by the default.
            if (value != null && !type.isInstance(value)) {
                value = defaultValue;
            }

            // The output is either the original object or the default, never a new object.
            _setOutputValue(OUT_NAME, value);
        } catch (Exception e) {
            throw new ProcessingException("Unable to generate output values "
                                          + "for \"" + this + "\".", e);
        }
    }
}
