package edu.ucla.loni.ccb.shape.math.functions.exception;

/**
 * Thrown when a function is given points of a dimension it does not take.
 */
public class FunctionDimensionException extends Exception
{
    /**
     * Checked, so every caller must catch or declare it.
     */
    public FunctionDimensionException(String message)
    {
        super(message);
    }
}
