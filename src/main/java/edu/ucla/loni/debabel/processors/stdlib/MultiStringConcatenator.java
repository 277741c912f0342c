/*
 * Concatenates strings into one output String, using one of two input layouts chosen by the
 * "concatenate array" property. When that property is false, the constructor creates "number"
 * separate String input nodes, and generateOutputValues appends their values in index order. When
 * it is true, a single String[] node is created and its elements are appended in array order. Both
 * methods read the same two properties, so the node layout and the read path agree. Properties
 * must be registered before they are read.
 */
package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.debabel.processors.scott.Utilities;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class MultiStringConcatenator extends Processor
{
    private static String DESC = "Combines multiple strings together.";

    private static String BASE_STRING_NAME = "String #";

    private static String STRING_DESC = "String to concatenate.";

    private static String STRING_ARRAY_NAME = "String[] to concatenate.";

    private static String STRING_ARRAY_DESC = "String[] to concatenate.";

    private static String COMBINED_NAME = "Combined String.";

    private static String COMBINED_DESC = "All the Strings concatenated.";

    private static String PROP_NAME = "number";

    private static String PROP_DESC = "Number of strings to concatenate.";

    private static String PROP2_NAME = "concatenate array";

    private static String PROP2_DESC = "Concatenate an array of Strings.";

    static Class stringClass = null;

    static Class stringArrayClass = null;

    /**
     * The defaults give two separate string inputs with array mode off.
     */
    public MultiStringConcatenator(String name)
    {
        this(name, _getDefaultProperties());
    }

    public MultiStringConcatenator(String name, ProcessorProperty[] properties)
    {
        super(name, DESC);

        _addProperties(_getDefaultProperties(), properties);

        // The count is read even in array mode, where neither this method nor generateOutputValues
        // uses it.
        int stringCount = ((Integer)this._getPropertyValue(PROP_NAME)).
            intValue();

        InputNode input = null;

        boolean concatenateArray = ((Boolean)this._getPropertyValue(PROP2_NAME)).
            booleanValue();

        if(concatenateArray == false)
        {
            for(int i = 0; i < stringCount; i++)
            {
                // Node names append the index; with the default count of 2 the nodes are "String
                // #0" and "String #1". generateOutputValues rebuilds the same names to fetch the
                // values.
                String nameStr = BASE_STRING_NAME+i;

                input = new InputNode(nameStr, STRING_DESC,
                    (stringClass == null) ?
                        (stringClass = classForName("java.lang.String")) :
                        stringClass);

                this._addInputNode(input);
            }
        }
        else
        {
            // "[Ljava.lang.String;" is the JVM binary name of String[], the form Class.forName
            // needs for array classes.
            input = new InputNode(STRING_ARRAY_NAME, STRING_ARRAY_DESC,
                (stringArrayClass == null) ?
                    (stringArrayClass = classForName("[Ljava.lang.String;")) :
                    stringArrayClass);

            this._addInputNode(input);
        }

        OutputNode combined = new OutputNode(COMBINED_NAME, COMBINED_DESC,
            (stringClass == null) ?
                (stringClass = classForName("java.lang.String")) : stringClass);

        this._addOutputNode(combined);
    }

    public void generateOutputValues() throws ProcessingException
    {
        try
        {
            StringBuffer combined = new StringBuffer();

            int stringCount = ((Integer)this._getPropertyValue(PROP_NAME)).
                intValue();

            String entry = null;

            boolean concatenateArray = ((Boolean)this._getPropertyValue(
                PROP2_NAME)).booleanValue();

            if(concatenateArray == false)
            {
                for(int i = 0; i < stringCount; i++)
                {
                    String parmName = BASE_STRING_NAME+i;

                    // Pieces are appended in index order, so inputs "a" then "b" yield "ab"; the
                    // empty string is passed as the second argument.
                    entry = (String)this._getInputValue(parmName, "");

                    combined.append(entry);
                }
            }
            else
            {
                // A null array here makes strings.length throw, which the catch reports as a
                // ProcessingException. StringBuffer appends a null element as the text "null".
                String[] strings = (String[])this._getInputValue(
                    STRING_ARRAY_NAME, null);

                for(int i = 0; i < strings.length; i++)
                {
                    combined.append(strings[i]);
                }
            }

            this._setOutputValue(COMBINED_NAME, combined.toString());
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
     * Index 0 is the count, default 2, limited by Utilities.getPositiveRestriction. Index 1 is the
     * array flag, default false, with no restriction.
     */
    private static ProcessorProperty[] _getDefaultProperties()
    {
        ProcessorProperty[] props = new ProcessorProperty[2];

        String name = PROP_NAME;

        String desc = PROP_DESC;

        Integer defaultValue = new Integer(2);

        Restriction rest = Utilities.getPositiveRestriction();

        props[0] = new ProcessorProperty(name, desc, defaultValue, rest);

        name = PROP2_NAME;

        desc = PROP2_DESC;

        Boolean defaultBool = new Boolean(false);

        props[1] = new ProcessorProperty(name, desc, defaultBool);

        return(props);
    }

    /**
     * Same conversion as the other processors: a missing class becomes an unchecked
     * NoClassDefFoundError.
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
