/*
 * Keeps a fixed set of values across repeated runs inside a loop, storing each incoming value at
 * the slot named by an index input and publishing every slot on its own output. The "type"
 * property sets the class of the value input and of the outputs, and "number" sets how many slots
 * and outputs exist. The constructor builds the nodes, then calls reinitializeState to size the
 * slot vector. reinitializeState can be called again to reset all slots to null, and each
 * generateOutputValues call writes one slot and re-emits them all.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.util.Vector;

/** Holds on to its inputs inside a loop
 */
public class ValueHolder extends Processor implements Stateful
{
	////////////////// constants
	
	private static String DESC = "Holds values inside a loop.";
	
	private static String VALUE_NAME = "Value";
	private static String VALUE_DESC = "Value to store.";
	
	private static String INDEX_NAME = "Value Index";
	private static String INDEX_DESC = "Index of the value to store.";
	
	private static String BASE_NAME = "Stored Value #";
	private static String BASE_DESC = "Value stored at index ";
	
	private static String PROP_VALUE_NAME = "type";
	private static String PROP_VALUE_DESC = "Type of value to store.";
	
	private static String PROP_NUMBER_NAME = "number";
	private static String PROP_NUMBER_DESC = "Number of values to store.";
	
	////////////////// state
	
	private Vector _storedValues;
	
	///////////////// flow properties
	
	public ValueHolder(String nickname)
	{
		this(nickname, _getDefaultProperties());
	}
	
	public ValueHolder(String nickname, ProcessorProperty[] properties)
	{
		super(nickname, DESC);
		_addProperties(_getDefaultProperties(), properties);
		
		Class valueClass = (Class)_getPropertyValue(PROP_VALUE_NAME);
		int number = ((Integer)_getPropertyValue(PROP_NUMBER_NAME)).intValue();
		
		/* setup input nodes */
		
		_addInputNode( new InputNode(VALUE_NAME, VALUE_DESC, valueClass));
		
		_addInputNode( new InputNode(INDEX_NAME, INDEX_DESC,
			(integerClass != null) ? integerClass :
				(integerClass = classForName("java.lang.Integer"))));
		
		/* setup output nodes */

		for( int i = 0; i < number; i++ )
		{
			String outName = BASE_NAME + i;
			String outDesc = BASE_DESC + i;
			
			_addOutputNode( new OutputNode(outName, outDesc, valueClass));
		}
		
		// The slots must exist before the first run, since generateOutputValues writes into them.
		reinitializeState();
	}
	
	////////////////// Stateful interface
	
	public void reinitializeState()
	{
		int number = ((Integer)_getPropertyValue(PROP_NUMBER_NAME)).intValue();
		
		// setSize fills the vector with number nulls, so setElementAt works on any index below
		// number without adding elements first.
		_storedValues = new Vector(number);
		_storedValues.setSize(number);
	}
	
	////////////////// generation
	
	public void generateOutputValues( ) throws ProcessingException
	{
		try
		{
			// A missing index defaults to 0. An index that is negative or not below number makes
			// setElementAt throw, which is reported as a ProcessingException.
			int index = ((Integer)_getInputValue(INDEX_NAME,
				new Integer(0))).intValue();
			Object value = _getInputValue(VALUE_NAME, null);
			
			_storedValues.setElementAt(value, index);
		
			// Every slot is re-emitted, including slots never written, which come out as null.
			for( int i = 0; i < _storedValues.size(); i++ )
				_setOutputValue(BASE_NAME + i, _storedValues.elementAt(i));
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
		
		props = new ProcessorProperty[2];
		
		res = Utilities.getClassRestriction();
		
		props[0] = new ProcessorProperty(PROP_VALUE_NAME, PROP_VALUE_DESC,
			(stringClass != null) ? stringClass :
				(stringClass = classForName("java.lang.String")), res);

		res = Utilities.getPositiveRestriction();
		
		props[1] = new ProcessorProperty(PROP_NUMBER_NAME, PROP_NUMBER_DESC,
			new Integer(1), res);
		
		return props;
	}
	
 	////////////////// Static Class Handles
	
	static Class integerClass;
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
