/*
 * Looks up a value from a small table whose entries arrive as inputs; the properties set how many
 * key/value input pairs exist and the Class types of keys and values. The constructor creates a
 * lookup "Key" input, a "Value" output and one "Key #i"/"Value #i" input pair per entry. On each
 * pass generateOutputValues rebuilds a HashMap from all pairs and outputs the value mapped to the
 * lookup key. No state is kept between passes.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.util.HashMap;

public class ValueMapper extends Processor
{
    public ValueMapper( String name )
    {
        this( name, _getDefaultProperties() );
    }

    public ValueMapper(
        String name,
        ProcessorProperty[] properties )
    {
        super( name, DESC );

        _addProperties( _getDefaultProperties(), properties );

        int number =
            ((Integer)_getPropertyValue( PROP_NUMBER_NAME)).intValue();
        Class keyType =
            (Class)_getPropertyValue( PROP_KEY_TYPE_NAME );
        Class valueType =
            (Class)_getPropertyValue( PROP_VALUE_TYPE_NAME );

        InputNode iNode =
            new InputNode( KEY_NAME, KEY_DESC, keyType );
        _addInputNode( iNode );

        OutputNode oNode =
            new OutputNode( VALUE_NAME, VALUE_DESC, valueType );
        _addOutputNode( oNode );

        // Pairs are added interleaved as Key #0, Value #0, Key #1, Value #1, so with number 2
        // there are five inputs, counting the lookup key.
        for( int i = 0; i < number; i++ )
        {
            String iName = KEY_BASE_NAME + i;
            String iDesc = KEY_BASE_DESC + i;
            _addInputNode( new InputNode( iName, iDesc, keyType ) );

            iName = VALUE_BASE_NAME + i;
            iDesc = VALUE_BASE_DESC + i;
            _addInputNode( new InputNode( iName, iDesc, valueType ) );
        }
    }

    public void generateOutputValues()
    throws ProcessingException
    {
        try
        {
            int number =
            ((Integer)_getPropertyValue( PROP_NUMBER_NAME)).intValue();

            // The map is rebuilt from scratch on every call, so changed pair inputs take effect on
            // the next pass; number serves only as its initial capacity.
            HashMap hashMap =
                new HashMap( number );

            for( int i = 0; i < number; i++ )
            {
                Object key =
                    _getInputValue( KEY_BASE_NAME + i, null );
                Object value =
                    _getInputValue( VALUE_BASE_NAME + i, null );

                // Later pairs overwrite earlier ones with an equal key: if Key #0 and Key #1 are
                // both "a", mapping to 1 and 2, looking up "a" yields 2. Pairs with no input
                // contribute their null fallbacks, and HashMap accepts a null key.
                hashMap.put( key, value );
            }

            Object key =
                _getInputValue( KEY_NAME, null );

            // A lookup key with no mapping and one mapped to null both output null, because
            // HashMap.get returns null in both cases.
            _setOutputValue( VALUE_NAME, hashMap.get( key ) );
        }
        catch( Exception ex )
        {
            String msg =
                "Unable to generate output values for \"" +
                this + "\".";

            throw new ProcessingException( msg, ex );
        }
    }

    /**
     * The number property defaults to 1 under the non-negative restriction, while key and value
     * types both default to String and are chosen from the shared class set.
     */
    private static ProcessorProperty[] _getDefaultProperties()
    {
        ProcessorProperty[] properties = new ProcessorProperty[3];

        String name = PROP_NUMBER_NAME;
        String desc = PROP_NUMBER_DESC;
        Object value = new Integer( 1 );
        Restriction restriction = Utilities.getPositiveRestriction();
        properties[0] =
            new ProcessorProperty( name, desc, value, restriction );

        name = PROP_KEY_TYPE_NAME;
        desc = PROP_KEY_TYPE_DESC;
        value = stringClass == null ?
            (stringClass = classForName( "java.lang.String" )) :
            stringClass;
        restriction = Utilities.getClassRestriction();
        properties[1] =
            new ProcessorProperty( name, desc, value, restriction );

        name = PROP_VALUE_TYPE_NAME;
        desc = PROP_VALUE_TYPE_DESC;
        value = stringClass == null ?
            (stringClass = classForName( "java.lang.String" )) :
            stringClass;
        restriction = Utilities.getClassRestriction();
        properties[2] =
            new ProcessorProperty( name, desc, value, restriction );

        return properties;
    }

    private static String DESC = "Maps keys to values.";

    private static String KEY_NAME = "Key";
    private static String KEY_DESC  = "Key to find a value for.";
    private static String KEY_BASE_NAME = "Key #";
    private static String KEY_BASE_DESC = "Key that maps to value #";
    private static String VALUE_BASE_NAME = "Value #";
    private static String VALUE_BASE_DESC = "Value mapped from key #";

    private static String VALUE_NAME = "Value";
    private static String VALUE_DESC = "Value mapped from the key.";

    private static String PROP_NUMBER_NAME = "number";
    private static String PROP_NUMBER_DESC = "Number of key-value mappings.";
    private static String PROP_KEY_TYPE_NAME = "key type";
    private static String PROP_KEY_TYPE_DESC = "Type of keys.";
    private static String PROP_VALUE_TYPE_NAME = "value type";
    private static String PROP_VALUE_TYPE_DESC = "Type of values.";

    /**
     * Resolves names the same way as in Utilities, turning ClassNotFoundException into
     * NoClassDefFoundError; stringClass caches the result for both type defaults.
     */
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

    static Class stringClass;
}
