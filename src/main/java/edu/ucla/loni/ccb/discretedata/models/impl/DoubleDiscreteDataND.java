/*
 * Stores a vector-valued function on a discrete sampling grid as a dense table of doubles, with
 * one row per grid sample and one column per data component. The constructor sizes a
 * RegularBoxIndexMap from the per-axis sample counts. Every point access turns a sample's per-axis
 * indices into a row number through that map. Single-point set and get both validate their
 * arguments, copy the sample into the shared _indexBuffer, then move the row's values between the
 * table and an IDataPoint. The whole-function set, get and equals repeat those single-point calls
 * over every sample of the sampling.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.util.RegularBoxIndexMap;

import java.util.Iterator;

public class DoubleDiscreteDataND implements IDiscreteData
{
    public DoubleDiscreteDataND(ISampleDescriptor sampling, int dataDim)
    {
        // dataDim must be positive because the column count is not stored separately; it is read
        // back later as _data[0].length.
        if (dataDim <= 0)
        {
            throw new IllegalArgumentException("The data dimension must be positive.");
        }

        if (sampling == null)
        {
            throw new IllegalArgumentException("The arguments cannot be null.");
        }

        // Compute the size of each dimension
        int[] size = new int[sampling.getDimension()];
        // Axis i of the index map gets sampling.getNum(i) positions, so the map's extent follows
        // the sampling grid.
        for (int i = 0; i < sampling.getDimension(); i++)
        {
            size[i] = sampling.getNum(i);
        }

        _map = new RegularBoxIndexMap(size);
        // All values start at 0.0, and each row holds the full data vector of one sample.
        _data = new double[_map.size()][dataDim];
        _sampling = sampling;
        // One scratch buffer, sized to the sampling dimension, is reused by every point access on
        // this instance.
        _indexBuffer = new int[sampling.getDimension()];
    }

    public void set(ISample p, IDataPoint data)
    {
        if (p == null || data == null)
        {
            throw new IllegalArgumentException("The arguments cannot be null");
        }

        // Both the sample and the data point must match this table's shape; the data side is
        // compared with the row length of _data.
        if (p.getDimension() != _sampling.getDimension() || data.getDimension() != _data[0].length)
        {
            throw new IllegalArgumentException("The argument dimensions do not match the data.");
        }

        // Samples outside the grid have no row, so they are rejected before the index lookup.
        if (!(_sampling.contains(p)))
        {
            throw new IllegalArgumentException("The function is not defined at the given point.");
        }

        _setIndices(p, _indexBuffer);
        // data.get fills the stored row array in place with the point's components, overwriting
        // the previous values for this sample.
        data.get(_data[_map.getSValue(_indexBuffer)]);

    }// end set

    public void get(ISample p, IDataPoint v)
    {
        if (p == null || v == null)
        {
            throw new IllegalArgumentException("The arguments cannot be null");
        }

        if (p.getDimension() != _sampling.getDimension() || v.getDimension() != _data[0].length)
        {
            throw new IllegalArgumentException("The argument dimensions do not match the data.");
        }

        if (!(_sampling.contains(p)))
        {
            throw new IllegalArgumentException("The function is not defined at the given point.");
        }

        _setIndices(p, _indexBuffer);
        // The stored row is passed to v.set, which copies it into v; the table itself is not
        // changed.
        v.set(_data[_map.getSValue(_indexBuffer)]);
    }// end get

    public ISampleDescriptor getSampling()
    {
        return _sampling;
    }

    public int getSampleDimension()
    {
        return _sampling.getDimension();
    }

    public int getDataDimension()
    {
        return _data[0].length;
    }

    public void set(IDiscreteData func)
    {
        if (func == null)
        {
            throw new IllegalArgumentException("The arguments cannot be null");
        }

        // Samplings are compared with equals, so a separately built but equal grid is accepted;
        // the data dimensions must also match.
        if (!(func.getSampling().equals(_sampling)) || func.getDataDimension() != _data[0].length)
        {
            throw new IllegalArgumentException("The argument dimensions do not match the data.");
        }

        // One data point is reused for every sample: each iteration reads func's value into it and
        // then writes that value into this table.
        IDataPoint v = func.getDataPrototype();
        ISample p;
        Iterator<ISample> ITERATOR = func.getSampling().iterator();
        while (ITERATOR.hasNext())
        {
            p = ITERATOR.next();
            func.get(p, v);
            set(p, v);
        }
    }// end set

    public void get(IDiscreteData func)
    {
        if (func == null)
        {
            throw new IllegalArgumentException("The arguments cannot be null");
        }

        if (!(func.getSampling().equals(_sampling)) || func.getDataDimension() != _data[0].length)
        {
            throw new IllegalArgumentException("The argument dimensions do not match the data.");
        }

        IDataPoint v = func.getDataPrototype();
        ISample p;
        // Iteration follows the argument's sampling, which equals this one after the check above.
        Iterator<ISample> ITERATOR = func.getSampling().iterator();
        while (ITERATOR.hasNext())
        {
            p = ITERATOR.next();
            get(p, v);
            // Values flow the other way here: this table's row is read into v and then written
            // into func.
            func.set(p, v);
        }
    }// end get

    public IDiscreteData getPrototype()
    {
        // The prototype has the same sampling and data dimension but a fresh, zero-filled table.
        return new DoubleDiscreteDataND(_sampling, _data[0].length);
    }// end getPrototype

    public IDataPoint getDataPrototype()
    {
        return new edu.ucla.loni.ccb.discretedata.models.impl.DoubleDataPoint(_data[0].length);
    }// end getDataPrototype

    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        else if (o instanceof IDiscreteData)
        {
            IDiscreteData f = (IDiscreteData) o;
            // Equality needs an equal sampling, the same data dimension and equal values at every
            // sample, where the value test is the equals of the data point types.
            if (!(getSampling().equals(f.getSampling())))
            {
                return false;
            }

            if (f.getDataDimension() != getDataDimension())
            {
                return false;
            }
            IDataPoint v = f.getDataPrototype();
            IDataPoint u = getDataPrototype();
            ISample p;
            Iterator<ISample> ITERATOR = getSampling().iterator();
            while (ITERATOR.hasNext())
            {
                p = ITERATOR.next();
                f.get(p, v);
                get(p, u);
                if (!(v.equals(u)))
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
    }// end equals

    public String toString()
    {
        return "[DoubleDiscreteDataND, DataDimension: " + _data[0].length + ", sampling: " + _sampling.toString() + "]";
    }// end toString

    private static void _setIndices(ISample p, int[] indices)
    {
        for (int i = 0; i < indices.length; i++)
        {
            // Copies each component of the sample; the buffer length equals the sampling
            // dimension, which callers have already checked against p.
            indices[i] = p.get(i);
        }
    }// end _setIndices

    // private member variables
    private RegularBoxIndexMap _map;
    private ISampleDescriptor _sampling;
    private double[][] _data;
    private int[] _indexBuffer;

}// end class DoubleDiscreteDataND
