/*
 * Joins a configurable number of string inputs, in index order, into one output string. The
 * "number" property (default 2, with a positive-value restriction) sets how many inputs the
 * constructor creates, named "String #0", "String #1" and so on. generateOutputValues reads the
 * same property again to visit each input. Values are appended with no separator.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class MultiStringConcatenator extends Processor
{
	private static String DESC = "Combines multiple strings together.";
	
	private static String BASE_STRING_NAME = "String #";
	private static String STRING_DESC = "String to concatenate.";
	
	private static String COMBINED_NAME	= "Combined String.";
	private static String COMBINED_DESC	= "All the Strings concatenated.";

	private static String PROP_NAME = "number";
	private static String PROP_DESC = "Number of strings to concatenate.";

	public MultiStringConcatenator(String name) {this(name, _getDefaultProperties());}
	public MultiStringConcatenator(String name, ProcessorProperty[] properties)
	{
		super(name, DESC);
		// Properties go in first because the input count below is read from them.
		_addProperties(_getDefaultProperties(), properties);

		int number = ((Integer)_getPropertyValue(PROP_NAME)).intValue();
		for (int i = 0; i < number; i++)
		{
			// The name parameter is reused as a scratch variable; the processor's own name was
			// already passed to super.
			name			= BASE_STRING_NAME+i;
			InputNode inputNode		= new InputNode(
				name, 
				STRING_DESC, 
				(class$java$lang$String != null) ? 
					class$java$lang$String : 
					(class$java$lang$String = 
						loadClass("java.lang.String")));
			_addInputNode(inputNode);
		}

		OutputNode outputNode	= new OutputNode(
			COMBINED_NAME, 
			COMBINED_DESC, 
			(class$java$lang$String != null) ? 
				class$java$lang$String : 
				(class$java$lang$String = 
					loadClass("java.lang.String")));
		_addOutputNode(outputNode);
	}

	public void generateOutputValues() throws ProcessingException
	{
		try
		{
			StringBuffer buffer = new StringBuffer();
			
			// The count is read again rather than stored, so it must still match the inputs
			// created in the constructor.
			int number = ((Integer)_getPropertyValue(PROP_NAME)).intValue();
			
			for (int i = 0; i < number; i++)
			{
				// An empty string is the second argument; with number 3 and inputs "a", "b" and
				// "c", the output is "abc".
				String value = 
					(String)_getInputValue(BASE_STRING_NAME+i, "");
				buffer.append(value);
			}
			
			_setOutputValue(COMBINED_NAME, buffer.toString());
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
		
		String name	= PROP_NAME;
		String desc	= PROP_DESC;
		Object value	= new Integer(2);
		Restriction restriction = Utilities.getPositiveRestriction();
		properties[0] = new ProcessorProperty(name, desc, value, restriction);
		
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
