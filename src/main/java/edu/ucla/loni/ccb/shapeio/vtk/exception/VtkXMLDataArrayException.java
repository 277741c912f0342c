package edu.ucla.loni.ccb.shapeio.vtk.exception;

/**
 * Thrown when a VTK XML DataArray element cannot be read or made.
 */
public class VtkXMLDataArrayException extends Exception
{
    /**
     * The message is the only detail carried; no cause is attached.
     */
    public VtkXMLDataArrayException(String message)
    {
        super(message);
    }
}
