package edu.ucla.loni.ccb.pde.models.impl.solve;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.PDE;
import edu.ucla.loni.ccb.pde.models.Smoother;

/**
 * An implementation of the Gauss-Seidel iterative relaxation scheme.
 */
public class GaussSeidelSmoother implements Smoother {

    //
    // Implement the Smoother interface.
    //
    public void smooth(CoefficientData coeff, NeighborhoodData neighborhood,
            IDataPoint rhs, IDataPoint result) {
        //
        // When we solve holding everything else constant, we take the PDE:
        // rhs = PDE.evaluate(coeff, neighborhood, rhs, result) =
        // coeff.get(I) * neighborhood.get(CENT_CENT) -
        // (coeff.get(ULO2) * neighborhood.get(PREV) +
        // coeff.get(URO2) * neighborhood.get(NEXT) + ... +
        // coeff.get(DLO2) * neighborhood.get(PREV_PREV) +
        // coeff.get(DRO2) * neighborhood.get(NEXT_NEXT))
        //
        PDE.evaluate(coeff, neighborhood, rhs, result);
    }
}
