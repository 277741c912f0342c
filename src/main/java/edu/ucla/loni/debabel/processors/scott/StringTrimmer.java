/*
 * Strips leading and trailing whitespace from one string input and writes the result to one string
 * output. The processor has no properties: the constructor declares the two String nodes, and
 * generateOutputValues applies String.trim. Failures surface as a ProcessingException naming this
 * processor.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class StringTrimmer extends Processor
{
	private static String DESC = "Removes spaces before and after a string.";
	
	private static String STRING_NAME = "String";
	private static String STRING_DESC = "String to trim.";
	
	private static String TRIMMED_NAME	= "Trimmed String";
	private static String TRIMMED_DESC	= "String whose end is trimmed.";

	public StringTrimmer(String name)
	{
		super(name, DESC);
		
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
		OutputNode node = new OutputNode(TRIMMED_NAME, TRIMMED_DESC, type);
		_addOutputNode(node);
	}

	/**
	 * Supplied properties are ignored, since this processor defines none.
	 */
	public StringTrimmer(String name, ProcessorProperty[] properties)
	{
		this(name);
	}
	
	public void generateOutputValues() throws ProcessingException
	{
		try
		{
			String s = (String)_getInputValue(STRING_NAME, "");

			// trim removes characters up to U+0020 at both ends, so "  ab \t" becomes "ab", while
			// inner spaces stay.
			s = s.trim();
			
			_setOutputValue(TRIMMED_NAME, s);
		}
		catch (Exception e)
		{
			String msg = "Unable to generate output values for \""+this+"\".";
			throw new ProcessingException(msg, e);
		}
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
