/*
 * Runs recursive multigrid cycles over the per-level PDEData held by a MultigridPDEData. At the
 * coarsest level mg hands the data to the configured Solver. Above it, mg presmooths, computes the
 * residual into a new buffer, and swaps that level's LHS and RHS for a fresh buffer and the
 * residual. It then recurses one level down cyclingStrategy times, restores the original sets,
 * adds the buffer into the LHS and postsmooths. computeResidual and applyCorrection visit every
 * index in turn.
 */
package edu.ucla.loni.ccb.pde;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.MultigridPDEData;
import edu.ucla.loni.ccb.pde.models.MultigridParameters;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.impl.IterativeSolver;

/**
 * Implementations for multigrid algorithm.
 * 
 */
public class Multigrid {
	public static void fmg( MultigridParameters params,
			MultigridPDEData pdeData ) {
		// TODO Implement me
	}
	
	/**
	 * Runs a multigrid cycle starting at the given level, recursing down to
	 * the coarsest level, where the configured solver is applied.
	 * 
	 * @param level
	 * @param mgParams
	 * @param mgData
	 */
	public static void mg( int level, MultigridParameters mgParams,
			MultigridPDEData mgData ) {
		//
		// Base case----solve:
		//
		if ( level < mgParams.getCoarsestLevel() ) {
			// Callers must start at or above getCoarsestLevel; going below it would never reach
			// the base case.
			throw new IllegalArgumentException(
					"The given level is less than the coarsest level.  Level = "
							+ level);
		}
		if ( level == mgParams.getCoarsestLevel() ) {
			mgParams.getSolver().solve(mgData.get(level));
		}
		//
		// Recursive step
		//
		else {
			PDEData levelData = mgData.get(level);
			// A new IterativeSolver is built on each call, running numPresmooth iterations with
			// the configured smoother.
			IterativeSolver preSmoother = new IterativeSolver(mgParams
					.getNumPresmooth(), mgParams.getSmoother());
			preSmoother.solve(levelData);
			
			// createBuffer gives a set of the same size as the RHS, which setRHS below requires or
			// it throws.
			DataSetInterface residual = levelData.getRHS().createBuffer();
			
			computeResidual(levelData, residual);
			NeighborhoodDataSetInterface oldLHS = levelData.getLHS();
			DataSetInterface oldRHS = levelData.getRHS();
			NeighborhoodDataSetInterface coarseLHS = levelData.getLHS()
					.createBuffer();
			levelData.setLHS(coarseLHS);
			levelData.setRHS(residual);
			// Runs mg one level down cyclingStrategy times. With a value of 2 and three levels
			// above the coarsest, the coarsest solve runs 2*2*2 = 8 times.
			for ( int i = 1; i <= mgParams.getCyclingStrategy(); i++ ) {
				mg(level - 1, mgParams, mgData);
			}
			// Both originals must be restored before applyCorrection and postsmoothing, so that
			// the postsmoother sees the real RHS and the corrected LHS.
			levelData.setLHS(oldLHS);
			levelData.setRHS(oldRHS);
			applyCorrection(oldLHS, coarseLHS);
			
			IterativeSolver postSmoother = new IterativeSolver(mgParams
					.getNumPostsmooth(), mgParams.getSmoother());
			postSmoother.solve(levelData);
		}
	}
	
	/**
	 * Adds correctionData into lhsData point by point for every index of lhsData. correctionData
	 * must therefore have at least lhsData.getNum() entries.
	 */
	private static void applyCorrection( DataSetInterface lhsData,
			DataSetInterface correctionData ) {
		IDataPoint buffer = PDE.PROTOTYPE.getPrototype();
		IDataPoint buffer2 = PDE.PROTOTYPE.getPrototype();
		for ( int i = 0; i < lhsData.getNum(); i++ ) {
			lhsData.get(i, buffer);
			correctionData.get(i, buffer2);
			DataPointOperations.plusEquals(buffer, buffer2);
			lhsData.set(i, buffer);
		}
	}
	
	/**
	 * For each index, reads the coefficients, the LHS neighborhood and the RHS value, and passes
	 * them to PDE.computeResidual. The residual is written into result at the same index.
	 */
	private static void computeResidual( PDEData data, DataSetInterface result ) {
		IDataPoint residualBuffer = PDE.PROTOTYPE.getPrototype();
		IDataPoint rhsbuffer = PDE.PROTOTYPE.getPrototype();
		CoefficientData coeffbuffer = new CoefficientData();
		NeighborhoodData lhsbuffer = new NeighborhoodData();
		for ( int i = 0; i < data.num(); i++ ) {
			data.getCoeff().get(i, coeffbuffer);
			data.getLHS().get(i, lhsbuffer);
			data.getRHS().get(i, rhsbuffer);
			PDE.computeResidual(coeffbuffer, lhsbuffer, rhsbuffer,
					residualBuffer);
			result.set(i, residualBuffer);
		}
	}
	
}
