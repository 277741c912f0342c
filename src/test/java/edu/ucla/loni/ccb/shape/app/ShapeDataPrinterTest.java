/*
 * Runs ShapeDataPrinter in-process through MainRun on a two-triangle OFF file in a temporary
 * folder, printing the vertices to standard output once and the polygons into a named file once,
 * and checks both texts.
 */
package edu.ucla.loni.ccb.shape.app;

import static org.junit.Assert.assertEquals;

import edu.ucla.loni.ccb.warp.app.MainRun;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ShapeDataPrinter prints a shape's vertices or its polygons.
 */
public class ShapeDataPrinterTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void printsVerticesAndPolygonsOfAShape() throws Exception
    {
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "square.off"));
        // The OFF header declares 4 vertices, 2 faces and 0 edges; the fourth vertex has z = 1, so
        // it prints as "1.0 1.0 1.0", and each face is its count 3 followed by three indices.
        out.write("OFF\n4 2 0\n0 0 0\n1 0 0\n0 1 0\n1 1 1\n3 0 1 2\n3 1 3 2\n".getBytes("UTF-8"));
        out.close();
        MainRun r = MainRun.run(ShapeDataPrinter.class, tmp.getRoot(), "-filenames", "square.off", "-vertex");
        assertEquals(r.toString(), 0, r.status);
        // Trimming and turning CRLF into LF lets the comparison hold whatever line separator the
        // printer uses.
        assertEquals("0.0 0.0 0.0\n1.0 0.0 0.0\n0.0 1.0 0.0\n1.0 1.0 1.0", r.out.trim().replace("\r\n", "\n"));
        r = MainRun.run(ShapeDataPrinter.class, tmp.getRoot(), "-filenames", "square.off", "-polygon",
            "-output", "faces.txt");
        assertEquals(r.toString(), 0, r.status);
        // With -output the polygons go to faces.txt in the run folder, one face per line as its
        // indices without the leading count, so "3 0 1 2" becomes "0 1 2".
        assertEquals("0 1 2\n1 3 2", new String(Files.readAllBytes(new File(tmp.getRoot(), "faces.txt").toPath()),
            "UTF-8").trim().replace("\r\n", "\n"));
    }
}
