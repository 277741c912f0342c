package edu.ucla.loni.ccb.shapeio.vtk.exception;

/**
 * Thrown when a VTK XML document cannot be read or made.
 */
public class VtkXMLException extends Exception
{
    /**
     * The message is the only detail carried; no cause is attached.
     */
    public VtkXMLException(String message)
    {
        super(message);
    }
}
