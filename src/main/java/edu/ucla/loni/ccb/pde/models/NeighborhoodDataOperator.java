/*
 * Contract for operations that evaluate neighborhood data into a caller-supplied data point.
 */
package edu.ucla.loni.ccb.pde.models;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;

public interface NeighborhoodDataOperator {

	int getInputDimension();

	int getOutputDimension();

	void apply(NeighborhoodData nd, IDataPoint value);
}
