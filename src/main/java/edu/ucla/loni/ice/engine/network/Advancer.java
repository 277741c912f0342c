package edu.ucla.loni.ice.engine.network;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.sample.AdvancedVolume;

/**
 *  A Networker that advances a point.
 */
public abstract class Advancer extends Networker {

    /**
     *  Index of the x direction.
     */
    public static final int X_DIRECTION = 0;

    /**
     *  Index of the y direction.
     */
    public static final int Y_DIRECTION = 1;

    /**
     *  Index of the z direction.
     */
    public static final int Z_DIRECTION = 2;
    
    /**
     * Share of sampled errors, as a whole percent, that the error width must cover; read by
     * _getGaussianParameters.
     */
    private static int PERCENT_ERROR_AREA = 95;

    /**
     * Error bounds as an origin-centred box of x, y and z widths; null until set by one of the
     * setError methods.
     */
    private Rectangle3d _error;

    /**
     *  Construct a new Advancer.
     *  @param inputGrid The grid that computes the test points.
     *  @param sampleGrid The grid that samples the test points.
     *  @param id The cardinal id of the advancer.
     */
    protected Advancer(Grid inputGrid, Grid sampleGrid, long id) {
        super(inputGrid, sampleGrid, id);
    }

    /**
     *  Get the size of the offset for a direction.
     *  This requires the Networker to be trained.
     */
    public abstract double getNormMagnitude(int direction);

    /**
     *  Get the offset for a direction.
     *  This requires the Networker to be trained.
     */
    public abstract double getNormOffset(int direction);
    
    /**
     *  Advance a sample point.
     *  @param sample The sample to advance.
     *  @return The advanced Point3d.
     */
    public abstract Point3d advancePoint(SampledVolume sample);

    /**
     *  Get the current error.
     *  @return A Rectangle3d specifying the error bounds, or null if no error
     *          is known.
     */
    public Rectangle3d getError() {
        // A copy is returned so callers cannot change the stored bounds.
        return (_error == null) ? null : (Rectangle3d)_error.clone();
    }

    /**
     *  Explicitly set an error for this advancer.
     *  This rectangle MUST be centered on the origin.  It specifies x, y and
     *  z widths, _not_ radii.
     */
    public void setError(Rectangle3d error) {
        if (!isTrained()) {
            throw new IllegalStateException("Neural net is not trained");
        }
        // A copy is stored so later changes to the caller's rectangle do not reach this advancer;
        // null clears the error.
        _error = (error == null) ? null : (Rectangle3d)error.clone();
    }

    /**
     *  Test this network on an array of AdvancedVolumes.
     *  This will replace the current neural error.
     */
    public void setError(AdvancedVolume[] advSamples) {
        if (!isTrained()) {
            throw new IllegalStateException("Neural net is not trained");
        }

        // One signed error per sample and axis, network point minus expected point, kept as whole
        // voxel steps.
        int[] errorsX = new int[advSamples.length];
        int[] errorsY = new int[advSamples.length];
        int[] errorsZ = new int[advSamples.length];

        for (int i = 0; i < advSamples.length; i++) {
            SampledVolume sample = advSamples[i].getSampledVolume();
            Point3d netAdvPoint = advancePoint(sample);
            Point3d advPoint = advSamples[i].getAdvancePoint();
            errorsX[i] = netAdvPoint.x - advPoint.x;
            errorsY[i] = netAdvPoint.y - advPoint.y;
            errorsZ[i] = netAdvPoint.z - advPoint.z;
        }

        // Each axis is fitted on its own, so the box may be wider on one axis than on another.
        int[] xParams = _getGaussianParameters(errorsX);
        int[] yParams = _getGaussianParameters(errorsY);
        int[] zParams = _getGaussianParameters(errorsZ);
        // The first three values are the mean offsets per axis and the last three are the widths.
        _error = new Rectangle3d(
                xParams[0], yParams[0], zParams[0],
                xParams[1], yParams[1], zParams[1]);
        _updateListeners();
    }

    /**
     *  Calculate the gaussian parameters: the mean error and the width
     *  around it that covers PERCENT_ERROR_AREA percent of the errors.
     */
    private int[] _getGaussianParameters(int[] errors) {
        // Holds the mean at index 0 and the width at index 1; an empty input leaves both at zero.
        int[] offsetAndWidth = new int[2];
        if (errors.length == 0) {
            return offsetAndWidth;
        }

        int minError = Integer.MAX_VALUE;
        int maxError = Integer.MIN_VALUE;
        for (int i = 0; i < errors.length; i++) {
            if (errors[i] < minError) minError = errors[i];
            if (errors[i] > maxError) maxError = errors[i];
        }

        // Histogram of errors indexed from minError, so errors -2, 0 and 3 give seven slots, with
        // -2 at slot 0.
        int[] errorCount = new int[maxError - minError + 1];
        for (int i = 0; i < errors.length; i++) {
            errorCount[errors[i] - minError]++;
        }
        long weightedSum = 0;
        for (int i = 0; i < errorCount.length; i++) {
            weightedSum += (i + minError) * errorCount[i];
        }

        // Rounded mean, for example errors -1, 0 and 2 give 1/3, which rounds to 0, so that bucket
        // always lies inside the histogram.
        int averageError = (int)Math.round(((double)weightedSum) / errors.length);
        offsetAndWidth[0] = averageError;

        // Threshold: when errorSum (number of errors) becomes greater
        // than requiredSum the error width is found.
        long requiredSum = (long)Math.floor(PERCENT_ERROR_AREA * errors.length / 100.);
        
        // Starts with the count at the mean itself; each later step adds the two neighbouring
        // buckets.
        long errorSum = errorCount[averageError - minError];
        
        // Enough errors lie exactly on the mean, so the width stays zero.
        if (errorSum > requiredSum) return offsetAndWidth;
        
        // Expand on each side of the mean: errorSum is the number of errors
        // within a range N = 1, 2, 3 ... of the mean.
        for (int i = 1; i < errorCount.length; i++) {
            // Left Side
            if ((averageError - minError - i) >= 0) 
            	errorSum += errorCount[averageError - minError - i];
            // Right side
            if ((averageError - minError + i) < errorCount.length)
            	errorSum += errorCount[averageError - minError + i];
            // Strictly greater: with 20 errors the required count is 19, so at least 20 errors
            // must lie within the width.
            if (errorSum > requiredSum) {
                offsetAndWidth[1] = Math.abs(i);
                return offsetAndWidth;
            }
        }

        // Reached only if the whole histogram never passes the threshold; the width then stays
        // zero.
        return offsetAndWidth;
    }
}
