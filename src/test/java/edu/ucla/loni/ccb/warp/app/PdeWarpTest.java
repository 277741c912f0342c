/*
 * Runs the two warp command-line tools through MainRun on a 17x17 surface and two landmark files
 * written to a temporary folder. It then reads the output RDD back and checks it sample by sample.
 * Each output sample holds the 2-D position that grid point moves to. So a landmark's sample must
 * hold its target, the corner keeps its own coordinates, and nearby samples move partly along with
 * the landmark. The last test checks that a zero-valued right-hand side built over data with
 * values reads zero.
 */
package edu.ucla.loni.ccb.warp.app;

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
import edu.ucla.loni.ccb.pde.models.impl.data.RddInterface;
import edu.ucla.loni.ccb.pde.models.impl.data.RddInterfaceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ComputeSurfaceWarp and ComputeFlatMapWarp solve the elastic PDE by multigrid on the grid of the
 * surface (RDD) or flat map: the landmarks keep their targets and the grid between them follows.
 */
public class PdeWarpTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void writeInputs() throws Exception
    {
        // A 17x17 grid with three float components per point; the test sets none of its values.
        IDiscreteData surface = DiscreteDataFactory.create(SampleDescriptorFactory.create2D(17, 17),
            DataPointFactory.create(DataPrecision.FLOAT, 3));
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "surface.rdd"));
        DiscreteDataIO.write(out, surface);
        out.close();
        // Landmark i of ref.lm maps to landmark i of tar.lm: (4,4) moves 2 along +x to (6,4), and
        // (12,12) moves 2 along -y to (12,10).
        write("ref.lm", "4 4\n12 12\n");
        write("tar.lm", "6 4\n12 10\n");
    }

    @Test
    public void surfaceWarpTakesALandmarkOnTheEdge() throws Exception
    {
        writeInputs();
        // Replaces both landmark files with a third pair added, (0,8) onto itself, which lies on
        // the x = 0 edge of the grid.
        write("ref.lm", "4 4\n12 12\n0 8\n");
        write("tar.lm", "6 4\n12 10\n0 8\n");
        // The tool runs over the temporary folder with these arguments; the test needs status 0,
        // and r.toString() is shown as the message if it is not.
        MainRun r = MainRun.run(ComputeSurfaceWarp.class, tmp.getRoot(), "-surface", "surface.rdd",
            "-ref", "ref.lm", "-tar", "tar.lm", "-output", "warp.rdd");
        assertEquals(r.toString(), 0, r.status);
        InputStream in = new FileInputStream(new File(tmp.getRoot(), "warp.rdd"));
        IDiscreteData warp = DiscreteDataIO.read(in);
        in.close();
        assertValue(warp, 4, 4, 6, 4, 1e-6);
        // Both the edge landmark and the far corner must map to themselves.
        assertValue(warp, 0, 8, 0, 8, 1e-6);
        assertValue(warp, 0, 0, 0, 0, 1e-6);
    }

    @Test
    public void surfaceWarpKeepsTheLandmarksAndTheGridBetweenFollows() throws Exception
    {
        writeInputs();
        MainRun r = MainRun.run(ComputeSurfaceWarp.class, tmp.getRoot(), "-surface", "surface.rdd",
            "-ref", "ref.lm", "-tar", "tar.lm", "-output", "warp.rdd");
        assertEquals(r.toString(), 0, r.status);

        InputStream in = new FileInputStream(new File(tmp.getRoot(), "warp.rdd"));
        IDiscreteData warp = DiscreteDataIO.read(in);
        in.close();
        // There must be one output point per grid point, each with two components: the warped x
        // and y.
        assertEquals(17 * 17, warp.getSampling().size());
        assertEquals(2, warp.getDataDimension());
        assertValue(warp, 4, 4, 6, 4, 1e-6);
        assertValue(warp, 12, 12, 12, 10, 1e-6);
        // the edge stays put
        assertValue(warp, 0, 0, 0, 0, 1e-6);
        // next to the first landmark the grid is pulled along +x
        double[] near = value(warp, 5, 4);
        // Identity would give x = 5, but the landmark one step away moved from 4 to 6, so x must
        // lie strictly between 5.5 and 7.
        assertTrue("x " + near[0], near[0] > 5.5 && near[0] < 7);
        assertEquals(4, near[1], 0.5);
    }

    @Test
    public void flatMapWarpKeepsTheLandmarksAndTheGridBetweenFollows() throws Exception
    {
        writeInputs();
        // Uses the same inputs as the surface test, with -presmooth and -postsmooth both set to
        // 50.
        MainRun r = MainRun.run(ComputeFlatMapWarp.class, tmp.getRoot(), "-surface", "surface.rdd",
            "-ref", "ref.lm", "-tar", "tar.lm", "-output", "warp.rdd", "-presmooth", "50",
            "-postsmooth", "50");
        assertEquals(r.toString(), 0, r.status);

        InputStream in = new FileInputStream(new File(tmp.getRoot(), "warp.rdd"));
        IDiscreteData warp = DiscreteDataIO.read(in);
        in.close();
        assertEquals(17 * 17, warp.getSampling().size());
        assertValue(warp, 4, 4, 6, 4, 1e-6);
        assertValue(warp, 12, 12, 12, 10, 1e-6);
        double[] near = value(warp, 5, 4);
        assertTrue("x " + near[0], near[0] > 5.5 && near[0] < 7);
        // (8,8) lies halfway between the two landmarks, which move in different directions, so
        // each coordinate must stay within 0.5 of 8.
        double[] far = value(warp, 8, 8);
        assertEquals(8, far[0], 0.5);
        assertEquals(8, far[1], 0.5);
    }

    @Test
    public void zeroValuedRightHandSideHoldsZerosOnDataWithValues()
    {
        IDiscreteData data = DiscreteDataFactory.create(SampleDescriptorFactory.create2D(5, 5),
            DataPointFactory.create(DataPrecision.DOUBLE, 2));
        for (ISample s : data.getSampling())
            data.set(s, DataPointFactory.create(3.0, -2.0));
        // Built over data set to (3, -2) at every sample, with an empty sample-to-value map.
        RddInterface rhs = RddInterfaceFactory.createZeroValued(data, new HashMap<ISample, IDataPoint>());
        IDataPoint p = data.getDataPrototype();
        // Reads index 0 into the prototype p, which must read 0 even though the data held 3.
        rhs.get(0, p);
        assertEquals(0, p.getDouble(0), 0);
        // The data itself must now read (0, 0) at sample (0, 0), so building the right-hand side
        // is expected to overwrite the values it wraps.
        assertValue(data, 0, 0, 0, 0, 0);
    }

    private void write(String name, String text) throws Exception
    {
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static double[] value(IDiscreteData data, int i, int j)
    {
        // Fills the sampling's prototype with i as dimension 0 and j as dimension 1, reads that
        // point into the data prototype, and copies out its first two components.
        ISample s = data.getSampling().getSamplePrototype();
        s.set(0, i);
        s.set(1, j);
        IDataPoint p = data.getDataPrototype();
        data.get(s, p);
        return new double[] {p.getDouble(0), p.getDouble(1)};
    }

    private static void assertValue(IDiscreteData data, int i, int j, double x, double y, double eps)
    {
        double[] v = value(data, i, j);
        // Both components must lie within eps; the eps of 0 used in the last test asks for exact
        // values.
        assertEquals(x, v[0], eps);
        assertEquals(y, v[1], eps);
    }
}
