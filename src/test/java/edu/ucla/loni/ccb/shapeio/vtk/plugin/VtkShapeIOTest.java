/*
 * Tests reading and writing VTK shape files through ShapeFormatTestUtil under the format names
 * "vtk" and "vtp". The legacy text format is tested by round-tripping a tetrahedron with two
 * vertex scalars, by reading hand-written files with strips too short to form a triangle, and by
 * reading a file with a malformed number. XML PolyData documents are built as text by polyData,
 * which calls dataArray once per array, in both the ascii and the inline base64 encoding, and read
 * back through writeText. Every test file lives in the per-test temporary folder.
 */
package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.data.encoded.Base64GZipCompressionHeaderEncodedData;
import edu.ucla.loni.ccb.shape.data.util.StreamFactory;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.TriangleStripFaceSet;
import edu.ucla.loni.ccb.shapeio.ShapeFormatTestUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VtkShapeIOTest
{
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so the fixed file
     * names used below never meet a file left by another test.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test
    public void legacyAsciiPolydataRoundTrip() throws IOException
    {
        Shape shape = ShapeFormatTestUtil.tetrahedron();
        File file = _tmp.newFile("tetra.vtk");
        // The shape is written and read back under the same format name, so this checks that the
        // writer and the reader agree, not the file's exact text.
        ShapeFormatTestUtil.write(shape, file, "vtk");
        Shape back = ShapeFormatTestUtil.read(file, "vtk");
        ShapeFormatTestUtil.assertSameMesh(shape, back);
    }

    @Test
    public void emptyTriangleStripAddsNoFaces() throws Exception
    {
        // The rows are the x, y and z coordinates, one column per point: (0,0,0), (1,0,0), (0,1,0)
        // and (1,1,0), the corners of a unit square.
        TriangleStripFaceSet faces = new TriangleStripFaceSet(
            new IrregularPointSet(new float[][] { { 0f, 1f, 0f, 1f }, { 0f, 0f, 1f, 1f }, { 0f, 0f, 0f, 0f } }));
        // Four strip vertices give two triangles, (0,1,2) and (1,2,3).
        faces.addStrip(new int[] { 0, 1, 2, 3 });
        // A strip with no vertices must add nothing, so the face count stays at the two from the
        // first strip.
        faces.addStrip(new int[0]);
        assertEquals(2, faces.size());
        // The second strip triangle is expected as 2, 1, 3 rather than 1, 2, 3: alternate
        // triangles of a strip swap two indices so that both keep the same winding as the first.
        assertArrayEquals(new int[] { 2, 1, 3 }, faces.toFaceTriples()[1]);
    }

    @Test
    public void legacyOneVertexTriangleStripAddsNoFaces() throws IOException
    {
        // "TRIANGLE_STRIPS 2 7" declares two strips holding seven integers in all: "4 0 1 2 3" is
        // five and "1 3" is two. The one-vertex strip must give no face, leaving the two triangles
        // of the first strip.
        Shape shape = ShapeFormatTestUtil.read(writeText("strip.vtk", "# vtk DataFile Version 3.0\nstrip\nASCII\nDATASET POLYDATA\n"
            + "POINTS 4 float\n0 0 0\n1 0 0\n0 1 0\n1 1 0\nTRIANGLE_STRIPS 2 7\n4 0 1 2 3\n1 3\n"), "vtk");
        assertEquals(2, shape.getFaces().size());
        assertArrayEquals(new int[] { 2, 1, 3 }, shape.getFaces().getVertexIndices(1));
    }

    @Test
    public void legacyScalarsRoundTrip() throws IOException
    {
        Shape shape = ShapeFormatTestUtil.tetrahedron();
        AttributeSet attributes = shape.getVertices().getAttributeSet();
        // Both arrays hold one value per tetrahedron vertex. Every value is exactly representable
        // as a float, which is why the comparisons below use a tolerance of 0.
        attributes.addAttribute(new FloatArrayAttribute("thickness", new float[] { 1.5f, 2f, 2.5f, 3f }));
        attributes.addAttribute(new FloatArrayAttribute("depth", new float[] { 4f, 3f, 2f, 1f }));
        File file = _tmp.newFile("scalars.vtk");
        ShapeFormatTestUtil.write(shape, file, "vtk");
        AttributeSet back = ShapeFormatTestUtil.read(file, "vtk").getVertices().getAttributeSet();
        assertArrayEquals(new float[] { 1.5f, 2f, 2.5f, 3f }, ((INumberArrayAttribute) back.getAttribute("thickness")).asFloat(), 0f);
        assertArrayEquals(new float[] { 4f, 3f, 2f, 1f }, ((INumberArrayAttribute) back.getAttribute("depth")).asFloat(), 0f);
    }

    @Test
    public void legacyBadNumberIsReportedWithItsLine() throws IOException
    {
        File file = _tmp.newFile("bad.vtk");
        FileWriter out = new FileWriter(file);
        // The point's y coordinate is the word "zero", which cannot be parsed as a float.
        out.write("# vtk DataFile Version 3.0\nbad\nASCII\nDATASET POLYDATA\nPOINTS 1 float\n0 zero 0\n");
        out.close();
        try
        {
            ShapeFormatTestUtil.read(file, "vtk");
            // fail throws an AssertionError, which is not an IOException, so it escapes the catch
            // below and fails the test.
            fail("a bad number must not read");
        }
        catch (IOException e)
        {
            // The message must name the line where the error is, and it is also passed as the
            // assertion text so that a failure shows it.
            assertTrue(e.getMessage(), e.getMessage().contains("line"));
        }
    }

    /** A DataArray element holding the values as ascii text or inline base64 (compressed). */
    private static String dataArray(String attributes, String format, float[] values, int[] ints)
    {
        // Exactly one of values and ints is expected to be non-null: the ascii branch prints
        // whichever is given, and the binary branch converts whichever is given to bytes.
        StringBuffer text = new StringBuffer();
        if (format.equals("ascii"))
        {
            // Each value is printed followed by a single space, so "1.5 2.0 " is the text for {
            // 1.5f, 2f }; the trailing space is left in the element body.
            for (int i = 0; i < (values != null ? values.length : ints.length); i++)
            {
                text.append(values != null ? String.valueOf(values[i]) : String.valueOf(ints[i])).append(' ');
            }
        }
        else
        {
            // Little-endian bytes match byte_order="LittleEndian" in the header that polyData
            // writes, and the compressed base64 encoding goes with its zlib compressor attribute.
            ByteOrder order = ByteOrder.LITTLE_ENDIAN;
            byte[] bytes = values != null ? StreamFactory.toBytes(values, order) : StreamFactory.toBytes(ints, order);
            text.append(Base64GZipCompressionHeaderEncodedData.encode(bytes, order));
        }
        // The format string is copied as it is into the format attribute, so the caller's "binary"
        // becomes format="binary".
        return "<DataArray " + attributes + " format=\"" + format + "\">" + text + "</DataArray>\n";
    }

    /** The tetrahedron as a VTK XML PolyData document with one point data array. */
    private static String polyData(Shape shape, String format, String piece)
    {
        // Coordinates are flattened to x y z per vertex: vertex i takes slots 3i to 3i+2.
        float[] xyz = new float[shape.getVertices().size() * 3];
        for (int i = 0; i < shape.getVertices().size(); i++)
        {
            System.arraycopy(shape.getVertices().getPoint(i), 0, xyz, i * 3, 3);
        }
        // Every face is copied as exactly three indices. Offsets hold the end position of each
        // face in the connectivity array, so four triangles give 3, 6, 9, 12.
        int[] connectivity = new int[shape.getFaces().size() * 3];
        int[] offsets = new int[shape.getFaces().size()];
        for (int f = 0; f < offsets.length; f++)
        {
            System.arraycopy(shape.getFaces().getVertexIndices(f), 0, connectivity, f * 3, 3);
            offsets[f] = f * 3 + 3;
        }
        // The thickness values are fixed at four entries, so the document only fits a four-vertex
        // shape such as the tetrahedron; the Piece attributes come from the caller.
        return "<?xml version=\"1.0\"?>\n"
            + "<VTKFile type=\"PolyData\" version=\"0.1\" byte_order=\"LittleEndian\" compressor=\"vtkZLibDataCompressor\">\n"
            + "<PolyData>\n<Piece " + piece + ">\n"
            + "<PointData>\n" + dataArray("type=\"Float32\" Name=\"thickness\"", format, new float[] { 1.5f, 2f, 2.5f, 3f }, null) + "</PointData>\n"
            + "<Points>\n" + dataArray("type=\"Float32\" NumberOfComponents=\"3\"", format, xyz, null) + "</Points>\n"
            + "<Polys>\n" + dataArray("type=\"Int32\" Name=\"connectivity\"", format, null, connectivity)
            + dataArray("type=\"Int32\" Name=\"offsets\"", format, null, offsets) + "</Polys>\n"
            + "</Piece>\n</PolyData>\n</VTKFile>\n";
    }

    private File writeText(String name, String text) throws IOException
    {
        File file = _tmp.newFile(name);
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    @Test
    public void xmlPolydataAsciiAndInlineBase64() throws IOException
    {
        Shape shape = ShapeFormatTestUtil.tetrahedron();
        // The counts match the tetrahedron, with 4 points and 4 triangles, and declare no verts,
        // lines or strips.
        String piece = "NumberOfPoints=\"4\" NumberOfVerts=\"0\" NumberOfLines=\"0\" NumberOfStrips=\"0\" NumberOfPolys=\"4\"";
        // The same mesh is encoded both ways, with file names ascii.vtp and binary.vtp, so the two
        // reads cannot share a file.
        for (String format : new String[] { "ascii", "binary" })
        {
            Shape back = ShapeFormatTestUtil.read(writeText(format + ".vtp", polyData(shape, format, piece)), "vtp");
            ShapeFormatTestUtil.assertSameMesh(shape, back);
            INumberArrayAttribute thickness = (INumberArrayAttribute) back.getVertices().getAttributeSet().getAttribute("thickness");
            // The format name is the assertion message, so a failure tells which encoding broke.
            assertArrayEquals(format, new float[] { 1.5f, 2f, 2.5f, 3f }, thickness.asFloat(), 0f);
        }
    }

    @Test
    public void xmlPieceWithoutPointsIsReported() throws IOException
    {
        // (?s) lets . match newlines, so the whole Points element, its DataArray line included, is
        // removed; the piece still declares 4 points.
        String text = polyData(ShapeFormatTestUtil.tetrahedron(), "ascii", "NumberOfPoints=\"4\"")
            .replaceAll("(?s)<Points>.*</Points>", "");
        try
        {
            ShapeFormatTestUtil.read(writeText("nopoints.vtp", text), "vtp");
            fail("a piece without points must not read");
        }
        catch (IOException e)
        {
            // The error message must name the missing Points element.
            assertTrue(e.getMessage(), e.getMessage().contains("Points"));
        }
    }
}
