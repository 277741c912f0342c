package edu.ucla.loni.mast.shape.attribute.array;

import edu.ucla.loni.ccb.shape.attribute.IAttribute;

/**
 * An attribute holding a rectangular array of one or more dimensions.
 */
public interface INDimArrayAttribute extends IAttribute {

	/** The number of dimensions of the array. */
	public int getDimension();

	/** The length of the array along each dimension. */
	public int[] getDimensions();

	/** The element at the given index, one entry per dimension. */
	public Object getElement(int[] index);

	/** Set the element at the given index, one entry per dimension. */
	public void setElement(int[] index, Object value);
}
