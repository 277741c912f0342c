package edu.ucla.loni.ccb.shapeio.vtk.exception;

/**
 * Thrown when a VTK XML Piece element cannot be read or made.
 */
public class VtkXMLPieceException extends Exception
{
    /**
     * The message is the only detail carried; no cause is attached.
     */
    public VtkXMLPieceException(String message)
    {
        super(message);
    }
}
