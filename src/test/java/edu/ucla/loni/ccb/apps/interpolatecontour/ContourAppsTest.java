/*
 * Writes input UCF files into the temporary folder with UcfUtility.createUcfShape and UcfIO.write,
 * then runs the contour programs through MainRun.run, passing that folder and relative file names.
 * Each test first checks that the exit status is 0, with the run's text as the failure message. It
 * then searches the output text for the expected tags and values.
 */
package edu.ucla.loni.ccb.apps.interpolatecontour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.ccb.shapeio.ucf.UcfIO;
import edu.ucla.loni.ccb.shapeio.ucf.UcfUtility;
import edu.ucla.loni.ccb.warp.app.CreateUcfLandmarks;
import edu.ucla.loni.ccb.warp.app.MainRun;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The contour programs on UCF files: InterpolateContour (contours between levels) and
 * CreateUcfLandmarks (resampled contour landmarks of a reference and a target UCF).
 */
public class ContourAppsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Two levels of circles (radius 10 at z 0, 15 at z 4), moved by dx. */
    private void writeUcf(String name, float dx) throws Exception
    {
        int n = 8;
        // Indexed as [level][axis][point], with axis 0 for x, 1 for y and 2 for z. Level l has
        // radius 10 + 5 l at z 4 l, so point 0 of level 0 is (10 + dx, 0, 0).
        float[][][] v = new float[2][3][n];
        for (int l = 0; l < 2; l++)
        {
            for (int i = 0; i < n; i++)
            {
                double t = 2 * Math.PI * i / n;
                v[l][0][i] = (float)((10 + 5 * l) * Math.cos(t)) + dx;
                v[l][1][i] = (float)((10 + 5 * l) * Math.sin(t));
                v[l][2][i] = 4 * l;
            }
        }
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name));
        UcfIO.write(UcfUtility.createUcfShape(v), out);
        out.close();
    }

    private String read(String name) throws Exception
    {
        // Windows line ends are turned into newlines so that tag searches using \n also match
        // output written with CRLF.
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8")
            .replace("\r\n", "\n");
    }

    @Test
    public void interpolateContourAddsTheLevelsBetween() throws Exception
    {
        writeUcf("in.ucf", 0);
        // The output is asked for 6 points per level and 3 levels from the 2 input levels.
        MainRun r = MainRun.run(InterpolateContour.class, tmp.getRoot(), "-input", "in.ucf", "-output",
            "out.ucf", "-points", "6", "-levels", "3");
        assertEquals(r.toString(), 0, r.status);
        String ucf = read("out.ucf");
        assertTrue(ucf, ucf.contains("<levels>\n3\n"));
        // the middle level: radius 12.5 at z 2, starting on the x axis
        assertTrue(ucf, ucf.contains("<contour_data=>\n12.5 0 2\n"));
        // Splitting on the tag gives one more piece than there are tags, so this counts three
        // levels of 6 points.
        assertEquals(3, ucf.split("<point_num=>\n6\n").length - 1);
    }

    @Test
    public void interpolateContourSpreadsTheLevelNumbersOverAllLevels() throws Exception
    {
        // three squares at z 0, 4 and 8
        float[][][] v = new float[3][][];
        for (int l = 0; l < 3; l++)
        {
            // Squares with corners at 0 and 8, on z 0, 4 and 8.
            v[l] = new float[][] {{0, 8, 8, 0}, {0, 0, 8, 8}, {4 * l, 4 * l, 4 * l, 4 * l}};
        }
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "three.ucf"));
        UcfIO.write(UcfUtility.createUcfShape(v), out);
        out.close();
        MainRun r = MainRun.run(InterpolateContour.class, tmp.getRoot(), "-input", "three.ucf", "-output",
            "out.ucf", "-points", "4", "-levels", "5");
        assertEquals(r.toString(), 0, r.status);
        String ucf = read("out.ucf");
        // the last level, at z 8, keeps the last template level number
        assertTrue(ucf, ucf.contains("<level number=>\n2\n<point_num=>\n4\n<contour_data=>\n0 0 8\n"));
    }

    @Test
    public void createUcfLandmarksWritesMatchingReferenceAndTargetLandmarks() throws Exception
    {
        writeUcf("ref.ucf", 0);
        writeUcf("tar.ucf", 3);
        // The target circles are the reference ones moved 3 along x, and 5 landmarks are asked
        // for.
        MainRun r = MainRun.run(CreateUcfLandmarks.class, tmp.getRoot(), "-inputRef", "ref.ucf", "-inputTar",
            "tar.ucf", "-outputRef", "ref.lm", "-outputTar", "tar.lm", "-num", "5");
        assertEquals(r.toString(), 0, r.status);
        String[] ref = read("ref.lm").trim().split("\n");
        String[] tar = read("tar.lm").trim().split("\n");
        assertEquals(ref.length, tar.length);
        assertTrue(ref.length >= 10);
        for (int i = 0; i < ref.length; i++)
        {
            String[] p = ref[i].trim().split("\\s+");
            String[] q = tar[i].trim().split("\\s+");
            // Each target landmark is its reference landmark moved by the same 3 in x, with y and
            // z unchanged.
            assertEquals(Float.parseFloat(p[0]) + 3, Float.parseFloat(q[0]), 1e-3);
            assertEquals(Float.parseFloat(p[1]), Float.parseFloat(q[1]), 1e-3);
            assertEquals(Float.parseFloat(p[2]), Float.parseFloat(q[2]), 1e-3);
        }
        // The first landmark is point 0 of the radius-10 level at z 0.
        assertEquals("10.0 0.0 0.0", ref[0].trim());
    }
}
