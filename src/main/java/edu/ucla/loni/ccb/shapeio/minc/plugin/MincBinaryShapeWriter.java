/*
 * Writes a shape as MNI .obj binary data through _dataWriter in one pass. The order is the
 * identifier bytes, five lighting floats from shape attributes or defaults, the vertex count, xyz
 * per vertex, normals, the face count, the constant 2, four colour bytes per vertex, cumulative
 * face ends and every face's indices. Missing normals become zeros, missing colours the default
 * grey and missing faces a count of 0. Progress is reported at 0, 50 and 100.
 */
package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

/**
 * Writes a surface as an MNI .obj binary polygon object ("p"), in the layout
 * MincBinarySurfaceParser reads: lighting floats, the vertex count, vertices,
 * normals, the face count, per-vertex colours (4 bytes, alpha first), the
 * face end indices and the face vertex indices.
 */
public class MincBinaryShapeWriter extends ShapeWriter
{
    public MincBinaryShapeWriter(ShapeWriterSpi originatingProvider)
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

        // ISO-8859-1 maps each character of the identifier to one byte.
        _dataWriter.write(MincShapeConversions.BINARY_OBJECT_FILE_IDENTIFIER.getBytes("ISO-8859-1"));
        _dataWriter.write(_getFloatAttribute(shapeAttrs, MincShapeConversions.AMBIENCE_ATTRIBUTE_NAME,
            MincShapeConversions.DEFAULT_AMBIENCE).floatValue());
        _dataWriter.write(_getFloatAttribute(shapeAttrs, MincShapeConversions.DIFFUSION_ATTRIBUTE_NAME,
            MincShapeConversions.DEFAULT_DIFFUSION).floatValue());
        _dataWriter.write(_getFloatAttribute(shapeAttrs, MincShapeConversions.SPECULARITY_ATTRIBUTE_NAME,
            MincShapeConversions.DEFAULT_SPECULARITY).floatValue());
        _dataWriter.write(_getFloatAttribute(shapeAttrs,
            MincShapeConversions.SPECULARITY_EXPONENT_ATTRIBUTE_NAME,
            MincShapeConversions.DEFAULT_SPECULARITY_EXPONENT).floatValue());
        _dataWriter.write(_getFloatAttribute(shapeAttrs, MincShapeConversions.OPACITY_ATTRIBUTE_NAME,
            MincShapeConversions.DEFAULT_OPACITY).floatValue());
        _dataWriter.write(n);

        float[] p = new float[points.getPointDimensions()];
        for (int i = 0; i < n; i++)
        {
            points.getPoint(i, p);
            for (int d = 0; d < 3; d++)
            {
                // Components beyond the point's dimensions are written as 0, so 2-D points get z =
                // 0; dimensions past three are dropped.
                _dataWriter.write(d < p.length ? p[d] : 0f);
            }
        }
        FloatTupleArrayAttribute normals = _tuples(vertexAttrs,
            MincShapeConversions.VERTEX_NORMAL_ATTRIBUTE_NAME);
        for (int i = 0; i < n; i++)
        {
            // Without a normals attribute each vertex gets 0 0 0; with one, every index below n
            // must have a tuple of at least three floats.
            float[] normal = (normals == null) ? new float[3] : normals.getFloat(i);
            for (int d = 0; d < 3; d++)
            {
                _dataWriter.write(normal[d]);
            }
        }
        setProgress(50);

        int numFaces = (faces == null) ? 0 : faces.size();
        _dataWriter.write(numFaces);
        _dataWriter.write(2);
        FloatTupleArrayAttribute colors = _tuples(vertexAttrs,
            MincShapeConversions.VERTEX_RGBA_COLOR_ATTRIBUTE_NAME);
        float[] grey = {MincShapeConversions.DEFAULT_RED, MincShapeConversions.DEFAULT_GREEN,
            MincShapeConversions.DEFAULT_BLUE, MincShapeConversions.DEFAULT_ALPHA};
        for (int i = 0; i < n; i++)
        {
            float[] rgba = (colors == null) ? grey : colors.getFloat(i);
            byte[] b = new byte[4];
            for (int c = 0; c < 4; c++)
            {
                // Each 0..1 component is scaled by 255, rounded and passed through
                // MincShapeConversions.floatToByte, then stored in reverse order. For example rgba
                // {1, 0.5, 0, 1} rounds to 255 128 0 255, and b then holds alpha, blue, green,
                // red.
                b[3 - c] = MincShapeConversions.floatToByte(Math.round(rgba[c] * 255.0f));
            }
            _dataWriter.write(b);
        }
        int end = 0;
        for (int f = 0; f < numFaces; f++)
        {
            end += faces.getVertexIndices(f).length;
            // Face ends are running totals of vertex counts: faces of 3, 4 and 3 vertices write 3,
            // 7 and 10.
            _dataWriter.write(end);
        }
        for (int f = 0; f < numFaces; f++)
        {
            int[] v = faces.getVertexIndices(f);
            // This second pass fetches each face's indices again and writes them back to back with
            // no separator, since the ends written above mark where each face stops.
            _dataWriter.writeInts(v, 0, v.length);
        }
        _dataWriter.flush();
        setProgress(100);
    }

    private FloatTupleArrayAttribute _tuples(AttributeSet attrs, String name)
    {
        IAttribute attr = attrs.hasAttribute(name) ? attrs.getAttribute(name) : null;
        // Null when the attribute is absent or not a FloatTupleArrayAttribute, which write treats
        // as no data.
        return (attr instanceof FloatTupleArrayAttribute) ? (FloatTupleArrayAttribute) attr : null;
    }
}
