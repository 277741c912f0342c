/*
 * Builds LightWave object bytes in memory from the shared tetrahedron and writes them to a
 * temporary .lwo file. With form type LWO2 the file must read back to the same points and faces,
 * carrying LWO format properties. With form type LWOX the reader must throw an IOException that
 * names that type; this read skips the provider's probe so the reader's own check runs.
 */
package edu.ucla.loni.ccb.shapeio.lwo.plugin;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeFormatTestUtil;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Lwo3dObjectV5ReaderTest
{
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /** An LWO2 file: FORM of the given type holding a PNTS and a POLS (FACE) chunk. */
    private static byte[] lwo(String formType, Shape shape) throws IOException
    {
        // The PNTS body holds three big-endian floats per vertex, in the order DataOutputStream
        // writes them.
        ByteArrayOutputStream pnts = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(pnts);
        for (int i = 0; i < shape.getVertices().size(); i++)
        {
            float[] xyz = shape.getVertices().getPoint(i);
            p.writeFloat(xyz[0]);
            p.writeFloat(xyz[1]);
            p.writeFloat(xyz[2]);
        }
        ByteArrayOutputStream pols = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(pols);
        // The POLS body starts with its FACE subtype, then gives each face as a 16-bit vertex
        // count followed by 16-bit indices, which is enough here since the tetrahedron's indices
        // are 0 to 3.
        f.writeBytes("FACE");
        for (int i = 0; i < shape.getFaces().size(); i++)
        {
            int[] v = shape.getFaces().getVertexIndices(i);
            f.writeShort(v.length);
            for (int k = 0; k < v.length; k++)
            {
                f.writeShort(v[k]);
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.writeBytes("FORM");
        // The FORM size counts the 4-byte form type plus each chunk's 8-byte header and body; for
        // the tetrahedron that is 4 + 8 + 48 + 8 + 36 = 104, with 48 = 4 points x 12 bytes and 36
        // = 4 + 4 faces x 8 bytes.
        out.writeInt(4 + 8 + pnts.size() + 8 + pols.size());
        out.writeBytes(formType);
        out.writeBytes("PNTS");
        out.writeInt(pnts.size());
        out.write(pnts.toByteArray());
        out.writeBytes("POLS");
        out.writeInt(pols.size());
        out.write(pols.toByteArray());
        return file.toByteArray();
    }

    private File write(String name, byte[] bytes) throws IOException
    {
        File file = _tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    @Test
    public void readsPointsAndFaces() throws IOException
    {
        Shape shape = ShapeFormatTestUtil.tetrahedron();
        File file = write("tetra.lwo", lwo("LWO2", shape));
        Shape back = ShapeToolsReader.readShape(file);
        ShapeFormatTestUtil.assertSameMesh(shape, back);
        // the shape viewer's Save As asks the format properties of the shape's type
        assertTrue(FileType.getProperties(back) instanceof LwoFormatProperties);
    }

    @Test
    public void wrongFormTypeIsReported() throws IOException
    {
        File file = write("bad.lwo", lwo("LWOX", ShapeFormatTestUtil.tetrahedron()));
        try
        {
            // Asking the provider first could turn the LWOX file away before the reader runs, so
            // the first reader is used directly and its own form check must throw.
            ShapeFormatTestUtil.readWithoutProbe(file, "lwo");
            fail("a form that is no LightWave object must not read");
        }
        catch (IOException e)
        {
            // The message must name the form type that was found.
            assertTrue(e.getMessage(), e.getMessage().contains("LWOX"));
        }
    }
}
