/*
 * Holds a single string value under an id, with get() handing out a fresh String each time.
 */
package edu.ucla.loni.ccb.shape.attribute;

public class StringAttribute extends Attribute implements IAttribute
{
	private String _value;
	public StringAttribute(String id, String value)
	{
		// The constructor copies both strings; a null id or value throws NullPointerException in
		// the String constructor.
		_id = new String(id);
		_value = new String(value);
	}
	public Object getElement()
	{
		return _value;
	}
	/**
	 * setElement and set store the given reference as is, and also accept null, which makes get()
	 * throw NullPointerException.
	 */
	public void setElement(Object element)
	{
		_value = (String) element;
	}
	/* 
	 * Returns a copy of the value.
	 */
	public Object get()
	{
		return new String(_value);
	}
	public void set(Object value)
	{
		_value = (String) value;
	}
	public String toString()
	{
		return "ID=" + _id + " Value=" + _value;
	}

	public Class getDataClass()
	{
		return String.class;
	}
}
