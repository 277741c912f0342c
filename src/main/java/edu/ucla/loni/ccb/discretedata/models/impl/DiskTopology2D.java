package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.SampleFactory;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.ISampleOffset;

/**
 * The topology of a circular disk comprised of a 2D, regular grid. The domain
 * of the 2D shape fits 1 region so each dimensions Number of samples is broken
 * up into a set of some regions.
 * 
 */
public class DiskTopology2D extends Topology2D
{

    private ISample _buffer;

    /**
     * Constructor
     */
    public DiskTopology2D()
    {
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
        // No wrapping in either dimension, so a neighbor exists only when the offset position lies
        // inside the descriptor.
        for (int i = 0; i < DIM; i++)
        {
            _buffer.set(i, sample.get(i) + neighborOffset.getOffset(i));
        }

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

        // Callers should test doesNeighborExist first; an offset that leaves the grid throws
        // instead of clamping.
        if (!sampleDescriptor.contains(_buffer))
        {
            throw new IllegalArgumentException("The sample and offset "
                    + "do not specify an existing neighbor.");
        }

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
        // Boundary status comes entirely from the descriptor, since this topology adds no
        // wrapping.
        return sampleDescriptor.isBoundary(sample);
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
        // The descriptor itself is the Iterable, so iteration covers exactly the descriptor's
        // samples.
        return sampleDescriptor;
    }

    @Override
    public String toString()
    {
        return "[DiskTopology2D]";
    }

}
