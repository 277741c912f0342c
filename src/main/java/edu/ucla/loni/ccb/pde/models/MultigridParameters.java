/*
 * Holds the fixed settings that mg reads: the solver for the coarsest level, the smoother with its
 * pre- and post-smoothing counts, the level range, the cycling count and the number of multigrid
 * iterations. The constructor checks the ranges and there are no setters, so the values cannot
 * change after construction.
 */
package edu.ucla.loni.ccb.pde.models;

/**
 * Container class for multigrid parameters. These parameters specify, for
 * example, the solver and smoother to use, the finest level, the coarsest
 * level, etc.
 * 
 * 
 */
public class MultigridParameters {

	/**
	 * The constructor does not read these defaults; callers must pass any of them explicitly.
	 */
	public static final int DEFAULT_COARSEST_LEVEL = 1;
	public static final int DEFAULT_CYCLING_STRATEGY = 1;
	public static final int DEFAULT_NUM_SMOOTH = 5;
	public static final int DEFAULT_NUM_MULTIGRID = 1;
	
	private Solver _solver;
	private Smoother _smoother;
	private int _coarsestLevel;
	private int _finestLevel;
	private int _numPresmooth;
	private int _numPostsmooth;
	private int _cyclingStrategy;
	private int _numMultiGrid;
	
	public MultigridParameters( Solver solver, Smoother smoother ,int finestLevel,
			int coarsestLevel, int numPresmooth, int numPostsmooth,
			int cyclingStrategy, int numMultiGrid ) {
		
		// Zero is accepted for coarsestLevel and only negatives are rejected.
		if ( coarsestLevel < 0 ) throw new IllegalArgumentException(
				"The coarsest level must be positive.");
		// At least two levels are required, for example coarsest 1 and finest 2.
		if ( finestLevel <= coarsestLevel ) throw new IllegalArgumentException(
				"The fine level must be greater than the coarse level.");
		// Each count must be at least 1, so every level above the coarsest presmooths, postsmooths
		// and recurses at least once.
		if ( numPresmooth < 1 ) throw new IllegalArgumentException(
				"The number of presmoothings must be positive.");
		if ( numPostsmooth < 1 ) throw new IllegalArgumentException(
				"The number of postsmoothings must be positive.");
		if ( cyclingStrategy < 1 ) throw new IllegalArgumentException(
				"The cycling strategy must be positive.");
		if ( numMultiGrid < 1 ) throw new IllegalArgumentException(
				"The number of multigrid iterations must be positive.");

		// solver and smoother are stored without any check.
		_solver = solver;
		_smoother = smoother;
		_finestLevel = finestLevel;
		_coarsestLevel = coarsestLevel;
		_numPresmooth = numPresmooth;
		_numPostsmooth = numPostsmooth;
		_cyclingStrategy = cyclingStrategy;
		_numMultiGrid = numMultiGrid;
	}
	
	public int getCoarsestLevel() {
		return _coarsestLevel;
	}
	
	public int getFinestLevel() {
		return _finestLevel;
	}

	/**
	 * The number of recursive calls mg makes to the next coarser level.
	 */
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
