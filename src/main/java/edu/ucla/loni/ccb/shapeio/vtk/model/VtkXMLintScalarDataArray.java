/*
 * Boxes a plain int array into Integer objects so that it fits the base class's Number row. The
 * values are copied, so later changes to the caller's array are not seen.
 */
package edu.ucla.loni.ccb.shapeio.vtk.model;

/**
 * A scalar DataArray of Int32 values read from ascii text.
 */
public class VtkXMLintScalarDataArray extends VtkXMLScalarDataArray
{
    public VtkXMLintScalarDataArray(VtkXMLDataArrayDescription description, int[] values)
    {
        super(description, _box(values));
    }

    private static Number[] _box(int[] values)
    {
        Number[] boxed = new Number[values.length];
        for (int i = 0; i < values.length; i++)
        {
            boxed[i] = new Integer(values[i]);
        }
        return boxed;
    }
}
