package edu.ucla.loni.ccb.shape.apps.blendflatmap;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.ops.ChartMap;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.transformations.TransformMap;

import java.io.IOException;

/**
 * Stand alone class to blend a pair of flatmaps on a square domain.
 */
public class FlatMapSampledDataBlender
{
    // Charts on which the non-dual and the dual data are defined.
    private static final ChartMap.CHART NON_DUAL_CHART = ChartMap.CHART.A;
    private static final ChartMap.CHART DUAL_CHART = ChartMap.CHART.F;

    // Transformation maps for each quadrant.
    private static TransformMap _firstQuadrantMap = null;
    private static TransformMap _secondQuadrantMap = null;
    private static TransformMap _thirdQuadrantMap = null;
    private static TransformMap _fourthQuadrantMap = null;

    // Quarter-turn rotation of the whole square sample grid.
    private static TransformMap _rotatingMap = null;

    /**
     * Blends the non-dual and the dual data of a square FlatMap together. In every quadrant the non-dual weight
     * steps from 0 to 1 in tenths across a band of nine samples around the quadrant's diagonal. Samples with a
     * non-dual weight of at least 0.5 are looked up in the non-dual chart and mapped to the dual chart; the other
     * samples are mapped through their quadrant's map and the rotation into the dual chart and from there to the
     * non-dual chart. Samples that fall outside the valid sampling are filled with 1 (non-dual side) or -1 (dual
     * side).
     * 
     * @param nonDual
     *            the non-dual data (defined on a FlatMap)
     * @param dual
     *            the dual data (defined on a FlatMap)
     * @param useRotation
     *            whether the non-dual samples are rotated before being looked up
     * @return the blended data array (must be placed into an FlatMapSampledData object to draw)
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws InappropriateGeometryException
     *             is thrown if the FlatMap is not square, if the non dual and dual data have different sizes or
     *             different coordinate dimensions, or if a sample belongs to no quadrant.
     */
    public static double[][][] blend(FlatMapSampledData nonDual, FlatMapSampledData dual,
            boolean useRotation)
            throws InappropriateGeometryException, IOException
    {
        // Only the X sample count of the non-dual data sets the size; the checks below require the
        // other three counts to equal it, so the map and the output are square, MAX_BAND_SAMPLES
        // by MAX_BAND_SAMPLES.
        int MAX_BAND_SAMPLES = nonDual.getSampling().getNumSamplesX();

        // Initialize all the blending maps needed by the algorithm.
        _initQuadrantMaps(MAX_BAND_SAMPLES);

        // Check the valid arguments of this method
        if (MAX_BAND_SAMPLES != nonDual.getSampling().getNumSamplesY())
        {
            throw new InappropriateGeometryException(
                    "X sample size of non dualis different from x "
                            + "sample size of dual.");
        }
        if (MAX_BAND_SAMPLES != dual.getSampling().getNumSamplesX())
        {
            throw new InappropriateGeometryException(
                    "X sample size of dual is different from x "
                            + "sample size of non-dual.");
        }
        if (MAX_BAND_SAMPLES != dual.getSampling().getNumSamplesY())
        {
            throw new InappropriateGeometryException(
                    "Y sample size of dual is different from y "
                            + "sample size of non-dual.");
        }

        int coordinateDimension = nonDual.getDimension();
        if (coordinateDimension != dual.getDimension())
        {
            throw new InappropriateGeometryException(
                    "Dimension of coordinate of dual is different from "
                            + "non-dual's.");
        }

        FlatMapSample unrotatedFlatMapSample = new FlatMapSample(
                nonDual.getSampling());
        FlatMapSample rotatedFlatMapSample = new FlatMapSample(dual
                .getSampling());

        // For 256 samples lastCoordinate is 255 and middleCoordinate is 127.5.
        double lastCoordinate = MAX_BAND_SAMPLES - 1;
        double middleCoordinate = lastCoordinate / 2;
        // Each band is centred on its quadrant's own diagonal. For an even size the quadrants meet
        // between samples, so for 256 samples the centres are n - m == 128, m + n == 127,
        // m - n == 128 and m + n == 383; for an odd size both values equal middleCoordinate.
        double upperMiddle = Math.ceil(middleCoordinate);
        double lowerMiddle = Math.floor(middleCoordinate);
        // Starts at -1 so that a sample no quadrant test assigns fails the range check below; the
        // value is set back to -1 at the start of every sample.
        double weightNonDual = -1;

        double[][][] blendedData = new double[MAX_BAND_SAMPLES][MAX_BAND_SAMPLES][coordinateDimension];

        // Loop over whole square FlatMap and create blended image sequentially
        for (int m = 0; m < MAX_BAND_SAMPLES; m++)
        {
            for (int n = 0; n < MAX_BAND_SAMPLES; n++)
            {
                weightNonDual = -1;
                // This quadrant test uses the same bounds as the map selection below, and it is
                // tested before the other quadrants, which then only see what it leaves.
                if ((m >= 0) && (m <= middleCoordinate)
                        && (n >= middleCoordinate) && (n <= lastCoordinate))
                {
                    // First quadrant: band around n - m == upperMiddle
                    if ((n - m) > (upperMiddle + 4))
                    {
                        weightNonDual = 0;
                    }
                    else if ((n - m) < (upperMiddle - 4))
                    {
                        weightNonDual = 1;
                    }
                    else if ((n - m) == (upperMiddle + 4))
                    {
                        weightNonDual = .1;
                    }
                    else if ((n - m) == (upperMiddle + 3))
                    {
                        weightNonDual = .2;
                    }
                    else if ((n - m) == (upperMiddle + 2))
                    {
                        weightNonDual = .3;
                    }
                    else if ((n - m) == (upperMiddle + 1))
                    {
                        weightNonDual = .4;
                    }
                    else if ((n - m) == (upperMiddle))
                    {
                        weightNonDual = .5;
                    }
                    else if ((n - m) == (upperMiddle - 1))
                    {
                        weightNonDual = .6;
                    }
                    else if ((n - m) == (upperMiddle - 2))
                    {
                        weightNonDual = .7;
                    }
                    else if ((n - m) == (upperMiddle - 3))
                    {
                        weightNonDual = .8;
                    }
                    else if ((n - m) == (upperMiddle - 4))
                    {
                        weightNonDual = .9;
                    }
                }
                else if ((m >= 0) && (m < middleCoordinate) && (n >= 0)
                        && (n < middleCoordinate))
                {
                    // Second quadrant: band around m + n == lowerMiddle
                    if ((m + n) > (lowerMiddle + 4))
                    {
                        weightNonDual = 1;
                    }
                    else if ((m + n) < (lowerMiddle - 4))
                    {
                        weightNonDual = 0;
                    }
                    else if ((m + n) == (lowerMiddle + 4))
                    {
                        weightNonDual = .9;
                    }
                    else if ((m + n) == (lowerMiddle + 3))
                    {
                        weightNonDual = .8;
                    }
                    else if ((m + n) == (lowerMiddle + 2))
                    {
                        weightNonDual = .7;
                    }
                    else if ((m + n) == (lowerMiddle + 1))
                    {
                        weightNonDual = .6;
                    }
                    else if ((m + n) == (lowerMiddle))
                    {
                        weightNonDual = .5;
                    }
                    else if ((m + n) == (lowerMiddle - 1))
                    {
                        weightNonDual = .4;
                    }
                    else if ((m + n) == (lowerMiddle - 2))
                    {
                        weightNonDual = .3;
                    }
                    else if ((m + n) == (lowerMiddle - 3))
                    {
                        weightNonDual = .2;
                    }
                    else if ((m + n) == (lowerMiddle - 4))
                    {
                        weightNonDual = .1;
                    }
                }
                else if ((m >= middleCoordinate)
                        && (m <= lastCoordinate) && (n >= 0)
                        && (n <= middleCoordinate))
                {
                    // Third quadrant: band around m - n == upperMiddle
                    if ((m - n) > (upperMiddle + 4))
                    {
                        weightNonDual = 0;
                    }
                    else if ((m - n) < (upperMiddle - 4))
                    {
                        weightNonDual = 1;
                    }
                    else if ((m - n) == (upperMiddle + 4))
                    {
                        weightNonDual = .1;
                    }
                    else if ((m - n) == (upperMiddle + 3))
                    {
                        weightNonDual = .2;
                    }
                    else if ((m - n) == (upperMiddle + 2))
                    {
                        weightNonDual = .3;
                    }
                    else if ((m - n) == (upperMiddle + 1))
                    {
                        weightNonDual = .4;
                    }
                    else if ((m - n) == (upperMiddle))
                    {
                        weightNonDual = .5;
                    }
                    else if ((m - n) == (upperMiddle - 1))
                    {
                        weightNonDual = .6;
                    }
                    else if ((m - n) == (upperMiddle - 2))
                    {
                        weightNonDual = .7;
                    }
                    else if ((m - n) == (upperMiddle - 3))
                    {
                        weightNonDual = .8;
                    }
                    else if ((m - n) == (upperMiddle - 4))
                    {
                        weightNonDual = .9;
                    }
                }
                else if ((m > middleCoordinate)
                        && (m <= lastCoordinate) && (n > middleCoordinate)
                        && (n <= lastCoordinate))
                {
                    // Fourth quadrant: band around m + n == lastCoordinate + upperMiddle
                    if ((m + n) > ((lastCoordinate + upperMiddle) + 4))
                    {
                        weightNonDual = 0;
                    }
                    else if ((m + n) < ((lastCoordinate + upperMiddle) - 4))
                    {
                        weightNonDual = 1;
                    }
                    else if ((m + n) == ((lastCoordinate + upperMiddle) + 4))
                    {
                        weightNonDual = .1;
                    }
                    else if ((m + n) == ((lastCoordinate + upperMiddle) + 3))
                    {
                        weightNonDual = .2;
                    }
                    else if ((m + n) == ((lastCoordinate + upperMiddle) + 2))
                    {
                        weightNonDual = .3;
                    }
                    else if ((m + n) == ((lastCoordinate + upperMiddle) + 1))
                    {
                        weightNonDual = .4;
                    }
                    else if ((m + n) == (lastCoordinate + upperMiddle))
                    {
                        weightNonDual = .5;
                    }
                    else if ((m + n) == ((lastCoordinate + upperMiddle) - 1))
                    {
                        weightNonDual = .6;
                    }
                    else if ((m + n) == ((lastCoordinate + upperMiddle) - 2))
                    {
                        weightNonDual = .7;
                    }
                    else if ((m + n) == ((lastCoordinate + upperMiddle) - 3))
                    {
                        weightNonDual = .8;
                    }
                    else if ((m + n) == ((lastCoordinate + upperMiddle) - 4))
                    {
                        weightNonDual = .9;
                    }
                }

                // Reached when no quadrant test has assigned a weight to this sample, so
                // weightNonDual still has its initial -1.
                if ((weightNonDual < 0) || (weightNonDual > 1))
                {
                    throw new InappropriateGeometryException("The FlatMap sample indexed by (" + m
                            + ", " + n + ") does not belong to "
                            + "any quadrant. This should never happen.");
                }
                // The transform maps are built from three-component points, so the sample index is
                // lifted to 3D with z fixed at 0.
                final double z = 0; // All mapping assumes 3 dimensions
                double[] coordinate = { m, n, z };

                double[] mapped = null;
                // Mostly non-dual weight: sample taken in the non-dual chart and mapped to the dual chart
                if (weightNonDual >= .5)
                {
                    if (useRotation)
                    {
                        // With rotation on, the lookup index is the sample turned a quarter of the
                        // square; otherwise the output index is used unchanged.
                        mapped = _rotatingMap.transformPoint(coordinate);
                    }
                    else
                    {
                        mapped = coordinate;
                    }

                    // Truncation toward zero, so a mapped coordinate of 3.9 reads sample 3, and a
                    // slightly negative value such as -0.4 becomes 0 rather than invalid.
                    int x = (int) mapped[0]; // better to round?
                    int y = (int) mapped[1];
                    if (unrotatedFlatMapSample.getSampling().isValidSample(x, y))
                    {
                        unrotatedFlatMapSample.set(x, y);
                        // Fills rotatedFlatMapSample with the dual-chart position of the non-dual
                        // sample, so both data sets are read at corresponding points.
                        ChartMap.mapSample(NON_DUAL_CHART, DUAL_CHART,
                                unrotatedFlatMapSample, rotatedFlatMapSample);

                        IDataPoint nonDualValue = DataPointFactory.create(DataPrecision.DOUBLE,
                                nonDual.getDimension());
                        // Both points are sized by the non-dual dimension, which equals the dual
                        // one after the earlier check.
                        IDataPoint dualValue = DataPointFactory.create(DataPrecision.DOUBLE,
                                nonDual.getDimension());
                        nonDual.get(unrotatedFlatMapSample, nonDualValue);
                        dual.get(rotatedFlatMapSample, dualValue);
                        for (int i = 0; i < coordinateDimension; i++)
                        {
                            // Linear mix; with weight 0.7 and values 2 and 4 the result is 0.7*2 +
                            // 0.3*4 = 2.6.
                            double val = (weightNonDual * nonDualValue.getDouble(i))
                                    + ((1 - weightNonDual) * dualValue.getDouble(i));
                            blendedData[m][n][i] = val;
                        }
                    }
                    else
                    {
                        for (int i = 0; i < coordinateDimension; i++)
                        {
                            // Marks samples whose mapped position lies outside the valid non-dual
                            // sampling; 1 tags the non-dual side.
                            blendedData[m][n][i] = 1.0;
                        }
                    }
                }
                else if ((weightNonDual >= 0) && (weightNonDual < .5))
                {
                    // Mostly dual weight: map through the quadrant's map and the rotation into the dual chart
                    TransformMap quadrantMap = null;
                    // These tests match the weighting tests, so a sample takes its weight and its
                    // map from the same quadrant.
                    if ((m >= 0) && (m <= middleCoordinate)
                            && (n >= middleCoordinate) && (n <= lastCoordinate))
                    {
                        quadrantMap = _firstQuadrantMap;
                    }
                    else if ((m >= 0) && (m < middleCoordinate) && (n >= 0)
                            && (n < middleCoordinate))
                    {
                        quadrantMap = _secondQuadrantMap;
                    }
                    else if ((m >= middleCoordinate) && (m <= lastCoordinate)
                            && (n >= 0) && (n <= middleCoordinate))
                    {
                        quadrantMap = _thirdQuadrantMap;
                    }
                    else if ((m > middleCoordinate) && (m <= lastCoordinate)
                            && (n > middleCoordinate) && (n <= lastCoordinate))
                    {
                        quadrantMap = _fourthQuadrantMap;
                    }
                    mapped = quadrantMap.transformPoint(coordinate);
                    // The quadrant map is applied before the rotation; swapping them changes which
                    // dual sample is read.
                    mapped = _rotatingMap.transformPoint(mapped);
                    int x = (int) mapped[0]; // better to round?
                    int y = (int) mapped[1];
                    if (rotatedFlatMapSample.getSampling().isValidSample(x, y))
                    {
                        rotatedFlatMapSample.set(x, y);
                        // Maps in the opposite direction from the non-dual branch: dual chart to
                        // non-dual chart.
                        ChartMap.mapSample(DUAL_CHART, NON_DUAL_CHART,
                                rotatedFlatMapSample, unrotatedFlatMapSample);

                        IDataPoint nonDualValue = DataPointFactory.create(DataPrecision.DOUBLE,
                                nonDual.getDimension());
                        IDataPoint dualValue = DataPointFactory.create(DataPrecision.DOUBLE,
                                nonDual.getDimension());
                        nonDual.get(unrotatedFlatMapSample, nonDualValue);
                        dual.get(rotatedFlatMapSample, dualValue);
                        for (int i = 0; i < coordinateDimension; i++)
                        {
                            double val = (weightNonDual * nonDualValue.getDouble(i))
                                    + ((1 - weightNonDual) * dualValue.getDouble(i));
                            blendedData[m][n][i] = val;
                        }
                    }
                    else
                    {
                        for (int i = 0; i < coordinateDimension; i++)
                        {
                            // Marks samples whose mapped position lies outside the valid dual
                            // sampling; -1 tags the dual side.
                            blendedData[m][n][i] = -1;
                        }
                    }
                }

            }
        }
        return blendedData;
    }

    /**
     * Inits the quadrant maps and the rotating map.
     * 
     * @param numSamples map size in samples
     */
    private static void _initQuadrantMaps(int numSamples)
    {
        // Each TransformMap is given two triples of 3D points with z = 0 and maps the first triple
        // onto the second; the points in each triple must not be collinear.
        double[][] dualQuadrantMatrix = null;
        double[][] nonDualQuadrantMatrix = null;
        double[][] rotatingFrom = null;
        double[][] rotatingTo = null;

        // For 9 samples lastCoordinate is 8 and middleCoordinate 4.0; for 8 samples they are 7 and
        // 3.5.
        double lastCoordinate = numSamples - 1;
        double middleCoordinate = lastCoordinate / 2;
        // For an even size middleCoordinate ends in .5, so these triples use middleCoordinate + 1
        // as the first index past the middle, while the odd branch uses middleCoordinate itself.
        if ((numSamples % 2) == 0)
        {// even case
            // First Quadrant
            dualQuadrantMatrix = new double[][] { { 0, middleCoordinate + 1, 0 },
                    { 0, lastCoordinate, 0 }, { middleCoordinate, lastCoordinate, 0 } };
            nonDualQuadrantMatrix = new double[][] { { middleCoordinate, lastCoordinate, 0 },
                    { middleCoordinate, middleCoordinate, 0 },
                    { 0, middleCoordinate + 1, 0 } };
            _firstQuadrantMap = new TransformMap(dualQuadrantMatrix, nonDualQuadrantMatrix);
            // Second Quadrant
            dualQuadrantMatrix = new double[][] { { 0, 0, 0 }, { middleCoordinate, 0, 0 },
                    { 0, middleCoordinate, 0 } };
            nonDualQuadrantMatrix = new double[][] {
                    { middleCoordinate + 1, middleCoordinate + 1, 0 },
                    { lastCoordinate, middleCoordinate + 1, 0 },
                    { middleCoordinate + 1, lastCoordinate, 0 } };
            _secondQuadrantMap = new TransformMap(dualQuadrantMatrix, nonDualQuadrantMatrix);
            // Third Quadrant
            dualQuadrantMatrix = new double[][] { { lastCoordinate, 0, 0 },
                    { lastCoordinate, middleCoordinate, 0 }, { middleCoordinate + 1, 0, 0 } };
            nonDualQuadrantMatrix = new double[][] { { middleCoordinate + 1, middleCoordinate, 0 },
                    { middleCoordinate + 1, 0, 0 },
                    { lastCoordinate, middleCoordinate, 0 } };
            _thirdQuadrantMap = new TransformMap(dualQuadrantMatrix, nonDualQuadrantMatrix);
            // Fourth Quadrant
            dualQuadrantMatrix = new double[][] { { lastCoordinate, lastCoordinate, 0 },
                    { lastCoordinate, middleCoordinate + 1, 0 },
                    { middleCoordinate + 1, lastCoordinate, 0 } };
            nonDualQuadrantMatrix = new double[][] { { middleCoordinate, middleCoordinate, 0 },
                    { middleCoordinate, 0, 0 }, { 0, middleCoordinate, 0 } };
            _fourthQuadrantMap = new TransformMap(dualQuadrantMatrix, nonDualQuadrantMatrix);
            // Quarter-turn rotation of the whole square
            rotatingFrom = new double[][] { { 0, 0, 0 }, { lastCoordinate, 0, 0 },
                    { lastCoordinate, lastCoordinate, 0 } };
            rotatingTo = new double[][] {
                    { lastCoordinate, 0, 0 },
                    { lastCoordinate, lastCoordinate, 0 },
                    { 0, lastCoordinate, 0 } };
            _rotatingMap = new TransformMap(rotatingFrom, rotatingTo);
        }
        else
        {// odd case
            // First Quadrant
            dualQuadrantMatrix = new double[][] { { 0, middleCoordinate, 0 },
                    { 0, lastCoordinate, 0 }, { middleCoordinate, lastCoordinate, 0 } };
            nonDualQuadrantMatrix = new double[][] { { middleCoordinate, lastCoordinate, 0 },
                    { middleCoordinate, middleCoordinate, 0 },
                    { 0, middleCoordinate, 0 } };
            _firstQuadrantMap = new TransformMap(dualQuadrantMatrix, nonDualQuadrantMatrix);
            // Second Quadrant
            dualQuadrantMatrix = new double[][] { { 0, 0, 0 }, { middleCoordinate, 0, 0 },
                    { 0, middleCoordinate, 0 } };
            nonDualQuadrantMatrix = new double[][] { { middleCoordinate, middleCoordinate, 0 },
                    { lastCoordinate, middleCoordinate, 0 },
                    { middleCoordinate, lastCoordinate, 0 } };
            _secondQuadrantMap = new TransformMap(dualQuadrantMatrix, nonDualQuadrantMatrix);
            // Third Quadrant
            dualQuadrantMatrix = new double[][] { { lastCoordinate, 0, 0 },
                    { lastCoordinate, middleCoordinate, 0 }, { middleCoordinate, 0, 0 } };
            nonDualQuadrantMatrix = new double[][] { { middleCoordinate, middleCoordinate, 0 },
                    { middleCoordinate, 0, 0 }, { lastCoordinate, middleCoordinate, 0 } };
            _thirdQuadrantMap = new TransformMap(dualQuadrantMatrix, nonDualQuadrantMatrix);
            // Fourth Quadrant
            dualQuadrantMatrix = new double[][] { { lastCoordinate, lastCoordinate, 0 },
                    { lastCoordinate, middleCoordinate, 0 },
                    { middleCoordinate, lastCoordinate, 0 } };
            nonDualQuadrantMatrix = new double[][] { { middleCoordinate, middleCoordinate, 0 },
                    { middleCoordinate, 0, 0 }, { 0, middleCoordinate, 0 } };
            _fourthQuadrantMap = new TransformMap(dualQuadrantMatrix, nonDualQuadrantMatrix);
            // Quarter-turn rotation of the whole square
            rotatingFrom = new double[][] { { 0, 0, 0 }, { lastCoordinate, 0, 0 },
                    { lastCoordinate, lastCoordinate, 0 } };
            rotatingTo = new double[][] { { lastCoordinate, 0, 0 },
                    { lastCoordinate, lastCoordinate, 0 },
                    { 0, lastCoordinate, 0 } };
            _rotatingMap = new TransformMap(rotatingFrom, rotatingTo);
        }
    }

}
