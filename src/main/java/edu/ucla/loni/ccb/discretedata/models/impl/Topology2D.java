package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.ISampleOffset;
import edu.ucla.loni.ccb.discretedata.models.ISampleTopology;

import java.util.List;

/**
 * The topology of the shape's index-space. The Sample neighborhood imposed on
 * the variable data associated with the shape is defined in
 * ISampleDescriptor. The neighborhood is traversed with this topology object so
 * subclasses must define if it wraps and any other properties that do not apply
 * to a generic grid topology.
 * 
 */

public abstract class Topology2D implements ISampleTopology
{

    // u and v dimensions
    public static final int U_INDEX = 0;
    public static final int V_INDEX = 1;

    public static final int DIM = 2;

    protected static final int PREV = -1;
    protected static final int CENT = 0;
    protected static final int NEXT = 1;

    public static final ISampleOffset PREV_PREV = new SampleOffsetImpl(new int[]
    { PREV, PREV });
    public static final ISampleOffset PREV_CENT = new SampleOffsetImpl(new int[]
    { PREV, CENT });
    public static final ISampleOffset PREV_NEXT = new SampleOffsetImpl(new int[]
    { PREV, NEXT });

    public static final ISampleOffset CENT_PREV = new SampleOffsetImpl(new int[]
    { CENT, PREV });
    public static final ISampleOffset CENT_CENT = new SampleOffsetImpl(new int[]
    { CENT, CENT });
    public static final ISampleOffset CENT_NEXT = new SampleOffsetImpl(new int[]
    { CENT, NEXT });

    public static final ISampleOffset NEXT_PREV = new SampleOffsetImpl(new int[]
    { NEXT, PREV });
    public static final ISampleOffset NEXT_CENT = new SampleOffsetImpl(new int[]
    { NEXT, CENT });
    public static final ISampleOffset NEXT_NEXT = new SampleOffsetImpl(new int[]
    { NEXT, NEXT });

    /**
     * The 3x3 block includes CENT_CENT, so a sample is part of its own neighborhood. The order is
     * by u offset, then v offset.
     */
    public static final ISampleOffset[] NEIGHBOR_OFFSETS = new ISampleOffset[]
    { PREV_PREV, PREV_CENT, PREV_NEXT, CENT_PREV, CENT_CENT, CENT_NEXT,
            NEXT_PREV, NEXT_CENT, NEXT_NEXT };

    /**
     * <p>
     * Gets the entire neighborhood for the specified Sample.
     * 
     * <p>
     * The list must be empty. If not, and exception will be thrown.
     * 
     * <p>
     * A new sample prototype is taken from the descriptor for each existing
     * neighbor offset, set to the neighbor, and added to the List.
     * 
     * @param sampleDescriptor
     *            The descriptor of the samples to iterate over.
     * 
     * @param sample
     *            the neighborhood is described for this Sample
     * @param neighbors
     *            the List that the Samples in the neighborhood are added to
     */
    @Override
    public void getNeighborhood(ISampleDescriptor sampleDescriptor,
            ISample sample, List<ISample> neighbors)
    {
        // An empty list is required so the result holds only this sample's neighborhood.
        if (neighbors.size() != 0)
        {
            throw new IllegalArgumentException("The list argument must be empty.");
        }

        // Offsets that leave the grid are skipped, so the list can hold fewer than 9 entries. On a
        // disk grid of at least 2x2, a corner gets 4 and an edge sample 6.
        for (int i = 0; i < NEIGHBOR_OFFSETS.length; i++)
        {
            if (this.doesNeighborExist(sampleDescriptor, sample,
                    NEIGHBOR_OFFSETS[i]))
            {
                // getNeighbor overwrites the object it is given, so each entry comes from its own
                // getSamplePrototype call.
                ISample neighbor = sampleDescriptor.getSamplePrototype();
                this.getNeighbor(sampleDescriptor, sample,
                        NEIGHBOR_OFFSETS[i], neighbor);
                neighbors.add(neighbor);
            }
        }
    }

}
