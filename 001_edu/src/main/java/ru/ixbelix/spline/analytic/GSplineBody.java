package ru.ixbelix.spline.analytic;

import ru.ixbelix.spline.SplineBody;
import ru.ixbelix.spline.SplineWorkspace;
import ru.ixbelix.spline.reduction.ReducedMesh;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.SimplePointer;

/**
 * The general spline body. It is created with a principal polynome
 * and provides for all manipulation on the principal structure.
 */
public class GSplineBody implements SplineBody {

    /**
     * The mode of spline structure, the spline kind from 0 to 3.
     */
    protected byte mode;

    /**
     * The internal spline mesh that is based on
     * the initial mesh (source points).
     */
    protected ReducedMesh mesh;

    /**
     * Base functions per spline: one per mesh node, one constant, plus reducedDimension() linear
     * terms for kinds above 0.
     */
    protected int dataSize;

    /**
     * Constructor for general splines.
     * @param kind kind of required spline, from 0 to 3
     * @param spmesh internal spline mesh that should be used in the body
     */
    public GSplineBody(int kind, ReducedMesh spmesh) {
        // Only kinds 0 to 3 have a base formula in prepareBase; kind 1 shares the default branch
        // with kind 0.
        if(kind < 0 || kind > 3) {
            throw new IllegalArgumentException("Incorrect spline kind " + kind);
        }
        mesh = spmesh;
        mode = (byte)kind;
        // kinds above 0 also carry linear terms of the reduced dimension
        dataSize = spmesh.size + 1 + (kind > 0 ? spmesh.reducedDimension() : 0);
    }

    public double calculate(SplineWorkspace ws) {
        // Inner product of dataSize base values with the coefficients read through ws.data at the
        // position and stride set by the caller.
        return RealMath.innerProduct(((GSplineWorkspace)ws).base, ws.data, dataSize);
    }

    public SplineWorkspace createWorkspace(RealPointer data) {
        return new GSplineWorkspace(data, vectorLength(), mesh.reducedDimension());
    }

    public int dimension() {
        return mesh.initialDimension();
    }

    public int maxQuote() {
        return 0;
    }

    public final ReducedMesh mesh() {
        return mesh;
    }

    /**
     * Prepare the values of the base functions at the required point.
     * @param point Point to calculate
     * @param base Pointer receiving the base values; restored to its start on return
     */
    public void prepareBase(RealPointer point, RealPointer base) {
        int st = mesh.size;
        switch(mode) {
        case 2:
            // elem * ln(elem) on the squared distance. At a node elem is 0, and the limit 0 is
            // stored instead of 0 * log 0, which is NaN.
            for(int i = 0; i < st; i++,base.next()) {
                double elem = mesh.squaredDistance(i, point);
                base.set((elem == 0.) ? 0. : (elem * Math.log(elem)));
            }
            break;
        case 3:
            for(int i = 0; i < st; i++,base.next()) {
                double elem = mesh.squaredDistance(i, point);
                // elem to the power 1.5, i.e. the cubed distance; 0 at a node.
                base.set((elem == 0.) ? 0. : (elem * Math.sqrt(elem)));
            }
            break;
        default:
            for(int i = 0; i < st; i++,base.next()) {
                // Kinds 0 and 1 use the negated distance to each node.
                base.set(-Math.sqrt(mesh.squaredDistance(i, point)));
            }
            break;
        }
        // The constant term follows the st node terms; linear terms follow it for kinds above 0.
        base.set(1.);
        base.next();
        if(mode > 0) {
            RealMath.assign(base, point, mesh.reducedDimension());
        }
        // Undoes the st + 1 advances above, so the pointer is back at its start as documented.
        // This relies on assign leaving the pointer in place.
        base.shift(-st - 1);
    }

    public void prepareWorkspace(SplineWorkspace ws, double point, int quote, int step) {
        // The dimension check runs before the quote check, so a multi-D body always reports the
        // dimension error.
        if(mesh.initialDimension() != 1) {
            throw new IllegalStateException(
                "Cannot use 1D call for multi-D spline");
        } else if(quote != 0) {
            throw new IllegalArgumentException(
                "Cannot calculate a spline derivative");
        }
        // Wraps the scalar so the general path handles one-dimensional input.
        prepareWorkspace(ws, new SimplePointer(point), step);
    }

    public void prepareWorkspace(SplineWorkspace ws, RealPointer point, int step) {
        GSplineWorkspace workspace = (GSplineWorkspace)ws;
        RealPointer nodalPoint = workspace.point;
        // The point is first mapped into reduced mesh coordinates, held in the workspace's own
        // buffer.
        mesh.reducePoint(point, nodalPoint);
        prepareBase(nodalPoint, workspace.base);
        // All dataSize base values contribute, starting at index 0. step is unused because the
        // body has one coefficient block.
        workspace.dataCount = dataSize;
        workspace.dataIndex = 0;
    }

    public int vectorLength() {
        return dataSize;
    }
}
