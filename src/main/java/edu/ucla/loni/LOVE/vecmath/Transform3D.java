package edu.ucla.loni.LOVE.vecmath;

/**
 * Affine or projective transform held as a 4x4 matrix and applied to homogeneous points.
 */
public class Transform3D
{
    private Matrix4d _matrix;

    public Transform3D(Matrix4d m)
    {
        _matrix = new Matrix4d(m);
    }

    /**
     * Sets out to the matrix times in; in and out may be the same point.
     */
    public void transform(Point4d in, Point4d out)
    {
        Matrix4d m = _matrix;
        // All four results go into locals before out is set, which is what allows in and out to be
        // the same point.
        double x = m.a00 * in.x + m.a01 * in.y + m.a02 * in.z + m.a03 * in.w;
        double y = m.a10 * in.x + m.a11 * in.y + m.a12 * in.z + m.a13 * in.w;
        double z = m.a20 * in.x + m.a21 * in.y + m.a22 * in.z + m.a23 * in.w;
        double w = m.a30 * in.x + m.a31 * in.y + m.a32 * in.z + m.a33 * in.w;
        out.set(x, y, z, w);
    }
}
