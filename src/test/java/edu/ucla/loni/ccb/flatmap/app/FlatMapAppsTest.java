/*
 * Drives the flat-map command-line programs through MainRun in a temporary folder and checks the
 * files they write. Shared helpers write text input, read output with line endings normalized, and
 * write a 17 by 17 warp whose value at each sample is that sample moved by (1, 0). The warp is
 * applied to point lists under both interpolation options and to contour vertices. Other tests
 * average two point lists, change a point list to chart 5 and back, and flatten a surface written
 * by ContourOnSurfaceTest into a 257 by 257 coordinate map.
 */
package edu.ucla.loni.ccb.flatmap.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.flatmap.apps.FlatMapChartMap;
import edu.ucla.loni.ccb.shape.mapcontour.ContourOnSurfaceTest;
import edu.ucla.loni.ccb.shapeio.ucf.UcfIO;
import edu.ucla.loni.ccb.shapeio.ucf.UcfUtility;
import edu.ucla.loni.ccb.warp.app.MainRun;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The flat-map programs: ApplyFlatMapWarp, FlatMapAverager, FlatMapChartMap (point lists) and
 * FlattenSurface (an octahedral surface sampled back onto the flat map).
 */
public class FlatMapAppsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void write(String name, String text) throws Exception
    {
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private String read(String name) throws Exception
    {
        // Trims the text and turns CRLF into LF, so the expected strings can use \n whatever the
        // platform's line separator.
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8").trim()
            .replace("\r\n", "\n");
    }

    /** destination warp (x + 1, y) on a 17 x 17 flat map */
    private void writeShiftWarp() throws Exception
    {
        IDiscreteData d = DiscreteDataFactory.create(SampleDescriptorFactory.create2D(17, 17),
            DataPointFactory.create(DataPrecision.DOUBLE, 2));
        IDataPoint p = d.getDataPrototype();
        for (ISample s : d.getSampling())
        {
            // A pure shift: interpolating between samples still gives (x + 1, y), which is why the
            // linear and the bilinear run must agree.
            p.set(0, s.get(0) + 1.0);
            p.set(1, (double)s.get(1));
            d.set(s, p);
        }
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "w.rdd"));
        DiscreteDataIO.write(out, d);
        out.close();
    }

    @Test
    public void applyFlatMapWarpMovesPointsByTheWarpBetweenSamples() throws Exception
    {
        writeShiftWarp();
        // Each point lies between samples, for example (4.5, 4) or (10.5, 7.25), so the program
        // has to interpolate rather than look up one sample.
        write("points.txt", "4.5 4\n4 4.75\n10.5 7.25\n");
        for (String method : new String[] {"-linear", "-bilinear"})
        {
            MainRun r = MainRun.run(ApplyFlatMapWarp.class, tmp.getRoot(), "-input", "points.txt", "-warp", "w.rdd",
                "-output", "out.txt", "-point_list", method, "-overwrite");
            assertEquals(r.toString(), 0, r.status);
            // Each input point moved by one in x, for example 4.5 4 becomes 5.5 4.0; the method
            // name serves as the assertion message.
            assertEquals(method, "5.5 4.0\n5.0 4.75\n11.5 7.25", read("out.txt"));
        }
    }

    @Test
    public void applyFlatMapWarpMovesContourVertices() throws Exception
    {
        writeShiftWarp();
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "in.ucf"));
        // Going by the expected output, the inner arrays hold one coordinate across the points: x
        // values 4.5 and 10.5, y values 4 and 7.25, z values 0 and 0. That gives the vertices
        // (4.5, 4, 0) and (10.5, 7.25, 0).
        UcfIO.write(UcfUtility.createUcfShape(new float[][][] {{{4.5f, 10.5f}, {4, 7.25f}, {0, 0}}}), out);
        out.close();
        MainRun r = MainRun.run(ApplyFlatMapWarp.class, tmp.getRoot(), "-input", "in.ucf", "-warp", "w.rdd",
            "-output", "out.ucf", "-contour", "-linear");
        assertEquals(r.toString(), 0, r.status);
        // Only x moves by the warp; y and the zero third coordinate are carried through.
        assertTrue(read("out.ucf"), read("out.ucf").contains("<contour_data=>\n5.5 4 0\n11.5 7.25 0\n"));
    }

    @Test
    public void flatMapAveragerAveragesPointListsPointByPoint() throws Exception
    {
        write("a.txt", "10 20\n30 40\n");
        write("b.txt", "20 30\n50 60\n");
        MainRun r = MainRun.run(FlatMapAverager.class, tmp.getRoot(), "-filenames", "a.txt", "b.txt", "-output",
            "mean.txt", "-ascii");
        assertEquals(r.toString(), 0, r.status);
        // Averaged point by point across the two lists: (10+20)/2 = 15, (20+30)/2 = 25, (30+50)/2
        // = 40, (40+60)/2 = 50.
        assertEquals("15.0 25.0\n40.0 50.0", read("mean.txt"));
    }

    @Test
    public void flatMapChartMapChangesChartAndBack() throws Exception
    {
        write("points.txt", "10 20\n100 50\n200 200\n");
        MainRun r = MainRun.run(FlatMapChartMap.class, tmp.getRoot(), "-input", "points.txt", "-output", "f.txt",
            "-input_chart", "0", "-output_chart", "5", "-ascii");
        assertEquals(r.toString(), 0, r.status);
        // The chart-5 coordinates are checked only for the line count and for differing from the
        // input; their correctness is checked through the trip back to chart 0.
        assertEquals(3, read("f.txt").split("\n").length);
        assertEquals(false, read("f.txt").startsWith("10.0 20.0"));
        r = MainRun.run(FlatMapChartMap.class, tmp.getRoot(), "-input", "f.txt", "-output", "back.txt",
            "-input_chart", "5", "-output_chart", "0", "-ascii");
        assertEquals(r.toString(), 0, r.status);
        // Converting to chart 5 and back to chart 0 must restore every input point as printed.
        assertEquals("10.0 20.0\n100.0 50.0\n200.0 200.0", read("back.txt"));
    }

    @Test
    public void flattenSurfaceSamplesTheSurfaceBackOntoTheFlatMap() throws Exception
    {
        // the octahedral surface of the bundled mapping and triangles, vertex i at (x, y, x + y)
        // of its flat-map pixel
        ContourOnSurfaceTest.writeSurface(tmp.getRoot());

        MainRun r = MainRun.run(FlattenSurface.class, tmp.getRoot(), "-input", "surface.off", "-output_coord",
            "coord.rdd");
        assertEquals(r.toString(), 0, r.status);
        InputStream in = new FileInputStream(new File(tmp.getRoot(), "coord.rdd"));
        IDiscreteData d = DiscreteDataIO.read(in);
        in.close();
        // One sample for each pixel of the 257 by 257 flat map.
        assertEquals(257 * 257, d.getSampling().size());
        ISample s = d.getSampling().getSamplePrototype();
        IDataPoint p = d.getDataPrototype();
        // Probes spread over the map, each of which must map back to the surface point (x, y, x +
        // y) it was built from.
        int[][] probes = {{1, 1}, {100, 37}, {200, 255}, {128, 128}};
        for (int[] probe : probes)
        {
            s.set(0, probe[0]);
            s.set(1, probe[1]);
            d.get(s, p);
            // The probe's own pixel position comes back as the first two coordinates and their sum
            // as the third, each within 1e-4.
            assertEquals(probe[0], p.getDouble(0), 1e-4);
            assertEquals(probe[1], p.getDouble(1), 1e-4);
            assertEquals(probe[0] + probe[1], p.getDouble(2), 1e-4);
        }
    }
}
