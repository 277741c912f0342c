/*
 * Passes a single value straight through a processing node. The input and output nodes share one
 * name, description and type, and all three are read from the processor's properties at
 * construction. The constructors register default properties for the value type (the Object class)
 * and the description (empty) alongside any supplied ones, then read them back to build the two
 * nodes. At run time generateOutputValues copies whatever arrives on the input to the output
 * unchanged.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class Identity extends Processor
{
    private static String DESC = "Produces the same value it receives.";
    private static String NODE_NAME = "Value";

    private static String PROP_TYPE_NAME = "type";
    private static String PROP_TYPE_DESC = "Type of value.";

    private static String PROP_DESC_NAME = "desc";
    private static String PROP_DESC_DESC = "Description of the value.";

//////////////////////////////////////////////////////////////////////////////////////////////////////////
// Standard Constructors

    public Identity(String name)
    {
        // The no-argument form passes the defaults as the supplied properties, which gives an
        // Object-typed node with an empty description.
        this(name, _getDefaultProperties());
    }

    public Identity(String name, ProcessorProperty[] properties)
    {
        super(name, DESC);

        _addProperties(_getDefaultProperties(), properties);

        // Properties must be added before these reads. The type property holds a Class object
        // rather than a class name, so it is cast directly.
        Class type = (Class)_getPropertyValue(PROP_TYPE_NAME);
        String desc = (String)_getPropertyValue(PROP_DESC_NAME);

        _addInputNode(new InputNode(NODE_NAME, desc, type));
        _addOutputNode(new OutputNode(NODE_NAME, desc, type));
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////////    
// Output Value Generation

    public void generateOutputValues() throws ProcessingException
    {
        try
        {
            // A null fallback is passed, so a missing input is forwarded as null.
            Object value = _getInputValue(NODE_NAME, null);
            _setOutputValue(NODE_NAME, value);
        }
        catch (Exception e)
        {
            throw new ProcessingException(
                "Unable to generate output values for \""+this+"\".", e);
        }
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////////
// Utility Methods

    private static ProcessorProperty[] _getDefaultProperties()
    {
        ProcessorProperty[] properties = new ProcessorProperty[2];

        String name = PROP_TYPE_NAME;
        String description = PROP_TYPE_DESC;
        // The Object class is looked up once and cached in the static field, and later calls reuse
        // it.
        Class type = objectClass == null ?
            (objectClass = classForName("java.lang.Object")) : objectClass;
        Restriction classRestriction = Utilities.getClassRestriction();
        properties[0] =
            new ProcessorProperty(name, description, type, classRestriction);

        name = PROP_DESC_NAME;
        description = PROP_DESC_DESC;
        properties[1] = new ProcessorProperty(name, description, "");

        return properties;
    }

static Class classForName(String name)
{
    try {
        return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe) {
        // Rethrowing as an unchecked error lets callers use this lookup inside an expression
        // without a try block.
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
}
static Class objectClass;
}
