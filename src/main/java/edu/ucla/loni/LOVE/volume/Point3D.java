/*
 * Immutable point in volume coordinates: the constructor sets the three doubles and only getters
 * read them.
 */
package edu.ucla.loni.LOVE.volume;

/**
 * A point in volume coordinates.
 */
public class Point3D
{
	private double x;
	private double y;
	private double z;

	public Point3D(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getZ()
	{
		return z;
	}
}
