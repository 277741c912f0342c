/*
 * Holds the five counts read from one Piece element, together with a start point index and an end
 * point index. The constructor leaves both indices at 0, and callers set them later through the
 * setters to place the piece's points inside the merged shape. VtkXMLMetaData copies all seven
 * values into its Piece element.
 */
package edu.ucla.loni.ccb.shapeio.vtk.model;

import net.n3.nanoxml.IXMLElement;

/**
 * The counts of a VTK XML PolyData Piece element, and the range of the shape's points that the
 * piece's points take.
 */
public class VtkXMLPieceDescription
{
    private int _numberOfPoints;
    private int _numberOfVerts;
    private int _numberOfLines;
    private int _numberOfStrips;
    private int _numberOfPolys;
    private int _startPointIndex;
    private int _endPointIndex;

    public VtkXMLPieceDescription(IXMLElement pieceElement)
    {
        // A missing count attribute reads as 0 instead of failing, so a Piece with no
        // NumberOfVerts reports zero vertices.
        _numberOfPoints = pieceElement.getAttribute("NumberOfPoints", 0);
        _numberOfVerts = pieceElement.getAttribute("NumberOfVerts", 0);
        _numberOfLines = pieceElement.getAttribute("NumberOfLines", 0);
        _numberOfStrips = pieceElement.getAttribute("NumberOfStrips", 0);
        _numberOfPolys = pieceElement.getAttribute("NumberOfPolys", 0);
    }

    public int getNumberOfPoints()
    {
        return _numberOfPoints;
    }

    public int getNumberOfVerts()
    {
        return _numberOfVerts;
    }

    public int getNumberOfLines()
    {
        return _numberOfLines;
    }

    public int getNumberOfStrips()
    {
        return _numberOfStrips;
    }

    public int getNumberOfPolys()
    {
        return _numberOfPolys;
    }

    public int getStartPointIndex()
    {
        return _startPointIndex;
    }

    /**
     * This index is never read from the element, so it stays 0 until a caller sets it.
     */
    public void setStartPointIndex(int index)
    {
        _startPointIndex = index;
    }

    public int getEndPointIndex()
    {
        return _endPointIndex;
    }

    public void setEndPointIndex(int index)
    {
        _endPointIndex = index;
    }
}
