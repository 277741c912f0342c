/*
 * Negates a single Boolean input and publishes the result on a Boolean output node. The
 * constructor registers an empty property list, then one input node and one output node, both
 * typed by the cached java.lang.Boolean class. generateOutputValues reads the input, inverts it
 * and stores the result.
 */
package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class Not extends Processor
{
    private static String DESC = "Negates a boolean value.";

    private static String BOOL_NAME = "Boolean";

    private static String BOOL_DESC = "Boolean to negate.";

    private static String NOT_NAME = "Negated Boolean";

    private static String NOT_DESC = "Boolean that is negated.";

    static Class booleanClass = null;

    public Not(String name)
    {
        this(name, _getDefaultProperties());
    }

    public Not(String name, ProcessorProperty[] properties)
    {
        super(name, DESC);

        this._addProperties(_getDefaultProperties(), properties);

        InputNode boolInput = new InputNode(BOOL_NAME, BOOL_DESC,
            (booleanClass == null) ?
                (booleanClass = classForName("java.lang.Boolean")) :
                booleanClass);

        this._addInputNode(boolInput);

        OutputNode notBoolOutput = new OutputNode(NOT_NAME, NOT_DESC,
            (booleanClass == null) ?
                (booleanClass = classForName("java.lang.Boolean")) :
                booleanClass);

        this._addOutputNode(notBoolOutput);
    }

    public void generateOutputValues() throws ProcessingException
    {
        try
        {
            Boolean input = null;

            // The result is true for false and false for true. A value that is not a Boolean
            // leaves input null, so the output is null rather than an exception.
            Object obj = this._getInputValue(BOOL_NAME, new Boolean(false));

            if(obj instanceof Boolean)
            {
                input = (Boolean)obj;
            }

            Boolean notInput = null;

            if(input != null)
            {
                notInput = new Boolean(!input.booleanValue());
            }

            this._setOutputValue(NOT_NAME, notInput);
        }
        catch(Exception e)
        {
            String msg = "Unable to generate output values for \"";

            msg += this;

            msg += "\".";

            throw new ProcessingException(msg, e);
        }
    }

    /**
     * The processor has no configurable properties, so the default list is empty.
     */
    private static ProcessorProperty[] _getDefaultProperties()
    {
        ProcessorProperty[] props = new ProcessorProperty[0];

        return(props);
    }

    /**
     * A missing class becomes an unchecked NoClassDefFoundError, so the Boolean field
     * initialisation in the constructor needs no try block.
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
