/*
 * Tests the landmark warp estimators on six 2-D reference points. The targets come from a
 * rotation, scale and translation applied by map, in one test with two landmarks nudged off that
 * map. assertMaps checks each fitted function against the targets, most of them after reread has
 * written it with FunctionIO and parsed it back. The splines must pass through every landmark and
 * the Procrustes and affine fits must recover the exact similarity. The dual-quaternion fit is
 * checked for matching centroids, keeping lengths and giving a rotation on mirrored input, and
 * landmark files are read, written and refused when ragged.
 */
package edu.ucla.loni.ccb.functions.estimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.ucla.loni.ccb.functions.basis.BasisElasticBodyHyper;
import edu.ucla.loni.ccb.functions.basis.BasisThinPlate;
import edu.ucla.loni.ccb.functions.io.FunctionIO;
import edu.ucla.loni.ccb.functions.io.LandmarkIO;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

/**
 * The landmark warps that ComputeLandmarkWarp estimates and writes (.lmw) and ApplyLandmarkWarp
 * reads back.
 */
public class LandmarkWarpEstimationTest
{
    /**
     * The corners of a 10 by 10 square plus two inner points; REF[0] and REF[3] are opposite
     * corners, used below for a length of 10√2.
     */
    private static final float[][] REF = {{0, 0}, {10, 0}, {0, 10}, {10, 10}, {5, 5}, {2, 7}};

    /**
     * Rotates by angle (radians) about the origin, scales uniformly, then shifts by (tx, ty): for
     * example angle 0, scale 2 and shift (4, 1) send (10, 0) to (24, 1).
     */
    private static float[][] map(float[][] points, double angle, double scale, double tx, double ty)
    {
        float[][] out = new float[points.length][2];
        for (int i = 0; i < points.length; i++)
        {
            double x = points[i][0];
            double y = points[i][1];
            out[i][0] = (float)(scale * (Math.cos(angle) * x - Math.sin(angle) * y) + tx);
            out[i][1] = (float)(scale * (Math.sin(angle) * x + Math.cos(angle) * y) + ty);
        }
        return out;
    }

    /**
     * Round trip through the warp file text: written to bytes, decoded as UTF-8 and parsed again,
     * so any check on the result also covers the file format.
     */
    private static IFunction reread(IFunction f) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FunctionIO.write(bytes, f);
        return FunctionIO.read(new BufferedReader(new StringReader(bytes.toString("UTF-8"))));
    }

    /**
     * eps is an absolute tolerance for each coordinate; to must have at least as many points as
     * from.
     */
    private static void assertMaps(IFunction f, float[][] from, float[][] to, double eps)
    {
        float[] out = new float[2];
        for (int i = 0; i < from.length; i++)
        {
            f.evaluate(from[i], out);
            assertEquals("x of " + i, to[i][0], out[0], eps);
            assertEquals("y of " + i, to[i][1], out[1], eps);
        }
    }

    @Test
    public void splinesCarryEveryLandmarkOntoItsTargetAndSurviveTheWarpFile() throws Exception
    {
        float[][] tar = map(REF, 0.2, 1.1, 3, -1);
        tar[4][0] += 2;
        // After these nudges the targets follow the similarity for only four landmarks, and the
        // splines have to bend to meet the other two.
        tar[5][1] -= 1.5f;
        LandmarkSetPair pair = LandmarkOperations.constructFromNumDimArray(REF, tar);
        IFunction tps = new SplineBasisEstimator(new BasisThinPlate(2)).estimate(pair);
        // Thin-plate and elastic-body bases in two dimensions; 0.3 is passed to the elastic basis
        // as given.
        IFunction ebs = new SplineBasisEstimator(new BasisElasticBodyHyper(2, 0.3)).estimate(pair);
        assertMaps(tps, REF, tar, 1e-3);
        assertMaps(ebs, REF, tar, 1e-3);
        assertMaps(reread(tps), REF, tar, 1e-3);
        assertMaps(reread(ebs), REF, tar, 1e-3);
    }

    @Test
    public void linearFitsRecoverTheMapThatMadeTheTargets() throws Exception
    {
        LandmarkSetPair similar = LandmarkOperations.constructFromNumDimArray(REF, map(REF, 0.5, 2, 4, 1));
        // The targets are an exact similarity (angle 0.5, scale 2, shift (4, 1)), so each of these
        // three fits must reproduce every target within 1e-3 after the file round trip.
        assertMaps(reread(new ProcrustesEstimator().estimate(similar)), REF, map(REF, 0.5, 2, 4, 1), 1e-3);
        assertMaps(reread(new GeneralizedProcrustesEstimator().estimate(similar)), REF, map(REF, 0.5, 2, 4, 1), 1e-3);
        assertMaps(reread(new BestFitAffineEstimator().estimate(similar)), REF, map(REF, 0.5, 2, 4, 1), 1e-3);
        // the rigid fit keeps the size and carries the centroid onto the target centroid
        IFunction rigid = new DualQuaternionEstimator().estimate(similar);
        float[][] moved = new float[REF.length][2];
        float[][] tar = map(REF, 0.5, 2, 4, 1);
        double[] c = new double[2];
        double[] t = new double[2];
        // The centroids of the moved points and of the targets are averaged over the six landmarks
        // in the same loop.
        for (int i = 0; i < REF.length; i++)
        {
            rigid.evaluate(REF[i], moved[i]);
            for (int d = 0; d < 2; d++)
            {
                c[d] += moved[i][d] / REF.length;
                t[d] += tar[i][d] / REF.length;
            }
        }
        assertEquals(t[0], c[0], 1e-3);
        assertEquals(t[1], c[1], 1e-3);
        // REF[0] = (0, 0) and REF[3] = (10, 10) are 10√2 ≈ 14.142 apart; the rigid fit must keep
        // that length although the targets are scaled by 2.
        assertEquals(Math.hypot(10, 10), Math.hypot(moved[3][0] - moved[0][0], moved[3][1] - moved[0][1]), 1e-3);
        // a mirror image is fitted by a rotation, not a reflection
        float[][] mirror = new float[REF.length][];
        for (int i = 0; i < REF.length; i++)
        {
            // Reflection across the y axis: x changes sign and y is kept.
            mirror[i] = new float[] {-REF[i][0], REF[i][1]};
        }
        float[] out = new float[2];
        // Each call fits anew; the images of (1, 0), (0, 0) and (0, 1) give the linear part of the
        // map.
        new DualQuaternionEstimator().estimate(LandmarkOperations.constructFromNumDimArray(REF, mirror))
            .evaluate(new float[] {1, 0}, out);
        float[] origin = new float[2];
        new DualQuaternionEstimator().estimate(LandmarkOperations.constructFromNumDimArray(REF, mirror))
            .evaluate(new float[] {0, 0}, origin);
        float[] up = new float[2];
        new DualQuaternionEstimator().estimate(LandmarkOperations.constructFromNumDimArray(REF, mirror))
            .evaluate(new float[] {0, 1}, up);
        // The 2-D cross product of the images of the unit x and y steps: +1 for a rotation of unit
        // scale, -1 for a reflection.
        double cross = (out[0] - origin[0]) * (up[1] - origin[1]) - (out[1] - origin[1]) * (up[0] - origin[0]);
        assertEquals(1.0, cross, 1e-4);
    }

    @Test
    public void landmarkFilesReadBackAndRaggedOnesAreRefused() throws Exception
    {
        // The blank line is skipped; the dimension 3 comes from the count of numbers on each row.
        LandmarkSet set = LandmarkIO.read(new BufferedReader(new StringReader("1 2 3\n\n4.5 5 6\n")));
        assertEquals(3, set.getDimension());
        assertEquals(2, set.size());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LandmarkIO.write(bytes, set);
        LandmarkSet back = LandmarkIO.read(new BufferedReader(new StringReader(bytes.toString("UTF-8"))));
        // 4.5 must come back exactly after writing and reading; get(1) is the second landmark.
        assertEquals(4.5f, back.get(1).getCoordinates()[0], 0f);
        try
        {
            // A row of two numbers followed by a row of three must be refused with an IOException.
            LandmarkIO.read(new BufferedReader(new StringReader("1 2\n3 4 5\n")));
            fail("ragged landmark file");
        }
        catch (IOException expected)
        {
        }
        try
        {
            // The constructor must refuse to pair a two-landmark set with a one-landmark set.
            new LandmarkSetPair(set, LandmarkIO.read(new BufferedReader(new StringReader("1 2 3\n"))));
            fail("unequal landmark counts");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }
}
