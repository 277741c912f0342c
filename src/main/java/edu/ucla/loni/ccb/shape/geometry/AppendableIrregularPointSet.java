package edu.ucla.loni.ccb.shape.geometry;

import java.util.Vector;

/**
 * An irregular point set that grows by appending points. Appended points are collected and moved
 * into the coordinate array when the set is next read.
 */
public class AppendableIrregularPointSet extends IrregularPointSet
{
	/** Points appended since the last read, float[] each. */
	private Vector _pending = new Vector();
	
	/**
	 * @param dimension the dimension of the points
	 */
	public AppendableIrregularPointSet(int dimension)
	{
		// The set starts with no points.
		super(new CoordinateDimensionArray(dimension, 0));
	}
	
	/**
	 * Appends a copy of a point.
	 * @param point the coordinates, of the set's dimension
	 */
	public void appendPoint(float[] point)
	{
		if (point.length != super.getPointDimensions())
		{
			throw new IllegalArgumentException("The point has dimension " + point.length
				+ ", the set " + super.getPointDimensions() + ".");
		}
		// Cloned so that later changes to the caller's array do not reach the set.
		_pending.add(point.clone());
	}
	
	private void _flush()
	{
		if (_pending.isEmpty())
		{
			return;
		}
		float[][] old = super.getPoints();
		int dim = old.length;
		int size = super.size();
		// The array holds one row per dimension, so pending point i goes into column size + i of
		// every row.
		float[][] points = new float[dim][size + _pending.size()];
		for (int d = 0; d < dim; d++)
		{
			System.arraycopy(old[d], 0, points[d], 0, size);
			for (int i = 0; i < _pending.size(); i++)
			{
				points[d][size + i] = ((float[])_pending.get(i))[d];
			}
		}
		_pending.clear();
		super.setPoints(points);
	}
	
	@Override
	public int size()
	{
		// Every read first moves pending points into the array, so indices from the old size
		// onward refer to appended points.
		_flush();
		return super.size();
	}
	
	@Override
	public float[] getPoint(int index)
	{
		_flush();
		return super.getPoint(index);
	}
	
	@Override
	public void getPoint(int index, float[] buffer)
	{
		_flush();
		super.getPoint(index, buffer);
	}
	
	@Override
	public void setPoint(int index, float[] coordinates)
	{
		_flush();
		super.setPoint(index, coordinates);
	}
	
	@Override
	public float[][] getPoints()
	{
		_flush();
		return super.getPoints();
	}
	
	@Override
	public void setPoints(float[][] coordinates)
	{
		// Pending points are dropped, because the new coordinates replace all points.
		_pending.clear();
		super.setPoints(coordinates);
	}
	
	@Override
	public CoordinateDimensionArray getCoordinateArray()
	{
		_flush();
		return super.getCoordinateArray();
	}
}
