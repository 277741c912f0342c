/*
 * Round-trips polyline tracks that carry a per-vertex float attribute through the trk writer and
 * reader. It also checks that a header track count of zero still yields every track, and that a
 * file shorter than a header is rejected with an IOException. Each test writes into a JUnit
 * temporary folder with ShapeFormatTestUtil and reads the file back under the same "trk" suffix.
 */
package edu.ucla.loni.mast.shapeio.trackvis.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.ShapeFormatTestUtil;
import edu.ucla.loni.mast.shape.attribute.array.INumberDim1ArrayAttribute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrackVisShapeIOTest
{
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so the tests never see
     * each other's files.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test
    public void tracksWithScalarRoundTrip() throws IOException
    {
        // The coordinates are axis-major: three rows (x, y, z) of five values each, so point 1 is
        // (1, 1.5, 2) and the shape has five vertices, as asserted below.
        float[][] coords = { { 0f, 1f, 2f, 3f, 4f }, { 0.5f, 1.5f, 2.5f, 3.5f, 4.5f }, { 1f, 2f, 3f, 4f, 5f } };
        IrregularPointSet points = new IrregularPointSet(coords);
        // One attribute value per vertex. The read-back check compares all five with a 1e-6
        // tolerance.
        points.getAttributeSet().addAttribute(new FloatArrayAttribute("fa", new float[] { .1f, .2f, .3f, .4f, .5f }));
        Shape shape = new ShapeImpl();
        shape.setVertices(points);
        // The start array {0, 2} pairs with the end array {1, 4}, giving polylines over vertices
        // 0–1 and 2–4. The asserts on the second contour show that end indices are inclusive.
        shape.setEdges(new PolylineEdgeSet(points, new int[] { 0, 2 }, new int[] { 1, 4 }));

        File file = _tmp.newFile("tracks.trk");
        ShapeFormatTestUtil.write(shape, file, "trk");
        Shape back = ShapeFormatTestUtil.read(file, "trk");

        assertEquals(5, back.getVertices().size());
        for (int i = 0; i < 5; i++)
        {
            // The 1e-5 tolerance allows for float rounding through the file.
            assertArrayEquals(points.getPoint(i), back.getVertices().getPoint(i), 1e-5f);
        }
        // The cast expects the reader to rebuild the edges as a PolylineEdgeSet.
        PolylineEdgeSet edges = (PolylineEdgeSet) back.getEdges();
        assertEquals(2, edges.numPolylines());
        assertEquals(2, edges.getStartOfContour(1));
        assertEquals(4, edges.getEndOfContour(1));
        INumberDim1ArrayAttribute fa = (INumberDim1ArrayAttribute) back.getVertices().getAttributeSet().getAttribute("fa");
        assertArrayEquals(new float[] { .1f, .2f, .3f, .4f, .5f }, fa.asFloat(), 1e-6f);
    }

    @Test
    public void zeroTrackCountReadsToTheEnd() throws IOException
    {
        IrregularPointSet points = new IrregularPointSet(new float[][] { { 0f, 1f, 2f, 3f }, { 0f, 1f, 2f, 3f }, { 0f, 1f, 2f, 3f } });
        Shape shape = new ShapeImpl();
        shape.setVertices(points);
        // Two polylines, over vertices 0–1 and 2–3.
        shape.setEdges(new PolylineEdgeSet(points, new int[] { 0, 2 }, new int[] { 1, 3 }));
        File file = _tmp.newFile("count0.trk");
        ShapeFormatTestUtil.write(shape, file, "trk");
        // "rw" mode patches the four bytes in place and leaves the file length unchanged.
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.seek(988); // n_count: 0 means the number of tracks was not stored
        raf.writeInt(0);
        raf.close();
        // With the count zeroed, the reader still has to find both tracks by reading to the end of
        // the file.
        assertEquals(2, ((PolylineEdgeSet) ShapeFormatTestUtil.read(file, "trk").getEdges()).numPolylines());
    }

    @Test
    public void shortHeaderFails() throws IOException
    {
        File file = _tmp.newFile("short.trk");
        FileOutputStream out = new FileOutputStream(file);
        // The bytes begin with the TRACK text but are far shorter than a full header.
        out.write("TRACK\0 only forty bytes of header".getBytes("US-ASCII"));
        out.close();
        try
        {
            // Reading goes through readWithoutProbe, and the test passes only if that call throws
            // an IOException.
            ShapeFormatTestUtil.readWithoutProbe(file, "trk");
            fail("a short header must not read");
        }
        catch (IOException expected)
        {
        }
    }
}
