package edu.ucla.loni.ccb.pde.models.impl.solve;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.PDE;
import edu.ucla.loni.ccb.pde.models.Smoother;

/**
 * An implementation of the damped Jacobi iterative relaxation scheme.
 */
public class DampedJacobiSmoother implements Smoother {

    //
    // PRIVATE
    //

    /**
     * Buffer to store the temporary results.
     */
    private IDataPoint _bufferA = PDE.PROTOTYPE.getPrototype();

    /**
     * Buffer to store the temporary results.
     */
    private IDataPoint _bufferB = PDE.PROTOTYPE.getPrototype();

    /**
     * The default "w" to use.
     */
    public static final float DEFAULT_W = 0.5f;

    /**
     * The w parameter.
     */
    private double _w;

    /**
     * The one minus w.
     */
    private double _oneMinusW;

    //
    // CONSTRUCTORS
    //
    public DampedJacobiSmoother(double w) {
        // The bounds are exclusive: w of 0 would leave the point unchanged and w of 1 would be
        // plain Jacobi, so both are rejected along with NaN and infinities.
        if (Double.isNaN(w) || Double.isInfinite(w) || w <= 0.0 || w >= 1.0) {
            throw new IllegalArgumentException(
                    "The value of 'w' must be from (0,1).");
        }
        _w = w;
        // Cached so each smooth call does not recompute it.
        _oneMinusW = 1.0 - w;
    }

    //
    // Implement the Smoother interface.
    //
    public void smooth(CoefficientData coeff, NeighborhoodData neighborhood,
            IDataPoint rhs, IDataPoint result) {

        // Copy the CENT_CENT value
        neighborhood.get(NeighborhoodData.NEIGHBOR.CENT_CENT, _bufferA);
        // Get the value that would make the PDE equal to the rhs.
        PDE.evaluate(coeff, neighborhood, rhs, _bufferB);

        // (1-w) previous(t)
        DataPointOperations.timesEquals(_bufferA, _oneMinusW);
        // w (PDE.evaluate(coeff, neighborhood, rhs, result))
        DataPointOperations.timesEquals(_bufferB, _w);

        // (w) (PDE.evaluate(coeff, neighborhood, rhs, result)) + (1-w)
        // previous(t)
        DataPointOperations.plus(_bufferA, _bufferB, result);
    }
}
