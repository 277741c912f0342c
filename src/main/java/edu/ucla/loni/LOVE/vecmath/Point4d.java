/*
 * Holds a homogeneous point; the no-argument form is the origin with w set to 1.
 */
package edu.ucla.loni.LOVE.vecmath;

public class Point4d
{
    public double x;
    public double y;
    public double z;
    public double w;

    public Point4d()
    {
        this(0.0D, 0.0D, 0.0D, 1.0D);
    }

    public Point4d(Point4d p) {
        this(p.x, p.y, p.z, p.w);
    }

    public Point4d(double x, double y, double z, double w) {
        set(x, y, z, w);
    }

    /**
     * Divides x, y and z by w, so (2, 4, 6, 2) becomes (1, 2, 3, 1); a w of zero gives infinite or
     * NaN values.
     */
    public void project()
    {
        this.x /= this.w;
        this.y /= this.w;
        this.z /= this.w;
        this.w = 1.0D;
    }

    public void set(double _x, double _y, double _z, double _w) {
        this.x = _x;
        this.y = _y;
        this.z = _z;
        this.w = _w;
    }
}
