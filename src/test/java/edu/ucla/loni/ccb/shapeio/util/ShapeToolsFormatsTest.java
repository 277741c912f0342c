/*
 * Writes small meshes in each supported shape format with ShapeToolsWriter.write(shape, format,
 * stream) and reads them back with ShapeToolsReader.readShape(file). Before each read, the read
 * helper also asserts that some reader registered for the file's suffix accepts the file. The same
 * two triangles on four points, built by square and mesh, are checked through assertSquare for
 * type, coordinates and face indices, and most tests add a per-vertex or per-shape attribute that
 * must survive the round trip. Hand-written text files cover parser cases: blank header lines,
 * attribute lists, truncated data and the binary BrainVisa layout.
 */
package edu.ucla.loni.ccb.shapeio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortAttribute;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.brainvisa.plugin.BrainVisaAsciiMeshWriterSpi;
import edu.ucla.loni.ccb.shapeio.minc.MincIO;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincAsciiLineShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincAsciiLineShapeWriterSpi;
import edu.ucla.loni.ccb.shapeio.off.OffIO;
import edu.ucla.loni.ccb.shapeio.ply.plugin.PlyBinaryMeshReaderSpi;
import edu.ucla.loni.ccb.shapeio.ply.plugin.PlyBinaryMeshWriterSpi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shape formats written and read back the way the landmark, warp and flat-map
 * programs do: ShapeToolsWriter.write(shape, format, stream), then
 * ShapeToolsReader.readShape(file); a reader offered for the suffix decodes the file too.
 */
public class ShapeToolsFormatsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Indexed [axis][point]: point 3 is (1, 1, 0.5) and the others lie in z = 0.
     */
    private static final float[][] COORDS = {{0, 1, 0, 1}, {0, 0, 1, 1}, {0, 0, 0, 0.5f}};
    /**
     * Two triangles sharing the edge between points 1 and 2.
     */
    private static final int[][] FACES = {{0, 1, 2}, {1, 3, 2}};
    /**
     * One value per point, in point order.
     */
    private static final float[] VALUES = {0.5f, 1.5f, 2.5f, 3.25f};

    /** Two triangles on four points, with a per-vertex attribute. */
    private static Shape square(IAttribute vertexAttribute)
    {
        // Each axis row is cloned, so the constant that assertSquare compares against is never
        // handed to a point set.
        float[][] coords = new float[3][];
        for (int d = 0; d < 3; d++)
        {
            coords[d] = (float[]) COORDS[d].clone();
        }
        Shape shape = mesh(coords, new int[][] {{0, 1, 2}, {1, 3, 2}});
        // A null attribute gives a bare mesh.
        if (vertexAttribute != null)
        {
            shape.getVertices().getAttributeSet().addAttribute(vertexAttribute);
        }
        return shape;
    }

    private static Shape mesh(float[][] coords, int[][] faceIndices)
    {
        Shape shape = new ShapeImpl();
        IPointSet points = new IrregularPointSet(coords);
        CGALFaceSet faces = new CGALFaceSet(points, faceIndices);
        shape.setVertices(points);
        shape.setFaces(faces);
        // Edges are taken from the face set, so the shape has vertices, faces and edges.
        shape.setEdges(faces.getEdges());
        return shape;
    }

    private File write(Shape shape, String format, String name) throws IOException
    {
        File file = new File(tmp.getRoot(), name);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        ShapeToolsWriter.write(shape, format, out);
        out.close();
        return file;
    }

    private File text(String name, String content) throws IOException
    {
        File file = new File(tmp.getRoot(), name);
        FileWriter w = new FileWriter(file);
        w.write(content);
        w.close();
        return file;
    }

    /** Reads as the programs do; the reader offered for the file suffix decodes the file too. */
    private static Shape read(File file) throws IOException
    {
        // The text after the last dot; a name without a dot would give the whole name.
        String suffix = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        boolean bySuffix = false;
        for (Iterator<ShapeReader> s = ShapePluginIO.getShapeReaderByFileSuffix(suffix); s.hasNext();)
        {
            // OR over every reader offered for the suffix: one that accepts is enough. Each check
            // gets its own data reader from ShapeIO.
            bySuffix |= s.next().getOriginatingProvider().canDecodeInput(ShapeIO.getDataReader(file));
        }
        assertTrue(suffix, bySuffix);
        return ShapeToolsReader.readShape(file);
    }

    /**
     * Coordinates must match within 1e-5 and face indices exactly and in order, so a format must
     * keep vertex order and each face's vertex order.
     */
    private static void assertSquare(Shape shape, String type)
    {
        assertNotNull(shape);
        assertEquals(type, FileTypes.getType(shape));
        IPointSet points = shape.getVertices();
        assertEquals(4, points.size());
        for (int i = 0; i < 4; i++)
        {
            float[] p = points.getPoint(i);
            for (int d = 0; d < 3; d++)
            {
                assertEquals(COORDS[d][i], p[d], 1e-5f);
            }
        }
        IFaceSet faces = shape.getFaces();
        assertEquals(2, faces.size());
        for (int f = 0; f < 2; f++)
        {
            assertArrayEquals(FACES[f], faces.getVertexIndices(f));
        }
    }

    private static float[] floats(Shape shape, String name)
    {
        IAttribute attr = shape.getVertices().getAttributeSet().getAttribute(name);
        assertNotNull(name, attr);
        // A reader that returns another attribute kind under this name fails here with a
        // ClassCastException.
        return ((FloatArrayAttribute) attr).asFloat();
    }

    @Test
    public void offAndTmKeepPointsAndFaces() throws IOException
    {
        assertSquare(read(write(square(null), FileTypes.GEOMVIEW_OFF, "s.off")),
            FileTypes.GEOMVIEW_OFF);
        assertSquare(read(write(square(null), FileTypes.LONI_TRI, "s.tm")), FileTypes.LONI_TRI);
    }

    @Test
    public void offIoAndMincIoWriteFilesByName() throws IOException
    {
        // OffIO and MincIO write to a path instead of a stream. The .obj written by MincIO must
        // read back as the text MINC type.
        File off = new File(tmp.getRoot(), "io.off");
        OffIO.write(square(null), off.getPath());
        assertSquare(read(off), FileTypes.GEOMVIEW_OFF);
        File obj = new File(tmp.getRoot(), "io.obj");
        MincIO.write(square(null), obj.getPath());
        assertSquare(read(obj), FileTypes.MINC_ASCII_OBJ);
    }

    @Test
    public void dfs2KeepsTheVertexAttributeAndDfs1TheSurface() throws IOException
    {
        // DFS1 is checked only for the surface; DFS2 must also return the attribute exactly (delta
        // 0).
        assertSquare(read(write(square(null), FileTypes.DFS1, "s1.dfs")), FileTypes.DFS1);
        Shape shape = read(write(square(new FloatArrayAttribute("VertexAttribute",
            (float[]) VALUES.clone())), FileTypes.DFS2, "s.dfs"));
        assertSquare(shape, FileTypes.DFS2);
        assertArrayEquals(VALUES, floats(shape, "VertexAttribute"), 0f);
    }

    @Test
    public void dfs2KeepsMetadataAndPatientDataApart() throws IOException
    {
        Shape square = square(null);
        // Two byte attributes on the shape, not on its vertices; each must come back under its own
        // name with its own bytes.
        square.getAttributeSet().addAttribute(new ByteArrayAttribute("Metadata", new byte[] {1, 2}));
        square.getAttributeSet().addAttribute(new ByteArrayAttribute("Patient Data", new byte[] {7, 8, 9}));
        Shape shape = read(write(square, FileTypes.DFS2, "m.dfs"));
        assertArrayEquals(new byte[] {1, 2},
            ((ByteArrayAttribute) shape.getAttributeSet().getAttribute("Metadata")).asByte());
        assertArrayEquals(new byte[] {7, 8, 9},
            ((ByteArrayAttribute) shape.getAttributeSet().getAttribute("Patient Data")).asByte());
    }

    @Test
    public void binaryFileWithACarriageReturnByteBeforeItsFirstNewlineIsRead() throws IOException
    {
        // a strip of 13 triangles on 15 points: the count 13 and index 13 are the byte 0x0D
        float[][] coords = new float[3][15];
        int[][] faces = new int[13][];
        for (int i = 0; i < 15; i++)
        {
            // x runs 0 to 14 and y alternates 0, 1, a zigzag in z = 0. Face f uses points f to f +
            // 2, so the last face, f = 12, reaches point 14.
            coords[0][i] = i;
            coords[1][i] = i % 2;
        }
        for (int f = 0; f < 13; f++)
        {
            faces[f] = new int[] {f, f + 1, f + 2};
        }
        Shape strip = mesh(coords, faces);
        edu.ucla.loni.ccb.shapeio.ShapeFormatTestUtil.assertSameMesh(strip,
            read(write(strip, FileTypes.DFS2, "strip.dfs")));
    }

    @Test
    public void openDxKeepsTheVertexAttribute() throws IOException
    {
        // "data" is the DX component that belongs to the positions
        Shape shape = read(write(square(new FloatArrayAttribute("data",
            (float[]) VALUES.clone())), FileTypes.OPENDX_NATIVE, "s.dx"));
        assertSquare(shape, FileTypes.OPENDX_NATIVE);
        // a float array is written as rank 1, shape 1: it comes back as 1-tuples
        FloatTupleArrayAttribute data = (FloatTupleArrayAttribute)
            shape.getVertices().getAttributeSet().getAttribute("data");
        // Each value is compared as a one-element array, within 1e-4.
        for (int i = 0; i < 4; i++)
        {
            assertArrayEquals(new float[] {VALUES[i]}, data.getFloat(i), 1e-4f);
        }
    }

    @Test
    public void openDxKeepsANamedVertexArrayAndAShortOfTheShape() throws IOException
    {
        // A vertex array named other than "data", and a short stored on the shape itself.
        Shape square = square(new FloatArrayAttribute("thickness", (float[]) VALUES.clone()));
        square.getAttributeSet().addAttribute(new ShortAttribute("count", (short) 7));
        Shape shape = read(write(square, FileTypes.OPENDX_NATIVE, "n.dx"));
        assertTrue(shape.getVertices().getAttributeSet().hasAttribute("thickness"));
        // Read through Number, so the check holds whichever numeric type the reader gives back.
        assertEquals(7, ((Number) shape.getAttributeSet().getAttribute("count").get()).intValue());
    }

    @Test
    public void bmKeepsTheVertexAttribute() throws IOException
    {
        Shape shape = read(write(square(new FloatArrayAttribute("thickness",
            (float[]) VALUES.clone())), FileTypes.CCBBM, "s.bm"));
        assertSquare(shape, FileTypes.CCBBM);
        assertArrayEquals(VALUES, floats(shape, "thickness"), 1e-5f);
    }

    @Test
    public void bmReadsAValueSetFollowedByAnotherAttribute() throws IOException
    {
        // Vertices are numbered from 1. Each brace list has a normal tuple before thickness, so
        // the parser must get past the tuple to reach the next attribute.
        Shape shape = read(text("n.bm", "Vertex 1 0 0 0 {normal=(0 0 1) thickness=0.5}\n"
            + "Vertex 2 1 0 0 {normal=(0 1 0) thickness=1.5}\nVertex 3 0 1 0 {normal=(1 0 0) thickness=2.5}\n"
            + "Face 1 1 2 3\n"));
        assertArrayEquals(new float[] {0.5f, 1.5f, 2.5f}, floats(shape, "thickness"), 0f);
    }

    @Test
    public void mincObjKeepsTheVertexColoursInTextAndBinary() throws IOException
    {
        // The last colour has alpha 0.2. Every component times 255 is a whole number (0.6 gives
        // 153, 0.4 gives 102), so a byte holds it within the half-step tolerance 0.5 / 255.
        float[][] rgba = {{1, 0, 0, 1}, {0, 1, 0, 1}, {0, 0, 1, 1}, {0.6f, 0.2f, 0.4f, 0.2f}};
        String[] types = {FileTypes.MINC_ASCII_OBJ, FileTypes.MINC_BINARY_OBJ};
        for (int t = 0; t < types.length; t++)
        {
            Shape shape = read(write(square(new FloatTupleArrayAttribute("VertexColors", rgba)),
                types[t], "s" + t + ".obj"));
            assertSquare(shape, types[t]);
            FloatTupleArrayAttribute colours = (FloatTupleArrayAttribute)
                shape.getVertices().getAttributeSet().getAttribute("VertexColors");
            for (int i = 0; i < 4; i++)
            {
                // the binary form keeps a colour in a byte
                assertArrayEquals(rgba[i], colours.getFloat(i), 0.5f / 255);
            }
        }
    }

    @Test
    public void plyKeepsTheVertexAttributeInTextAndBinary() throws IOException
    {
        // The same check for the text form and the big-endian binary form.
        String[] types = {FileTypes.PLY_ASCII_MESH, FileTypes.PLY_BIG_ENDIAN_BINARY_MESH};
        for (int t = 0; t < types.length; t++)
        {
            Shape shape = read(write(square(new FloatArrayAttribute("thickness",
                (float[]) VALUES.clone())), types[t], "s" + t + ".ply"));
            assertSquare(shape, types[t]);
            assertArrayEquals(VALUES, floats(shape, "thickness"), 1e-5f);
        }
    }

    @Test
    public void binaryPlyProvidersReportThePlyType()
    {
        // The binary PLY reader and writer providers report the same type id.
        assertEquals(FileTypes.PLY_BIG_ENDIAN_BINARY_MESH, new PlyBinaryMeshReaderSpi().getShapeToolsFileType().id());
        assertEquals(FileTypes.PLY_BIG_ENDIAN_BINARY_MESH,
            new PlyBinaryMeshWriterSpi().getFileFormatDescription().getShapeToolsFileType());
    }

    @Test
    public void plyHeaderWithABlankLineIsRead() throws IOException
    {
        // An empty line follows the format line in the header.
        Shape shape = read(text("b.ply", "ply\nformat ascii 1.0\n\nelement vertex 3\nproperty float x\n"
            + "property float y\nproperty float z\nelement face 1\nproperty list uchar int vertex_indices\n"
            + "end_header\n0 0 0\n1 0 0\n0 1 0\n3 0 1 2\n"));
        assertEquals(1, shape.getFaces().size());
    }

    @Test(expected = IOException.class)
    public void plyEndingBeforeAFaceGivesAnIOException() throws IOException
    {
        // The header announces two faces but the body has one, which must raise an IOException
        // rather than give a partial shape.
        read(text("f.ply", "ply\nformat ascii 1.0\nelement vertex 3\nproperty float x\nproperty float y\n"
            + "property float z\nelement face 2\nproperty list uchar int vertex_indices\nend_header\n"
            + "0 0 0\n1 0 0\n0 1 0\n3 0 1 2\n"));
    }

    @Test
    public void mincLineObjectKeepsThePolylines() throws IOException
    {
        Shape lines = new ShapeImpl();
        // Four points in a zigzag at z = 0.
        IPointSet points = new IrregularPointSet(new float[][] {{0, 1, 2, 3}, {0, 1, 0, 1}, {0, 0, 0, 0}});
        lines.setVertices(points);
        lines.setEdges(new PolylineEdgeSet(points, new int[] {0, 2}, new int[] {1, 3}));
        Shape shape = read(write(lines, FileTypes.MINC_LINES_OBJ, "l.obj"));
        assertEquals(FileTypes.MINC_LINES_OBJ, FileTypes.getType(shape));
        IContourEdgeSet read = (IContourEdgeSet) shape.getEdges();
        // The edge set must come back as two contours.
        assertEquals(2, read.numContours());
        float[] p = shape.getVertices().getPoint(read.getContourVertexIndices(1)[1]);
        // The second vertex of contour 1 must be the fourth point, (3, 1, 0).
        assertArrayEquals(new float[] {3, 1, 0}, p, 0f);
    }

    @Test
    public void mincLineReaderNamesTheLineWriter()
    {
        // The reader provider names exactly one writer provider, the line writer.
        assertArrayEquals(new String[] {MincAsciiLineShapeWriterSpi.class.getName()},
            new MincAsciiLineShapeReaderSpi().getShapeWriterSpiNames());
    }

    @Test
    public void brainVisaAsciiMeshIsReadAndWritten() throws IOException
    {
        // The points match COORDS, all four normals are (0, 0, 1), and the two triangles match
        // FACES.
        Shape shape = read(text("s.mesh", "ascii\nVOID\n3\n1\n0\n"
            + "4 (0 ,0 ,0) (1 ,0 ,0) (0 ,1 ,0) (1 ,1 ,0.5)\n"
            + "4 (0 ,0 ,1) (0 ,0 ,1) (0 ,0 ,1) (0 ,0 ,1)\n"
            + "0\n2 (0 ,1 ,2) (1 ,3 ,2)\n"));
        assertSquare(shape, FileTypes.BRAIN_VISA_ASCII_MESH);
        FloatTupleArrayAttribute normals = (FloatTupleArrayAttribute)
            shape.getVertices().getAttributeSet().getAttribute("VertexNormals");
        assertArrayEquals(new float[] {0, 0, 1}, normals.getFloat(3), 0f);
        // and written back by the text writer
        shape = read(write(shape, FileTypes.BRAIN_VISA_ASCII_MESH, "t.mesh"));
        assertSquare(shape, FileTypes.BRAIN_VISA_ASCII_MESH);

        // the same mesh in the little endian binary form
        ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        // The binary header is built to match the text file's fields, followed by the vertex count
        // 4.
        b.put("binarDCBA".getBytes("ISO-8859-1")).putInt(4).put("VOID".getBytes("ISO-8859-1"));
        b.putInt(3).putInt(1).putInt(0).putInt(4);
        for (int i = 0; i < 4; i++)
        {
            b.putFloat(COORDS[0][i]).putFloat(COORDS[1][i]).putFloat(COORDS[2][i]);
        }
        // No normals here; then the face count 2 follows the zero.
        b.putInt(0).putInt(0).putInt(2);
        for (int f = 0; f < 2; f++)
        {
            b.putInt(FACES[f][0]).putInt(FACES[f][1]).putInt(FACES[f][2]);
        }
        File binary = new File(tmp.getRoot(), "b.mesh");
        FileOutputStream out = new FileOutputStream(binary);
        // Only the bytes put so far are written, not the whole 256-byte buffer.
        out.write(b.array(), 0, b.position());
        out.close();
        assertSquare(read(binary), FileTypes.BRAIN_VISA_LITTLE_ENDIAN_BINARY_MESH);
    }

    @Test
    public void brainVisaTextWriterReportsTheTextType()
    {
        assertEquals(FileTypes.BRAIN_VISA_ASCII_MESH, new BrainVisaAsciiMeshWriterSpi().getShapeToolsFileType().id());
    }

    /**
     * The 20-second timeout makes a reader that hangs on a cut file fail the test instead of
     * stalling it.
     */
    @Test(timeout = 20000)
    public void truncatedTextFilesGiveAnIOException() throws IOException
    {
        // Pairs of file name and content; the name's suffix picks the format and each content
        // stops partway through its data.
        String[][] files = {
            {"t.off", "OFF\n4 2 0\n0 0 0\n1 0"},
            {"t.tm", "4 2\n0 0 0\n1 0 0\n"},
            {"t.dx", "object 1 class array type float rank 1 shape 3 items 4 data follows\n0 0 0\n"},
            {"t.obj", "P 0.3 0.6 0.6 60 1 4\n0 0 0\n1 0 0\n"},
            {"t.bm", "# CCBBM\nVertex 1 0 0 0\nFace 1 1 2 3\n"},
            {"t.ply", "ply\nformat ascii 1.0\nelement vertex 4\nproperty float x\nend_header\n0\n"},
            {"t.mesh", "ascii\nVOID\n3\n1\n0\n4 (0 ,0 ,0) (1 ,0"}};
        for (int i = 0; i < files.length; i++)
        {
            try
            {
                read(text(files[i][0], files[i][1]));
                // fail throws an AssertionError, which the IOException catch below does not
                // swallow.
                fail(files[i][0] + " was read");
            }
            catch (IOException e)
            {
                // The IOException must carry a message as well.
                assertNotNull(files[i][0], e.getMessage());
            }
        }
    }
}
