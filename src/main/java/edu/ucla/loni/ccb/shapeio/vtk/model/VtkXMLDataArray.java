package edu.ucla.loni.ccb.shapeio.vtk.model;

import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLException;

import java.io.IOException;

/**
 * The values of a VTK XML DataArray, given directly (ascii) or read on demand from encoded data.
 */
public abstract class VtkXMLDataArray
{
    protected VtkXMLDataArrayDescription _description;
    protected int _offset;
    protected AppendedData _appendedData;
    protected Number[][] _values;

    /**
     * The values stay null here, so decoding is put off until getNumbers() is first called.
     */
    protected VtkXMLDataArray(VtkXMLDataArrayDescription description, int offset, AppendedData appendedData)
    {
        _description = description;
        _offset = offset;
        _appendedData = appendedData;
    }

    /**
     * _appendedData stays null here, so getNumbers() returns these values and never decodes.
     */
    protected VtkXMLDataArray(VtkXMLDataArrayDescription description, Number[][] values)
    {
        _description = description;
        _values = values;
    }

    public VtkXMLDataArrayDescription getDescription()
    {
        return _description;
    }

    /** Decodes the values from the encoded data. */
    protected abstract Number[][] _decode() throws IOException;

    /**
     * The values: for a scalar array one row holding every value, for a vector array one row per
     * tuple.
     */
    public Number[][] getNumbers() throws VtkXMLException
    {
        // The array is decoded once and cached, so later calls return the same array.
        if (_values == null)
        {
            if (_appendedData == null)
            {
                throw new VtkXMLException("DataArray " + _description.getDataArrayName()
                    + " has no appended data to read");
            }
            try
            {
                // An IllegalArgumentException here comes from an offset that the AppendedData
                // never recorded.
                _values = _decode();
            }
            catch (IOException e)
            {
                throw new VtkXMLException("DataArray " + _description.getDataArrayName() + ": " + e.getMessage());
            }
            catch (IllegalArgumentException e)
            {
                throw new VtkXMLException("DataArray " + _description.getDataArrayName() + ": " + e.getMessage());
            }
        }
        return _values;
    }

    /** The number of values (scalar) or tuples (vector). */
    public abstract int size() throws VtkXMLException;
}
