package edu.ucla.loni.ccb.pde.models;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;

/**
 * Interface for smoothers used in performing iterative algorithms such as the
 * multigrid algorithms. Generally it will be used to fill in values at locally
 * single scale just as would a iterative algorithm.
 * 
 *
 */
public interface Smoother {
    /**
     * Computes the updated value at one point from its coefficients, its current neighborhood and
     * its right-hand side, and writes it into newData.
     */
    public void smooth(CoefficientData coeff, NeighborhoodData nbhdData, IDataPoint rhsData, IDataPoint newData);
}
