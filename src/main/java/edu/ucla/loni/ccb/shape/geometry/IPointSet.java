package edu.ucla.loni.ccb.shape.geometry;

/**
 * A set of points of the same dimension. Coordinates are handed as
 * [dimension][point] arrays; a single point as float[dimension].
 */
public interface IPointSet extends IComponentSet
{
    /** @return the number of coordinates of each point */
    public int getPointDimensions();

    /** @return the coordinates of point index */
    public float[] getPoint(int index);

    /** Copies the coordinates of point index into buffer. */
    public void getPoint(int index, float[] buffer);

    /** Sets the coordinates of point index. */
    public void setPoint(int index, float[] coordinates);

    /** @return all coordinates, indexed [dimension][point] */
    public float[][] getPoints();

    /** Replaces all coordinates, given as [dimension][point]. */
    public void setPoints(float[][] coordinates);

    /** @return the coordinates as a CoordinateDimensionArray */
    public CoordinateDimensionArray getCoordinateArray();
}
