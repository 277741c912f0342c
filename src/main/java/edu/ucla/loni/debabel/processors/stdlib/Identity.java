package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.debabel.processors.scott.Utilities;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * This processor returns what it receives.
 */
public class Identity extends Processor {

    /** The description of this processor. */
    private static String DESC = "Produces the same value it receives.";

    /** The name of the input and output node. */
    private static String NODE_NAME = "Value";

    /** The name of the property for the type of the value. */
    private static String PROP_TYPE_NAME = "type";

    /** The description of the property for the class. */
    private static String PROP_TYPE_DESC = "Type of value.";

    /** The name of the property for the description of the value. */
    private static String PROP_DESC_NAME = "desc";

    /** The description of the property for the description of the value. */
    private static String PROP_DESC_DESC = "Description of the value.";

    /**
     * Create a new <tt>Identity</tt> object.
     * @param name the name of the <tt>Identity</tt>
     */
    public Identity(String name) {
        // Uses the default properties: type Object and an empty description.
        this(name, _getDefaultProperties());
    }

    /**
     * Create a new <tt>Identity</tt> object.
     * @param name the name of the <tt>Identity</tt>
     * @param propertys properties specific to the Identity instance.
     */
    public Identity(String name, ProcessorProperty[] propertys) {
        super(name, DESC);
        // The given properties override the defaults before the type and description are read.
        _addProperties(_getDefaultProperties(), propertys);
        Class type = (Class) _getPropertyValue(PROP_TYPE_NAME);
        String desc = (String) _getPropertyValue(PROP_DESC_NAME);

        // The input and output nodes share both name and description, since the value passes
        // through unchanged.
        _addInputNode(new InputNode(NODE_NAME, desc, type));
        _addOutputNode(new OutputNode(NODE_NAME, desc, type));
    }


    /**
     * Generates the output values for this processor.
     * @throws ProcessingException if an error occurs while generating the
     *         output values of this processor
     */
    public void generateOutputValues() throws ProcessingException {
        Object value;
        try {
            // A missing input yields null, which is passed on as the output.
            value = _getInputValue(NODE_NAME, null);
            // The same object is forwarded as it is; no copy is made.
            _setOutputValue(NODE_NAME, value);
        } catch (Exception e) {
            throw new ProcessingException("Unable to generate output values "
                                          + "for \"" + this + "\".", e);
        }
    }

    /**
     * Get the default properties for the <tt>Identity</tt>.
     * @return the default properties for the <tt>Identity</tt>.
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty[] propertys = new ProcessorProperty[2];
        propertys[0] = new ProcessorProperty(PROP_TYPE_NAME,
                                             PROP_TYPE_DESC,
                                             Object.class,
                                             Utilities.getClassRestriction());

        // The description defaults to an empty string, so the nodes have a blank description
        // unless one is given.
        propertys[1] = new ProcessorProperty(PROP_DESC_NAME,
                                             PROP_DESC_DESC,
                                             "");
        return propertys;
    }
}
