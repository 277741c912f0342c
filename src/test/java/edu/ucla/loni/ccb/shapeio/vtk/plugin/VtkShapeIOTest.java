package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.ShapeFormatTestUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VtkShapeIOTest
{
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test
    public void legacyAsciiPolydataRoundTrip() throws IOException
    {
        Shape shape = ShapeFormatTestUtil.tetrahedron();
        File file = _tmp.newFile("tetra.vtk");
        ShapeFormatTestUtil.write(shape, file, "vtk");
        Shape back = ShapeFormatTestUtil.read(file, "vtk");
        ShapeFormatTestUtil.assertSameMesh(shape, back);
    }

    @Test
    public void legacyBadNumberIsReportedWithItsLine() throws IOException
    {
        File file = _tmp.newFile("bad.vtk");
        FileWriter out = new FileWriter(file);
        out.write("# vtk DataFile Version 3.0\nbad\nASCII\nDATASET POLYDATA\nPOINTS 1 float\n0 zero 0\n");
        out.close();
        try
        {
            ShapeFormatTestUtil.read(file, "vtk");
            fail("a bad number must not read");
        }
        catch (IOException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("line"));
        }
    }
}
