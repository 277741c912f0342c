package edu.ucla.loni.ccb.shape.math;

/**
 * Thrown when a calculation cannot be carried out (degenerate input,
 * singular system...).
 */
public class CalculationException extends MathException
{
    public CalculationException(String message)
    {
        super(message);
    }

    /**
     * The cause may be null; the spline degree check passes null.
     */
    public CalculationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
