package edu.ucla.loni.ccb.shape.geometry;

/**
 * A single point.
 */
public interface IPoint
{
    /**
     * One value per dimension, getNumDimensions() long.
     */
    public float[] getCoordinates();

    public int getNumDimensions();

    /** @return the coordinate along one dimension */
    public float get(int dimension);
}
