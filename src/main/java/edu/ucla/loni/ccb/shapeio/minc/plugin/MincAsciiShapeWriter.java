/*
 * Writes a shape's vertices and faces as MNI .obj text in one pass of write. It starts with a
 * header line of five lighting values, taken from shape attributes or their defaults, and the
 * vertex count. Then come coordinates, normals, the face count, colours, cumulative face ends and
 * the face index lists. Missing normals fall back to zeros, missing colours to the default grey
 * and missing faces to a count of 0. Progress is reported at 0, 25, 50 and 100. The local
 * writeLine appends the line separator, and every call here relies on that.
 */
package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

/**
 * Writes a surface as an MNI .obj text polygon object ("P"): lighting
 * parameters, vertices, vertex normals, the face count, per-vertex RGBA
 * colours, the face end indices and the face vertex indices. Normals and
 * colours come from the VertexNormals and VertexColors attributes of the
 * vertices (0 normals and the default grey where absent).
 */
public class MincAsciiShapeWriter extends ShapeAsciiWriter
{
    public MincAsciiShapeWriter(ShapeWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    public void write(Shape shape) throws IOException
    {
        checkOutput();
        setProgress(0);
        IPointSet points = shape.getVertices();
        IFaceSet faces = shape.getFaces();
        AttributeSet shapeAttrs = shape.getAttributeSet();
        AttributeSet vertexAttrs = points.getAttributeSet();
        int n = points.size();

        writeLine(MincShapeConversions.ASCII_OBJECT_FILE_IDENTIFIER + " "
            + _formatter.format(_getFloatAttribute(shapeAttrs,
                MincShapeConversions.AMBIENCE_ATTRIBUTE_NAME, MincShapeConversions.DEFAULT_AMBIENCE)) + " "
            + _formatter.format(_getFloatAttribute(shapeAttrs,
                MincShapeConversions.DIFFUSION_ATTRIBUTE_NAME, MincShapeConversions.DEFAULT_DIFFUSION)) + " "
            + _formatter.format(_getFloatAttribute(shapeAttrs,
                MincShapeConversions.SPECULARITY_ATTRIBUTE_NAME, MincShapeConversions.DEFAULT_SPECULARITY)) + " "
            + _formatter.format(_getFloatAttribute(shapeAttrs,
                MincShapeConversions.SPECULARITY_EXPONENT_ATTRIBUTE_NAME,
                MincShapeConversions.DEFAULT_SPECULARITY_EXPONENT)) + " "
            + _formatter.format(_getFloatAttribute(shapeAttrs,
                MincShapeConversions.OPACITY_ATTRIBUTE_NAME, MincShapeConversions.DEFAULT_OPACITY)) + " "
            + n);

        float[] p = new float[points.getPointDimensions()];
        for (int i = 0; i < n; i++)
        {
            points.getPoint(i, p);
            // _tuple pads to three values, so a 2-D point is written with a z of 0.
            writeLine(_tuple(p, 3));
        }
        setProgress(25);

        FloatTupleArrayAttribute normals = _tuples(vertexAttrs,
            MincShapeConversions.VERTEX_NORMAL_ATTRIBUTE_NAME);
        for (int i = 0; i < n; i++)
        {
            // With a normals attribute, each index from 0 to n-1 must have a tuple; without one,
            // each vertex gets 0 0 0.
            writeLine(_tuple(normals == null ? new float[3] : normals.getFloat(i), 3));
        }
        writeLine("");

        int numFaces = (faces == null) ? 0 : faces.size();
        writeLine(Integer.toString(numFaces));
        FloatTupleArrayAttribute colors = _tuples(vertexAttrs,
            MincShapeConversions.VERTEX_RGBA_COLOR_ATTRIBUTE_NAME);
        // Writes the constant 2 before the colour list, the same value the binary writer puts
        // before its colours.
        writeLine("2");
        float[] grey = {MincShapeConversions.DEFAULT_RED, MincShapeConversions.DEFAULT_GREEN,
            MincShapeConversions.DEFAULT_BLUE, MincShapeConversions.DEFAULT_ALPHA};
        for (int i = 0; i < n; i++)
        {
            writeLine(_tuple(colors == null ? grey : colors.getFloat(i), 4));
        }
        writeLine("");
        setProgress(50);

        StringBuffer ends = new StringBuffer();
        StringBuffer indices = new StringBuffer();
        int end = 0;
        for (int f = 0; f < numFaces; f++)
        {
            int[] v = faces.getVertexIndices(f);
            end += v.length;
            // Face end indices are running totals of vertex counts, eight per line: faces of 3, 4
            // and 3 vertices give 3 7 10.
            ends.append(end).append(f % 8 == 7 ? _newline : " ");
            for (int k = 0; k < v.length; k++)
            {
                indices.append(v[k]).append(' ');
            }
            // Each face's index list ends with a separator, so the indices text already ends in a
            // newline before writeLine adds another.
            indices.append(_newline);
        }
        writeLine(ends.toString());
        writeLine("");
        writeLine(indices.toString());
        _dataWriter.flush();
        setProgress(100);
    }

    private FloatTupleArrayAttribute _tuples(AttributeSet attrs, String name)
    {
        // Yields null when the attribute is absent or of another type, and write treats null as no
        // data.
        IAttribute attr = attrs.hasAttribute(name) ? attrs.getAttribute(name) : null;
        return (attr instanceof FloatTupleArrayAttribute) ? (FloatTupleArrayAttribute) attr : null;
    }

    private String _tuple(float[] values, int size)
    {
        StringBuffer line = new StringBuffer();
        for (int d = 0; d < size; d++)
        {
            // Pads missing components with 0 and drops extra ones: values {1,2} with size 3 give
            // "1 2 0", with the numbers as _formatter renders them.
            line.append(_formatter.format(d < values.length ? values[d] : 0f));
            if (d < size - 1)
            {
                line.append(' ');
            }
        }
        return line.toString();
    }

    /** Writes a line and the line separator (ShapeAsciiWriter writes the text as given). */
    public void writeLine(String line) throws java.io.IOException
    {
        // Appends _newline so that each writeLine call in this class produces one line.
        super.writeLine(line + _newline);
    }
}
