package edu.ucla.loni.ccb.shape.math;

/**
 * Base of the exceptions of the shape maths.
 */
public class MathException extends Exception
{
    /**
     * Checked, so every caller of the shape maths must declare or handle it.
     */
    public MathException(String message)
    {
        super(message);
    }

    public MathException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
