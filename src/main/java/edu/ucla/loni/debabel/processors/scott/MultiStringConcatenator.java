/*
 * Joins a configurable number of string inputs into one output string, in index order. The count
 * comes from the "number" property, which defaults to 2. The constructor creates one input node
 * per index, named by appending the index to a fixed prefix, plus a single string output.
 * generateOutputValues rereads the same property to walk those nodes, so the node names and the
 * loop must stay in step. The String class used for the node types is resolved once and cached in
 * a static field.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * Concatenates multiple string values together.
 */
public class MultiStringConcatenator extends Processor
{
    private static String DESC = "Combines multiple strings together.";

    private static String BASE_STRING_NAME = "String #";
    private static String STRING_DESC = "String to concatenate.";

    private static String COMBINED_NAME = "Combined String.";
    private static String COMBINED_DESC = "All the Strings concatenated.";

    private static String PROP_NAME = "number";
    private static String PROP_DESC = "Number of strings to concatenate.";

//////////////////////////////////////////////////////////////////////////////
// Standard Constructors

    public MultiStringConcatenator(String name)
    {
        this(name, _getDefaultProperties());
    }

    public MultiStringConcatenator(String name, ProcessorProperty[] properties)
    {
        super(name, DESC);

        _addProperties(_getDefaultProperties(), properties);

        // A count of 3 yields inputs "String #0", "String #1" and "String #2". The value must be
        // an Integer or the cast fails.
        int number = ((Integer)_getPropertyValue(PROP_NAME)).intValue();

        // Set up the input nodes ...

        for (int i=0; i<number; i++)
        {
            String nodeName = BASE_STRING_NAME + i;
            _addInputNode(
                new InputNode(nodeName, STRING_DESC,
                              stringClass == null ?
                (stringClass = classForName("java.lang.String")) : stringClass));
        }

        // Set up the output node ...

        _addOutputNode(
            new OutputNode(COMBINED_NAME, COMBINED_DESC,
            stringClass == null ?
            (stringClass = classForName("java.lang.String")) : stringClass));
    }

///////////////////////////////////////////////////////////////////////////////
// Output Generation

    public void generateOutputValues() throws ProcessingException
    {
        try
        {
            StringBuffer output = new StringBuffer();

            // This reads the same property as the constructor, so the loop visits exactly the
            // nodes that were created.
            int number = ((Integer)_getPropertyValue(PROP_NAME)).intValue();

            for (int i=0; i<number; i++)
            {
                // An empty-string fallback is passed, so an unconnected input adds nothing; inputs
                // "a", "b" and "c" give "abc".
                output.append((String)_getInputValue(BASE_STRING_NAME+i, ""));
            }

            // Set the output ...

            _setOutputValue(COMBINED_NAME, output.toString());
        }
        catch (Exception e)
        {
            // A non-String input fails its cast and ends up here, wrapped together with the
            // processor's string form.
            throw new ProcessingException(
                "Unable to generate output values for \""+this+"\".", e);
        }
    }

//////////////////////////////////////////////////////////////////////////////
// Property Utilities

    private static ProcessorProperty[] _getDefaultProperties()
    {
        ProcessorProperty[] properties = new ProcessorProperty[1];

        String name = PROP_NAME;
        String description = PROP_DESC;
        // The default is two strings, and the restriction obtained from Utilities is attached to
        // this property.
        Integer number = new Integer(2);
        Restriction restriction = Utilities.getPositiveRestriction();
        properties[0] = new ProcessorProperty(name, description, number,restriction);

        return properties;
    }

static Class classForName(String name)
{
    try {
        return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe) {
        // Converting to an unchecked error lets the lookup sit inside the conditional expressions
        // above.
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
}
static Class stringClass;
}
