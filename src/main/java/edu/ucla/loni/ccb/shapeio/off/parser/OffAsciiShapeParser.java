package edu.ucla.loni.ccb.shapeio.off.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shapeio.FileTypes;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Parses a Geomview OFF text surface: the "OFF" keyword, a line with the
 * vertex, face and edge counts, one line of x y z per vertex, and one line
 * per face giving its vertex count and 0-based vertex indices. '#' starts a
 * comment.
 */
public class OffAsciiShapeParser
{
    /** Pattern of the first (non comment) line of an OFF file. */
    public static final String OFF_FILE_IDENTIFIER = "^\\s*OFF\\b";

    protected DataReader _dataReader;

    protected StringTokenizer _tokens = new StringTokenizer("");

    protected int _lineNumber = 0;

    public OffAsciiShapeParser(DataReader dataReader)
    {
        _dataReader = dataReader;
    }

    public Shape parse() throws IOException
    {
        // endsWith also lets prefixed keywords such as "COFF" or "NOFF" through. Their vertex
        // lines are still read as x y z only.
        String keyword = _nextToken();
        if (!keyword.endsWith("OFF"))
        {
            throw new IOException("Not an OFF file: \"" + keyword + "\" on line " + _lineNumber);
        }
        int numVertices = _nextInt();
        int numFaces = _nextInt();
        _nextInt(); // the edge count is not used

        // A negative vertex count throws NegativeArraySizeException rather than IOException; a
        // count of zero is accepted here.
        float[][] coords = new float[3][numVertices];
        // Coordinates may run across lines, but everything after the third coordinate on its line
        // is dropped, so the next vertex must start on a new line.
        for (int i = 0; i < numVertices; i++)
        {
            for (int d = 0; d < 3; d++)
            {
                coords[d][i] = _nextFloat();
            }
            // the rest of the line (a vertex colour or normal) is skipped
            _tokens = new StringTokenizer("");
        }
        int[][] faces = new int[numFaces][];
        for (int f = 0; f < numFaces; f++)
        {
            // A negative face size also ends in NegativeArraySizeException.
            int n = _nextInt();
            faces[f] = new int[n];
            for (int k = 0; k < n; k++)
            {
                faces[f][k] = _nextInt();
                // Indices are 0-based and checked against the vertex count, so no face can name a
                // vertex that does not exist.
                if (faces[f][k] < 0 || faces[f][k] >= numVertices)
                {
                    throw new IOException("OFF face " + f + " has vertex index " + faces[f][k]
                        + " out of range, line " + _lineNumber);
                }
            }
            // the rest of the line (a face colour) is skipped
            _tokens = new StringTokenizer("");
        }

        Shape shape = new ShapeImpl();
        IrregularPointSet points = new IrregularPointSet(coords);
        shape.setVertices(points);
        // Each face keeps its own vertex count, so polygons of any size reach CGALFaceSet.
        CGALFaceSet faceSet = new CGALFaceSet(points, faces);
        shape.setFaces(faceSet);
        shape.setEdges(faceSet.getEdges());
        FileTypes.setType(shape, FileTypes.GEOMVIEW_OFF);
        return shape;
    }

    protected String _nextToken() throws IOException
    {
        // Blank and comment-only lines yield no tokens and are skipped. _lineNumber counts every
        // physical line read, so messages point at the real line.
        while (!_tokens.hasMoreTokens())
        {
            String line = _dataReader.readLine();
            if (line == null)
            {
                throw new IOException("Unexpected end of OFF file after line " + _lineNumber);
            }
            _lineNumber++;
            // '#' cuts the rest of the line wherever it appears, even in the middle of a token.
            int comment = line.indexOf('#');
            if (comment >= 0)
            {
                line = line.substring(0, comment);
            }
            _tokens = new StringTokenizer(line);
        }
        return _tokens.nextToken();
    }

    protected int _nextInt() throws IOException
    {
        String token = _nextToken();
        try
        {
            return Integer.parseInt(token);
        }
        catch (NumberFormatException e)
        {
            throw new IOException("OFF file: integer expected, found \"" + token + "\" on line "
                + _lineNumber);
        }
    }

    protected float _nextFloat() throws IOException
    {
        String token = _nextToken();
        try
        {
            return Float.parseFloat(token);
        }
        catch (NumberFormatException e)
        {
            throw new IOException("OFF file: number expected, found \"" + token + "\" on line "
                + _lineNumber);
        }
    }
}
