package edu.ucla.loni.ccb.shapeio;

/**
 * Thrown when a file type is registered under an id that is taken.
 */
public class DuplicateFileTypeException extends IllegalArgumentException
{
    /**
     * As an IllegalArgumentException it is unchecked, and callers catching that also catch this.
     */
    public DuplicateFileTypeException(String message)
    {
        super(message);
    }
}
