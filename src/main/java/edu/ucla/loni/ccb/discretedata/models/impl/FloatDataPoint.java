package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;

/**
 * A data point whose components are stored with float precision.
 */
public class FloatDataPoint implements IDataPoint
{
    /**
     * Constructs a data point with the given dimension.
     * 
     * @param dim
     *            The dimension of the data object
     */
    public FloatDataPoint(int dim)
    {
        // A zero-length point is rejected so that toString and the other index-based methods
        // always have a last component.
        if (dim <= 0)
            throw new IllegalArgumentException("The dimension must be positive.");
        _data = new float[dim];
    }

    /**
     * Constructs a data point from the given data.
     * 
     * @param data
     *            The data values for each component
     */
    public FloatDataPoint(float[] data)
    {
        // The given array is copied, not kept, so later changes to it do not affect this point.
        _data = new float[data.length];
        set(data);
    }

    /**
     * Gets the value in the given data point.
     * 
     * @param data
     *            The data point that will be filled with the data from this object
     */
    public void get(IDataPoint data)
    {
        // Check that the dimensions match
        if (_data.length != data.getDimension())
            throw new IllegalArgumentException("The argument must have dimension " + this.getDimension());
        // The target reads from the internal array; since set(float[]) copies, the internal array
        // is not exposed.
        data.set(_data);
    }// end get

    /**
     * Gets the values as a float[].
     * 
     * @param vals
     *            The float[] to populate with this object's data
     */
    public void get(float[] vals)
    {
        if (_data.length != vals.length)
            throw new IllegalArgumentException("The argument must have dimension " + this.getDimension());

        System.arraycopy(_data, 0, vals, 0, _data.length);
    }// end get

    /**
     * Gets the values as a double[].
     * 
     * @param vals
     *            The double[] to populate with this object's data
     */
    public void get(double[] vals)
    {
        if (_data.length != vals.length)
            throw new IllegalArgumentException("The argument must have dimension " + this.getDimension());

        for (int i = 0; i < _data.length; i++)
        {
            vals[i] = (double) _data[i];
        }
    }// end get

    /**
     * Gets the dimension of the data object. This is the length of array that is returned from get().
     * 
     * @return The dimension of the data object
     */
    public int getDimension()
    {
        return _data.length;
    }// end getDimension

    /**
     * Gets a single typed value out of the data point.
     * 
     * @param index
     *            The data index
     * @return The component value
     */
    public double getDouble(int index)
    {
        return (double) _data[index];
    }// end getDouble

    /**
     * Gets a double[] with the right dimension to pass into get().
     * 
     * @return A double[] that has the right dimension to pass into get()
     */
    public double[] getDoublePrototype()
    {
        return new double[_data.length];
    } // end getDoublePrototype

    /**
     * Gets a single typed value out of the data point.
     * 
     * @param index
     *            The data index
     * @return The component value
     */
    public float getFloat(int index)
    {
        return _data[index];
    }// end getFloat

    /**
     * Gets a float[] with the right dimension to pass into get().
     * 
     * @return A float[] that has the right dimension to pass into get()
     */
    public float[] getFloatPrototype()
    {
        return new float[_data.length];
    }// end getFloatPrototype

    /**
     * Gets the dynamic type (the precision) of the data. This is useful for creating similarly typed data points.
     * 
     * @return The type (precision) of the data
     */
    public DataPrecision getPrecision()
    {
        return DataPrecision.FLOAT;
    }// end getPrecision

    public IDataPoint getPrototype()
    {
        return new FloatDataPoint(_data.length);
    }// end getPrototype

    /**
     * Goes through getPrototype so a subclass that overrides it gets a copy of its own type.
     */
    public IDataPoint copy()
    {
        IDataPoint copy = this.getPrototype();
        copy.set(_data);
        return copy;
    }// end copy

    /**
     * Sets the data point to the data in the given object.
     * 
     * @param data
     *            The data object describing the data for this object
     */
    public void set(IDataPoint data)
    {
        // Check that the dimensions match
        if (_data.length != data.getDimension())
            throw new IllegalArgumentException("The argument must have dimension " + this.getDimension());
        // The argument fills the internal array directly, so the arrays must already match in
        // length.
        data.get(_data);
    }// end set

    /**
     * Sets the data point to the given values.
     * 
     * @param values
     *            The values of the data
     */
    public void set(float[] values)
    {
        if (_data.length != values.length)
            throw new IllegalArgumentException("The argument must have dimension " + this.getDimension());
        // Float values are stored without the finite check used by the double setters.
        System.arraycopy(values, 0, _data, 0, _data.length);
    }// end set

    /**
     * Writes the values into this object, checking to make sure they are well defined values.
     * 
     * @param vals
     *            The values to write into this object
     */
    public void set(double[] vals)
    {
        // Each value is checked before it is stored, so a NaN or infinity throws, leaving the
        // earlier components already written.
        if (_data.length != vals.length)
            throw new IllegalArgumentException("The argument must have dimension " + this.getDimension());
        for (int i = 0; i < _data.length; i++)
        {
            checkWellDefined(vals[i]);
            // Narrowing can lose precision, and doubles larger than the float range become
            // infinity, which the check has not caught.
            _data[i] = (float) vals[i];
        }
    }// end set

    public void set(int index, float value)
    {
        checkWellDefined(value);
        _data[index] = value;
    }// end set

    public void set(int index, double value)
    {
        checkWellDefined(value);
        _data[index] = (float) value;
    }// end set

    /**
     * Gets the string representation of the data.
     * 
     * @return A <CODE>String</CODE> representation of the data
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        // The label reads DoubleData even though the values are floats.
        buffer.append("[DoubleData=(");

        for (int i = 0; i < this.getDimension() - 1; i++)
        {
            buffer.append(this.getFloat(i));
            buffer.append(",");
        }
        buffer.append(this.getFloat(this.getDimension() - 1));
        buffer.append(")]");

        return buffer.toString();
    }// end toString

    public boolean equals(Object o)
    {
        if (o == this)
            return true;

        if (o instanceof IDataPoint)
        {
            IDataPoint s = (IDataPoint) o;
            if (s.getDimension() != this.getDimension())
                return false;

            for (int i = 0; i < this.getDimension(); i++)
            {
                // Equality uses an absolute tolerance of 1e-6 on each component, so it is not
                // transitive.
                if (Math.abs(this.getFloat(i) - s.getFloat(i)) > 1e-06)
                    return false;
            }
            return true;
        }
        else
            return false;
    }// end equals

    public int hashCode()
    {
        int sum = 0;
        for (int i = 0; i < _data.length; i++)
        {
            // Components are rounded before summing, so values within the equals tolerance that
            // round to different integers give different hashes.
            sum += Math.round(_data[i]);
        }
        return sum;
    }// end hashCode

    private void checkWellDefined(double value)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
            throw new IllegalArgumentException("The argument must be well-defined.");
    }// end checkWellDefined

    private void checkWellDefined(float value)
    {
        if (Float.isNaN(value) || Float.isInfinite(value))
            throw new IllegalArgumentException("The argument must be well-defined.");
    }// end checkWellDefined

    // PRIVATE MEMBER VARIABLES
    /** The component values of the data point. */
    protected float[] _data;

}// end class FloatDataPoint
