/*
 * A mutable, serializable holder for the geometry of a four-axis raw volume, whose public fields
 * callers read and write directly. Both constructors that take values pass them to setValues,
 * which assigns the twelve geometry values and the bit depth. Neither the constructors nor
 * setValues set orientation, so it stays "none" until a caller assigns it. toString puts every
 * field on one line.
 */
package edu.ucla.loni.pelrinia.adaptors;

import java.io.Serializable;

/**
 * Geometry of a raw volume: the size, voxel step and start point along x, y, z and t, the bits
 * per pixel and the orientation name.
 */
public class RawVolumeProperty implements Serializable
{
	/**
	 * Voxel counts per axis; nothing here checks that they are positive.
	 */
	public int x_dim;
	public int y_dim;
	public int z_dim;
	public int t_dim;

	/**
	 * The distance between neighbouring voxels along each axis.
	 */
	public double x_step;
	public double y_step;
	public double z_step;
	public double t_step;

	/**
	 * The position of the first voxel along each axis.
	 */
	public double x_start;
	public double y_start;
	public double z_start;
	public double t_start;

	public int bitsPerPixel;

	/** "axial", "coronal", "sagittal" or "none". */
	public String orientation = "none";

	/**
	 * Leaves every number at 0 and the orientation at "none".
	 */
	public RawVolumeProperty()
	{
	}

	public RawVolumeProperty(int x_dim, int y_dim, int z_dim, int t_dim,
							 double x_step, double y_step, double z_step, double t_step,
							 double x_start, double y_start, double z_start, double t_start)
	{
		// With no bit depth given, bitsPerPixel is 0.
		this(x_dim, y_dim, z_dim, t_dim, x_step, y_step, z_step, t_step,
			 x_start, y_start, z_start, t_start, 0);
	}

	public RawVolumeProperty(int x_dim, int y_dim, int z_dim, int t_dim,
							 double x_step, double y_step, double z_step, double t_step,
							 double x_start, double y_start, double z_start, double t_start,
							 int bitsPerPixel)
	{
		// setValues does not touch orientation, so reusing an object with setValues keeps the
		// orientation it already had.
		setValues(x_dim, y_dim, z_dim, t_dim, x_step, y_step, z_step, t_step,
				  x_start, y_start, z_start, t_start, bitsPerPixel);
	}

	public void setValues(int x_dim, int y_dim, int z_dim, int t_dim,
						  double x_step, double y_step, double z_step, double t_step,
						  double x_start, double y_start, double z_start, double t_start,
						  int bitsPerPixel)
	{
		this.x_dim = x_dim;
		this.y_dim = y_dim;
		this.z_dim = z_dim;
		this.t_dim = t_dim;
		this.x_step = x_step;
		this.y_step = y_step;
		this.z_step = z_step;
		this.t_step = t_step;
		this.x_start = x_start;
		this.y_start = y_start;
		this.z_start = z_start;
		this.t_start = t_start;
		this.bitsPerPixel = bitsPerPixel;
	}

	public String toString()
	{
		// For example, dims 256, 256, 128, 1, unit steps, zero starts and 16 bits print as "dim
		// 256x256x128x1 step 1.0,1.0,1.0,1.0 start 0.0,0.0,0.0,0.0 bits 16 none".
		return "dim " + x_dim + "x" + y_dim + "x" + z_dim + "x" + t_dim
			+ " step " + x_step + "," + y_step + "," + z_step + "," + t_step
			+ " start " + x_start + "," + y_start + "," + z_start + "," + t_start
			+ " bits " + bitsPerPixel + " " + orientation;
	}
}
