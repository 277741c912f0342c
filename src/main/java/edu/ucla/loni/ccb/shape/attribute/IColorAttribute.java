package edu.ucla.loni.ccb.shape.attribute;

/**
 * An attribute holding one colour for each element of a shape component,
 * as float components.
 */
public interface IColorAttribute extends IArrayAttribute
{
    /** @return the colour components of element index */
    public float[] getFloat(int index) throws IllegalArgumentException;

    /** Sets the colour components of element index. */
    public void setFloat(int index, float[] value) throws IllegalArgumentException;
}
