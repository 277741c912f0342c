package edu.ucla.loni.ccb.shapeio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Shared steps of the shape format tests: a small tetrahedron, and writing and reading a file
 * through the plug-ins that ShapePluginIO finds by file suffix.
 */
public class ShapeFormatTestUtil
{
    /** A tetrahedron of four points and four triangles. */
    public static Shape tetrahedron()
    {
        // Coordinates are by axis, giving the points (0,0,0), (1.5,0,0), (0,2.25,0) and (0,0,-3).
        float[][] coords = { { 0f, 1.5f, 0f, 0f }, { 0f, 0f, 2.25f, 0f }, { 0f, 0f, 0f, -3f } };
        IrregularPointSet points = new IrregularPointSet(coords);
        int[][] faces = { { 0, 2, 1 }, { 0, 1, 3 }, { 0, 3, 2 }, { 1, 2, 3 } };
        CGALFaceSet faceSet = new CGALFaceSet(points, faces);
        Shape shape = new ShapeImpl();
        shape.setVertices(points);
        shape.setFaces(faceSet);
        // A tetrahedron has 6 undirected edges, which the FreeSurfer test checks after reading.
        shape.setEdges(faceSet.getEdges());
        return shape;
    }

    /** Writes the shape with the first writer registered for the suffix. */
    public static void write(Shape shape, File file, String suffix) throws IOException
    {
        Iterator<ShapeWriter> writers = ShapePluginIO.getShapeWriterByFileSuffix(suffix);
        // Fails the test with the suffix named, instead of a NoSuchElementException from next().
        assertTrue("a writer for ." + suffix, writers.hasNext());
        ShapeWriter writer = writers.next();
        OutputStream out = new FileOutputStream(file);
        try
        {
            writer.setOutput(out);
            writer.write(shape);
            // The writer is closed inside the try, so the file stream is still closed if writing
            // throws.
            writer.close();
        }
        finally
        {
            out.close();
        }
    }

    /** Reads the file with the first reader registered for the suffix whose provider decodes it. */
    public static Shape read(File file, String suffix) throws IOException
    {
        ImageInputStream in = new FileImageInputStream(file);
        try
        {
            Iterator<ShapeReader> readers = ShapePluginIO.getShapeReaderByFileSuffix(suffix);
            while (readers.hasNext())
            {
                ShapeReader reader = readers.next();
                // Rewinds before each probe in case an earlier probe moved the position, so every
                // provider, and the chosen reader, starts at the first byte.
                in.seek(0);
                if (reader.getOriginatingProvider().canDecodeInput(in))
                {
                    reader.setInput(in);
                    return reader.getShape();
                }
            }
            // An AssertionError, not an IOException, so a test catching IOException does not take
            // a rejected file for a reader failure.
            throw new AssertionError("no reader for ." + suffix + " decodes " + file);
        }
        finally
        {
            _close(in);
        }
    }

    /** Reads the file with the first reader registered for the suffix, without asking its provider. */
    public static Shape readWithoutProbe(File file, String suffix) throws IOException
    {
        ImageInputStream in = new FileImageInputStream(file);
        try
        {
            // No probe here, so a malformed file reaches the reader and the reader's own
            // IOException comes out. next() throws if no reader is registered.
            ShapeReader reader = ShapePluginIO.getShapeReaderByFileSuffix(suffix).next();
            reader.setInput(in);
            return reader.getShape();
        }
        finally
        {
            _close(in);
        }
    }

    /** Closes the input, which some readers close themselves when done. */
    private static void _close(ImageInputStream in)
    {
        try
        {
            // A failure to close is ignored, because the reader may already have closed the input.
            in.close();
        }
        catch (IOException closedByReader)
        {
        }
    }

    /** The points and the faces of the two shapes are the same. */
    public static void assertSameMesh(Shape expected, Shape actual)
    {
        IPointSet e = expected.getVertices();
        IPointSet a = actual.getVertices();
        assertEquals(e.size(), a.size());
        for (int i = 0; i < e.size(); i++)
        {
            // Coordinates match within 1e-4. Face indices must match exactly and in order, so a
            // writer that rotates a face's vertices fails.
            assertArrayEquals(e.getPoint(i), a.getPoint(i), 1e-4f);
        }
        IFaceSet ef = expected.getFaces();
        IFaceSet af = actual.getFaces();
        assertEquals(ef.size(), af.size());
        for (int i = 0; i < ef.size(); i++)
        {
            assertArrayEquals(ef.getVertexIndices(i), af.getVertexIndices(i));
        }
    }
}
