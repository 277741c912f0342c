package edu.ucla.loni.ccb.pde.models.mg;

import edu.ucla.loni.ccb.pde.models.CoefficientDataSet;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;

/**
 * An interface for a user implementation of multigrid.
 */
public interface MultigridInterface {

    //
    // TODO -- a reset function ala the Smoother interface
    //
    // TODO -- put the LHS and RHS manipulation methods into their
    // own interface
    //

    //
    // PUBLIC
    //

    /**
     * Returns a prototype for a left hand side at the given level.  The
     * left hand side will still be displayed in the "unknown" variable.
     * It will pair up with a Prototype implementation through the
     * DataSetFactoryHolder.
     * 
     * @param level the level for which the left hand side is created
     *
     * @return a prototype for the left hand side at the given level
     */
    public NeighborhoodDataSetInterface getLHSPrototype(int level);

    /**
     * Returns a prototype for the given level.  The right hand side should
     * be set in its "known" variable.  It should pair up with a Prototype
     * implementation through the DataSetFactoryHolder.
     * 
     * @param level the level for which the right hand side is created
     *
     * @return a prototype for the right hand side at the given level
     */
    public DataSetInterface getRHSPrototype(int level);

    /**
     * Returns the coefficients at a particular level.  This routine
     * can generate the coefficients on the fly rather than using
     * cached values.
     * 
     * @param level the level for which the coefficients are returned
     *
     * @return a coefficients at the given level
     */
    public CoefficientDataSet getCoefficients(int level);

    /**
     * Restricts a fine right hand side to a coarse right hand side.
     * 
     * @param fine fine data to be coarsened
     * @param coarse coarse data to store the coarsened values
     */
    public void restrictRHS(DataSetInterface fine, DataSetInterface coarse);

    /**
     * Restricts a fine residual to a coarse residual (e.g., the right hand
     * side in the coarse level multigrid algorithm).
     * 
     * @param fine fine residual to be coarsened
     * @param coarse coarse residual to store the coarsened values
     */
    public void restrictResidual(DataSetInterface fine, DataSetInterface coarse);

    /**
     * Prolongs a coarse solution to a fine solution.
     * 
     * @param coarse coarse solution to fill out
     * @param fine fine solution to be prolonged (interpolates on top of
     *        this variable)
     */
    public void prolongSolution(DataSetInterface coarse, DataSetInterface fine);

    /**
     * Prolongs a coarse correction to a fine solution.
     * 
     * @param coarse coarse solution to fill out
     * @param fine fine solution to be prolonged (adds on top of
     *        this variable)
     */
    public void prolongCorrection(DataSetInterface coarse, DataSetInterface fine);

    /**
     * @param set a data set that we are looking for.
     *
     * @return the level number of the left hand side data set.
     *
     * @throws IllegalArgumentException if the given set is not found
     */
    public int getLevel(DataSetInterface set);

    /**
     * Makes sure the data at the given level (and the levels between it and the finest) exists.
     *
     * @param level the level
     */
    public void ensureDataAtLevel(int level);

}
