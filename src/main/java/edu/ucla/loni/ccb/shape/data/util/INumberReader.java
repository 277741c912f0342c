package edu.ucla.loni.ccb.shape.data.util;

/**
 * Reads all the numbers of a source.
 */
public abstract class INumberReader
{
    /** @return the numbers read, in order */
    public abstract Number[] read();
}
