/*
 * Reads one Piece element at construction time: first its Points through VtkXMLParser, then each
 * PointData DataArray through VtkXMLDataArrayFactory, then the connectivity and offsets arrays of
 * its Polys, Strips and Lines children. Every array is given the same byte order and AppendedData.
 * The cell arrays are turned into int arrays during construction, and the points are turned into
 * floats only when getPoints is called. Data-array and XML errors are rethrown as
 * VtkXMLPieceException, and the getters return the stored arrays and vector themselves.
 */
package edu.ucla.loni.ccb.shapeio.vtk.model;

import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;
import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLDataArrayException;
import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLException;
import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLPieceException;
import edu.ucla.loni.ccb.shapeio.vtk.parser.VtkXMLParser;

import java.nio.ByteOrder;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;

/**
 * One Piece of a VTK XML PolyData document: its points, point data arrays, and the
 * connectivity and offsets arrays of its Polys, Strips and Lines cells.
 */
public class VtkXMLPolyDataPiece
{
    private VtkXMLPieceDescription _description;
    private VtkXMLVectorDataArray _points;
    private Vector<VtkXMLDataArray> _pointData = new Vector<VtkXMLDataArray>();
    private int[] _polygonConnectivity;
    private int[] _polygonOffsets;
    private int[] _stripConnectivity;
    private int[] _stripOffsets;
    private int[] _linesConnectivity;
    private int[] _linesOffsets;

    public VtkXMLPolyDataPiece(IXMLElement pieceNode, ByteOrder byteOrder, AppendedData appendedData)
        throws VtkXMLPieceException
    {
        _description = new VtkXMLPieceDescription(pieceNode);
        IXMLElement pointsElement = NanoXMLUtil.getNamedChild(pieceNode, "Points");
        // A piece without Points is rejected before any other child is read.
        if (pointsElement == null)
        {
            throw new VtkXMLPieceException("Piece has no Points element");
        }
        // This call sits outside the try below, so the only checked exception it can throw is
        // VtkXMLPieceException, which passes through unwrapped.
        _points = VtkXMLParser.readPoints(pointsElement, byteOrder, appendedData);
        try
        {
            IXMLElement pointData = NanoXMLUtil.getNamedChild(pieceNode, "PointData");
            if (pointData != null)
            {
                // Each DataArray child adds one entry in document order; a PointData element with
                // no DataArray children leaves the vector empty.
                Vector children = pointData.getChildrenNamed("DataArray");
                for (int i = 0; i < children.size(); i++)
                {
                    _pointData.add(VtkXMLDataArrayFactory.createDataArray((IXMLElement) children.get(i),
                        byteOrder, appendedData));
                }
            }
            // Each call returns {connectivity, offsets}, and a missing Polys, Strips or Lines
            // element leaves both fields null, so a piece that has only polygons keeps null strip
            // and line arrays.
            int[][] cells = _readCells(pieceNode, "Polys", byteOrder, appendedData);
            _polygonConnectivity = cells[0];
            _polygonOffsets = cells[1];
            cells = _readCells(pieceNode, "Strips", byteOrder, appendedData);
            _stripConnectivity = cells[0];
            _stripOffsets = cells[1];
            cells = _readCells(pieceNode, "Lines", byteOrder, appendedData);
            _linesConnectivity = cells[0];
            _linesOffsets = cells[1];
        }
        catch (VtkXMLDataArrayException e)
        {
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new VtkXMLPieceException(e.getMessage());
        }
        catch (VtkXMLException e)
        {
            throw new VtkXMLPieceException(e.getMessage());
        }
    }

    /** The connectivity and offsets arrays of a cell element; nulls when it is absent. */
    private static int[][] _readCells(IXMLElement pieceNode, String name, ByteOrder byteOrder,
        AppendedData appendedData) throws VtkXMLDataArrayException, VtkXMLException
    {
        // Row 0 will hold connectivity and row 1 offsets; each row stays null when the element or
        // the array with that name is absent.
        int[][] cells = new int[2][];
        IXMLElement cellElement = NanoXMLUtil.getNamedChild(pieceNode, name);
        if (cellElement != null)
        {
            Vector children = cellElement.getChildrenNamed("DataArray");
            for (int i = 0; i < children.size(); i++)
            {
                IXMLElement child = (IXMLElement) children.get(i);
                VtkXMLDataArray array = VtkXMLDataArrayFactory.createDataArray(child, byteOrder, appendedData);
                // Non-scalar arrays are skipped, but they are created first, so an invalid
                // description still throws.
                if (!(array instanceof VtkXMLScalarDataArray))
                {
                    continue;
                }
                String arrayName = array.getDescription().getDataArrayName();
                // Arrays are matched by Name, so other names are ignored and a repeated name
                // overwrites the earlier array.
                if ("connectivity".equals(arrayName))
                {
                    // getInts decodes any appended data at this point, so cell arrays are never
                    // left to decode on demand.
                    cells[0] = ((VtkXMLScalarDataArray) array).getInts();
                }
                else if ("offsets".equals(arrayName))
                {
                    cells[1] = ((VtkXMLScalarDataArray) array).getInts();
                }
            }
        }
        return cells;
    }

    public VtkXMLPieceDescription getDescription()
    {
        return _description;
    }

    public int getNumberOfPoints()
    {
        // The count comes from the NumberOfPoints attribute, not from the length of the points
        // array.
        return _description.getNumberOfPoints();
    }

    /** The point coordinates, [point][3]. */
    public float[][] getPoints() throws VtkXMLException
    {
        // Builds a new float array on every call.
        return _points.getFloats();
    }

    public Vector<VtkXMLDataArray> getPointData()
    {
        return _pointData;
    }

    public int[] getPolygonConnectivity()
    {
        return _polygonConnectivity;
    }

    public int[] getPolygonOffsets()
    {
        return _polygonOffsets;
    }

    public int[] getStripConnectivity()
    {
        return _stripConnectivity;
    }

    public int[] getStripOffsets()
    {
        return _stripOffsets;
    }

    public int[] getLinesConnectivity()
    {
        return _linesConnectivity;
    }

    public int[] getLinesOffsets()
    {
        return _linesOffsets;
    }
}
