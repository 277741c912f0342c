package edu.ucla.loni.ccb.discretedata.util;

import java.util.Iterator;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.impl.DiscreteData2D;
import edu.ucla.loni.ccb.discretedata.models.impl.DoubleDataPoint;
import edu.ucla.loni.ccb.discretedata.models.impl.SampleDescriptorImpl;

public class DiscreteDataExamples {

    /*
     * An absolute tolerance level to guarantee equality of grid size with the
     * unit square.
     */
    private static final float EPSILON = 1e-5F;

    /** Convenience for the dimensions of physical space. */
    private static final int DIM_3 = 3;

    /** Convenience for indexing dimensions of the parameter space. */
    private static final int U_INDEX = 0;
    private static final int V_INDEX = 1;

    /** Convenience for indexing dimensions in 3D physical space. */
    private static final int X_INDEX = 0;
    private static final int Y_INDEX = 1;
    private static final int Z_INDEX = 2;

    /** Parameters of the sphere. */
    public static final float UNIT_RADIUS = 1f;
    public static final float SPHERE_ORIGIN_U = 0f;
    /**
     * The v axis starts at -pi/2, so v covers [-pi/2, pi/2] as latitude from pole to pole.
     */
    public static final float SPHERE_ORIGIN_V = -1f * (float) Math.PI / 2f;
    public static final float SPHERE_LENGTH_U = 2f * (float) Math.PI;
    public static final float SPHERE_LENGTH_V = (float) Math.PI;

    /**
     * Creates a map from the (u,v) parameter space [0, 2\pi] X [-\pi/2, \pi/2]
     * onto the surface of a sphere embedded in \mathbb{R}^3.
     *
     * @param sampling
     *            The two-dimensional sampling of the parameter domain, must
     *            sample the unit square directly.
     * @param radius
     *            The scalar multiple of the unit sphere that determines this
     *            particular surface.
     * @return
     */
    public static IDiscreteData createSphereSurfaceParameterization(final SampleDescriptorImpl sampling, final double radius) {

        // Check the parameters for validity.
        if (sampling == null) {
            throw new IllegalArgumentException("The argument cannot be null.");
        } else if (radius <= 0d || Double.isNaN(radius) || Double.isInfinite(radius)) {
            throw new IllegalArgumentException("The radius must be a well-defined positive number.");
        } else if (Math.abs(sampling.getCenter(U_INDEX) - (double) SPHERE_ORIGIN_U) > (double) EPSILON
                || Math.abs(sampling.getCenter(V_INDEX) - (double) SPHERE_ORIGIN_V) > (double) EPSILON) {
            throw new IllegalArgumentException("The grid must be sampled from the unit square.");
        } else {
            // The covered length is spacing times count. For example, number = 4 gives spacing
            // pi/2 on u, and 4 * pi/2 = 2pi.
            final double lengthU = sampling.getSpacing(U_INDEX) * sampling.getNum(U_INDEX);
            final double lengthV = sampling.getSpacing(V_INDEX) * sampling.getNum(V_INDEX);
            if (Math.abs((double) SPHERE_LENGTH_U - lengthU) > (double) EPSILON
                    || Math.abs((double) SPHERE_LENGTH_V - lengthV) > (double) EPSILON) {
                throw new IllegalArgumentException("The grid must be sampled from the unit square.");
            }
        }

        // Create the result.
        final IDiscreteData data = new DiscreteData2D(sampling, new DoubleDataPoint(DIM_3));
        // One prototype is overwritten for every sample rather than allocating a point per sample.
        final IDataPoint dataPrototype = data.getDataPrototype();

        // Update domain coordinates and compute mapped coordinates.
        final ISampleCoordinates coordPrototype = sampling.getCoordPrototype();
        final Iterator<ISample> iter = sampling.iterator();
        while (iter.hasNext()) {
            final ISample sample = iter.next();

            // The same coordinate instance is refilled for each sample.
            sampling.getCoordinates(sample, coordPrototype);
            final double u = coordPrototype.getDouble(U_INDEX);
            final double v = coordPrototype.getDouble(V_INDEX);

            // This is the spherical mapping, with v as latitude. (u, v) = (0, 0) maps to (r, 0,
            // 0), and v = pi/2 maps to (0, 0, r).
            dataPrototype.set(X_INDEX, radius * Math.cos(v) * Math.cos(u));
            dataPrototype.set(Y_INDEX, radius * Math.cos(v) * Math.sin(u));
            dataPrototype.set(Z_INDEX, radius * Math.sin(v));

            // Add in the result.
            data.set(sample, dataPrototype);
        }

        return data;
    }

    /**
     * Creates a sampling of the (u,v) parameter space [0, 2\pi] X
     * [-\pi/2, \pi/2] suitable for a sphere surface parameterization.
     *
     * @param number
     *            The number of samples to take in each of the two dimensions,
     *            where the spacing is defined as SPHERE_LENGTH / number.
     * @return
     */
    public static SampleDescriptorImpl createSamplingForSphere(final int number) {
        if (number <= 0) {
            throw new IllegalArgumentException("The number must be positive.");
        }

        // The float constants widen to double here, matching the comparison in the validation
        // above.
        final double[] centers = { SPHERE_ORIGIN_U, SPHERE_ORIGIN_V };
        final int[] nums = { number, number };
        // For number = 4 the spacings are pi/2 on u and pi/4 on v, so each axis spans its full
        // length.
        final double[] spacings = { SPHERE_LENGTH_U / number, SPHERE_LENGTH_V / number };

        return new SampleDescriptorImpl(centers, spacings, nums);
    }

    /**
     * Creates a map from the (u,v) parameter space [0, 2\pi] X [-\pi/2, \pi/2]
     * onto the surface of a sphere embedded in \mathbb{R}^3.
     *
     * @param number
     *            The number of samples to take in each of the two dimensions,
     *            where the spacing is defined as SPHERE_LENGTH / number.
     * @param radius
     *            The scalar multiple of the unit sphere that determines this
     *            particular surface.
     * @return
     */
    public static IDiscreteData createSphereSurfaceParameterization(final int number, final float radius) {
        // The float radius widens to double. The sampling is validated again inside the callee.
        return DiscreteDataExamples.createSphereSurfaceParameterization(createSamplingForSphere(number), radius);
    }

    private DiscreteDataExamples() {
        // Do not allow instances of this class.
    }
}
