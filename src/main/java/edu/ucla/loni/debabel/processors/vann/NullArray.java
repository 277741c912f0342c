package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.lang.reflect.Array;

/**
 * Source processor that always emits null on an output typed as an array of MetadataTree.
 */
public class NullArray extends Processor {
    private static String DESC = "Produces a constant value.";

    private static String NODE_NAME = "Null";
    private static String NODE_DESC = "Null object pointer reference";

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     */
    public NullArray(String name) {
        this(name, _getDefaultProperties());
    }

    /**
     * Constructor
     *
     * @param name <code>String</code> defining this processor
     * @param properties an array of <code>ProcessorProperty</code> 's defining
     * the properties of this processor
     */
    public NullArray(String name, ProcessorProperty[] properties) {
        super(name, DESC);
        _addProperties(_getDefaultProperties(), properties);

        OutputNode node;

        // The zero-length array only supplies the array class for the node type. The element class
        // is loaded by name, so a missing class fails here with NoClassDefFoundError.
        Class type = Array.newInstance(metadataTreeClass == null ? (metadataTreeClass = classForName("edu.ucla.loni.dataflow.MetadataTree")) 
                : metadataTreeClass, 0).getClass();
        node = new OutputNode(NODE_NAME, NODE_DESC, type);
        _addOutputNode(node);

    }

    /**
     * Method which generates all of the values for the output nodes of this
     * processor based upon the current input and property values.
     *
     * @see edu.ucla.loni.flow.process.Processor#generateOutputValues()
     */
    public void generateOutputValues() throws ProcessingException {
        try {
            // The node type is an array class, but the value sent downstream is always null, never
            // an empty array.
            _setOutputValue(NODE_NAME, null);

        } catch(Exception ex) {
            String message = "Unable to generate output values for \""+this+
                    "\".";
            throw new ProcessingException(message, ex);
        }
    }

    /**
     * Returns an array of the <code>ProcessorProperty</code> s for this
     * processor with sensible default values
     *
     * @return an array of <code>ProcessorProperty</code> 's
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        return new ProcessorProperty[0];
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private static Class metadataTreeClass = null;
}
