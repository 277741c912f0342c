package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * This processor performs the java operation <i>instance of</i>.
 */
public class InstanceofOperator extends Processor {

    /** The description of this processor. */
    private static String DESC = "Performs the Java instanceof Operation.";

    /** The name of the object in the instance of operation. */
    private static String OBJECT_NAME = "object";

    /** The description of the object in the instance of operation. */
    private static String OBJECT_DESC = "Object argument";

    /** The name of the class in the instance of operation. */
    private static String CLASS_NAME = "class";

    /** The description of the class in the instance of operation. */
    private static String CLASS_DESC = "Class argument";

    /** The name of the boolean result (output) from the instance of operator. */
    private static String BOOLEAN_NAME = "instanceof?";

    /** The description of the boolean result (output) from the instance of operator. */
    private static String BOOLEAN_DESC = "Is object instanceof class?";

    /**
     * Create a new <tt>InstanceofOperator</tt> object.
     * @param name the name of the <tt>InstanceofOperator</tt>
     */
    public InstanceofOperator(String name) {
        // This processor has no properties; its behavior depends only on its two inputs.
        this(name, _getDefaultProperties());
    }

    /**
     * Create a new <tt>InstanceofOperator</tt> object.
     * @param name the name of the <tt>InstanceofOperator</tt>
     * @param propertys properties specific to the InstanceofOperator instance.
     */
    public InstanceofOperator(String name, ProcessorProperty[] propertys) {
        super(name, DESC);
        // The property set is empty, so any properties given have nothing to override.
        _addProperties(_getDefaultProperties(), propertys);

        String inputName = OBJECT_NAME;
        String inputDesc = OBJECT_DESC;
        // The object input accepts any type so that any value can be tested.
        Class type = Object.class;
        _addInputNode(new InputNode(inputName, inputDesc, type));

        inputName = CLASS_NAME;
        inputDesc = CLASS_DESC;
        // The class to test against is itself an input, so it can change between runs without
        // rebuilding the processor.
        type = Class.class;
        _addInputNode(new InputNode(inputName, inputDesc, type));

        String outputName = BOOLEAN_NAME;
        String outputDesc = BOOLEAN_DESC;
        type = Boolean.class;
        _addOutputNode(new OutputNode(outputName, outputDesc, type));
    }


    /**
     * Generates the output values for this processor.
     * @throws ProcessingException if an error occurs while generating the
     *         output values of this processor
     */
    public void generateOutputValues() throws ProcessingException {

        try {
            // A missing object is passed as null, and Class.isInstance returns false for null.
            Object object = _getInputValue(OBJECT_NAME, null);
            // If no class is supplied this is null, and the call below throws; that error is
            // wrapped in a ProcessingException.
            Class cls = (Class) _getInputValue(CLASS_NAME, null);
            boolean instanceof_ = cls.isInstance(object);
            // The result is boxed because output nodes carry objects.
            _setOutputValue(BOOLEAN_NAME, new Boolean(instanceof_));
        } catch (Exception e) {
            throw new ProcessingException("Unable to generate output values "
                                          + "for \"" + this + "\".", e);
        }
    }

    /**
     * Get the default properties for the <tt>InstanceofOperator</tt>.
     * @return the default properties for the <tt>InstanceofOperator</tt>.
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty[] propertys = new ProcessorProperty[0];
        return propertys;
    }
}
