package edu.ucla.loni.ccb.shapetranslations;

/**
 * Thrown when a shape cannot be prepared for writing in a file format.
 */
public class ShapePreparerException extends Exception
{
    public ShapePreparerException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is not lost.
     */
    public ShapePreparerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
