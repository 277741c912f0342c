package edu.ucla.loni.ccb.pde.models.impl.solve;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.PDE;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.Smoother;
import edu.ucla.loni.ccb.pde.models.Solver;
import edu.ucla.loni.ccb.pde.util.StatusMessenger;

/**
 * A PDE solver that will iteratively go through the points of a PDE and relax
 * each point according to a smoother.
 */
public class BlackRedIterativeSolver implements Solver {

    //
    // PRIVATE
    //

    private int _iter;

    private Smoother _smoother;

    //
    // CONSTRUCTORS
    //

    /**
     * @param iterations number of iterations after which the version of the
     *            data will be returned
     * @param smoother the relaxation iteration
     */
    public BlackRedIterativeSolver(int iterations, Smoother smoother) {
        // Zero is accepted, in which case solve only reports the start and leaves the left hand
        // side untouched.
        if (iterations < 0) {
            throw new IllegalArgumentException(
                    "The number of iterations must be non-negative.");
        }
        _iter = iterations;
        _smoother = smoother;
    }

    //
    // Implement the Solver interface.
    //
    public void solve(PDEData data) {

        // Initialize the implied variables.
        CoefficientData coeffData = new CoefficientData();
        NeighborhoodData neighborhoodData = new NeighborhoodData();
        IDataPoint resultData = PDE.PROTOTYPE.getPrototype();
        IDataPoint rhsData = PDE.PROTOTYPE.getPrototype();

        // Report the start of the iteration
        StatusMessenger.getInstance().report(0.0, data);

        // Perform _iter iterations
        for (int iter = 1; iter <= _iter; iter++) {

            // Perform the iteration, going through each of the colours.
            for (int colour = 0; colour < 2; colour++) {

                // Go through each point of a colour.
                for (int p = 0; p < data.getNum(); p++) {
                    // Points alternate colours by index parity, so colour 0 relaxes all even
                    // indices before colour 1 relaxes the odd ones; a point of the second colour
                    // therefore sees neighbours already updated in this sweep.
                    if (p % 2 != colour) {
                        continue;
                    }

                    // Retrieve current information about the point and
                    // perform the smoothing.
                    data.getCoeff().get(p, coeffData);
                    data.getLHS().get(p, neighborhoodData);
                    data.getRHS().get(p, rhsData);
                    _smoother.smooth(coeffData, neighborhoodData, rhsData,
                            resultData);

                    // Set the result into the left hand side.
                    data.getLHS().set(p, resultData);
                }
            }

            // Report what iteration we completed
            StatusMessenger.getInstance().report((100.0 * iter) / _iter, data);
        }
    }

}
