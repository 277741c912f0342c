/*
 * Passes a String through one flow input to one output, cutting it to at most the length held in
 * the "max" property. The constructor registers the default property together with any given ones,
 * then adds both nodes typed as String. generateOutputValues reads the input and the property on
 * each run and sets the output, wrapping any failure in a ProcessingException.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/** Truncates the end of an input string.
 */
public class StringTruncator extends Processor
{
	////////////////// constants
	
	private static String DESC = "Truncates the end of a String.";
	
	private static String STRING_NAME = "String";
	private static String STRING_DESC = "String to truncate.";
	
	private static String TRUNCATED_NAME = "Truncated String";
	private static String TRUNCATED_DESC = "String whose end is truncated.";
	
	private static String PROP_MAX_NAME = "max";
	private static String PROP_MAX_DESC = "Length to limit the string by.";
	
	////////////////// flow properties
	
	public StringTruncator(String nickname)
	{
		// Falls back to the default properties, so max starts at 0.
		this(nickname, _getDefaultProperties());
	}
	
	public StringTruncator(String nickname, ProcessorProperty[] properties)
	{
		super(nickname, DESC);
		// Registers the defaults together with the given properties; generateOutputValues later
		// reads "max" from this set.
		_addProperties(_getDefaultProperties(), properties);
		
		// The String class handle is looked up once and cached in the static field, and the output
		// node reuses it.
		_addInputNode( new InputNode(STRING_NAME, STRING_DESC,
			(stringClass != null) ? stringClass :
				(stringClass = classForName("java.lang.String"))));
			
		_addOutputNode( new OutputNode(TRUNCATED_NAME, TRUNCATED_DESC,
			(stringClass != null) ? stringClass :
				(stringClass = classForName("java.lang.String"))));
	}
	
	////////////////// generation
	
	public void generateOutputValues( ) throws ProcessingException
	{
		try
		{
			// A missing input defaults to the empty string, while a null value leaves trunc null,
			// so the output is set to null.
			String str = (String)_getInputValue(STRING_NAME, "");
			int maxInt = ((Integer)_getPropertyValue(PROP_MAX_NAME)).intValue();
			String trunc = null;
			
			if( str != null )
			{
				trunc = str;
				
				// Only longer strings are cut: with max 3, "abcdef" becomes "abc", while "ab"
				// passes through unchanged. A negative max makes substring throw, which is
				// rethrown as a ProcessingException.
				if( trunc.length() > maxInt )
					trunc = trunc.substring(0, maxInt);
			}
			
			_setOutputValue(TRUNCATED_NAME, trunc);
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
		
		props = new ProcessorProperty[1];
		
		// A default max of 0 truncates any non-empty input to the empty string.
		props[0] = new ProcessorProperty(PROP_MAX_NAME, PROP_MAX_DESC,
			new Integer(0));
		
		return props;
	}

 	////////////////// Static Class Handles
	
	static Class stringClass;
	
	///////////////// helper functions
	
	static Class classForName( String name )
	{
		try
		{
			// Turns a missing class into NoClassDefFoundError, an unchecked Error, so the caching
			// expressions in the constructor need no try block.
			return Class.forName(name);
		}
		catch( ClassNotFoundException ex )
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
