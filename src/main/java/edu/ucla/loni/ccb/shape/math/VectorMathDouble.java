package edu.ucla.loni.ccb.shape.math;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;

/**
 * Operations on vectors given as double[].
 */
public class VectorMathDouble
{
    private VectorMathDouble()
    {
    }

    /** @return a + b */
    public static double[] add(double[] a, double[] b)
    {
        double[] r = new double[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i] + b[i];
        return r;
    }

    /** @return a - b */
    public static double[] difference(double[] a, double[] b)
    {
        double[] r = new double[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i] - b[i];
        return r;
    }

    /** @return a * s */
    public static double[] multiply(double[] a, double s)
    {
        double[] r = new double[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i] * s;
        return r;
    }

    /** @return the dot product */
    public static double dot(double[] a, double[] b)
    {
        double s = 0;
        for (int i = 0; i < a.length; i++) s += a[i] * b[i];
        return s;
    }

    /** @return the cross product of two 3-vectors */
    public static double[] cross(double[] a, double[] b)
    {
        return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2],
                            a[0] * b[1] - a[1] * b[0] };
    }

    /** @return the length of a */
    public static double magnitude(double[] a)
    {
        // Summed entirely in double, unlike the float version.
        return Math.sqrt(dot(a, a));
    }

    /** @return the distance between a and b, of the same length */
    public static double distance(double[] a, double[] b) throws InappropriateGeometryException
    {
        // Unlike the float version, vectors of unequal length are rejected rather than measured
        // over a's length.
        if (a.length != b.length)
        {
            throw new InappropriateGeometryException("Vectors of lengths " + a.length + " and " + b.length);
        }
        return magnitude(difference(a, b));
    }

    /** Scales a to length 1 (in place; a zero vector stays as it is). @return a */
    public static double[] normalize(double[] a)
    {
        double m = magnitude(a);
        if (m != 0)
        {
            // Only an exact zero length is left unscaled.
            for (int i = 0; i < a.length; i++) a[i] /= m;
        }
        return a;
    }

    /**
     * @return the angle (radians) at b between the vectors b-&gt;a and b-&gt;c
     * @throws InappropriateGeometryException if a or c coincides with b
     */
    public static double vectorAngle(double[] a, double[] b, double[] c) throws InappropriateGeometryException
    {
        double[] u = difference(a, b);
        double[] v = difference(c, b);
        double mu = magnitude(u);
        double mv = magnitude(v);
        if (mu == 0 || mv == 0)
        {
            throw new InappropriateGeometryException("VectorMathDouble.vectorAngle(double[], double[], double[]) should"
                + " be given three distinct points");
        }
        double cos = dot(u, v) / (mu * mv);
        // Clamped for the same reason as the float version: rounding past 1 or -1 would make acos
        // return NaN.
        return Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
    }

}
