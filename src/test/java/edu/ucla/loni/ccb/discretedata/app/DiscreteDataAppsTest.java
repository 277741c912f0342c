/*
 * Runs the discrete-data command-line programs in-process through MainRun in a fresh temporary
 * folder per test and checks the files they write. Inputs are either a 9 x 9 gradient PNG or RDD
 * files written with DiscreteDataIO from simple functions sampled on a 2-D grid: Stretch, (2 x, 3
 * y), and Shift, (x + 1, y). Results are read back as images, as RDD data probed at one sample, or
 * as lines of OFF text. Each run must end with status 0, and MainRun's string form is the failure
 * message.
 */
package edu.ucla.loni.ccb.discretedata.app;

import static org.junit.Assert.assertEquals;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.util.DiscreteDataOperations;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;
import edu.ucla.loni.ccb.shape.math.functions.Identity;
import edu.ucla.loni.ccb.warp.app.MainRun;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The discrete data programs: TranslateImage2D (image to RDD and back), DiscreteDataOperator (a
 * Jacobian determinant), ResampleData2D (an image pulled through a warp) and ResampleImage2D (the
 * same, with bilinear blending).
 */
public class DiscreteDataAppsTest
{
    /**
     * A new folder for every test, so names such as s.rdd and w.rdd reused across tests never
     * collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dir()
    {
        return tmp.getRoot();
    }

    /**
     * Pixel (x, y) has red 25 x, green 25 y and blue 200; (3, 5) is 0x4B7DC8.
     */
    private File image() throws Exception
    {
        BufferedImage b = new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 9; x++)
        {
            for (int y = 0; y < 9; y++)
            {
                b.setRGB(x, y, (x * 25) << 16 | (y * 25) << 8 | 200);
            }
        }
        File f = new File(dir(), "in.png");
        ImageIO.write(b, "png", f);
        return f;
    }

    private IDiscreteData readRdd(String name) throws Exception
    {
        InputStream in = new FileInputStream(new File(dir(), name));
        IDiscreteData d = DiscreteDataIO.read(in);
        in.close();
        return d;
    }

    /**
     * Puts indices i and j into dimensions 0 and 1 of a sample prototype, fills a data-point
     * prototype at that sample and returns one component as a double.
     */
    private static double value(IDiscreteData d, int i, int j, int component)
    {
        ISample s = d.getSampling().getSamplePrototype();
        s.set(0, i);
        s.set(1, j);
        IDataPoint p = d.getDataPrototype();
        d.get(s, p);
        return p.getDouble(component);
    }

    @Test
    public void translateImage2DGoesFromImageToRddAndBack() throws Exception
    {
        image();
        // PNG to RDD: three components, one per colour, over 9 * 9 = 81 samples; the RDD is then
        // turned back into a PNG and pixel (3, 5) compared.
        MainRun r = MainRun.run(TranslateImage2D.class, dir(), "-input", "in.png", "-output", "a.rdd");
        assertEquals(r.toString(), 0, r.status);
        IDiscreteData d = readRdd("a.rdd");
        assertEquals(3, d.getDataDimension());
        assertEquals(81, d.getSampling().size());
        r = MainRun.run(TranslateImage2D.class, dir(), "-input", "a.rdd", "-output", "b.png");
        assertEquals(r.toString(), 0, r.status);
        BufferedImage back = ImageIO.read(new File(dir(), "b.png"));
        assertEquals(ImageIO.read(new File(dir(), "in.png")).getRGB(3, 5), back.getRGB(3, 5));
    }

    @Test
    public void translateImage2DTakesColoursWithinTheToleranceOfOne() throws Exception
    {
        // A 3 x 3 float grid where every sample holds the same three values, the first and last
        // just outside 0..1.
        IDiscreteData d = DiscreteDataFactory.create(SampleDescriptorFactory.create2D(3, 3),
            DataPointFactory.create(DataPrecision.FLOAT, 3));
        IDataPoint p = d.getDataPrototype();
        p.set(0, 1.00005f);
        p.set(1, 0.5f);
        p.set(2, -0.00005f);
        for (ISample s : d.getSampling())
        {
            d.set(s, p);
        }
        writeRdd(d, "c.rdd");
        MainRun r = MainRun.run(TranslateImage2D.class, dir(), "-input", "c.rdd", "-output", "c.png");
        assertEquals(r.toString(), 0, r.status);
        // Within the tolerance the values are taken as 1, 0.5 and 0, giving red 0xff, green 0x80
        // and blue 0.
        assertEquals(0xff8000, ImageIO.read(new File(dir(), "c.png")).getRGB(1, 1) & 0xffffff);
    }

    @Test
    public void translateImage2DWritesTheFormatItsSuffixNames() throws Exception
    {
        image();
        MainRun r = MainRun.run(TranslateImage2D.class, dir(), "-input", "in.png", "-output", "out.png");
        assertEquals(r.toString(), 0, r.status);
        // A PNG file begins with byte 0x89 followed by "PNG" in bytes 1 to 3.
        byte[] b = java.nio.file.Files.readAllBytes(new File(dir(), "out.png").toPath());
        assertEquals("PNG", new String(b, 1, 3, "US-ASCII"));
    }

    /** (x, y) -> (2 x, 3 y) */
    private static class Stretch implements IFunction
    {
        public void evaluate(float[] in, float[] out)
        {
            out[0] = 2 * in[0];
            out[1] = 3 * in[1];
        }

        public int getInputDimension()
        {
            return 2;
        }

        public int getOutputDimension()
        {
            return 2;
        }
    }

    @Test
    public void discreteDataOperatorTakesTheJacobianDeterminant() throws Exception
    {
        // The Jacobian of (2 x, 3 y) is diag(2, 3), determinant 6 at every sample; the centre (4,
        // 4) is checked.
        IDiscreteData d = DiscreteDataFactory.sample(new Stretch(), SampleDescriptorFactory.create2D(9, 9));
        FileOutputStream out = new FileOutputStream(new File(dir(), "s.rdd"));
        DiscreteDataIO.write(out, d);
        out.close();
        MainRun r = MainRun.run(DiscreteDataOperator.class, dir(), "-input", "s.rdd", "-output", "j.rdd", "-jac_det");
        assertEquals(r.toString(), 0, r.status);
        IDiscreteData j = readRdd("j.rdd");
        assertEquals(1, j.getDataDimension());
        assertEquals(6.0, value(j, 4, 4, 0), 1e-4);
    }

    @Test
    public void discreteDataOperatorKeepsTheDeterminantBesideTheEdgeWithNeighborDistanceTwo() throws Exception
    {
        writeRdd(DiscreteDataFactory.sample(new Stretch(), SampleDescriptorFactory.create2D(9, 9)), "s.rdd");
        // With neighbour distance 2, sample (1, 1) next to the edge must still give 6.
        MainRun r = MainRun.run(DiscreteDataOperator.class, dir(), "-input", "s.rdd", "-output", "j.rdd", "-nd", "2",
            "-jac_det");
        assertEquals(r.toString(), 0, r.status);
        assertEquals(6.0, value(readRdd("j.rdd"), 1, 1, 0), 1e-4);
    }

    @Test
    public void discreteDataOperatorSubtractsTheIdentityFromTheData() throws Exception
    {
        writeRdd(DiscreteDataFactory.sample(new Stretch(), SampleDescriptorFactory.create2D(9, 9)), "s.rdd");
        // Subtracting the identity leaves (2 x - x, 3 y - y) = (x, 2 y), which at (4, 4) is (4,
        // 8).
        MainRun r = MainRun.run(DiscreteDataOperator.class, dir(), "-input", "s.rdd", "-output", "d.rdd", "-sub_ident");
        assertEquals(r.toString(), 0, r.status);
        IDiscreteData d = readRdd("d.rdd");
        assertEquals(4.0, value(d, 4, 4, 0), 1e-4);
        assertEquals(8.0, value(d, 4, 4, 1), 1e-4);
    }

    /** (x, y) -> (x + 1, y): a destination warp one sample to the right */
    private static class Shift implements IFunction
    {
        public void evaluate(float[] in, float[] out)
        {
            out[0] = in[0] + 1;
            out[1] = in[1];
        }

        public int getInputDimension()
        {
            return 2;
        }

        public int getOutputDimension()
        {
            return 2;
        }
    }

    @Test
    public void resampleData2DPullsTheImageThroughTheWarp() throws Exception
    {
        BufferedImage in = ImageIO.read(image());
        // Every sample maps to x + 1, so with -map output pixel (3, 2) takes input (4, 2) and (6,
        // 6) takes (7, 6).
        IDiscreteData w = DiscreteDataFactory.sample(new Shift(), SampleDescriptorFactory.create2D(9, 9));
        FileOutputStream out = new FileOutputStream(new File(dir(), "w.rdd"));
        DiscreteDataIO.write(out, w);
        out.close();
        MainRun r = MainRun.run(ResampleData2D.class, dir(), "-input", "in.png", "-warp", "w.rdd",
            "-output", "out.png", "-map");
        assertEquals(r.toString(), 0, r.status);
        BufferedImage res = ImageIO.read(new File(dir(), "out.png"));
        assertEquals(in.getRGB(4, 2), res.getRGB(3, 2));
        assertEquals(in.getRGB(7, 6), res.getRGB(6, 6));
        // the default mode reads the warp as displacements: the same shift less each sample's position
        DiscreteDataOperations.minusEquals(w, DiscreteDataFactory.sample(new Identity(2), w.getSampling()));
        // After the subtraction every sample holds the displacement (1, 0).
        writeRdd(w, "disp.rdd");
        r = MainRun.run(ResampleData2D.class, dir(), "-input", "in.png", "-warp", "disp.rdd", "-output", "disp.png");
        assertEquals(r.toString(), 0, r.status);
        res = ImageIO.read(new File(dir(), "disp.png"));
        assertEquals(in.getRGB(4, 2), res.getRGB(3, 2));
        assertEquals(in.getRGB(7, 6), res.getRGB(6, 6));
    }

    @Test
    public void resampleImage2DBlendsTheImageAtTheWarpedPositions() throws Exception
    {
        BufferedImage in = ImageIO.read(image());
        // At whole-pixel positions blending gives back the pixel itself, so (3, 2) equals input
        // (4, 2) and (5, 6) equals input (6, 6).
        IDiscreteData w = DiscreteDataFactory.sample(new Shift(), SampleDescriptorFactory.create2D(9, 9));
        FileOutputStream out = new FileOutputStream(new File(dir(), "d.rdd"));
        DiscreteDataIO.write(out, w);
        out.close();
        MainRun r = MainRun.run(ResampleImage2D.class, dir(), "-input", "in.png", "-warp", "d.rdd",
            "-output", "out.png");
        assertEquals(r.toString(), 0, r.status);
        BufferedImage res = ImageIO.read(new File(dir(), "out.png"));
        assertEquals(in.getRGB(4, 2), res.getRGB(3, 2));
        assertEquals(in.getRGB(6, 6), res.getRGB(5, 6));
    }

    private void writeRdd(IDiscreteData d, String name) throws Exception
    {
        FileOutputStream out = new FileOutputStream(new File(dir(), name));
        DiscreteDataIO.write(out, d);
        out.close();
    }

    private String[] lines(String name) throws Exception
    {
        // Reads the whole file as UTF-8, trims it and splits on either line ending.
        return new String(java.nio.file.Files.readAllBytes(new File(dir(), name).toPath()), "UTF-8")
            .trim().split("\\r?\\n");
    }

    @Test
    public void createDeformationGrid2DWritesTheWarpedGridAsOffMesh() throws Exception
    {
        // 3 x 3 samples of Stretch, values (2 x, 3 y).
        writeRdd(DiscreteDataFactory.sample(new Stretch(), SampleDescriptorFactory.create2D(3, 3)), "w.rdd");
        MainRun r = MainRun.run(CreateDeformationGrid2D.class, dir(), "-warp", "w.rdd", "-output", "grid.off", "-map");
        assertEquals(r.toString(), 0, r.status);
        String[] off = lines("grid.off");
        assertEquals("OFF", off[0]);
        // Nine vertices, one per sample, and eight faces.
        assertEquals("9 8 0", off[1].trim());
        // each vertex is the warp's value at its sample: (2 x, 3 y)
        assertEquals("4 0 0", off[2 + 2].trim());
        // Vertex 7 is sample (1, 2), taken x first, which Stretch sends to (2, 6); vertex 2,
        // sample (2, 0), gives (4, 0).
        assertEquals("2 6 0", off[2 + 7].trim());
        // Two header lines, nine vertex lines and eight face lines.
        assertEquals(2 + 9 + 8, off.length);
    }

    @Test
    public void discreteDataVisualizerWritesElevationPlotsAndPrintsSamples() throws Exception
    {
        writeRdd(DiscreteDataFactory.sample(new Stretch(), SampleDescriptorFactory.create2D(3, 3)), "w.rdd");
        // The four numbers after -print_rect select sample (2, 1), which must appear in the
        // printed output.
        MainRun r = MainRun.run(DiscreteDataVisualizer.class, dir(), "-input", "w.rdd",
            "-elevation_plot_output_prefix", "elev", "-print_rect", "2", "1", "1", "1");
        assertEquals(r.toString(), 0, r.status);
        assertEquals(true, r.out.contains("(2,1)"));
        // The file name is the prefix "elev" followed by "Plot_f1.off".
        String[] f1 = lines("elevPlot_f1.off");
        assertEquals("OFF", f1[0]);
        assertEquals("9 8 0", f1[1].trim());
        // the second component, 3 y, is the height
        assertEquals("1 2 6", f1[2 + 7].trim());
    }
}
