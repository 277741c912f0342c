/*
 * Runs the landmark command-line programs as child processes through MainRun and checks the files
 * they write. The temporary folder is each child's working directory, so every file name passed on
 * the command line resolves there. Landmark files are UTF-8 text with one whitespace-separated x y
 * pair per line. write and read move such text in and out of the folder, and numbers parses
 * program output into floats.
 */
package edu.ucla.loni.ccb.warp.app;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The landmark programs on .lm files.
 */
public class LandmarkAppsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void write(String name, String text) throws Exception
    {
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Trimming and turning CRLF into LF make the comparisons independent of the line separator the
     * program wrote.
     */
    private String read(String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8")
            .trim().replace("\r\n", "\n");
    }

    @Test
    public void processLandmarksRoundsOnlyTheSetItIsAskedTo() throws Exception
    {
        // With -round_tar only the target set is rounded: 1.2 becomes 1.0, 2.2 becomes 2.0, 3.7
        // becomes 4.0 and 4.4 becomes 4.0, while the reference file, including its -2.5, is copied
        // unchanged.
        write("r.lm", "1.4 2.6\n3.5 -2.5\n");
        write("t.lm", "1.2 2.2\n3.7 4.4\n");
        MainRun r = MainRun.run(ProcessLandmarks.class, tmp.getRoot(), "-input_ref", "r.lm", "-input_tar",
            "t.lm", "-output_ref", "ro.lm", "-output_tar", "to.lm", "-round_tar");
        // Passing r.toString() as the message shows the child's exit status, standard output and
        // standard error when the assertion fails.
        assertEquals(r.toString(), 0, r.status);
        assertEquals("1.4 2.6\n3.5 -2.5", read("ro.lm"));
        assertEquals("1.0 2.0\n4.0 4.0", read("to.lm"));
    }

    /**
     * Splits the text into lines and each line on runs of whitespace, giving one float array per
     * line.
     */
    private static float[][] numbers(String text)
    {
        String[] lines = text.trim().split("\\r?\\n");
        float[][] values = new float[lines.length][];
        for (int i = 0; i < lines.length; i++)
        {
            String[] tokens = lines[i].trim().split("\\s+");
            values[i] = new float[tokens.length];
            for (int j = 0; j < tokens.length; j++)
            {
                values[i][j] = Float.parseFloat(tokens[j]);
            }
        }
        return values;
    }

    @Test
    public void computedLandmarkWarpCarriesTheReferenceOntoTheTargetWhenApplied() throws Exception
    {
        // The corners of the square move by (1, 2), but the centre (5, 5) moves to (7, 6) rather
        // than (6, 7), so no single affine map fits all five pairs exactly.
        String ref = "0 0\n10 0\n0 10\n10 10\n5 5\n";
        String tar = "1 2\n11 2\n1 12\n11 12\n7 6\n";
        write("r.lm", ref);
        write("t.lm", tar);
        // The points to be warped are the reference landmarks themselves, so a warp that carries
        // reference onto target should reproduce the target list.
        write("points.txt", ref);
        for (String method : new String[] {"-thinplate", "-elastic", "-affine"})
        {
            MainRun r = MainRun.run(ComputeLandmarkWarp.class, tmp.getRoot(), "-ref", "r.lm", "-tar", "t.lm",
                "-output", "w.lmw", method, "-overwrite");
            assertEquals(r.toString(), 0, r.status);
            r = MainRun.run(ApplyLandmarkWarp.class, tmp.getRoot(), "-warp", "w.lmw", "-input", "points.txt",
                "-output", "out.txt", "-ascii", "-overwrite");
            assertEquals(r.toString(), 0, r.status);
            float[][] out = numbers(read("out.txt"));
            float[][] want = numbers(tar);
            // the splines hit every target; the affine fit misses only the moved centre
            for (int i = 0; i < 4; i++)
            {
                // For the affine fit the corners are allowed a 0.5 miss, because the least-fitting
                // centre pulls the map slightly away from the pure (1, 2) shift.
                assertEquals(method, want[i][0], out[i][0], method.equals("-affine") ? 0.5 : 1e-3);
                assertEquals(method, want[i][1], out[i][1], method.equals("-affine") ? 0.5 : 1e-3);
            }
            if (!method.equals("-affine"))
            {
                assertEquals(7, out[4][0], 1e-3);
                assertEquals(6, out[4][1], 1e-3);
            }
        }
    }

    @Test
    public void renderLandmarksDrawsADotAtEachLandmark() throws Exception
    {
        // The new image is all black, so only the two dots at (5, 5) and (15, 10) turn red, while
        // (10, 15), away from both, stays 0.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(20, 20,
            java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", new File(tmp.getRoot(), "in.png"));
        write("l.lm", "5 5\n15 10\n");
        MainRun r = MainRun.run(RenderLandmarks.class, tmp.getRoot(), "-input", "in.png", "-lm", "l.lm",
            "-output", "out.png", "-radius", "1", "-color", "255", "0", "0", "255");
        assertEquals(r.toString(), 0, r.status);
        java.awt.image.BufferedImage out = javax.imageio.ImageIO.read(new File(tmp.getRoot(), "out.png"));
        // Masking with 0xffffff drops the alpha byte so that only the RGB value is compared.
        assertEquals(0xff0000, out.getRGB(5, 5) & 0xffffff);
        assertEquals(0xff0000, out.getRGB(15, 10) & 0xffffff);
        assertEquals(0, out.getRGB(10, 15) & 0xffffff);
    }

    @Test
    public void applyImageWarpPullsTheTargetImageThroughTheWarp() throws Exception
    {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(12, 12,
            java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 12; x++)
        {
            for (int y = 0; y < 12; y++)
            {
                // Red is 20 times x and green is 20 times y, at most 220, so every pixel has its
                // own colour and can be traced back to its coordinates.
                image.setRGB(x, y, (x * 20) << 16 | (y * 20) << 8);
            }
        }
        javax.imageio.ImageIO.write(image, "png", new File(tmp.getRoot(), "target.png"));
        javax.imageio.ImageIO.write(image, "png", new File(tmp.getRoot(), "reference.png"));
        // an affine warp moving everything by (+2, +1)
        write("r.lm", "0 0\n10 0\n0 10\n10 10\n");
        write("t.lm", "2 1\n12 1\n2 11\n12 11\n");
        MainRun r = MainRun.run(ComputeLandmarkWarp.class, tmp.getRoot(), "-ref", "r.lm", "-tar", "t.lm",
            "-output", "w.lmw", "-affine");
        assertEquals(r.toString(), 0, r.status);
        // ApplyImageWarp takes its arguments by position: warp, reference image, target image,
        // output image.
        r = MainRun.run(ApplyImageWarp.class, tmp.getRoot(), "w.lmw", "reference.png", "target.png", "out.png");
        assertEquals(r.toString(), 0, r.status);
        java.awt.image.BufferedImage out = javax.imageio.ImageIO.read(new File(tmp.getRoot(), "out.png"));
        // Output pixel (3, 3) is pulled from the target at (3, 3) plus (2, 1), which is (5, 4).
        assertEquals(image.getRGB(5, 4) & 0xffffff, out.getRGB(3, 3) & 0xffffff);
    }
}
