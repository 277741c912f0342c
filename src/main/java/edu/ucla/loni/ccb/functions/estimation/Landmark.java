package edu.ucla.loni.ccb.functions.estimation;

/**
 * A landmark: one point given by its coordinates.
 */
public class Landmark
{
	private float[] _coordinates;
	
	/**
	 * @param coordinates the coordinates (copied)
	 */
	public Landmark(float[] coordinates)
	{
		if (coordinates == null || coordinates.length == 0)
		{
			throw new IllegalArgumentException("A landmark needs coordinates.");
		}
		// The landmark copies its coordinates on the way in and out, so a caller's array cannot
		// change it later and equals and hashCode stay stable.
		_coordinates = coordinates.clone();
	}
	
	/**
	 * @return the number of coordinates
	 */
	public int getDimension()
	{
		return _coordinates.length;
	}
	
	/**
	 * @return a copy of the coordinates
	 */
	public float[] getCoordinates()
	{
		return _coordinates.clone();
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Landmarks are equal by exact coordinate values, not by identity.
		return o instanceof Landmark && java.util.Arrays.equals(_coordinates, ((Landmark)o)._coordinates);
	}
	
	@Override
	public int hashCode()
	{
		return java.util.Arrays.hashCode(_coordinates);
	}
	
	@Override
	public String toString()
	{
		return java.util.Arrays.toString(_coordinates);
	}
}
