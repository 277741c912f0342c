/*
 * Stores one row per tuple. Appended data is decoded by getSubsetAsVectors at _offset, using the
 * type's number class and NumberOfComponents, and rows that are given directly are kept as they
 * are. size counts rows, not components, so 4 points of 3 coordinates give 4.
 */
package edu.ucla.loni.ccb.shapeio.vtk.model;

import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLException;

import java.io.IOException;

/**
 * A DataArray of NumberOfComponents values per element.
 */
public class VtkXMLVectorDataArray extends VtkXMLDataArray
{
    public VtkXMLVectorDataArray(VtkXMLDataArrayDescription description, int offset, AppendedData appendedData)
    {
        super(description, offset, appendedData);
    }

    public VtkXMLVectorDataArray(VtkXMLDataArrayDescription description, Number[][] values)
    {
        super(description, values);
    }

    protected Number[][] _decode() throws IOException
    {
        return _appendedData.getSubsetAsVectors(_offset, _description.getNumberClass(),
            _description.getNumberOfComponent());
    }

    public int size() throws VtkXMLException
    {
        return getNumbers().length;
    }

    /** The tuples as floats, [tuple][component]. */
    public float[][] getFloats() throws VtkXMLException
    {
        Number[][] values = getNumbers();
        float[][] floats = new float[values.length][];
        for (int i = 0; i < values.length; i++)
        {
            // Each row is sized from its own length, so rows of different lengths keep those
            // lengths, and every call returns a fresh copy.
            floats[i] = new float[values[i].length];
            for (int j = 0; j < values[i].length; j++)
            {
                floats[i][j] = values[i][j].floatValue();
            }
        }
        return floats;
    }
}
