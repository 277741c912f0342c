package edu.ucla.loni.ccb.pde.models.mg;

import edu.ucla.loni.ccb.pde.models.Smoother;
import edu.ucla.loni.ccb.pde.models.Solver;

/**
 * A description of the parameters to a multigrid implementation.  Each
 * parameter is described below.
 */
public class MultigridParameters {

    //
    // PUBLIC
    //

    /**
     * The default coarsest level.
     */
    public static final int DEFAULT_COARSEST_LEVEL = 1;

    /**
     * The default cycling strategy.
     */
    public static final int DEFAULT_CYCLING_STRATEGY = 1;

    /**
     * The default number of smoothings.
     */
    public static final int DEFAULT_NUM_SMOOTH = 5;

    /**
     * The default number of multigrid cycles.
     */
    public static final int DEFAULT_NUM_MULTIGRID = 1;

    //
    // PRIVATE
    //

    /**
     * Used by the stop condition at the coarsest level of the multigrid.
     */
    private Solver _solver;


    /**
     * Used to smooth (relax) the algorithm as it goes down and up.
     */
    private Smoother _smoother;

    /**
     * The lowest level to go to.
     */
    private int _coarsestLevel;

    /**
     * The finest level to go to.
     */
    private int _finestLevel;

    /**
     * Number of times to presmooth.
     */
    private int _numPresmooth;

    /**
     * Number of times to postsmooth.
     */
    private int _numPostsmooth;

    /**
     * Number of times to recurse to the coarser level in each cycle.
     */
    private int _cyclingStrategy;

    /**
     * Number of multigrid cycles.
     */
    private int _numMultiGrid;

    //
    // CONSTRUCTORS
    //

    /**
     * Construct the object from relevant components.
     *
     * @param solver a stop condition for the smallest level
     * @param smoother a smoother used in all of the levels
     * @param finestLevel the highest level of the multigrid
     * @param coarsestLevel the lowest level of the multigrid
     * @param numPresmooth number of presmoothing iterations
     * @param numPostsmooth number of postsmoothing iterations
     * @param cyclingStrategy number of recursions per cycle
     * @param numMultiGrid number of multigrid cycles
     */
    public MultigridParameters(Solver solver, Smoother smoother,
            int finestLevel, int coarsestLevel, int numPresmooth,
            int numPostsmooth, int cyclingStrategy, int numMultiGrid) {

        // Check the coarsest level.
        if (coarsestLevel < 0) {
            // Zero is allowed even though the message says positive.
            throw new IllegalArgumentException(
                    "The coarsest level must be positive.");
        }

        // Check the levels.
        if (finestLevel <= coarsestLevel) {
            // At least two levels are required, so there is always one coarser level to restrict
            // to.
            throw new IllegalArgumentException(
                    "The fine level must be greater than the coarse level.");
        }


        // Check the number of presmoothings.
        if (numPresmooth < 0) {
            throw new IllegalArgumentException(
                    "The number of presmoothings must be non-negative.");
        }
        // Check the number of postsmoothings.
        if (numPostsmooth < 0) {
            // Zero is allowed even though the message says positive.
            throw new IllegalArgumentException(
                    "The number of postsmoothings must be positive.");
        }
        // Check the cycling strategy.
        if (cyclingStrategy < 1) {
            // Values of 1 and above are accepted; MultigridSolver recurses this many times per
            // level.
            throw new IllegalArgumentException(
                    "The cycling strategy must be positive.");
        }
        // Check the number of multigrid iterations.
        if (numMultiGrid < 1) {
            // FullMultigridSolver runs this many cycles at every level above the coarsest.
            throw new IllegalArgumentException(
                    "The number of multigrid iterations must be positive.");
        }

        // Set the member variables.
        _solver = solver;
        _smoother = smoother;
        _finestLevel = finestLevel;
        _coarsestLevel = coarsestLevel;
        _numPresmooth = numPresmooth;
        _numPostsmooth = numPostsmooth;
        _cyclingStrategy = cyclingStrategy;
        _numMultiGrid = numMultiGrid;
    }

    //
    // ACCESSORS
    //

    public int getCoarsestLevel() {
        return _coarsestLevel;
    }

    public int getFinestLevel() {
        return _finestLevel;
    }

    public int getCyclingStrategy() {
        return _cyclingStrategy;
    }

    public int getNumMultiGrid() {
        return _numMultiGrid;
    }

    public int getNumPostsmooth() {
        return _numPostsmooth;
    }

    public int getNumPresmooth() {
        return _numPresmooth;
    }

    public Smoother getSmoother() {
        return _smoother;
    }

    public Solver getSolver() {
        return _solver;
    }
}
