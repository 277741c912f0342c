/*
 * Round-trips contour shapes through the UCF plug-ins chosen by suffix. The cases are two levels
 * carrying a named per-vertex data column, open polylines made ready by the writer provider's
 * preparer, and a data column read back through ContourIO's DataUcfReader. A hand-written file
 * whose header promises more levels than it holds must be rejected. Files live in a temporary
 * folder, and reads through ShapeFormatTestUtil first ask each reader's provider whether it can
 * decode the file.
 */
package edu.ucla.loni.ccb.shapeio.ucf.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.ShapeFormatTestUtil;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;
import edu.ucla.loni.ccb.shapeio.ucf.UcfUtility;

import edu.ucla.loni.ccb.shapeio.ucf.UcfIO;
import edu.ucla.loni.contourio.ContourIO;
import edu.ucla.loni.contourio.ContourReader;

import java.awt.image.DataBuffer;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UcfShapeIOTest
{
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Takes the named number attribute from the vertex set when vertices is true and from the
     * shape itself otherwise, and returns its values as floats; the test fails if the name is
     * missing.
     */
    private static float[] _floats(Shape shape, boolean vertices, String id)
    {
        AttributeSet attrs = vertices ? shape.getVertices().getAttributeSet() : shape.getAttributeSet();
        assertTrue(id, attrs.hasAttribute(id));
        return ((INumberArrayAttribute) attrs.getAttribute(id)).asFloat();
    }

    /** Two contours (levels 1 and 2.5) with a data value per vertex, written and read back by suffix. */
    @Test
    public void contoursWithDataRoundTrip() throws Exception
    {
        // Seven points indexed [axis][point]: the four at z = 1 form the level-1 contour and the
        // three at z = 2.5 form the level-2.5 contour, matching the counts {4, 3} below.
        float[][] coords = {
            { 0f, 4f, 4f, 0f, 1f, 3.5f, 1f },
            { 0f, 0f, 4f, 4f, 1f, 1f, 3.25f },
            { 1f, 1f, 1f, 1f, 2.5f, 2.5f, 2.5f } };
        float[] data = { 0.5f, 1f, 1.5f, 2f, -1f, -2f, -3f };
        // Alongside the levels {1, 2.5} and per-level point counts {4, 3}, the call gets 4, 4 and
        // a null data array; the data column is added separately as a named attribute.
        Shape shape = UcfUtility.createUcfShape(false, 4, 4, new float[] { 1f, 2.5f },
            new int[] { 4, 3 }, coords, null);
        // a named data column: its name is kept in a data comment of the file
        shape.getVertices().getAttributeSet().addAttribute(new FloatArrayAttribute("thickness", data));
        File file = _tmp.newFile("two.ucf");
        ShapeFormatTestUtil.write(shape, file, "ucf");
        Shape back = ShapeFormatTestUtil.read(file, "ucf");

        assertEquals(7, back.getVertices().size());
        for (int i = 0; i < 7; i++)
        {
            assertArrayEquals(shape.getVertices().getPoint(i), back.getVertices().getPoint(i), 1e-5f);
        }
        IContourEdgeSet contours = (IContourEdgeSet) back.getEdges();
        assertEquals(2, contours.numContours());
        // Points are numbered across contours, so the second contour starts at index 4, right
        // after the first contour's four points.
        assertArrayEquals(new int[] { 0, 1, 2, 3 }, contours.getContourVertexIndices(0));
        assertArrayEquals(new int[] { 4, 5, 6 }, contours.getContourVertexIndices(1));
        // The edge count must survive the file, so the number of edges read equals the number
        // written.
        assertEquals(contours.size(), shape.getEdges().size());
        // The level values come back exactly, as the shape attribute levelNumbers.
        assertArrayEquals(new float[] { 1f, 2.5f }, _floats(back, false, "levelNumbers"), 0f);
        assertArrayEquals(data, _floats(back, true, "thickness"), 1e-6f);
    }

    /** Polylines without level attributes are prepared by the writer's preparer (as Save As does), then written. */
    @Test
    public void polylinesPreparedForUcf() throws Exception
    {
        // Two three-point polylines, 0 to 2 and 3 to 5, given by their start and end indices.
        float[][] coords = { { 0f, 1f, 2f, 5f, 6f, 7f }, { 0f, 1f, 0f, 5f, 6f, 5f }, { 0f, 0f, 0f, 3f, 3f, 3f } };
        IrregularPointSet points = new IrregularPointSet(coords);
        Shape shape = new ShapeImpl();
        shape.setVertices(points);
        shape.setEdges(new PolylineEdgeSet(points, new int[] { 0, 3 }, new int[] { 2, 5 }));
        ShapeWriterSpi spi = ShapePluginIO.getShapeWriterByFileSuffix("ucf").next().getOriginatingProvider();
        IShapeWriterPreparer preparer = spi.createPreparerInstance();
        // After prepare the levels read back are 0 and 1, one per polyline in order, not the z
        // values 0 and 3.
        assertTrue(preparer.canPrepare(shape));
        preparer.prepare(shape);
        File file = _tmp.newFile("lines.ucf");
        ShapeFormatTestUtil.write(shape, file, "ucf");
        Shape back = ShapeFormatTestUtil.read(file, "ucf");
        assertArrayEquals(coords[0], back.getVertices().getPoints()[0], 0f);
        assertEquals(2, ((IContourEdgeSet) back.getEdges()).numContours());
        assertArrayEquals(new float[] { 0f, 1f }, _floats(back, false, "levelNumbers"), 0f);
    }

    /** The data column of a file written by the shape writer comes back through ContourIO's data ucf reader. */
    @Test
    public void dataColumnReadThroughContourIO() throws Exception
    {
        float[][] coords = { { 0f, 4f, 4f }, { 0f, 0f, 4f }, { 1f, 1f, 1f } };
        // Here the data values 7, 8 and 9 go in through the factory instead of as a named
        // attribute.
        Shape shape = UcfUtility.createUcfShape(false, 4, 4, new float[] { 1f }, new int[] { 3 },
            coords, new float[] { 7f, 8f, 9f });
        File file = _tmp.newFile("data.ucf");
        UcfIO.write(shape, file.getPath());
        ImageInputStream in = new FileImageInputStream(file);
        Iterator readers = ContourIO.getContourReaders(in);
        ContourReader reader = null;
        // Stops at the first DataUcfReader; reader starts as null, so the loop takes at least one
        // reader whenever any is offered.
        while (readers.hasNext() && !(reader instanceof DataUcfReader))
        {
            reader = (ContourReader) readers.next();
        }
        assertTrue(reader instanceof DataUcfReader);
        // Rewinds before setInput so the reader starts at the first byte, whatever position the
        // reader lookup left.
        in.seek(0);
        reader.setInput(in);
        assertEquals(1, reader.getNumberOfContourSets(true));
        DataBuffer contour = reader.getContour(0, 0);
        assertEquals(4, contour.getNumBanks());
        assertEquals(3, contour.getSize());
        // Bank 3 holds the data column, so its element 2 is the third point's value, 9.
        assertEquals(9f, contour.getElemFloat(3, 2), 0f);
        in.close();
    }

    @Test
    public void missingLevelIsReported() throws IOException
    {
        File file = _tmp.newFile("short.ucf");
        FileWriter out = new FileWriter(file);
        // The header declares 2 levels, but the body holds only one level of two points before
        // <end>.
        out.write("<width=>\n4\n<height=>\n4\n<xrange=>\n0 4\n<yrange=>\n0 4\n<zrange=>\n1 1\n<levels>\n2\n"
            + "<level number=>\n1\n<point_num=>\n2\n<contour_data=>\n0 0 1\n4 0 1\n<end of level>\n<end>\n");
        out.close();
        try
        {
            ShapeFormatTestUtil.read(file, "ucf");
            fail("a ucf with fewer levels than its header must not read");
        }
        catch (IOException e)
        {
            // The message must give both the declared count and the count found.
            assertTrue(e.getMessage(), e.getMessage().contains("Expect 2 levels.  Have 1"));
        }
    }
}
