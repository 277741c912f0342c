/*
 * Mutable point whose three double coordinates are public fields read and set directly; toString
 * prints them as (x, y, z).
 */
package edu.ucla.loni.LOVE.vecmath;

/**
 * A point with double coordinates.
 */
public class Point3d
{
	public double x;
	public double y;
	public double z;

	public Point3d(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public String toString()
	{
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
