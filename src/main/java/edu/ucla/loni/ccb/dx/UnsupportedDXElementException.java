package edu.ucla.loni.ccb.dx;

/**
 * Thrown when an OpenDX file holds an element that this library does not read.
 */
public class UnsupportedDXElementException extends Exception
{
    /**
     * This is a checked exception, so callers must declare or catch it.
     */
    public UnsupportedDXElementException(String message)
    {
        super(message);
    }
}
