/*
 * Tests the "cdw" curve format through ShapeFormatTestUtil. A two-curve shape with curve names and
 * per-vertex colours is written to a file and read back. Coordinates are also checked after
 * writing under a German default locale. Hand-written files check that a trailing blank line is
 * accepted, and that a bad header or vertices before any header raise errors. Each test makes its
 * own file in the temporary folder, so tests share no files.
 */
package edu.ucla.loni.mast.shapeio.curvedraw.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.ObjectArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.ShapeFormatTestUtil;
import edu.ucla.loni.mast.shape.attribute.array.FloatDim2ArrayAttribute;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CurveDrawShapeIOTest
{
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /** Two curves of two and three points, named, with vertex colours. */
    static Shape twoCurves()
    {
        // Coordinates are stored one row per axis, so vertex i is column i; for example, vertex 3
        // is (3, 3.5, -4), and the five columns give the five vertices checked after reading.
        float[][] coords = { { 0f, 1f, 2f, 3f, 4f }, { 0.5f, 1.5f, 2.5f, 3.5f, 4.5f }, { -1f, -2f, -3f, -4f, -5f } };
        IrregularPointSet points = new IrregularPointSet(coords);
        Shape shape = new ShapeImpl();
        shape.setVertices(points);
        // Start indices {0, 2} and end indices {1, 4} make curve 0 span vertices 0–1 and curve 1
        // span vertices 2–4; the round trip asserts the same start of 2 and end of 4 for curve 1.
        shape.setEdges(new PolylineEdgeSet(points, new int[] { 0, 2 }, new int[] { 1, 4 }));
        shape.getAttributeSet().addAttribute(new ObjectArrayAttribute("curveNames", new String[] { "left", "right" }));
        float[][] colors = new float[5][];
        for (int i = 0; i < 5; i++)
        {
            // Vertices 0–1 of the first curve are red and vertices 2–4 of the second curve are
            // blue, so each colour marks its curve.
            colors[i] = (i < 2) ? new float[] { 1f, 0f, 0f, 1f } : new float[] { 0f, 0f, 1f, 1f };
        }
        points.getAttributeSet().addAttribute(new FloatDim2ArrayAttribute("curveDrawVertexColors", colors));
        return shape;
    }

    @Test
    public void curvesRoundTrip() throws IOException
    {
        Shape shape = twoCurves();
        File file = _tmp.newFile("two.cdw");
        ShapeFormatTestUtil.write(shape, file, "cdw");
        Shape back = ShapeFormatTestUtil.read(file, "cdw");

        assertEquals(5, back.getVertices().size());
        for (int i = 0; i < 5; i++)
        {
            // The tolerance allows for rounding when coordinates pass through text.
            assertArrayEquals(shape.getVertices().getPoint(i), back.getVertices().getPoint(i), 1e-5f);
        }
        PolylineEdgeSet edges = (PolylineEdgeSet) back.getEdges();
        assertEquals(2, edges.numPolylines());
        assertEquals(2, edges.getStartOfContour(1));
        assertEquals(4, edges.getEndOfContour(1));
        assertArrayEquals(new Object[] { "left", "right" },
            (Object[]) back.getAttributeSet().getAttribute("curveNames").get());
        float[][] colors = ((FloatDim2ArrayAttribute) back.getVertices().getAttributeSet()
            .getAttribute("curveDrawVertexColors")).asFloat();
        // Vertices 1 and 2 sit on either side of the boundary between the curves, so checking them
        // shows the colours stayed with their curves.
        assertArrayEquals(new float[] { 1f, 0f, 0f, 1f }, colors[1], 1e-6f);
        assertArrayEquals(new float[] { 0f, 0f, 1f, 1f }, colors[2], 1e-6f);
    }

    @Test
    public void largeCoordinatesRoundTripUnderADecimalCommaLocale() throws IOException
    {
        Shape shape = twoCurves();
        // A value with a fraction and thousands digits would break if the writer emitted a decimal
        // comma or grouping separators.
        shape.getVertices().setPoint(3, new float[] { 1234.5f, -20000.25f, 3.5f });
        File file = _tmp.newFile("large.cdw");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try
        {
            ShapeFormatTestUtil.write(shape, file, "cdw");
        }
        finally
        {
            // The old default is restored before reading, so only the writer runs under the German
            // locale and later tests are unaffected.
            Locale.setDefault(locale);
        }
        Shape back = ShapeFormatTestUtil.read(file, "cdw");
        assertArrayEquals(new float[] { 1234.5f, -20000.25f, 3.5f }, back.getVertices().getPoint(3), 1e-5f);
    }

    @Test
    public void headerFirstFileWithATrailingBlankLineIsRead() throws IOException
    {
        File file = _tmp.newFile("plain.cdw");
        FileWriter out = new FileWriter(file);
        // Two vertex lines and a trailing empty line must give exactly two vertices, with the
        // blank line ignored.
        out.write("curve name left color 255 0 0\n0 0 0\n1 1 1\n\n");
        out.close();
        Shape back = ShapeFormatTestUtil.read(file, "cdw");
        assertEquals(2, back.getVertices().size());
        assertFalse(back.getVertices().getAttributeSet().hasAttribute("meshPointIndices"));
    }

    @Test
    public void malformedHeaderIsReported() throws IOException
    {
        File file = _tmp.newFile("bad.cdw");
        FileWriter out = new FileWriter(file);
        out.write("curve name left colour 1 2 3\n0 0 0\n1 1 1\n");
        out.close();
        try
        {
            ShapeFormatTestUtil.readWithoutProbe(file, "cdw");
        }
        catch (IOException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("line 1"));
            return;
        }
        // This is reached only if the read succeeded, which fails the test.
        throw new AssertionError("a malformed header must not read");
    }

    @Test
    public void vertexLinesBeforeAnyHeaderAreReported() throws IOException
    {
        File file = _tmp.newFile("headless.cdw");
        FileWriter out = new FileWriter(file);
        out.write("0 0 0\n1 1 1\n");
        out.close();
        try
        {
            ShapeFormatTestUtil.readWithoutProbe(file, "cdw");
        }
        catch (IOException e)
        {
            // This error names the line as "line #1", a different wording from the header error.
            assertTrue(e.getMessage(), e.getMessage().contains("line #1"));
            return;
        }
        throw new AssertionError("vertices without a curve header must not read");
    }
}
