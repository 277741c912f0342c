package edu.ucla.loni.ccb.pde.models;

import static org.junit.Assert.assertEquals;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.util.CoefficientDataFactory;

import org.junit.Test;

/**
 * The elastic operator the warp solvers relax: a linear displacement field solves it, and the
 * centre value a relaxation step gives leaves no residual.
 */
public class PDETest
{
    /**
     * Samples a known field at every neighbour offset. m[0] holds the coefficients a, b, c, d of u
     * and m[1][0] holds e of v. cx and cy are added as constant terms.
     */
    private static NeighborhoodData field(double[][] m, double cx, double cy)
    {
        NeighborhoodData n = new NeighborhoodData();
        for (NeighborhoodData.NEIGHBOR nb : NeighborhoodData.NEIGHBOR.values())
        {
            double x = nb.getDX();
            double y = nb.getDY();
            // u = a x + b y + c x y + d x^2, v = e y^2
            n.set(nb, DataPointFactory.create(m[0][0] * x + m[0][1] * y + m[0][2] * x * y + m[0][3] * x * x + cx,
                m[1][0] * y * y + cy));
        }
        return n;
    }

    @Test
    public void linearFieldsSolveTheElasticOperatorAndRelaxationLeavesNoResidual()
    {
        double mu = 1.5;
        double lambda = 0.5;
        CoefficientData c = CoefficientDataFactory.createElastic(mu, lambda);
        IDataPoint zero = DataPointFactory.create(0.0, 0.0);
        IDataPoint r = PDE.PROTOTYPE.getPrototype();

        // u = 2x + 3y + 1 and v = 1 have no second derivatives, so with a zero right-hand side the
        // residual is zero.
        PDE.computeResidual(c, field(new double[][] {{2, 3, 0, 0}, {0}}, 1, 1), zero, r);
        assertEquals(0, r.getDouble(0), 1e-12);
        assertEquals(0, r.getDouble(1), 1e-12);

        // u_xy = 1 and v_yy = 2: L_u = (lambda + mu) v_xy = 0, L_v = (lambda + mu) u_xy + (lambda + 2 mu) v_yy
        PDE.computeResidual(c, field(new double[][] {{0, 0, 1, 0}, {1}}, 0, 0), zero, r);
        assertEquals(0, r.getDouble(0), 1e-12);
        // With mu 1.5 and lambda 0.5 this is -(2 * 1 + 3.5 * 2) = -9. The residual is the
        // right-hand side minus the operator.
        assertEquals(-((lambda + mu) * 1 + (lambda + 2 * mu) * 2), r.getDouble(1), 1e-12);

        // u_xx = 2: L_u = (lambda + 2 mu) 2
        PDE.computeResidual(c, field(new double[][] {{0, 0, 0, 1}, {0}}, 0, 0), zero, r);
        // -(3.5 * 2) = -7.
        assertEquals(-(lambda + 2 * mu) * 2, r.getDouble(0), 1e-12);

        NeighborhoodData n = field(new double[][] {{0, 0, 1, 1}, {1}}, 5, -3);
        IDataPoint centre = PDE.PROTOTYPE.getPrototype();
        IDataPoint rhs = DataPointFactory.create(0.25, -0.5);
        // evaluate gives the centre value that satisfies the operator for rhs given the
        // neighbours. Put back at CENT_CENT, it must leave a residual within 1e-9.
        PDE.evaluate(c, n, rhs, centre);
        n.set(NeighborhoodData.NEIGHBOR.CENT_CENT, centre);
        PDE.computeResidual(c, n, rhs, r);
        assertEquals(0, r.getDouble(0), 1e-9);
        assertEquals(0, r.getDouble(1), 1e-9);
    }
}
