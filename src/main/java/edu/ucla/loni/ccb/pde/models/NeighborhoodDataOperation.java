package edu.ucla.loni.ccb.pde.models;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;

/**
 * Wrapper for passing operations to be performed on neighborhood data.
 * 
 *
 */
public interface NeighborhoodDataOperation extends NeighborhoodDataOperator {
    /**
     * The dimensions of the input and output points.
     */
    public int getInputDimension();
    public int getOutputDimension();
    public void apply(NeighborhoodData input, IDataPoint output);
}
