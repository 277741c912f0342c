package edu.ucla.loni.ccb.shapeio.ply.plugin;

/**
 * Thrown when a PLY header line cannot be understood.
 */
public class PlyMalformedHeaderException extends Exception
{
    /**
     * This is a checked exception. readHeader turns it into an IOException that keeps only this
     * message.
     */
    public PlyMalformedHeaderException(String message)
    {
        super(message);
    }
}
