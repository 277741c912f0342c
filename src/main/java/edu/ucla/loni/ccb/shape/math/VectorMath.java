package edu.ucla.loni.ccb.shape.math;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;

/**
 * Operations on vectors given as float[].
 */
public class VectorMath
{
    private VectorMath()
    {
    }

    /** @return a + b */
    public static float[] add(float[] a, float[] b)
    {
        float[] r = new float[a.length];
        // b must be at least as long as a; the result has a's length.
        for (int i = 0; i < a.length; i++) r[i] = a[i] + b[i];
        return r;
    }

    /** @return a - b */
    public static float[] difference(float[] a, float[] b)
    {
        float[] r = new float[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i] - b[i];
        return r;
    }

    /** @return a * s */
    public static float[] multiply(float[] a, double s)
    {
        float[] r = new float[a.length];
        for (int i = 0; i < a.length; i++) r[i] = (float) (a[i] * s);
        return r;
    }

    /** @return the dot product */
    public static float dot(float[] a, float[] b)
    {
        double s = 0;
        // The products are formed in float and then summed in double.
        for (int i = 0; i < a.length; i++) s += a[i] * b[i];
        return (float) s;
    }

    /** @return the cross product of two 3-vectors */
    public static float[] cross(float[] a, float[] b)
    {
        return new float[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2],
                            a[0] * b[1] - a[1] * b[0] };
    }

    /** @return the length of a */
    public static float magnitude(float[] a)
    {
        return (float) Math.sqrt(dot(a, a));
    }

    /** @return the distance between a and b */
    public static float distance(float[] a, float[] b)
    {
        return magnitude(difference(a, b));
    }

    /** Scales a to length 1 (in place; a zero vector stays as it is). @return a */
    public static float[] normalize(float[] a)
    {
        float m = magnitude(a);
        // Only an exact zero is left alone; a tiny nonzero length still divides.
        if (m != 0)
        {
            for (int i = 0; i < a.length; i++) a[i] /= m;
        }
        return a;
    }

    /**
     * @return the angle (radians) at b between the vectors b-&gt;a and b-&gt;c
     * @throws InappropriateGeometryException if a or c coincides with b
     */
    public static float vectorAngle(float[] a, float[] b, float[] c) throws InappropriateGeometryException
    {
        float[] u = difference(a, b);
        float[] v = difference(c, b);
        double mu = magnitude(u);
        double mv = magnitude(v);
        // Checked before the division so that a zero-length side raises an exception instead of
        // giving NaN.
        if (mu == 0 || mv == 0)
        {
            throw new InappropriateGeometryException("VectorMath.vectorAngle(float[], float[], float[]) should"
                + " be given three distinct points");
        }
        double cos = dot(u, v) / (mu * mv);
        // Rounding can push the cosine slightly past 1 or -1, where acos returns NaN; clamping
        // gives 0 or pi for collinear points.
        return (float) Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
    }

    /** a += b, element by element. */
    public static void plusEquals(float[] a, float[] b)
    {
        for (int i = 0; i < a.length; i++) a[i] += b[i];
    }

    /** a -= b, element by element. */
    public static void minusEquals(float[] a, float[] b)
    {
        for (int i = 0; i < a.length; i++) a[i] -= b[i];
    }

    /** a *= b, element by element. */
    public static void timesEquals(float[] a, float[] b)
    {
        for (int i = 0; i < a.length; i++) a[i] *= b[i];
    }

    /** a *= s. */
    public static void timesEquals(float[] a, double s)
    {
        for (int i = 0; i < a.length; i++) a[i] = (float) (a[i] * s);
    }

    /** Copies b into a. */
    public static void set(float[] a, float[] b)
    {
        // Copies a.length values, so b must be at least as long as a.
        System.arraycopy(b, 0, a, 0, a.length);
    }

    /**
     * An empty array throws ArrayIndexOutOfBoundsException. A NaN in the first slot remains the
     * result, and later NaNs are never chosen.
     */
    public static float min(float[] a)
    {
        float m = a[0];
        for (int i = 1; i < a.length; i++) if (a[i] < m) m = a[i];
        return m;
    }

    /**
     * Same empty-array and NaN behaviour as min.
     */
    public static float max(float[] a)
    {
        float m = a[0];
        for (int i = 1; i < a.length; i++) if (a[i] > m) m = a[i];
        return m;
    }

    /** @return max - min */
    public static float range(float[] a)
    {
        return max(a) - min(a);
    }

    /** @return the first index of value in a, or -1 */
    public static int indexOf(int[] a, int value)
    {
        // An empty array gives -1.
        for (int i = 0; i < a.length; i++) if (a[i] == value) return i;
        return -1;
    }

    /** @return a + b, on double vectors */
    public static double[] add(double[] a, double[] b)
    {
        // The double overloads delegate to VectorMathDouble, so both share one implementation.
        return VectorMathDouble.add(a, b);
    }

    /** @return a - b, on double vectors */
    public static double[] difference(double[] a, double[] b)
    {
        return VectorMathDouble.difference(a, b);
    }

    /** @return a * s, on double vectors */
    public static double[] multiply(double[] a, double s)
    {
        return VectorMathDouble.multiply(a, s);
    }

    /** @return the dot product of double vectors */
    public static double dot(double[] a, double[] b)
    {
        return VectorMathDouble.dot(a, b);
    }

    /** @return the length of a double vector */
    public static double magnitude(double[] a)
    {
        return VectorMathDouble.magnitude(a);
    }
}
