/*
 * Keeps all of its values in row 0 of the base class's Number[][] storage. Those values are either
 * given directly or decoded from appended data at _offset, using the number class of the declared
 * type. Both size and getInts go through getNumbers, so whichever of them is called first triggers
 * the decoding.
 */
package edu.ucla.loni.ccb.shapeio.vtk.model;

import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLException;

import java.io.IOException;

/**
 * A DataArray of one value per element.
 */
public class VtkXMLScalarDataArray extends VtkXMLDataArray
{
    public VtkXMLScalarDataArray(VtkXMLDataArrayDescription description, int offset, AppendedData appendedData)
    {
        super(description, offset, appendedData);
    }

    public VtkXMLScalarDataArray(VtkXMLDataArrayDescription description, Number[] values)
    {
        super(description, new Number[][] { values });
    }

    protected Number[][] _decode() throws IOException
    {
        return new Number[][] { _appendedData.getSubsetAsScalars(_offset, _description.getNumberClass()) };
    }

    public int size() throws VtkXMLException
    {
        return getNumbers()[0].length;
    }

    /** The values as ints. */
    public int[] getInts() throws VtkXMLException
    {
        // Each call builds a new int array, and intValue truncates fractions toward zero, so 2.9f
        // becomes 2.
        Number[] values = getNumbers()[0];
        int[] ints = new int[values.length];
        for (int i = 0; i < ints.length; i++)
        {
            ints[i] = values[i].intValue();
        }
        return ints;
    }
}
