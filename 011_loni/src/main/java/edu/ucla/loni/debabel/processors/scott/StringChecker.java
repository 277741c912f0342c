/*
 * Chooses between two configured strings depending on whether an input string contains a
 * configured substring. The constructor installs the "substring", "true" and "false" properties
 * and declares one String input and one String output. generateOutputValues tests the input with
 * indexOf and writes the matching property value. Both possible results come from properties; the
 * input only decides which one is written.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class StringChecker extends Processor
{
	private static String DESC = "Checks a String for a substring.";
	
	private static String STRING_NAME = "String";
	private static String STRING_DESC = "String to check for a substring.";
	
	private static String RETURNED_NAME	= "Returned String";
	private static String RETURNED_DESC	= 
		"String returned according to the check.";
	
	private static String PROP_SUB_NAME = "substring";
	private static String PROP_SUB_DESC = 
		"Substring that the input String is checked for.";
	
	private static String PROP_TRUE_NAME = "true";
	private static String PROP_TRUE_DESC = 
		"String returned if the check is true.";
	
	private static String PROP_FALSE_NAME = "false";
	private static String PROP_FALSE_DESC = 
		"String returned if the check is false.";

	public StringChecker(String name) {this(name, _getDefaultProperties());}
	public StringChecker(String name, ProcessorProperty[] properties)
	{
		super(name, DESC);
		_addProperties(_getDefaultProperties(), properties);
		
		// The String class is resolved once and shared by the input and output node declarations.
		Class type = 
			(class$java$lang$String != null) ? 
				class$java$lang$String : 
				(class$java$lang$String = 
					loadClass("java.lang.String"));
		InputNode inputNode = new InputNode(STRING_NAME, STRING_DESC, type);
		_addInputNode(inputNode);

		OutputNode outputNode	=
			new OutputNode(RETURNED_NAME, RETURNED_DESC, type);
		_addOutputNode(outputNode);
	}

	public void generateOutputValues() throws ProcessingException
	{
		try
		{
			// An empty string is the second argument, and the null check below still covers a null
			// result.
			String value = (String)_getInputValue(STRING_NAME, "");
			String substring = 
				(String)_getPropertyValue(PROP_SUB_NAME);
			String trueString = 
				(String)_getPropertyValue(PROP_TRUE_NAME);
			String falseString = 
				(String)_getPropertyValue(PROP_FALSE_NAME);
			
			// A null input takes the false branch. With substring "abc", the input "xabcx" yields
			// the true string and "xyz" yields the false one. An empty substring matches any
			// non-null input, because indexOf("") is 0.
			if (value != null && value.indexOf(substring) != -1)
			{
				_setOutputValue(RETURNED_NAME, trueString);
			}
			else
			{
				_setOutputValue(RETURNED_NAME, falseString);
			}
		}
		catch (Exception e)
		{
			String msg = "Unable to generate output values for \""+this+"\".";
			throw new ProcessingException(msg, e);
		}
	}
	
	private static ProcessorProperty[] _getDefaultProperties()
	{
		// With all three defaults, an unconfigured node outputs "false string" unless the input
		// contains the text "substring".
		ProcessorProperty[] properties = new ProcessorProperty[3];
		
		String name		= PROP_SUB_NAME;
		String desc	= PROP_SUB_DESC;
		Object value	= "substring";
		properties[0] = new ProcessorProperty(name, desc, value);
		
		name		= PROP_TRUE_NAME;
		desc		= PROP_TRUE_DESC;
		value		= "true string";
		properties[1] = new ProcessorProperty(name, desc, value);
		
		name		= PROP_FALSE_NAME;
		desc		= PROP_FALSE_DESC;
		value		= "false string";
		properties[2] = new ProcessorProperty(name, desc, value);
		
		return properties;
	}
	
	static Class class$java$lang$String;
	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError so the constructor's lookup
	 * needs no try block.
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
