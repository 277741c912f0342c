/*
 * Emits a constant String array whose length and elements are editable properties. The constructor
 * builds its own property list: it reads "size" from the supplied properties, creates one "element
 * N" property per index, copies supplied element values into place, and registers them in order.
 * generateOutputValues reads "size" and each "element i" back into a new array. The defaults give
 * 300 empty elements.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.util.StringTokenizer;

public class StringArray extends Processor
{
	private static int INITIAL_SIZE = 300; // this could be set in a property
	private static String DESC = "Produces a string array of constant values.";
	private static String NODE_NAME = "Array";
	private static String NODE_DESC = "String array of constant values.";
	
	private static String PROP_SIZE_NAME = "size";
	private static String PROP_SIZE_DESC = "Size of the array.";
	
	private static String ELEMENT_NAME = "element ";
	private static String ELEMENT_DESC = "Value.";

	public StringArray(String name) {this(name, _getDefaultProperties());}
	public StringArray(String name, ProcessorProperty[] properties)
	{
		super(name, DESC);
		
		// get the size (by changing the default and slowly adding on properties for each element)
		ProcessorProperty[] defaultProps = _getDefaultProperties();
		// Only the size is taken in this pass, because the length of the element list depends on
		// it. If the size cannot be set, the default of 300 remains.
		for (int i = 0; i < properties.length; i++)
		{
			if (properties[i].getName().equals(PROP_SIZE_NAME))
			{
				try 
				{defaultProps[0].setValue(properties[i].getValue());	} 
				catch (Exception e) {}
			}
		}
		
		int arraySize = ((Integer)defaultProps[0].getValue()).intValue();
		// Slot 0 keeps the size property and slots 1 to arraySize hold elements 0 to arraySize-1,
		// so element N lives at index N+1.
		ProcessorProperty[] newProps = new ProcessorProperty[arraySize+1];
		newProps[0] = defaultProps[0];
		for (int i = 0; i < arraySize; i++)
		{
			newProps[i+1] = new ProcessorProperty(
				ELEMENT_NAME+i, ELEMENT_DESC, "");
		}
		
		// set any set properties
		for (int i = 0; i < properties.length; i++)
		{
			String pName = properties[i].getName();
			// The index follows a space in the name: "element 7" splits into "element" and "7",
			// and its value goes to newProps[8]. A non-numeric or out-of-range index is skipped by
			// the empty catch.
			if (pName.startsWith(ELEMENT_NAME))
			{
				try 
				{
					StringTokenizer tokenizer = new StringTokenizer(pName, " ");
					String token = tokenizer.nextToken();
					token = tokenizer.nextToken();
					int elementNumber = Integer.parseInt(token);
					newProps[elementNumber+1].setValue(properties[i].getValue());
				} 
				catch (Exception e) {}
			}
		}
		
		// Only newProps is registered, so default elements beyond the chosen size never become
		// properties.
		for (int i = 0; i < arraySize+1; i++)
		{
			_addProperty(newProps[i]);
		}
		
		Class type = 
			(class$java$lang$stringArray != null) ? 
				class$java$lang$stringArray : 
				(class$java$lang$stringArray = 
					loadClass("[Ljava.lang.String;"));
		OutputNode outputNode = new OutputNode(NODE_NAME, NODE_DESC, type);
		_addOutputNode(outputNode);
	}

	public void generateOutputValues() throws ProcessingException
	{
		try
		{
			// The size is read back from the registered property, which matches the element count
			// built in the constructor.
			int size = ((Integer)_getPropertyValue(PROP_SIZE_NAME)).intValue();
			String[] array = new String[size];
			
			for (int i = 0; i < size; i++)
			{
				array[i] = (String)_getPropertyValue(ELEMENT_NAME+i);
			}
			
			_setOutputValue(NODE_NAME, array);
		}
		catch (Exception e)
		{
			String msg = "Unable to generate output values for \""+this+"\".";
			throw new ProcessingException(msg, e);
		}
	}
	
	private static ProcessorProperty[] _getDefaultProperties()
	{
		// The defaults hold INITIAL_SIZE+1 entries: the size first, then INITIAL_SIZE empty
		// elements.
		ProcessorProperty[] properties = new ProcessorProperty[INITIAL_SIZE+1];
		
		String name	= PROP_SIZE_NAME;
		String desc	= PROP_SIZE_DESC;
		Object value	= new Integer(INITIAL_SIZE);
		Restriction restriction = Utilities.getPositiveRestriction();
		properties[0] = new ProcessorProperty(name, desc, value, restriction);
		
		for (int i = 0; i < INITIAL_SIZE; i++)
		{
			properties[i+1] = 
				new ProcessorProperty(ELEMENT_NAME+i, ELEMENT_DESC, "");
		}
		
		return properties;
	}
	
	static Class class$java$lang$stringArray;
	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError so the array-type lookup needs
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
