/*
 * Writes a shape as OFF text in this order: the magic line, a counts line, one line of three
 * coordinates per vertex, then one line per face giving its vertex count followed by its indices.
 * write drives these steps through writeLine, which adds the line separator itself.
 */
package edu.ucla.loni.ccb.shapeio.off.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

/**
 * Writes a shape as a Geomview OFF text surface: vertices and faces.
 */
public class OffAsciiShapeWriter extends ShapeAsciiWriter
{
    public OffAsciiShapeWriter(ShapeWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    public void write(Shape shape) throws IOException
    {
        checkOutput();
        setProgress(0);
        IPointSet points = shape.getVertices();
        IFaceSet faces = shape.getFaces();
        // A shape without a face set is written as points only, with a face count of zero.
        int numFaces = (faces == null) ? 0 : faces.size();
        writeLine("OFF");
        // Counts line: vertices, faces and an edge count of 0, e.g. "8 6 0".
        writeLine(points.size() + " " + numFaces + " 0");
        float[] p = new float[points.getPointDimensions()];
        for (int i = 0; i < points.size(); i++)
        {
            points.getPoint(i, p);
            StringBuffer line = new StringBuffer();
            for (int d = 0; d < 3; d++)
            {
                // Points with fewer than three dimensions are padded with 0, so a 2-D point (1.5,
                // 2) gives its two formatted values and then "0"; dimensions past the third are
                // dropped.
                line.append(d < p.length ? _formatter.format(p[d]) : "0");
                line.append(d < 2 ? " " : "");
            }
            writeLine(line.toString());
        }
        setProgress(50);
        for (int f = 0; f < numFaces; f++)
        {
            int[] v = faces.getVertexIndices(f);
            StringBuffer line = new StringBuffer().append(v.length);
            for (int k = 0; k < v.length; k++)
            {
                line.append(' ').append(v[k]);
            }
            writeLine(line.toString());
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
