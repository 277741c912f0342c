package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.ISample;

/**
 * Implements a point in an N-dimensional discrete domain.
 */
public class SampleImpl implements ISample
{
    /**
     * Constructs a zero sample with the given dimension.
     * 
     * @param dim
     *            The dimension of the sample the user is going to make
     */
    public SampleImpl(int dim)
    {
        // At least one component is required so that toString always has a last component.
        if (dim < 1)
        {
            throw new IllegalArgumentException("The dimension must be positive.");
        }
        _values = new int[dim];
    }

    /**
     * Constructs a sample from the given values. The given array is used directly, not copied.
     * 
     * @param values
     *            The value in each component of the sample
     */
    public SampleImpl(int[] values)
    {
        // The array is kept by reference, so later changes to it show up in this sample.
        _values = values;
    }

    public int getDimension()
    {
        return _values.length;
    }

    public void set(int sampleIndex, int value)
    {
        _values[sampleIndex] = value;
    }

    public int get(int index)
    {
        return _values[index];
    }

    public void set(ISample sample)
    {
        if (getDimension() != sample.getDimension())
        {
            throw new IllegalArgumentException("The argument must have dimension " + getDimension());
        }

        for (int i = 0; i < getDimension(); i++)
        {
            set(i, sample.get(i));
        }

    }

    public void get(ISample sample)
    {
        if (getDimension() != sample.getDimension())
        {
            throw new IllegalArgumentException("The argument must have dimension " + getDimension());
        }
        for (int i = 0; i < getDimension(); i++)
        {
            sample.set(i, get(i));
        }

    }

    public ISample getPrototype()
    {
        return new SampleImpl(getDimension());
    }

    public ISample copy()
    {
        ISample sample = getPrototype();
        sample.set(this);
        return sample;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[Sample=(");

        for (int i = 0; i < this.getDimension() - 1; i++)
        {
            buffer.append(this.get(i));
            buffer.append(",");
        }
        buffer.append(this.get(this.getDimension() - 1));
        buffer.append(")]");

        return buffer.toString();
    }

    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        else if (o instanceof SampleImpl)
        {
            SampleImpl s = (SampleImpl) o;
            if (s.getDimension() != this.getDimension())
            {
                return false;
            }

            for (int i = 0; i < this.getDimension(); i++)
            {
                if (this.get(i) != s.get(i))
                {
                    return false;
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The hash is the sum of the components, so permuted samples collide; it agrees with equals
     * because equal samples have equal sums.
     */
    public int hashCode()
    {
        int sum = 0;
        for (int i = 0; i < _values.length; i++)
        {
            sum += _values[i];
        }
        return sum;
    }//end hashCode

    private int[] _values;
}// end class SampleImpl
