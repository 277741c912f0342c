package edu.ucla.loni.ccb.pde.models.mg;

import edu.ucla.loni.ccb.pde.models.CoefficientDataSet;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;
import edu.ucla.loni.ccb.pde.models.PDE;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.Solver;
import edu.ucla.loni.ccb.pde.models.impl.solve.IterativeSolver;
import edu.ucla.loni.ccb.pde.util.DataSetOperations;
import edu.ucla.loni.ccb.pde.util.StatusMessenger;

/**
 * An implementation of a recursive multigrid cycle solver that smooths,
 * corrects from the coarser levels and smooths again.
 */
public class MultigridSolver implements Solver {

    //
    // PRIVATE
    //

    /**
     * The multigrid interface.
     */
    private MultigridInterface _inter;

    /**
     * The parameters.
     */
    private MultigridParameters _param;

    //
    // CONSTRUCTORS
    //

    /**
     * Try to construct the object with the given interface and parameters.
     *
     * @param inter the interface to the user's multigrid implementation
     * @param param the parameters describing how the multigrid should operate
     *         for a single cycle
     */
    public MultigridSolver(MultigridInterface inter,
            MultigridParameters param) {
        _inter = inter;
        _param = param;
    }

    //
    // Implement the Solver interface.
    //

    public void solve(PDEData data) {

        // Parameter validation.
        int level = _inter.getLevel(data.getLHS());

        StatusMessenger.getInstance().report("Starting multigrid algorithm at level " + level);

        // Check the level.
        if (level < _param.getCoarsestLevel()) {
            throw new IllegalArgumentException(
                    "The given level is less than the coarsest level.  Level = "
                            + level);
        }

        // If we're at the coarsest level, solve directly.
        if (level == _param.getCoarsestLevel()) {
            // Recursion stops here; the solver works on data in place.
            _param.getSolver().solve(data);
        }
        // Otherwise, perform a multigrid algorithm.
        else {

            // Perform the presmoothing at the current level.
            StatusMessenger.getInstance().report("Presmoothing at level " + level);
            new IterativeSolver(_param.getNumPresmooth(), _param.getSmoother()).solve(data);

            // Compute the residual at the current level.
            StatusMessenger.getInstance().report("Computing residual at level " + level);
            // The residual is computed into a fresh right hand side for this level, so the
            // caller's right hand side is never overwritten.
            DataSetInterface fineRHS = _inter.getRHSPrototype(level);
            PDE.computeResidual(data, fineRHS);

            // Restrict the residual to the level below.
            StatusMessenger.getInstance().report("Coarsening the residual at level " + level);
            DataSetInterface coarseRHS = _inter.getRHSPrototype(level - 1);
            _inter.restrictResidual(fineRHS, coarseRHS);

            // Now recurse to solve for the correction.
            StatusMessenger.getInstance().report("Solving for the correction at level " + level);
            // The coarse correction starts from whatever the prototype holds and is reused for
            // every recursion of the cycle.
            NeighborhoodDataSetInterface correction =
                    _inter.getLHSPrototype(level - 1);


            // Get the coarse coefficients of the PDE.
            CoefficientDataSet coarseCoeff = _inter.getCoefficients(level - 1);

            // Now solve by recursing.
            for (int i = 1; i <= _param.getCyclingStrategy(); i++) {

                StatusMessenger.getInstance().report("Recursing at cycle " + i);

                solve(new PDEData(coarseCoeff, correction, coarseRHS));
            }

            // Prolong the correction to the current level.
            StatusMessenger.getInstance().report("Prolonging the correction at level " + level);
            NeighborhoodDataSetInterface fineCorrection =
                    _inter.getLHSPrototype(level);
            // The correction is prolonged into a fresh set and then added, so the current solution
            // is adjusted rather than replaced.
            _inter.prolongCorrection(correction, fineCorrection);

            // Now apply the correction to the current level.
            StatusMessenger.getInstance().report("Applying the correction at level " + level);
            DataSetOperations.plusEquals(data.getLHS(), fineCorrection);

            // Perform the postsmoothing at the current level.
            StatusMessenger.getInstance().report("Postsmoothing at level " + level);
            new IterativeSolver(_param.getNumPostsmooth(), _param.getSmoother()).solve(data);
        }
    }
}
