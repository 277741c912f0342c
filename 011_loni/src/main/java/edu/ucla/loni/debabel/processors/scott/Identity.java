/*
 * Passes one input value through unchanged to an output of the same name. The constructor installs
 * the default and supplied properties first, then reads "type" and "desc" to declare an input node
 * and an output node with that type and description. generateOutputValues copies the input value
 * to the output. By default the type is Object and the description is empty.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class Identity extends Processor
{
	private static String DESC = "Produces the same value it receives.";
	private static String NODE_NAME = "Value";
	
	private static String PROP_TYPE_NAME = "type";
	private static String PROP_TYPE_DESC = "Type of value.";
	
	private static String PROP_DESC_NAME = "desc";
	private static String PROP_DESC_DESC = "Description of the value.";

	/**
	 * The one-argument form passes the defaults as the supplied properties, so every property
	 * keeps its default value.
	 */
	public Identity(String name) {this(name, _getDefaultProperties());}
	public Identity(String name, ProcessorProperty[] properties)
	{
		super(name, DESC);
		// Properties must be installed before the two reads below, which look up the node type and
		// description by name.
		_addProperties(_getDefaultProperties(), properties);
		
		Class type	= (Class)_getPropertyValue(PROP_TYPE_NAME);
		String desc	= (String)_getPropertyValue(PROP_DESC_NAME);
		
		InputNode inputNode		= new InputNode(NODE_NAME, desc, type);
		_addInputNode(inputNode);

		OutputNode outputNode	= new OutputNode(NODE_NAME, desc, type);
		_addOutputNode(outputNode);
	}

	public void generateOutputValues() throws ProcessingException
	{
		try
		{
			// Null is the second argument here, and whatever comes back, including null, is
			// forwarded unchanged.
			Object value = _getInputValue(NODE_NAME, null);
			_setOutputValue(NODE_NAME, value);
		}
		catch (Exception e)
		{
			// Any failure, such as a bad cast, is rewrapped with this processor's string form so
			// the error shows which node failed.
			String msg = "Unable to generate output values for \""+this+"\".";
			throw new ProcessingException(msg, e);
		}
	}
	
	private static ProcessorProperty[] _getDefaultProperties()
	{
		ProcessorProperty[] properties = new ProcessorProperty[2];
		
		String name		= PROP_TYPE_NAME;
		String desc	= PROP_TYPE_DESC;
		// The Object class is resolved on first use and cached in the static field, so later calls
		// skip the lookup.
		Object value	= 
			(class$java$lang$Object != null) ? class$java$lang$Object : 
				(class$java$lang$Object = 
					loadClass("java.lang.Object"));
		Restriction restriction = Utilities.getClassRestriction();
		properties[0] = new ProcessorProperty(name, desc, value, restriction);
		
		name		= PROP_DESC_NAME;
		desc		= PROP_DESC_DESC;
		value		= "";
		properties[1] = new ProcessorProperty(name, desc, value);
		
		return properties;
	}
	
	static Class class$java$lang$Object;
	/**
	 * Wraps Class.forName and turns a missing class into the unchecked NoClassDefFoundError, so
	 * the lookups inside expressions need no try block.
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
