package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

/**
 * Writes the polylines of a shape (its contour edge set) as an MNI .obj text
 * line object ("L"), in the layout MincAsciiLineParser reads: the line width
 * and vertex count, the vertices, the line count, one colour (that of the
 * first vertex, or the default grey), the line end indices and the vertex
 * indices of the lines.
 */
public class MincAsciiLineShapeWriter extends ShapeAsciiWriter
{
    public MincAsciiLineShapeWriter(ShapeWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    public void write(Shape shape) throws IOException
    {
        checkOutput();
        // Only a contour edge set carries the polylines this format stores; any other edge set is
        // refused.
        if (!(shape.getEdges() instanceof IContourEdgeSet))
        {
            throw new IOException("MINC line objects are written from polylines (a contour edge set)");
        }
        setProgress(0);
        IContourEdgeSet lines = (IContourEdgeSet) shape.getEdges();
        IPointSet points = shape.getVertices();
        int n = points.size();
        // Header: identifier, line width (1 when the attribute is absent), and vertex count.
        writeLine(MincShapeConversions.ASCII_LINES_OBJECT_FILE_IDENTIFIER + " "
            + _formatter.format(_getFloatAttribute(shape.getAttributeSet(),
                MincShapeConversions.LINE_WIDTH_ATTRIBUTE_NAME, 1f)) + " " + n);
        float[] p = new float[points.getPointDimensions()];
        for (int i = 0; i < n; i++)
        {
            points.getPoint(i, p);
            // Two-dimensional points are written with z set to 0, and coordinates past the third
            // are dropped.
            writeLine(_formatter.format(p[0]) + " " + _formatter.format(p[1]) + " "
                + _formatter.format(p.length > 2 ? p[2] : 0f));
        }
        writeLine("");
        int numLines = lines.numContours();
        writeLine(Integer.toString(numLines));
        AttributeSet attrs = points.getAttributeSet();
        IAttribute colours = attrs.hasAttribute(MincShapeConversions.VERTEX_RGBA_COLOR_ATTRIBUTE_NAME)
            ? attrs.getAttribute(MincShapeConversions.VERTEX_RGBA_COLOR_ATTRIBUTE_NAME) : null;
        // The format holds a single colour, so only the first vertex's colour is written. The
        // default grey is used when there are no vertices or no float tuple colour attribute.
        float[] rgba = (colours instanceof FloatTupleArrayAttribute && n > 0)
            ? ((FloatTupleArrayAttribute) colours).getFloat(0)
            : new float[] {MincShapeConversions.DEFAULT_RED, MincShapeConversions.DEFAULT_GREEN,
                MincShapeConversions.DEFAULT_BLUE, MincShapeConversions.DEFAULT_ALPHA};
        // The leading 0 is the value the parser requires before the colour.
        writeLine("0 " + _formatter.format(rgba[0]) + " " + _formatter.format(rgba[1]) + " "
            + _formatter.format(rgba[2]) + " " + _formatter.format(rgba[3]));
        writeLine("");
        StringBuffer ends = new StringBuffer();
        StringBuffer indices = new StringBuffer();
        int end = 0;
        for (int l = 0; l < numLines; l++)
        {
            int[] v = lines.getContourVertexIndices(l);
            // End indices are cumulative. For example, lines of 3 and 2 vertices give "3 5", all
            // on one line.
            end += v.length;
            ends.append(end).append(' ');
            for (int k = 0; k < v.length; k++)
            {
                indices.append(v[k]).append(' ');
            }
            // Each polyline's vertex indices go on a line of their own.
            indices.append(_newline);
        }
        writeLine(ends.toString());
        writeLine("");
        writeLine(indices.toString());
        _dataWriter.flush();
        setProgress(100);
    }

    /** Writes a line and the line separator (ShapeAsciiWriter writes the text as given). */
    public void writeLine(String line) throws java.io.IOException
    {
        super.writeLine(line + _newline);
    }
}
