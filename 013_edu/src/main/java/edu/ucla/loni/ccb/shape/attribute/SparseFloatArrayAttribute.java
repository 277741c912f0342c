/*
 * Holds a float array of fixed logical length that stores only the entries differing from a
 * default value, keyed by index in a Hashtable. Reads go through getElement, which falls back to
 * the default for absent keys, and getFloat, get and toString all build on it. setElement keeps
 * the table sparse by removing an entry when it is set back to the default. Every public method is
 * synchronized on the instance, so the nested calls here re-enter the same lock.
 */
package edu.ucla.loni.ccb.shape.attribute;

import java.util.Hashtable;

public class SparseFloatArrayAttribute extends Attribute implements IArrayAttribute
{
	/**
	 * Maps a Long index to a Float for each index whose value is not the default, so its size
	 * counts stored entries and not _size.
	 */
	private Hashtable _values;
	private Float _defaultValue;
	/**
	 * Logical length reported by size(), independent of how many entries the table holds.
	 */
	private long _size;

	public SparseFloatArrayAttribute(String id, long size, float defaultValue)
	{
		_values = new Hashtable();
		_id = id;
		_size = size;
		_defaultValue = new Float(defaultValue);
	}
	/**
	 * numUniqueValues only sets the Hashtable's initial capacity; it does not limit how many
	 * entries can be stored.
	 */
	public SparseFloatArrayAttribute(String id, long size, float defaultValue, int numUniqueValues)
	{
		_values = new Hashtable(numUniqueValues);
		_id = id;
		_size = size;
		_defaultValue = new Float(defaultValue);
	}
	public synchronized long size()
	{
		return _size;
	}
	/* 
	 * Returns the stored value at index, or the default value when none was set.
	 */
	public synchronized Object getElement(long index) throws IllegalArgumentException
	{
		Object element = null;
		
		if(index < 0 || index > _size) {
			throw new IllegalArgumentException("Invalid index:" + index);
		}
		
		// Hashtable keys must be objects; a fresh Long still finds the entry because Long equality
		// and hashing go by numeric value.
		Long key = new Long(index);
		if(_values.containsKey(key))
		{
			element = _values.get(key);
		}
		else
		{
			element= _defaultValue;
		}
		return element;
	}
	public synchronized void setElement(long index, Object element) throws IllegalArgumentException
	{
		if(index < _size && index >= 0)
		{
			// An element that is not a Float throws ClassCastException here.
			Float f = (Float) element;
			// Float.equals compares bit patterns, so with a default of 0.0f a value of -0.0f is
			// stored as an entry, and NaN matches a NaN default.
			if(!f.equals(_defaultValue))
			{
				_values.put(new Long(index), f);
			}
			else
			{
				// Setting the default value drops any stored entry, so the index reads as the
				// default again; removing an absent key does nothing.
				_values.remove(new Long(index));
			}
		}
		else
		{
			throw new IllegalArgumentException("Invalid Index: " + index);
		}
	}
	public synchronized Object get()
	{
		_isArrayIndex(_size);
		float values[] = new float[(int) _size];
		for(int i=0; i < _size; i++)
		{
			// Each element is looked up through getFloat, so unset indices are filled with the
			// default in the returned dense array.
			values[i] = getFloat(i);
		}
		return values;
	}
	public synchronized void set(Object values)
	{
		throw new IllegalArgumentException("This method is not yet implemented");
	}
	public synchronized float getFloat(long index) throws IllegalArgumentException
	{
		Float f;
		if(index <0 || index > _size) {
			throw new IllegalArgumentException("Invalid index:" + index);
		}
		f = (Float)getElement(index);
		// The boxed Float from getElement is unboxed to a primitive float here.
		return f;
	}
	public synchronized void setFloat(int index, float value) throws IllegalArgumentException
	{
		// The int index is widened to long and checked and stored by setElement.
		setElement(index, new Float(value));
	}

	/**
	 * Prints every logical element, defaults included. Example: id "x", size 3, default 0, index 1
	 * set to 2.5 gives "ID: x | 0.0 2.5 0.0".
	 */
	public synchronized String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("ID: " + _id + " |");
		for(int i=0; i < _size; i++)
		{
			buf.append(" " + getFloat(i));
		}
		return buf.toString();
	}
}
