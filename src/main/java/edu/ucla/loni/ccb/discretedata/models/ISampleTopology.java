package edu.ucla.loni.ccb.discretedata.models;

import java.util.List;

/**
 * The topology of the Samples index-space. The interface describes how to get
 * the neighbors of Samples. The methods for getting the neighborhood of Samples
 * make the Assumption that Samples do not have the center offset so the
 * neighborhood contains the sample if the neighborhood shape contains the
 * center offset.
 * 
 * The neighborhood to traverse is defined by the ISampleDescriptor of the
 * Samples.
 * 
 */
public interface ISampleTopology
{
    /**
     * @param neighbor
     *            The neighbor sample to modify
     */
    public void getNeighbor(ISampleDescriptor sampleDescriptor,
            ISample sample, ISampleOffset neighborOffset, ISample neighbor);

    /**
     * Check if the sample neighbor exists
     * 
     * @param sample
     *            The sample to get the neighbors of
     * @param neighborOffset
     *            The offset to the neighbor to check
     */
    public boolean doesNeighborExist(ISampleDescriptor sampleDescriptor,
            ISample sample, ISampleOffset neighborOffset);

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
    public boolean isBoundary(ISampleDescriptor sampleDescriptor, ISample sample);

    /**
     * <p>
     * Gets the entire neighborhood for the specified Sample.
     * 
     * <p>
     * The list must be empty. If not, and exception will be thrown.
     * 
     * <p>
     * This function will likely be implemented by constructing a Sample from a
     * cached double[], iterating through the Offsets to set the neighbor
     * Samples, and then adding them to the List.
     * 
     * @param sample
     *            the neighborhood is described for this Sample
     * @param neighbors
     *            the List that the Samples in the neighborhood are added to
     */
    public void getNeighborhood(ISampleDescriptor sampleDescriptor,
            ISample sample, List<ISample> neighbors);

    /**
     * Get an iterator for iterating over all of the sample in the topology.
     * 
     * @param sampleDescriptor
     *            The descriptor of the samples to iterate over. This will set
     *            the region that the iterator will traverse and should be the
     *            same NumSamples as data's descriptor.
     * @return The iterator that iterates over the topology and sets the neighbor positions.
     */
    public Iterable<ISample> getIterable(ISampleDescriptor sampleDescriptor);

}
