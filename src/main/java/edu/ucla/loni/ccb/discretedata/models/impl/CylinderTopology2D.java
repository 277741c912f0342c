package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.SampleFactory;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.ISampleOffset;

/**
 * The topology of a cylinder that is open at both ends and is comprised of a
 * 2D, regular grid. The domain of the 2D shape fits 1 region so each dimensions
 * Number of samples is broken up into a set of some regions.
 * 
 * <p>
 * This Sample topology wraps around only in _connectedDimension; the first and
 * last samples of the other dimension are the boundary.
 */
public class CylinderTopology2D extends Topology2D
{
    /**
     * The dimension along which the topology is connected, either 0 or 1.
     */
    private int _connectedDimension;

    /**
     * Scratch position overwritten on every neighbor query, so calls on one instance must not
     * overlap.
     */
    private ISample _buffer;

    /**
     * Constructor
     */
    public CylinderTopology2D(int connectedDimension)
    {
        // Only 0 (U_INDEX) and 1 (V_INDEX) are valid; the value selects the dimension that wraps.
        if (connectedDimension >= 2 || connectedDimension < 0)
        {
            throw new IllegalArgumentException("The connect dimension must be positive and less than 2");
        }
        _connectedDimension = connectedDimension;
        _buffer = SampleFactory.create(DIM);
    }

    /**
     * @param neighborOffset
     *            The offset to the neighbor to check
     */
    @Override
    public boolean doesNeighborExist(ISampleDescriptor sampleDescriptor,
            ISample sample, ISampleOffset neighborOffset)
    {
        for (int i = 0; i < DIM; i++)
        {
            // The raw neighbor position may leave the grid in either dimension; only the connected
            // one is wrapped below.
            _buffer.set(i, sample.get(i) + neighborOffset.getOffset(i));
        }

        // Account for circular topology along the connect dimension
        _buffer.set(_connectedDimension,
                _buffer.get(_connectedDimension)
                        % sampleDescriptor.getNum(_connectedDimension));

        // Java's % keeps the sign of the dividend, so a step back from 0 gives -1. Adding the
        // count wraps it: with 5 samples, 0 + (-1) → -1 % 5 = -1 → 5 + (-1) = 4, and 4 + 1 → 5 % 5
        // = 0.
        if (_buffer.get(_connectedDimension) < 0)
        {
            _buffer.set(_connectedDimension,
                    sampleDescriptor.getNum(_connectedDimension)
                            + _buffer.get(_connectedDimension));
        }

        // After wrapping, only the unconnected dimension can still fall outside the descriptor.
        return sampleDescriptor.contains(_buffer);
    }

    /**
     * @param neighbor
     *            The neighbor sample to modify
     */
    @Override
    public void getNeighbor(ISampleDescriptor sampleDescriptor, ISample sample,
            ISampleOffset neighborOffset, ISample neighbor)
    {
        for (int i = 0; i < DIM; i++)
        {
            _buffer.set(i, sample.get(i) + neighborOffset.getOffset(i));
        }

        // Account for circular topology along the connect dimension
        _buffer.set(_connectedDimension,
                _buffer.get(_connectedDimension)
                        % sampleDescriptor.getNum(_connectedDimension));

        if (_buffer.get(_connectedDimension) < 0)
        {
            _buffer.set(_connectedDimension,
                    sampleDescriptor.getNum(_connectedDimension)
                            + _buffer.get(_connectedDimension));
        }

        if (!sampleDescriptor.contains(_buffer))
        {
            throw new IllegalArgumentException("The sample and offset "
                    + "do not specify an existing neighbor.");
        }

        // Called only after the wrapped position was checked; _buffer is reused by the next call.
        neighbor.set(_buffer);

    }

    /**
     * <p>
     * Check if the Sample is a boundary.
     * 
     * <p>
     * If the Sample is a boundary the function returns true.
     * 
     * @param sample
     * @return true if it is a boundary
     */
    @Override
    public boolean isBoundary(ISampleDescriptor sampleDescriptor,
            ISample sample)
    {
        // Only the first and last rows of the unconnected dimension are boundary. With connected V
        // and 4 samples along U, U = 0 and U = 3 are boundary.
        if (_connectedDimension == V_INDEX)
        {
            if (sample.get(U_INDEX) == 0
                    || sample.get(U_INDEX) == sampleDescriptor.getNum(U_INDEX) - 1)
            {
                return true;
            }
        }
        else
        // (_connectedDimension = U_INDEX)
        {
            if (sample.get(V_INDEX) == 0
                    || sample.get(V_INDEX) == sampleDescriptor.getNum(V_INDEX) - 1)
            {
                return true;
            }
        }
        return false;
    }

    public int getConnectedDimension()
    {
        return _connectedDimension;
    }

    public int getUnConnectedDimension()
    {
        if (_connectedDimension == U_INDEX)
        {
            return V_INDEX;
        }
        return U_INDEX;
    }

    /**
     * Get an iterator for iterating over all of the sample in the topology.
     * 
     * @param sampleDescriptor
     *            The descriptor of the samples to iterate over. This will set
     *            the region that the iterator will traverse and should be the
     *            same NumSamples as data's descriptor.
     * @return The iterator that iterates over the topology and sets the neighbor positions.
     */
    public Iterable<ISample> getIterable(ISampleDescriptor sampleDescriptor)
    {
        return sampleDescriptor;
    }
}
