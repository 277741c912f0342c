package edu.ucla.loni.ccb.shape.geometry;

/**
 * Thrown when a geometry does not fit the operation asked of it (wrong
 * dimension, index out of range, face of the wrong kind...).
 */
public class InappropriateGeometryException extends Exception
{
    public InappropriateGeometryException(String message)
    {
        super(message);
    }

    /**
     * Keeps the lower-level exception that made the geometry unusable as the cause.
     */
    public InappropriateGeometryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
