/*
 * Limits an input string to at most "max" characters by cutting from its end. The constructor
 * installs the "max" property and declares one String input and one String output.
 * generateOutputValues reads the input and the limit and writes the shortened string. A null input
 * yields a null output.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class StringTruncator extends Processor
{
	private static String DESC = "Truncates the end of a String.";
	
	private static String STRING_NAME = "String";
	private static String STRING_DESC = "String to truncate.";
	
	private static String TRUNCATED_NAME	= "Truncated String";
	private static String TRUNCATED_DESC	= "String whose end is truncated.";

	private static String PROP_MAX_NAME = "max";
	private static String PROP_MAX_DESC = "Length to limit the string by.";

	public StringTruncator(String name) {this(name, _getDefaultProperties());}
	public StringTruncator(String name, ProcessorProperty[] properties)
	{
		super(name, DESC);
		_addProperties(_getDefaultProperties(), properties);
		
		Class type = 
			(class$java$lang$String != null) ? 
				class$java$lang$String : 
				(class$java$lang$String = 
					loadClass("java.lang.String"));
		InputNode inputNode	= new InputNode(STRING_NAME, STRING_DESC, type);
		_addInputNode(inputNode);

		type = 
			(class$java$lang$String != null) ? 
				class$java$lang$String : 
				(class$java$lang$String = 
					loadClass("java.lang.String"));
		OutputNode node = new OutputNode(TRUNCATED_NAME, TRUNCATED_DESC, type);
		_addOutputNode(node);
	}

	public void generateOutputValues() throws ProcessingException
	{
		try
		{
			String s = (String)_getInputValue(STRING_NAME, "");

			Integer max = (Integer)_getPropertyValue(PROP_MAX_NAME);
			
			// Starting from null keeps a null input as a null output.
			String truncatedS = null;
			if (s != null)
			{
				truncatedS = s;
				// Only strings longer than max are cut: with max 5, "abcdefg" becomes "abcde" and
				// "abc" passes through unchanged.
				if (truncatedS.length() > max.intValue())
				{
					truncatedS = truncatedS.substring(0, max.intValue());
				}
			}
			
			_setOutputValue(TRUNCATED_NAME, truncatedS);
		}
		catch (Exception e)
		{
			String msg = "Unable to generate output values for \""+this+"\".";
			throw new ProcessingException(msg, e);
		}
	}
	
	private static ProcessorProperty[] _getDefaultProperties()
	{
		ProcessorProperty[] properties = new ProcessorProperty[1];
		
		String name	= PROP_MAX_NAME;
		String desc	= PROP_MAX_DESC;
		// With the default of 0, an unconfigured node cuts any non-empty string to the empty
		// string.
		Object value	= new Integer(0);
		properties[0] = new ProcessorProperty(name, desc, value);
		
		return properties;
	}
	
	static Class class$java$lang$String;
	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError so the node declarations need
	 * no try block.
	 */
	static Class loadClass(String className)
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
