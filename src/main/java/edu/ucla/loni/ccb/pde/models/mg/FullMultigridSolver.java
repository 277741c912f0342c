package edu.ucla.loni.ccb.pde.models.mg;

import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.Solver;
import edu.ucla.loni.ccb.pde.util.StatusMessenger;

/**
 * An implementation of a cascadic full multigrid (FMG) solver (i.e., the models
 * that run separately at each level).
 */
public class FullMultigridSolver implements Solver {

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

    /**
     * A multigrid solver that we use to do the actual work.
     */
    private MultigridSolver _mg;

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
    public FullMultigridSolver(MultigridInterface inter,
            MultigridParameters param) {
        _inter = inter;
        _param = param;
        _mg = new MultigridSolver(inter, param);
    }

    //
    // Implement the Solver interface.
    //
    /**
     * We assume that the right hand side is on the finest level.
     */
    public void solve(PDEData data) {

        // Get the levels.
        int finest = _param.getFinestLevel();
        int coarsest = _param.getCoarsestLevel();

        // Make sure we got the finest level.
        if (_param.getFinestLevel() != _inter.getLevel(data.getLHS())) {
            throw new IllegalArgumentException(
                    "The output grid does not match the finest level "
                            + "specified by the parameter object.");
        }

        // Declare the variables for below.
        NeighborhoodDataSetInterface coarseLHS = null;
        NeighborhoodDataSetInterface fineLHS = null;

        // Go through each level and restrict the right hand side to the
        // lower levels.
        DataSetInterface[] allRHS =
                new DataSetInterface[finest - coarsest + 1];

        allRHS[finest - coarsest] = data.getRHS();
        // Runs from fine to coarse, since each coarser right hand side is restricted from the one
        // just above it.
        for (int i = finest - 1; i >= coarsest; i--) {
            allRHS[i - coarsest] = _inter.getRHSPrototype(i);

            _inter.restrictRHS(allRHS[i - coarsest + 1], allRHS[i - coarsest]);
        }

        StatusMessenger.getInstance().report("Starting full multigrid execution");

        // Now compute full multigrid.
        for (int i = coarsest; i <= finest; i++) {
            fineLHS = _inter.getLHSPrototype(i);

            // If we're at the coarsest level, we don't do any prolongations.
            // We instead just solve directly.
            if (i == coarsest) {

                StatusMessenger.getInstance().report("Solving directly at level " + i);

                // Now solve directly.
                PDEData coarseData = new PDEData(_inter.getCoefficients(i),
                        fineLHS, allRHS[i - coarsest]);
                _param.getSolver().solve(coarseData);

                // And set the values.
                fineLHS.set(coarseData.getLHS());
            }
            // Otherwise, perform a prolongation step.
            else {
                StatusMessenger.getInstance().report("Prologing solution at level " + i);

                // Prolong the coarse values into the fine array.
                _inter.prolongSolution(coarseLHS, fineLHS);

                // Now run the multigrid algorithm at level i.
                for (int f = 1; f <= _param.getNumMultiGrid(); f++) {

                    // Construct the data ... we reuse fineLHS as the output
                    // of the multigrid algorithm.
                    _mg.solve(new PDEData(_inter.getCoefficients(i), fineLHS,
                            allRHS[i - coarsest]));
                }
            }

            // move up one level
            coarseLHS = fineLHS;
        }

        // Now set the value in the output data set.
        data.getLHS().set(fineLHS);
    }
}
