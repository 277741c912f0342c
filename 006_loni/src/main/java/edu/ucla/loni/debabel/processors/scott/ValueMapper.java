/*
 * Looks up a key in a table of key-value pairs that arrive as flow inputs and emits the matching
 * value. The "number" property sets how many pairs there are, and the "key type" and "value type"
 * properties set the classes of the key and value nodes. The constructor first adds the lookup key
 * input and the value output, then a "Key #i" and a "Value #i" input for each pair.
 * generateOutputValues rebuilds the map from those inputs on every run, so a change to any pair
 * input takes effect on the next run.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.util.HashMap;

/** Maps keys to values.
 */
public class ValueMapper extends Processor
{
	////////////////// constants
	
	private static String DESC = "Maps keys to values.";
	
	private static String KEY_NAME = "Key";
	private static String KEY_DESC = "Key to find a value for.";
	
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
	
	///////////////// flow properties
	
	public ValueMapper(String nickname)
	{
		this(nickname, _getDefaultProperties());
	}
	
	public ValueMapper(String nickname, ProcessorProperty[] properties)
	{
		super(nickname, DESC);
		_addProperties(_getDefaultProperties(), properties);
		
		int number = ((Integer)_getPropertyValue(PROP_NUMBER_NAME)).intValue();
		Class keyClass = (Class)_getPropertyValue(PROP_KEY_TYPE_NAME);
		Class valueClass =
			(Class)_getPropertyValue(PROP_VALUE_TYPE_NAME);
		
		/* setup lookup key input and mapped value output */

		_addInputNode( new InputNode(KEY_NAME, KEY_DESC, keyClass));

		// The lookup key and the output share the key and value classes used by the pair inputs.
		_addOutputNode( new OutputNode(VALUE_NAME, VALUE_DESC, valueClass));
		
		/* setup key and value input nodes for each mapping */

		for( int i = 0; i < number; i++ )
		{
			String keyName = KEY_BASE_NAME + i;
			String keyDesc = KEY_BASE_DESC + i;
			
			_addInputNode( new InputNode(keyName, keyDesc, keyClass) );
			
			String valueName = VALUE_BASE_NAME + i;
			String valueDesc = VALUE_BASE_DESC + i;
			
			_addInputNode( new InputNode(valueName, valueDesc, valueClass) );
		}
	}
	
	////////////////// generation
	
	public void generateOutputValues( ) throws ProcessingException
	{
		try
		{
			int number = ((Integer)_getPropertyValue(PROP_NUMBER_NAME)).intValue();
			// The map is built from scratch on each run, so no pair from an earlier run carries
			// over.
			HashMap map = new HashMap(number);
		
			for( int i = 0; i < number; i++ )
			{
				// Missing inputs are mapped as null. If two pairs share a key, the higher index
				// wins because put replaces the earlier value. HashMap also accepts a null key.
				map.put(_getInputValue(KEY_BASE_NAME + i, null),
					_getInputValue(VALUE_BASE_NAME + i, null));
			}
			
			Object key = _getInputValue(KEY_NAME, null);
			
			// A key with no mapping yields a null output, as does a missing lookup key unless some
			// pair has a null key.
			_setOutputValue(VALUE_NAME, map.get(key));
		}
		catch( Exception ex )
		{
			throw new ProcessingException(
				"Unable to generate output values for \"" + this + "\".", ex);
		}
	}
	
	///////////////// helper functions
	
	private static ProcessorProperty[] _getDefaultProperties( )
	{
		ProcessorProperty[] props;
		Restriction res;
		
		props = new ProcessorProperty[3];
		
		res = Utilities.getPositiveRestriction();
		
		props[0] = new ProcessorProperty(PROP_NUMBER_NAME, PROP_NUMBER_DESC,
			new Integer(1), res);
		
		res = Utilities.getClassRestriction();
		
		// Both the key type and the value type default to String.
		props[1] = new ProcessorProperty(PROP_KEY_TYPE_NAME, PROP_KEY_TYPE_DESC,
			(stringClass != null) ? stringClass :
				(stringClass = classForName("java.lang.String")), res);
		
		res = Utilities.getClassRestriction();
		
		props[2] = new ProcessorProperty(PROP_VALUE_TYPE_NAME, PROP_VALUE_TYPE_DESC,
			(stringClass != null) ? stringClass :
				(stringClass = classForName("java.lang.String")), res);
				
		return props;
	}

 	////////////////// Static Class Handles
	
	static Class stringClass;
	
	///////////////// helper functions
	
	static Class classForName( String name )
	{
		try
		{
			return Class.forName(name);
		}
		catch( ClassNotFoundException ex )
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
