// A set of node indexes of BrainGraph's graph, walked with first()/next().
package edu.ucla.loni.BrainGraph.graph;

import java.util.BitSet;

public class Set
{
	private BitSet _bits = new BitSet();
	/**
	 * There is one cursor per set, so two interleaved walks of the same object disturb each other.
	 */
	private int _cursor = -1;

	public Set()
	{
	}

	public void includeElement(int i)
	{
		// BitSet rejects a negative index with an IndexOutOfBoundsException.
		_bits.set(i);
	}

	public void removeElement(int i)
	{
		_bits.clear(i);
	}

	public boolean isElement(int i)
	{
		return _bits.get(i);
	}

	public int size()
	{
		return _bits.cardinality();
	}

	/** The smallest element, or -1 if the set is empty. */
	public int first()
	{
		_cursor = _bits.nextSetBit(0);
		return _cursor;
	}

	/** The element after the last one returned, or -1 at the end. */
	public int next()
	{
		// Called before first() or after the end, next() keeps returning -1.
		if (_cursor < 0)
			return -1;
		_cursor = _bits.nextSetBit(_cursor + 1);
		return _cursor;
	}
}
