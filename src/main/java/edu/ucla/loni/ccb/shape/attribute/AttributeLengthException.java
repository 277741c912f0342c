package edu.ucla.loni.ccb.shape.attribute;

/**
 * Thrown when an attribute does not have the number of values it must have,
 * e.g. a tuple too short for the slice asked for, or an attribute array whose
 * length does not fit the shape component.
 */
public class AttributeLengthException extends Exception
{
    /**
     * This is a checked exception, so callers of extract must catch or declare it.
     */
    public AttributeLengthException(String message)
    {
        super(message);
    }
}
