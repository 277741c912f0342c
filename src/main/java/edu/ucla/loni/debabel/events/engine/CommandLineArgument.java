/*
 * Publishes a single string output: the value set through setArgumentValue or, if none was set,
 * the "default" property. The constructor hands the three default properties (number, default,
 * description) and any supplied ones to _addProperties, then creates one output node whose
 * description shows the argument number. generateOutputValues reads the stored value only when it
 * runs, so setArgumentValue must be called before it for a supplied value to be used.
 */
package edu.ucla.loni.debabel.events.engine;

import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;

public class CommandLineArgument extends Processor {
	private static String DESC = 
		"Produces a command line argument.";
	
	private static String NODE_NAME = "Command Line Argument";
	
	private static String PROP_NUMBER_NAME = "number";
	private static String PROP_NUMBER_DESC = "Number of the command line argument.";
	
	private static String PROP_DEFAULT_NAME = "default";
	private static String PROP_DEFAULT_DESC = "Default string value.";

	private static String PROP_ARG_NAME = "description";
	private static String PROP_ARG_DESC = "Description of the command line argument.";

	/**
	 * Null until setArgumentValue is called; setting it back to null makes generateOutputValues
	 * use the default again.
	 */
	private String _argumentValue;

	/**
	 * Creates a new &ldquo;Command Line Argument&rdquo; processor.
	 */
	public CommandLineArgument(String name) {
		this(name, _getDefaultProperties());
	}
		
	public CommandLineArgument(String name, ProcessorProperty[] p) {
		super(name, DESC);
		
		_addProperties(_getDefaultProperties(), p);
		// Read only after the properties are added; with the defaults this is 1, giving the node
		// description "Argument #1".
		int number = ((Integer)_getPropertyValue(PROP_NUMBER_NAME)).intValue();
		// Loads the String class on first construction and keeps it in the static field for later
		// instances.
		Class type = (stringClass == null)?
			(stringClass = classForName("java.lang.String")):stringClass;
		String desc = "Argument #" + number;
		OutputNode outputNode = new OutputNode(NODE_NAME, desc, type);
		_addOutputNode(outputNode);
	}

	public String getDescription() {
		return (String)_getPropertyValue(PROP_ARG_NAME);
	}

	public int getArgumentNumber() {
		return ((Integer)_getPropertyValue(PROP_NUMBER_NAME)).intValue(); 
	}

	public void setArgumentValue(String argument) {
		_argumentValue = argument;	
	}	
	
	public void generateOutputValues() 
		throws ProcessingException {	
		try {
			// Use the set argument value, falling back to the default
			// property when none was given.
			Object value = _argumentValue;
			// Only null triggers the fallback; an empty string set by the caller is output as is.
			if (value == null) {
				value = _getPropertyValue(PROP_DEFAULT_NAME);
			}
			   
			// Set the values into the output nodes.
			_setOutputValue(NODE_NAME, value);    
			
		} catch (Exception e) {
			// Any failure while reading the property or setting the output is wrapped here, with
			// the original exception kept as the cause.
			String msg = "Unable to generate output values for " +
				"\"" + this + "\".";
			throw new ProcessingException(msg, e);			
		}
	}
	
	private static ProcessorProperty[] _getDefaultProperties() {
		ProcessorProperty[] properties = new ProcessorProperty[3];
			
		// Create a restriction to handle the number of command line argument.
		String name = "Non-negative Numbers";
		String desc = "Only numbers greater than zero are allowed.";
		// The range runs from 1.0 upward, so the smallest accepted argument number is 1.
		Restriction r = 
			new RangeRestriction(name, desc, 1.0, Double.POSITIVE_INFINITY);	
		name = PROP_NUMBER_NAME;
		desc = PROP_NUMBER_DESC;
		Object value = new Integer(1);
		properties[0] = new ProcessorProperty(name, desc, value, r);
	
		name = PROP_DEFAULT_NAME;
		desc = PROP_DEFAULT_DESC;
		value = "";
		properties[1] = new ProcessorProperty(name, desc, value);	

		name = PROP_ARG_NAME;
		desc = PROP_ARG_DESC;
		// The description property starts out as the same text as the processor description.
		value = DESC;
		properties[2] = new ProcessorProperty(name, desc, value);	

		return properties;
	}
	
	/**
	 * The method version of a ".class" extension.
	 *
	 * @param  className  the name of the class to load.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so callers of classForName need no try
			// block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	} 
    static Class stringClass;
	
}
