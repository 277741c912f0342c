/*
 * Describes a regular N-dimensional grid by giving each axis a start coordinate, a positive
 * spacing and a sample count. An integer sample maps to the real coordinate start + index·spacing,
 * and getNearestSample rounds a coordinate back to a sample. A RegularBoxIndexMap built from the
 * counts converts between a sample and one linear index. The inner iterator walks that linear
 * index from 0 to size()-1 and builds a new sample at each position. mapIndexToSample and
 * mapSampleToIndex share one int buffer, and the iterator uses that same buffer through
 * mapIndexToSample.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.util.RegularBoxIndexMap;

import java.util.Iterator;

/**
 * Describes a regularly spaced sampling grid given by a start point, a spacing and a number of samples along each
 * axis.
 */
public class SampleDescriptorImpl implements ISampleDescriptor
{
    public SampleDescriptorImpl(double[] startValues, double[] spacing, int[] size)
    {
        if (startValues == null || spacing == null || size == null)
        {
            throw new IllegalArgumentException("The arguments must not be null.");
        }

        // The dimension comes from startValues; the other arrays are indexed by it in the loop
        // below.
        _dim = startValues.length;

        _checkDimension(startValues.length);
        _checkDimension(spacing.length);
        _checkDimension(size.length);

        // Each axis must have a finite start, a finite spacing greater than zero and at least one
        // sample; the first axis that fails throws.
        for (int i = 0; i < _dim; i++)
        {
            if (Double.isNaN(startValues[i]) || Double.isInfinite(startValues[i]))
            {
                throw new IllegalArgumentException("The given value does not define a center: " + spacing[i]);
            }
            else if (Double.isNaN(spacing[i]) || Double.isInfinite(spacing[i]) || spacing[i] <= 0)
            {
                throw new IllegalArgumentException("The given value does not define a spacing: " + spacing[i]);
            }
            else if (size[i] <= 0)
            {
                throw new IllegalArgumentException("The given value does not define a size: " + spacing[i]);
            }
        }

        // The caller's arrays are stored by reference, not copied, so later changes to them change
        // this grid.
        _start = startValues;
        _spacing = spacing;
        _num = size;
        // Both prototypes serve only as templates; the getters below hand out new instances made
        // from them.
        _samplePrototype = new SampleImpl(_dim);
        _coordPrototype = new DoubleSampleCoordinates(_dim);

        _indexMap = new RegularBoxIndexMap(size);
        _buffer = new int[_indexMap.getN()];

    }

    public double getSpacing(int dim)
    {
        _checkDimension(dim);

        return _spacing[dim];
    }

    public int getNum(int dim)
    {
        _checkDimension(dim);

        return _num[dim];
    }

    public double getCenter(int dim)
    {
        _checkDimension(dim);

        // The stored start value is the coordinate of sample index 0 along this axis.
        return _start[dim];
    }

    public int getDimension()
    {
        return _dim;
    }

    /** Creates a new default instance. */
    public ISample getSamplePrototype()
    {
        return _samplePrototype.getPrototype();
    }// end getSamplePrototype

    public ISampleCoordinates getCoordPrototype()
    {
        return _coordPrototype.getPrototype();
    }// end getCoordPrototype

    public boolean contains(ISample p)
    {
        if (p.getDimension() != _dim)
            throw new IllegalArgumentException("The given arrays must match the dimension " + "of the sampling.");

        for (int i = 0; i < p.getDimension(); i++)
        {
            // A sample is inside when every component lies in [0, num-1]; with num 5, index 4
            // passes while 5 or -1 fail.
            if (p.get(i) < 0 || p.get(i) >= getNum(i))
            {
                return false;
            }
        }

        return true;
    }

    public void getCoordinates(ISample p, ISampleCoordinates v)
    {
        if (p.getDimension() != _dim || v.getDimension() != _dim)
            throw new IllegalArgumentException("The given arrays must match the dimension " + "of the sampling.");

        // Coordinates are computed only for samples inside the grid.
        if (!(contains(p)))
        {
            throw new IllegalArgumentException("The given sample is outside the sampling boundary.");
        }

        // Compute the position along the ith dimension
        for (int i = 0; i < _dim; i++)
        {
            // For example, start 10, spacing 0.5 and index 4 give 10 + 4 × 0.5 = 12.0.
            v.set(i, getCenter(i) + p.get(i) * getSpacing(i));
        }
    }

    public boolean isBoundary(ISample p)
    {
        // Check that the input is in the domain
        if (p.getDimension() != getDimension())
            throw new IllegalArgumentException("The sample point's dimension does not match " + "the given sampling.");

        for (int i = 0; i < p.getDimension(); i++)
        {
            // Axes are checked in order: the first axis at index 0 or num-1 returns true, and an
            // out-of-range index on an axis reached before such a hit throws.
            if (p.get(i) == 0 || p.get(i) == getNum(i) - 1)
                return true;
            else if (p.get(i) < 0 || p.get(i) >= getNum(i))
                throw new IllegalArgumentException("The given sample lies outside the given sampling.");
        }

        // If the sample was not on any of the boundaries
        return false;
    }

    public boolean contains(ISampleCoordinates x)
    {
        if (x.getDimension() != _dim)
            throw new IllegalArgumentException("The given arrays must match the dimension " + "of the sampling.");

        double offset;

        for (int i = 0; i < _dim; i++)
        {
            // The offset is the coordinate measured in spacings from the start, and it must lie in
            // [0, num-1); with num 5 an offset of 3.9 passes and 4.0 fails.
            offset = (x.getDouble(i) - getCenter(i)) / getSpacing(i);
            if (offset < 0 || offset >= getNum(i) - 1)
                return false;
        }
        return true;
    }// end contains

    public void getNearestSample(IDataPoint x, ISample p)
    {
        if (x.getDimension() != _dim || p.getDimension() != _dim)
            throw new IllegalArgumentException("The given arrays must match the dimension " + "of the sampling.");

        for (int i = 0; i < _dim; i++)
        {
            // Each axis rounds its offset in spacings to the nearest integer; for example x 11.3,
            // start 10 and spacing 0.5 give 2.6, which becomes 3. The result is not clamped, so it
            // can lie outside the grid; contains(ISample) tells whether it does.
            p.set(i, (int) Math.round((x.getDouble(i) - getCenter(i)) / getSpacing(i)));
        }
    }// end getNearestSample

    public void mapIndexToSample(int index, ISample sample)
    {
        // The index map fills _buffer with the per-axis indices for the linear index, and these
        // are then copied into the sample.
        _indexMap.getBValues(index, _buffer);
        for (int i = 0; i < _buffer.length; i++)
        {
            sample.set(i, _buffer[i]);
        }
    }

    public int mapSampleToIndex(ISample sample)
    {
        for (int i = 0; i < _buffer.length; i++)
        {
            _buffer[i] = sample.get(i);
        }
        // This reverses mapIndexToSample: the sample's components are copied into _buffer and
        // turned into one linear index.
        return _indexMap.getSValue(_buffer);
    }

    public int size()
    {
        // The number of linear indices, which is also the number of samples the iterator returns.
        return _indexMap.size();
    }

    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        else if (o instanceof SampleDescriptorImpl)
        {
            SampleDescriptorImpl f = (SampleDescriptorImpl) o;

            // Check the dimensions
            if (f.getDimension() != _dim)
                return false;

            // Check each component
            for (int i = 0; i < _dim; i++)
            {
                // Start and spacing count as equal within DIFFERENTIAL, while sample counts must
                // match exactly.
                if (Math.abs(f._start[i] - _start[i]) > DIFFERENTIAL)
                    return false;
                if (Math.abs(f._spacing[i] - _spacing[i]) > DIFFERENTIAL)
                    return false;
                if (f._num[i] != _num[i])
                    return false;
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
        StringBuffer buffer = new StringBuffer();
        buffer.append("[SampleDescriptor, Dimension: " + _dim + ", Size: (");

        // Print the size
        for (int i = 0; i < _dim - 1; i++)
        {
            buffer.append(_num[i] + ", ");
        }
        // The last value of each list is written after its loop so that no separator trails it.
        buffer.append(_num[_dim - 1] + "), Center: (");

        // Print the center
        for (int i = 0; i < _dim - 1; i++)
        {
            buffer.append(_start[i] + ", ");
        }
        buffer.append(_start[_dim - 1] + "), Spacing: (");

        // Print the spacing
        for (int i = 0; i < _dim - 1; i++)
        {
            buffer.append(_spacing[i] + ", ");
        }
        buffer.append(_spacing[_dim - 1] + ")]");

        return buffer.toString();
    }// end toString

    public Iterator<ISample> iterator()
    {
        return new SampleIterator();
    }

    private class SampleIterator implements Iterator<ISample>
    {
        private int index = 0;

        public boolean hasNext()
        {
            if (index < SampleDescriptorImpl.this.size())
                return true;
            else
                return false;
        }

        public ISample next()
        {
            // Each call makes a new sample, so later calls do not change samples already returned.
            ISample sample = _samplePrototype.getPrototype();
            mapIndexToSample(index, sample);
            index++;
            return sample;
        }

        public void remove()
        {
            // Removing samples is refused.
            throw new UnsupportedOperationException("Operation not supported for sample iterators");
        }

    }

    private void _checkDimension(int dim)
    {
        if (!(dim >= 0 && dim <= _dim))
            throw new IllegalArgumentException("The given dimension '" + dim + "' doesn't match that of the " + " '"
                    + _dim + "'.");
    }// end _checkDimension

    /**
     * A constant for comparing double values.
     */
    private static final float DIFFERENTIAL = (float) 0.000001;

    /**
     * Number of axes, taken from the length of startValues.
     */
    private int _dim;

    /** The location of the beginning of the box. */
    private double[] _start;

    /** The spacing between samples along each axis. */
    private double[] _spacing;

    /** The number of consecutive sample points along each axis. */
    private int[] _num;

    /**
     * Scratch array shared by mapIndexToSample and mapSampleToIndex; its length comes from the
     * index map.
     */
    private int[] _buffer;

    private ISample _samplePrototype;

    private ISampleCoordinates _coordPrototype;

    /**
     * Built from the per-axis counts, this map sets the order in which the iterator visits
     * samples.
     */
    private RegularBoxIndexMap _indexMap;

}// end class SampleDescriptorImpl
