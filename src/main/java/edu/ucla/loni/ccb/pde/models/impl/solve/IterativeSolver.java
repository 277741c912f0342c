package edu.ucla.loni.ccb.pde.models.impl.solve;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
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
public class IterativeSolver implements Solver {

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
    public IterativeSolver(int iterations, Smoother smoother) {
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

        // Get a buffer to write the results.
        DataSetInterface bufferDataSet = data.getLHS().createBuffer();

        // Initialize the implied variables.
        CoefficientData coeffData = new CoefficientData();
        NeighborhoodData neighborhoodData = new NeighborhoodData();
        IDataPoint resultData = PDE.PROTOTYPE.getPrototype();
        IDataPoint rhsData = PDE.PROTOTYPE.getPrototype();

        // Report the start of the iteration
        long start = 0;
        long total = 0;
        StatusMessenger.getInstance().report(0.0, data);

        // Perform _iter iterations
        for (int i = 1; i <= _iter; i++) {
            start = System.currentTimeMillis();

            // Go through each point.
            for (int p = 0; p < data.getNum(); p++) {

                // Retrieve current information about the point and
                // perform the smoothing.
                data.getCoeff().get(p, coeffData);
                data.getLHS().get(p, neighborhoodData);
                data.getRHS().get(p, rhsData);

                // The smoother reads the neighborhood from the left hand side, which is not
                // changed until the whole sweep finishes.
                _smoother.smooth(coeffData, neighborhoodData, rhsData,
                        resultData);

                // Store the new result in the buffer data set.
                bufferDataSet.set(p, resultData);
            }

            // Now set the result across the left hand side.
            data.getLHS().set(bufferDataSet);

            // Report what iteration we completed
            total = System.currentTimeMillis() - start;
            // The duration covers one sweep in milliseconds, measured from the start of this
            // iteration.
            StatusMessenger.getInstance().report("Duration = " + total,
                    (100.0 * i) / _iter, data);
        }
    }

}
