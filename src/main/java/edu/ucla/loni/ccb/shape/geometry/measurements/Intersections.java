package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;

/**
 * Intersection tests between line segments (2-D or 3-D).
 */
public class Intersections
{
    private static final double EPSILON = 1e-9;

    private Intersections()
    {
    }

    /**
     * Tests whether the segments p1 + s*dir1 and p2 + t*dir2 (s, t in [0,1])
     * meet at a point inside both, ends excluded (segments that only share an
     * end point do not intersect).
     * @throws InappropriateGeometryException if a direction has length 0
     */
    public static boolean isLineSegmentIntersectExclusiveEndPoints(float[] p1, float[] p2,
        float[] dir1, float[] dir2) throws InappropriateGeometryException
    {
        // 2-D input is lifted to z = 0 so one 3-D formula serves both; only the first three
        // coordinates are read.
        double[] a = _to3(p1);
        double[] b = _to3(p2);
        double[] u = _to3(dir1);
        double[] v = _to3(dir2);
        if (_dot(u, u) == 0 || _dot(v, v) == 0)
        {
            throw new InappropriateGeometryException("Line segment of length 0");
        }
        double[] w = new double[] { a[0] - b[0], a[1] - b[1], a[2] - b[2] };
        double uu = _dot(u, u);
        double uv = _dot(u, v);
        double vv = _dot(v, v);
        double uw = _dot(u, w);
        double vw = _dot(v, w);
        // den equals |u x v|^2, which is zero only for parallel directions. It is compared with
        // scale squared, so the test keeps its meaning when all lengths are rescaled.
        double den = uu * vv - uv * uv;
        double scale = Math.max(uu, vv);
        if (Math.abs(den) <= EPSILON * scale * scale)
        {
            // parallel: they meet only if collinear and overlapping inside both
            double[] cross = _cross(u, w);
            // A non-zero u x w means b is off the line through a, so the lines are distinct
            // parallels.
            if (_dot(cross, cross) > EPSILON * uu * Math.max(_dot(w, w), 1))
            {
                return false;
            }
            // positions of b and b+v along a + s*u
            double s0 = -uw / uu;
            // Example: u = v = (2,0,0) and b - a = (1,0,0) give s0 = 0.5 and s1 = 1.5, which
            // overlap inside (0,1).
            double s1 = s0 + uv / uu;
            double lo = Math.min(s0, s1);
            double hi = Math.max(s0, s1);
            return lo < 1 - EPSILON && hi > EPSILON && (hi - lo) > EPSILON
                && !(Math.abs(hi) <= EPSILON || Math.abs(lo - 1) <= EPSILON);
        }
        // Parameters of the closest points of the two infinite lines; in 3-D those points may
        // still be apart, which the gap test checks.
        double s = (uv * vw - vv * uw) / den;
        double t = (uu * vw - uv * uw) / den;
        if (s <= EPSILON || s >= 1 - EPSILON || t <= EPSILON || t >= 1 - EPSILON)
        {
            return false;
        }
        double[] gap = new double[3];
        for (int i = 0; i < 3; i++)
        {
            gap[i] = (a[i] + s * u[i]) - (b[i] + t * v[i]);
        }
        return _dot(gap, gap) <= EPSILON * scale;
    }

    private static double[] _to3(float[] p)
    {
        return new double[] { p[0], p.length > 1 ? p[1] : 0, p.length > 2 ? p[2] : 0 };
    }

    private static double _dot(double[] a, double[] b)
    {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double[] _cross(double[] a, double[] b)
    {
        return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2],
                              a[0] * b[1] - a[1] * b[0] };
    }
}
