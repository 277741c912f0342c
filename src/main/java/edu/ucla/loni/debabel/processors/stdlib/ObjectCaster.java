/*
 * Passes an object through unchanged while declaring its output node with the type named by the
 * "type" property. The constructor resolves that name with Class.forName and uses the resulting
 * Class only to type the output node. The input node is typed java.lang.Object.
 * generateOutputValues copies the input value to the output without any cast or conversion.
 */
package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class ObjectCaster extends Processor
{
    private static String DESC = "Casts an Object into a different type.";

    private static String OBJECT_NAME = "Any Object";

    private static String OBJECT_DESC = "Object to cast to another type.";

    private static String CASTED_OBJECT_NAME = "Casted Object";

    private static String CASTED_OBJECT_DESC = "Object after casting.";

    private static String PROP_NAME = "type";

    private static String PROP_DESC = "Type of Object to cast to.";

    static Class objectClass = null;

    public ObjectCaster(String name)
    {
        this(name, _getDefaultProperties());
    }

    public ObjectCaster(String name, ProcessorProperty[] properties)
    {
        super(name, DESC);

        // The type property must be registered before it is read on the next lines.
        _addProperties(_getDefaultProperties(), properties);

        // Should be an entire class name...
        String clazzStr = (String)this._getPropertyValue(PROP_NAME);

        Class objClass = (objectClass == null) ?
                        (objectClass = classForName("java.lang.Object")) : objectClass;

        Class castClass = null;

        try
        {
            // A fully qualified name is needed, for example "java.lang.String". Any failure
            // becomes an IllegalArgumentException carrying only the original message, so
            // construction fails at once on a bad name.
            castClass = Class.forName(clazzStr);
        }
        catch(Exception e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }

        InputNode objInput = new InputNode(OBJECT_NAME, OBJECT_DESC,
            (objectClass == null) ?
                (objectClass = classForName("java.lang.Object")) :
                objectClass);

        this._addInputNode(objInput);

        OutputNode outObj = new OutputNode(CASTED_OBJECT_NAME,
            CASTED_OBJECT_DESC, castClass);

        this._addOutputNode(outObj);
    }

    public void generateOutputValues() throws ProcessingException
    {
        try
        {
            Object inputObj = null;

            inputObj = this._getInputValue(OBJECT_NAME, null);

            // The output holds the same reference that arrived on the input.
            this._setOutputValue(CASTED_OBJECT_NAME, inputObj);
        }
        catch(Exception e)
        {
            String msg = "Unable to generate output values for \"";

            msg += this;

            msg += "\".";

            throw new ProcessingException(msg, e);
        }
    }

    private static ProcessorProperty[] _getDefaultProperties()
    {
        ProcessorProperty[] props = new ProcessorProperty[1];

        // The default is the name "java.lang.Object", taken from the cached Class. The property
        // stores a String, and the constructor resolves it back to a Class with Class.forName.
        String defName = (objectClass == null) ?
                        (objectClass = classForName("java.lang.Object")).getName() :
                        objectClass.getName();

        props[0] = new ProcessorProperty(PROP_NAME, PROP_DESC, defName);

        return(props);
    }

    /**
     * A missing class becomes an unchecked NoClassDefFoundError, so the static default-property
     * builder needs no try block.
     */
    static Class classForName(String name)
    {
        Class c = null;

        try
        {
            c = Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            // This should be thrown as a NoClassDefFoundError at runtime
            NoClassDefFoundError
                err = new NoClassDefFoundError(e.getMessage());

            throw(err);
        }

        return(c);
    }
}
