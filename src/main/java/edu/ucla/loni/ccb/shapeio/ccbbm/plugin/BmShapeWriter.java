/*
 * Turns a shape's vertices, their per-vertex float attributes and its faces into text lines, using
 * BmShapeParser's string constants so the writer and the parser agree on keywords and delimiters.
 * write first emits the header line and then scans the vertex attribute set once to choose which
 * attributes to print. It then writes one line per vertex and one per face, reporting progress at
 * 0, 50 and 100. Every line goes through the writeLine override, which adds the separator.
 */
package edu.ucla.loni.ccb.shapeio.ccbbm.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.ccbbm.parser.BmShapeParser;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;
import java.util.Vector;

/**
 * Writes a triangle mesh as a CCB .bm text file: a "# CCBBM" line, one line
 * "Vertex i x y z {name=value ...}" per vertex (1-based ids) and one line
 * "Face i a b c" per face. The float attributes of the vertices are written
 * in braces: single values first, then one tuple "(a b c)" (the parser
 * reads at most one tuple, last).
 */
public class BmShapeWriter extends ShapeAsciiWriter
{
    public BmShapeWriter(ShapeWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    public void write(Shape shape) throws IOException
    {
        checkOutput();
        setProgress(0);
        IPointSet points = shape.getVertices();
        IFaceSet faces = shape.getFaces();
        writeLine(BmShapeParser.COMMENT + " " + BmShapeParser.MAGIC + " "
            + BmShapeParser.VERSION);

        AttributeSet attrs = points.getAttributeSet();
        Vector names = new Vector();
        String tupleName = null;
        // An attribute is chosen only if it holds exactly one value per vertex. Every such
        // FloatArrayAttribute is kept, in id order, but only the first such
        // FloatTupleArrayAttribute is kept, and any later ones are not written.
        for (int k = 0; k < attrs.getIdsAsVector().size(); k++)
        {
            String id = attrs.getIdsAsVector().get(k);
            IAttribute a = attrs.getAttribute(id);
            if (a instanceof FloatArrayAttribute && ((FloatArrayAttribute) a).size() == points.size())
            {
                names.add(id);
            }
            else if (tupleName == null && a instanceof FloatTupleArrayAttribute
                && ((FloatTupleArrayAttribute) a).size() == points.size())
            {
                tupleName = id;
            }
        }

        // Coordinates past the point's own dimension count are written as 0, and any past
        // POINT_DIM are dropped, so a 2D point (1, 2) gives the same fields as (1, 2, 0).
        float[] p = new float[points.getPointDimensions()];
        for (int i = 0; i < points.size(); i++)
        {
            points.getPoint(i, p);
            StringBuffer line = new StringBuffer(BmShapeParser.VERTEX);
            // Ids are 1-based, so vertex index 0 is written as 1.
            line.append(' ').append(i + 1);
            for (int d = 0; d < BmShapeParser.POINT_DIM; d++)
            {
                line.append(' ').append(_formatter.format(d < p.length ? p[d] : 0f));
            }
            // The braces appear only when some attribute was chosen; otherwise the line ends after
            // the coordinates.
            if (names.size() > 0 || tupleName != null)
            {
                line.append(' ').append(BmShapeParser.ATTRIBUTE_LEFT_SET);
                for (int k = 0; k < names.size(); k++)
                {
                    FloatArrayAttribute a = (FloatArrayAttribute) attrs.getAttribute((String) names.get(k));
                    line.append(k > 0 ? " " : "").append(names.get(k))
                        .append(BmShapeParser.ATTRIBUTE_NAME_DELIMITER)
                        .append(_formatter.format(a.getFloat(i)));
                }
                if (tupleName != null)
                {
                    float[] t = ((FloatTupleArrayAttribute) attrs.getAttribute(tupleName)).getFloat(i);
                    // A space goes before the tuple only when single values come before it, so no
                    // entry inside the braces starts with a blank.
                    line.append(names.size() > 0 ? " " : "").append(tupleName)
                        .append(BmShapeParser.ATTRIBUTE_NAME_DELIMITER)
                        .append(BmShapeParser.ATTRIBUTE_LEFT_VALUE_SET);
                    for (int d = 0; d < t.length; d++)
                    {
                        line.append(d > 0 ? " " : "").append(_formatter.format(t[d]));
                    }
                    line.append(BmShapeParser.ATTRIBUTE_RIGHT_VALUE_SET);
                }
                line.append(BmShapeParser.ATTRIBUTE_RIGHT_SET);
            }
            writeLine(line.toString());
        }
        setProgress(50);
        // A shape without a face set still gets its full vertex list, with no Face lines after it.
        int numFaces = (faces == null) ? 0 : faces.size();
        for (int f = 0; f < numFaces; f++)
        {
            int[] v = faces.getVertexIndices(f);
            // Only the first three indices of each face are written, each shifted to 1-based, so
            // indices 0, 4, 7 become 1 5 8.
            writeLine(BmShapeParser.FACE + " " + (f + 1) + " " + (v[0] + 1) + " " + (v[1] + 1)
                + " " + (v[2] + 1));
        }
        _dataWriter.flush();
        setProgress(100);
    }

    /** Writes a line and the line separator (ShapeAsciiWriter writes the text as given). */
    public void writeLine(String line) throws java.io.IOException
    {
        super.writeLine(line + _newline);
    }
}
