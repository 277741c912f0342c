/*
 * Tests the GIFTI reader by writing small GIFTI XML files to a temporary folder and reading them
 * back through ShapeFormatTestUtil.read with the "gii" format. dataArray builds one DataArray
 * element, and gifti builds a whole document from a shape. In that document the points are ASCII,
 * the triangles are little-endian int32 in Base64, and a four-value float array is zlib-deflated
 * then Base64-encoded. The tests check the mesh, the extra data array, the label table and
 * metadata, column-major points with RGB colours, and that an array whose declared size does not
 * match its data is reported.
 */
package edu.ucla.loni.mast.gifti.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ObjectAttribute;
import edu.ucla.loni.ccb.shape.data.encoded.Base64;
import edu.ucla.loni.ccb.shape.data.encoded.ZLibCompression;
import edu.ucla.loni.ccb.shape.data.util.StreamFactory;
import edu.ucla.loni.ccb.shapeio.ShapeFormatTestUtil;
import edu.ucla.loni.mast.gifti.model.GiftiCommon;
import edu.ucla.loni.mast.gifti.model.Label;
import edu.ucla.loni.mast.gifti.model.LabelTable;
import edu.ucla.loni.mast.gifti.model.MetaData;
import edu.ucla.loni.mast.gifti.parser.FileFormatSpecificDataManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GiftiReaderTest
{
    /**
     * A method rule, so each test gets a fresh folder.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * A dim1 above 0 gives a 2-D array, otherwise a 1-D one; for example dim0 4 with dim1 0 gives
     * Dimensionality="1" Dim0="4".
     */
    private static String dataArray(String intent, String type, int dim0, int dim1, String encoding, String data)
    {
        return "<DataArray Intent=\"" + intent + "\" DataType=\"" + type + "\" ArrayIndexingOrder=\"RowMajorOrder\""
            + (dim1 > 0 ? " Dimensionality=\"2\" Dim0=\"" + dim0 + "\" Dim1=\"" + dim1 + "\""
                        : " Dimensionality=\"1\" Dim0=\"" + dim0 + "\"")
            + " Encoding=\"" + encoding + "\" Endian=\"LittleEndian\" ExternalFileName=\"\" ExternalFileOffset=\"\">\n<Data>" + data + "</Data>\n</DataArray>\n";
    }

    /**
     * The tetrahedron under the usual DOCTYPE line (its DTD is not to be fetched), with its points
     * as ASCII, its triangles as Base64 and a thickness per point as zlib-compressed Base64.
     */
    private File gifti(Shape shape, int pointCount) throws IOException
    {
        // Adds no label table to the document.
        return gifti(shape, pointCount, "");
    }

    /**
     * pointCount is written as the points' Dim0 whatever the shape holds, so a caller can make the
     * declared size disagree with the data.
     */
    private File gifti(Shape shape, int pointCount, String labelTable) throws IOException
    {
        StringBuffer points = new StringBuffer();
        for (int i = 0; i < shape.getVertices().size(); i++)
        {
            float[] p = shape.getVertices().getPoint(i);
            // One row of "x y z" per vertex, matching the RowMajorOrder that dataArray declares.
            points.append(p[0]).append(' ').append(p[1]).append(' ').append(p[2]).append('\n');
        }
        // Assumes three indices per face; the triangle and thickness arrays are declared with Dim0
        // 4, so the file is consistent only for a shape with four faces and four points.
        int[] triangles = new int[shape.getFaces().size() * 3];
        for (int f = 0; f < shape.getFaces().size(); f++)
        {
            System.arraycopy(shape.getFaces().getVertexIndices(f), 0, triangles, f * 3, 3);
        }
        ByteOrder order = ByteOrder.LITTLE_ENDIAN;
        String faces = Base64.encode(StreamFactory.toBytes(triangles, order));
        // The 16 bytes of four floats are deflated and then encoded, under the GZipBase64Binary
        // encoding name.
        String thickness = Base64.encode(ZLibCompression.deflate(StreamFactory.toBytes(new float[] { 1f, 2f, 3f, 4f }, order)));
        // NumberOfDataArrays is 3, matching the three dataArray calls below.
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE GIFTI SYSTEM \"http://www.nitrc.org/projects/gifti/gifti.dtd\">\n<GIFTI Version=\"1.0\" NumberOfDataArrays=\"3\">\n"
            + "<MetaData><MD><Name>subject</Name><Value>s1</Value></MD></MetaData>\n"
            + labelTable
            + dataArray("NIFTI_INTENT_POINTSET", "NIFTI_TYPE_FLOAT32", pointCount, 3, "ASCII", points.toString())
            + dataArray("NIFTI_INTENT_TRIANGLE", "NIFTI_TYPE_INT32", 4, 3, "Base64Binary", faces)
            + dataArray("NIFTI_INTENT_NONE", "NIFTI_TYPE_FLOAT32", 4, 0, "GZipBase64Binary", thickness)
            + "</GIFTI>\n";
        // The name carries pointCount, and newFile fails if the file already exists, so each count
        // can be written once per test.
        File file = _tmp.newFile("surface" + pointCount + ".gii");
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    @Test
    public void readsPointsTrianglesAndDataArray() throws IOException
    {
        Shape shape = ShapeFormatTestUtil.tetrahedron();
        Shape back = ShapeFormatTestUtil.read(gifti(shape, 4), "gii");
        ShapeFormatTestUtil.assertSameMesh(shape, back);
        // The test expects the untyped array under the id "NIFTI_INTENT_NONE1".
        INumberArrayAttribute thickness = (INumberArrayAttribute) back.getAttributeSet().getAttribute("NIFTI_INTENT_NONE1");
        assertArrayEquals(new float[] { 1f, 2f, 3f, 4f }, thickness.asFloat(), 0f);
    }

    /** A label without a Key takes its Index; missing colour components are 0. */
    @Test
    public void readsLabelTableAndMetaData() throws IOException
    {
        // The first label has a Key and all four colours, while the second has only Index 7 and
        // Red.
        String table = "<LabelTable><Label Key=\"3\" Red=\"1\" Green=\"0.5\" Blue=\"0.25\" Alpha=\"1\">gyrus</Label>"
            + "<Label Index=\"7\" Red=\"0.2\">sulcus</Label></LabelTable>\n";
        Shape back = ShapeFormatTestUtil.read(gifti(ShapeFormatTestUtil.tetrahedron(), 4, table), "gii");
        LabelTable labels = (LabelTable) ((ObjectAttribute) back.getAttributeSet()
            .getAttribute(FileFormatSpecificDataManager.LABEL_TABLE_ATTRIBUTE_ID)).get();
        Iterator<Label> it = labels.getLabelIterator();
        Label first = it.next();
        assertEquals(3, first.getKey());
        assertArrayEquals(new float[] { 1f, 0.5f, 0.25f, 1f },
            new float[] { first.getRed(), first.getGreen(), first.getBlue(), first.getAlpha() }, 0f);
        Label second = it.next();
        assertEquals(7, second.getKey());
        // The Green, Blue and Alpha missing from the second label read as 0.
        assertArrayEquals(new float[] { 0.2f, 0f, 0f, 0f },
            new float[] { second.getRed(), second.getGreen(), second.getBlue(), second.getAlpha() }, 0f);
        // Exactly two labels, in document order.
        assertFalse(it.hasNext());
        MetaData meta = (MetaData) ((ObjectAttribute) back.getAttributeSet()
            .getAttribute(FileFormatSpecificDataManager.METADATA_ATTRIBUTE_ID)).get();
        assertEquals("s1", meta.get("subject"));
    }

    /**
     * Column major points (all x, then all y, then all z) come out as the same vertices; an RGB
     * array without alpha becomes the vertex colours, alpha 1 (opaque).
     */
    @Test
    public void readsColumnMajorPointsAndRgbColours() throws IOException
    {
        // With ColumnMajorOrder, Dim0 2 and Dim1 3, element (row i, column j) sits at j * 2 + i.
        // So "1 4" are the x values, "2 5" the y values and "3 6" the z values, giving points
        // (1,2,3) and (4,5,6). The RGB array is row-major, one colour per row.
        String text = "<?xml version=\"1.0\"?>\n<GIFTI Version=\"1.0\" NumberOfDataArrays=\"2\">\n"
            + "<DataArray Intent=\"NIFTI_INTENT_POINTSET\" DataType=\"NIFTI_TYPE_FLOAT32\" ArrayIndexingOrder=\"ColumnMajorOrder\""
            + " Dimensionality=\"2\" Dim0=\"2\" Dim1=\"3\" Encoding=\"ASCII\" Endian=\"LittleEndian\">"
            + "<Data>1 4 2 5 3 6</Data></DataArray>\n"
            + "<DataArray Intent=\"NIFTI_INTENT_RGB_VECTOR\" DataType=\"NIFTI_TYPE_UINT8\" ArrayIndexingOrder=\"RowMajorOrder\""
            + " Dimensionality=\"2\" Dim0=\"2\" Dim1=\"3\" Encoding=\"ASCII\" Endian=\"LittleEndian\">"
            + "<Data>255 0 10 0 200 0</Data></DataArray>\n</GIFTI>\n";
        File file = _tmp.newFile("colours.gii");
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        Shape back = ShapeFormatTestUtil.read(file, "gii");
        assertArrayEquals(new float[] { 1f, 2f, 3f }, back.getVertices().getPoint(0), 0f);
        assertArrayEquals(new float[] { 4f, 5f, 6f }, back.getVertices().getPoint(1), 0f);
        FloatTupleArrayAttribute colours = (FloatTupleArrayAttribute) back.getVertices().getAttributeSet()
            .getAttribute(GiftiCommon.VERTEX_COLOR_ATTRIBUTE_ID);
        // The colour components keep their 0 to 255 values unscaled, and alpha 1 is appended as
        // the fourth component.
        assertArrayEquals(new float[] { 255f, 0f, 10f, 1f }, colours.getFloat(0), 0f);
        assertArrayEquals(new float[] { 0f, 200f, 0f, 1f }, colours.getFloat(1), 0f);
    }

    @Test
    public void dimensionsNotMatchingTheDataAreReported() throws IOException
    {
        try
        {
            // pointCount 5 declares 5 × 3 = 15 values, but the tetrahedron writes only 4 × 3 = 12,
            // so the error message must name 15.
            ShapeFormatTestUtil.read(gifti(ShapeFormatTestUtil.tetrahedron(), 5), "gii");
            fail("a data array with fewer values than its dimensions must not read");
        }
        catch (IOException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("15"));
        }
    }
}
