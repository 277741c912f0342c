package edu.ucla.loni.ccb.functions.estimation;

import java.util.Vector;

/**
 * An ordered set of landmarks of one dimension.
 */
public class LandmarkSet
{
	private int _dim;
	
	/**
	 * This list holds only Landmark objects of dimension _dim, as add enforces; get casts on that
	 * basis.
	 */
	private Vector _landmarks = new Vector();
	
	/**
	 * @param dim the dimension of the landmarks
	 */
	public LandmarkSet(int dim)
	{
		if (dim < 1)
		{
			throw new IllegalArgumentException("The dimension must be positive.");
		}
		_dim = dim;
	}
	
	/**
	 * Appends a landmark.
	 * @param landmark of this set's dimension
	 */
	public void add(Landmark landmark)
	{
		// This check keeps every landmark the same length, so toDimNumArray can read p[d] for each
		// d.
		if (landmark.getDimension() != _dim)
		{
			throw new IllegalArgumentException("The landmark has dimension "
				+ landmark.getDimension() + ", the set " + _dim + ".");
		}
		_landmarks.add(landmark);
	}
	
	public int getDimension()
	{
		return _dim;
	}
	
	public int size()
	{
		return _landmarks.size();
	}
	
	public Landmark get(int index)
	{
		return (Landmark)_landmarks.get(index);
	}
	
	/**
	 * @return the coordinates [dimension][landmark]
	 */
	public float[][] toDimNumArray()
	{
		// The array is transposed to [dimension][landmark]. For example, three 2D landmarks give 2
		// rows of 3, and an empty set gives _dim empty rows.
		float[][] points = new float[_dim][size()];
		for (int k = 0; k < size(); k++)
		{
			float[] p = get(k).getCoordinates();
			for (int d = 0; d < _dim; d++)
			{
				points[d][k] = p[d];
			}
		}
		return points;
	}
}
