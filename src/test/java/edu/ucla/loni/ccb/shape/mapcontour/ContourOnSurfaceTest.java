/*
 * Builds an OFF surface from two bundled resources and writes a four-point flat contour as UCF. It
 * lifts the contour onto the surface with InflateContourApp, then maps it back with MapContourApp,
 * and compares the contour data text after each step. Since every vertex lies on the plane z = x +
 * y, the lifted z of each point is x + y and the mapped-back z is 0.
 */
package edu.ucla.loni.ccb.shape.mapcontour;

import static org.junit.Assert.assertEquals;

import edu.ucla.loni.ccb.shape.inflatecontour.InflateContourApp;
import edu.ucla.loni.ccb.shapeio.ucf.UcfIO;
import edu.ucla.loni.ccb.shapeio.ucf.UcfUtility;
import edu.ucla.loni.ccb.warp.app.MainRun;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * InflateContourApp carries a flat-map contour onto a surface and MapContourApp carries it back.
 * The surface is the octahedral one of the bundled mapping and triangles, vertex i at
 * (x, y, x + y) of its flat-map pixel.
 */
public class ContourOnSurfaceTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes the surface as surface.off into the folder. */
    public static void writeSurface(File folder) throws Exception
    {
        ClassLoader loader = ContourOnSurfaceTest.class.getClassLoader();
        BufferedReader mapping = new BufferedReader(new InputStreamReader(
            loader.getResourceAsStream("data/mapping_order_8.txt"), "UTF-8"));
        BufferedReader triangles = new BufferedReader(new InputStreamReader(
            loader.getResourceAsStream("data/triangles.txt"), "UTF-8"));
        PrintWriter off = new PrintWriter(new File(folder, "surface.off"), "UTF-8");
        off.println("OFF");
        // The header gives 65538 vertices, 131072 faces and no edges; the loop below reads exactly
        // 65538 mapping lines, so the resource must hold at least that many.
        off.println("65538 131072 0");
        for (int i = 0; i < 65538; i++)
        {
            String[] xy = mapping.readLine().split(" ");
            int x = Integer.parseInt(xy[0]);
            int y = Integer.parseInt(xy[1]);
            // Every vertex lies on the plane z = x + y over its integer pixel, so any point inside
            // a triangle also has z = x + y; for example (50.5, 40.5) lifts to 91.
            off.println(x + " " + y + " " + (x + y));
        }
        for (String line = triangles.readLine(); line != null; line = triangles.readLine())
        {
            // Each triangles line already holds three vertex indices, and the leading 3 turns it
            // into an OFF face.
            off.println("3 " + line);
        }
        off.close();
        mapping.close();
        triangles.close();
    }

    private String contourData(String name) throws Exception
    {
        String ucf = new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8")
            .replace("\r\n", "\n");
        // Keeps the text between "<contour_data=>" and "<end of level>"; the 16 is the tag's 15
        // characters plus its newline, so only the point rows remain.
        return ucf.substring(ucf.indexOf("<contour_data=>\n") + 16, ucf.indexOf("<end of level>")).trim();
    }

    @Test
    public void aContourGoesOntoTheSurfaceAndBackOntoTheFlatMap() throws Exception
    {
        writeSurface(tmp.getRoot());
        float[][][] contour = {{{50.5f, 60.25f, 70f, 80.75f}, {40.5f, 41f, 45.5f, 50f}, {0, 0, 0, 0}}};
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "flat.ucf"));
        UcfIO.write(UcfUtility.createUcfShape(contour), out);
        out.close();

        MainRun r = MainRun.run(InflateContourApp.class, tmp.getRoot(), "-shape", "surface.off", "-contour",
            "flat.ucf", "-output", "onSurface.ucf");
        assertEquals(r.toString(), 0, r.status);
        // Each z is x + y: 50.5 + 40.5 = 91, 60.25 + 41 = 101.25, 70 + 45.5 = 115.5 and 80.75 + 50
        // = 130.75.
        assertEquals("50.5 40.5 91\n60.25 41 101.25\n70 45.5 115.5\n80.75 50 130.75", contourData("onSurface.ucf"));

        r = MainRun.run(MapContourApp.class, tmp.getRoot(), "-shape", "surface.off", "-contour", "onSurface.ucf",
            "-output", "back.ucf");
        assertEquals(r.toString(), 0, r.status);
        // Mapping back keeps x and y unchanged and sets z to 0.
        assertEquals("50.5 40.5 0\n60.25 41 0\n70 45.5 0\n80.75 50 0", contourData("back.ucf"));
    }
}
