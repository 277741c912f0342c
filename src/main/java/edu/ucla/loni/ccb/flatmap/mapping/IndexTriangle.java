package edu.ucla.loni.ccb.flatmap.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * A triangle of a surface given by the indices of its three vertices.
 */
public class IndexTriangle
{
	/**
	 * The indices are stored exactly as given. Nothing checks their range or rejects repeated
	 * indices.
	 */
	private int index0;
	private int index1;
	private int index2;
	
	/**
	 * Creates a new index triangle.
	 * @param index0 the index of the first vertex
	 * @param index1 the index of the second vertex
	 * @param index2 the index of the third vertex
	 */
	public IndexTriangle(int index0, int index1, int index2)
	{
		this.index0 = index0;
		this.index1 = index1;
		this.index2 = index2;
	}
	
	/**
	 * @return a new, modifiable list of the three vertex indices
	 */
	public List<Integer> toList()
	{
		// Each call builds a fresh list in vertex order, so changing it leaves this triangle
		// unchanged.
		List<Integer> list = new ArrayList<Integer>(3);
		list.add(new Integer(this.index0));
		list.add(new Integer(this.index1));
		list.add(new Integer(this.index2));
		return list;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "(" + this.index0 + "," + this.index1 + "," + this.index2 + ")";
	}
}
