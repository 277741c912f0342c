/*
 * Runs two command-line apps through MainRun with their working directory in a temporary folder
 * and checks the files they write. BooleanListsThreshold reads T/F lists written as text.
 * BlendFlatmap reads two constant flat maps (original 1, dual 2), so every blended value is 1 plus
 * the dual's weight. The last test calls FlatMapSampledDataBlender.blend directly to check exact
 * weights on an even-sized map.
 */
package edu.ucla.loni.ccb.shape.apps;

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
import edu.ucla.loni.ccb.flatmap.FlatMapSampledDataIO;
import edu.ucla.loni.ccb.shape.apps.blendflatmap.BlendFlatmap;
import edu.ucla.loni.ccb.shape.apps.blendflatmap.FlatMapSampledDataBlender;
import edu.ucla.loni.ccb.shape.apps.booleanliststhreshold.BooleanListsThreshold;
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
 * BooleanListsThreshold (per row: T where the share of T lists exceeds the threshold percentage)
 * and BlendFlatmap (a flat map blended with its dual: the original near the centre, the dual
 * toward the corners).
 */
public class ShapeAppsTest
{
    /**
     * A fresh folder for each test; the apps resolve their file arguments against it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void write(String name, String text) throws Exception
    {
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void booleanListsThresholdKeepsRowsThatEnoughListsMark() throws Exception
    {
        // Rows 0 to 2 each have three T out of four lists (75% > 70) and become T. Row 3 has none
        // and becomes F.
        write("a.txt", "T\nF\nT\nF\n");
        write("b.txt", "T\nT\nF\nF\n");
        write("c.txt", "F\nT\nT\nF\n");
        write("d.txt", "T\nT\nT\nF\n");
        MainRun r = MainRun.run(BooleanListsThreshold.class, tmp.getRoot(), "-files", "a.txt", "b.txt",
            "c.txt", "d.txt", "-threshold", "70", "-output", "out.txt");
        // The run's toString is the failure message, so a non-zero status shows what the app did.
        assertEquals(r.toString(), 0, r.status);
        // Trimming and turning CRLF into LF keeps the check independent of line-end style and of a
        // final newline.
        assertEquals("T\nT\nT\nF", new String(Files.readAllBytes(new File(tmp.getRoot(), "out.txt").toPath()),
            "UTF-8").trim().replace("\r\n", "\n"));
    }

    private void constant(String name, float value, int size) throws Exception
    {
        // A size x size 2D sampling with one float per point.
        IDiscreteData d = DiscreteDataFactory.create(SampleDescriptorFactory.create2D(size, size),
            DataPointFactory.create(DataPrecision.FLOAT, 1));
        IDataPoint p = d.getDataPrototype();
        p.set(0, value);
        // The same prototype point, holding value, is passed for every sample.
        for (ISample s : d.getSampling())
        {
            d.set(s, p);
        }
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name));
        DiscreteDataIO.write(out, d);
        out.close();
    }

    @Test
    public void blendFlatmapTakesTheOriginalInTheMiddleAndTheDualAtTheCorners() throws Exception
    {
        // 9 x 9, so the centre sample is (4, 4) and a row index y mirrors to 8 - y.
        constant("original.rdd", 1, 9);
        constant("dual.rdd", 2, 9);
        MainRun r = MainRun.run(BlendFlatmap.class, tmp.getRoot(), "-inputNonDual", "original.rdd",
            "-inputDual", "dual.rdd", "-output", "blend.rdd");
        assertEquals(r.toString(), 0, r.status);
        InputStream in = new FileInputStream(new File(tmp.getRoot(), "blend.rdd"));
        IDiscreteData d = DiscreteDataIO.read(in);
        in.close();
        ISample s = d.getSampling().getSamplePrototype();
        IDataPoint p = d.getDataPrototype();
        for (ISample each : d.getSampling())
        {
            d.get(each, p);
            // Each value lies between the two inputs, within 1e-6.
            assertTrue(p.getDouble(0) >= 1 - 1e-6 && p.getDouble(0) <= 2 + 1e-6);
        }
        s.set(0, 4);
        s.set(1, 4);
        d.get(s, p);
        // Under 1.3 means the original's weight at the centre is above 0.7.
        assertTrue("centre " + p.getDouble(0), p.getDouble(0) < 1.3);
        s.set(0, 0);
        s.set(1, 0);
        d.get(s, p);
        // Above 1.7 means the dual's weight at corner (0, 0) is above 0.7.
        assertTrue("corner " + p.getDouble(0), p.getDouble(0) > 1.7);
        IDataPoint q = d.getDataPrototype();
        // s is reused as a probe. Each value must equal the one at the same first index with the
        // second index mirrored: (x, y) against (x, 8 - y).
        for (ISample each : d.getSampling())
        {
            d.get(each, p);
            s.set(0, each.get(0));
            s.set(1, 8 - each.get(1));
            d.get(s, q);
            assertEquals("mirror of " + each, p.getDouble(0), q.getDouble(0), 1e-6);
        }
    }

    @Test
    public void blendFlatmapWeighsTheBandsOfAnEvenSizedMap() throws Exception
    {
        // 8 x 8 has no single centre sample, so the weights fall in bands.
        constant("original.rdd", 1, 8);
        constant("dual.rdd", 2, 8);
        double[][][] b = FlatMapSampledDataBlender.blend(
            FlatMapSampledDataIO.read(new FileInputStream(new File(tmp.getRoot(), "original.rdd"))),
            FlatMapSampledDataIO.read(new FileInputStream(new File(tmp.getRoot(), "dual.rdd"))), false);
        // 1.5 = 0.5 x 1 + 0.5 x 2: equal weights at this entry.
        assertEquals(1.5, b[0][3][0], 1e-6);
        // 1.4 = 0.6 x 1 + 0.4 x 2: the original weighs 0.6 here.
        assertEquals(1.4, b[1][4][0], 1e-6);
    }
}
