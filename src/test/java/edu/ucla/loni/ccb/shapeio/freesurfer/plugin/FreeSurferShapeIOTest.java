/*
 * Checks the FreeSurfer surface plug-ins. A tetrahedron is written and read back as "pial", the
 * quad reader provider reports the quad file type in both places it is exposed, and a few bytes
 * too short to hold a surface must give an IOException. ShapeFormatTestUtil does the writing,
 * reading and mesh comparison.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeFormatTestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FreeSurferShapeIOTest
{
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test
    public void binaryTriangleSurfaceRoundTrip() throws IOException
    {
        Shape shape = ShapeFormatTestUtil.tetrahedron();
        File file = _tmp.newFile("brain.pial");
        ShapeFormatTestUtil.write(shape, file, "pial");
        Shape back = ShapeFormatTestUtil.read(file, "pial");
        ShapeFormatTestUtil.assertSameMesh(shape, back);
        // Four triangles that share each edge between two faces give six undirected edges.
        assertEquals(6, back.getEdges().countUndirectedEdges());
    }

    @Test
    public void quadReaderProviderReportsTheQuadrangleType()
    {
        FreeSurferBinaryQuadShapeReaderSpi spi = new FreeSurferBinaryQuadShapeReaderSpi();
        assertEquals(FileTypes.FREESURF_BINARY_QUAD, spi.getFileFormatDescription().getShapeToolsFileType());
        // The same type id is checked in the format description and in getShapeToolsFileType.
        assertEquals(FileTypes.FREESURF_BINARY_QUAD, spi.getShapeToolsFileType().id());
    }

    @Test
    public void truncatedSurfaceFails() throws IOException
    {
        File file = _tmp.newFile("cut.fsf");
        FileOutputStream out = new FileOutputStream(file);
        // Twelve bytes, far fewer than any surface data needs.
        out.write(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFE, 'c', '\n', '\n', 0, 0, 0, 9, 0, 0 });
        out.close();
        try
        {
            // Read without the format probe, so the reader itself has to reject the input.
            ShapeFormatTestUtil.readWithoutProbe(file, "fsf");
            fail("a truncated surface must not read");
        }
        catch (IOException expected)
        {
        }
    }
}
