/*
 * Keeps a fixed number of values across repeated processing passes: each pass stores the incoming
 * value at the given index and re-emits every stored slot on its own output. The constructor reads
 * the "type" and "number" properties to create one value input, one Integer index input and number
 * outputs, then calls reinitializeState to size the slot Vector. Because it implements Stateful,
 * the slots persist between generateOutputValues calls until reinitializeState replaces them.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.util.Vector;

public class ValueHolder extends Processor implements Stateful
{
    public ValueHolder( String name )
    {
        this( name, _getDefaultProperties() );
    }

    public ValueHolder( String name, ProcessorProperty[] properties )
    {
        super( name, DESC );

        // The default and the supplied property arrays both go to _addProperties before any value
        // is read, so the reads below need those properties to exist under these names.
        _addProperties( _getDefaultProperties(), properties );

        Class valueType =
            (Class)_getPropertyValue( PROP_VALUE_NAME );
        int number =
            ((Integer)_getPropertyValue( PROP_NUMBER_NAME)).intValue();

        InputNode inputNode = new InputNode( VALUE_NAME, VALUE_DESC, valueType );
        _addInputNode( inputNode );

        Class type = integerClass == null ?
            (integerClass = classForName( "java.lang.Integer" )) :
            integerClass;

        inputNode = new InputNode( INDEX_NAME, INDEX_DESC, type );
        _addInputNode( inputNode );

        for( int i = 0; i < number; i++ )
        {
            // Reassigning the name parameter here does not rename the processor, because super has
            // already received it; the outputs come out as "Stored Value #0", "Stored Value #1"
            // and so on.
            name = BASE_NAME + i;
            String desc = BASE_DESC + i;
            OutputNode outputNode = new OutputNode( name, desc, valueType );
            _addOutputNode( outputNode );
        }

        this.reinitializeState();
    }

    public void reinitializeState()
    {
        int number =
            ((Integer)_getPropertyValue( PROP_NUMBER_NAME ) ).intValue();

        // setSize fills the Vector with number null entries, so every index from 0 to number - 1
        // can be written by setElementAt, and slots not yet written output null.
        _storedValues = new Vector( number );
        _storedValues.setSize( number );
    }

    public void generateOutputValues()
    throws ProcessingException
    {
        try
        {
            Integer indexValue =
                (Integer)_getInputValue(
                    ValueHolder.INDEX_NAME,
                    new Integer( 0 ) );
            int index = indexValue.intValue();

            Object value =
                _getInputValue(
                    ValueHolder.VALUE_NAME,
                    null );

            // An index outside 0 to number - 1 makes setElementAt throw
            // ArrayIndexOutOfBoundsException, which the catch below wraps in ProcessingException.
            _storedValues.setElementAt( value, index );

            // All slots are emitted on every pass, not only the one just written: with number 3,
            // storing "a" at index 1 outputs null, "a", null, and a following pass storing "b" at
            // index 0 outputs "b", "a", null.
            for( int i = 0; i < _storedValues.size(); i++ )
            {
                _setOutputValue(
                    ValueHolder.BASE_NAME + i,
                    _storedValues.elementAt( i ) );
            }
        }
        catch( Exception ex )
        {
            String msg =
                "Unable to generate output values for \"" +
                this + "\".";

            throw new ProcessingException( msg, ex );
        }
    }

    private static ProcessorProperty[] _getDefaultProperties()
    {
        ProcessorProperty[] properties = new ProcessorProperty[2];

        String name = PROP_VALUE_NAME;
        String desc = PROP_VALUE_DESC;
        Object value = stringClass == null ?
            (stringClass = classForName( "java.lang.String" )) :
            stringClass;
        Restriction restriction = Utilities.getClassRestriction();
        properties[0] =
            new ProcessorProperty( name, desc, value, restriction );

        name = PROP_NUMBER_NAME;
        desc = PROP_NUMBER_DESC;
        value = new Integer( 1 );
        restriction = Utilities.getPositiveRestriction();
        properties[1] =
            new ProcessorProperty( name, desc, value, restriction );

        return properties;
    }

    private static String DESC = "Holds values inside a loop.";

    private static String VALUE_NAME = "Value";
    private static String VALUE_DESC = "Value to store.";
    private static String INDEX_NAME = "Value Index";
    private static String INDEX_DESC = "Index of the value to store.";
    private static String BASE_NAME = "Stored Value #";
    private static String BASE_DESC = "Value stored at index ";

    private static String PROP_VALUE_NAME = "type";
    private static String PROP_VALUE_DESC = "Type of value to store.";
    private static String PROP_NUMBER_NAME = "number";
    private static String PROP_NUMBER_DESC = "Number of values to store.";

    private Vector _storedValues;

    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException ex )
        {
            // This class must exist.
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }

    static Class integerClass;
    static Class stringClass;
}
