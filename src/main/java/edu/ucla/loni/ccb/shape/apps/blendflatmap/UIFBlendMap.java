package edu.ucla.loni.ccb.shape.apps.blendflatmap;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.transformations.TransformMap;

/**
 * This class is buit for cross-flatmap blending which based on UIF file.
 */
public class UIFBlendMap
{
    /** This constant represents that the original dominant region. */
    public static final int ORIGINAL_DOMINANT_REGION = 0;

    /** This constant represents that the dual dominant region. */
    public static final int DUAL_DOMINANT_REGION = 1;

    /** The image dimension. */
    private int _dimension = 256;

    /** The last coordinate of the image. */
    private int _endPt = (_dimension - 1);

    /** The middle coordinate of the image. */
    private int _halfPt = (_endPt) / 2;

    /** The transform map from the first quadrant to the second quadrant. */
    private TransformMap _firstQuadrantMap = null;

    /** The transform map from the second quadrant to the first quadrant. */
    private TransformMap _secondQuadrantMap = null;

    /** The transform map from the third quadrant to the fourth quadrant. */
    private TransformMap _thirdQuadrantMap = null;

    /** The transform map from the fourth quadrant to the third quadrant. */
    private TransformMap _fourthQuadrantMap = null;

    /** The transform map which rotates the image counter-clockwise 90 degree. */
    private TransformMap _rotatingMap = null;

    /** The transform map from the first quadrant to the original one. */
    private TransformMap _firstQuadrantConversionMap = null;

    /** The transform map from the second quadrant to the original one. */
    private TransformMap _secondQuadrantConversionMap = null;

    /** The transform map from the third quadrant to the original one. */
    private TransformMap _thirdQuadrantConversionMap = null;

    /** The transform map from the fourth quadrant to the original one. */
    private TransformMap _fourthQuadrantConversionMap = null;

    /** This variable set the rotation map enable or not. */
    protected boolean _enableRotationMap = false;

    /**
     * Construct the class with given dimension.
     *
     * @param dimension       The specific dimension.
     */
    public UIFBlendMap(int dimension)
    {
        // Each instance holds its own dimension and the maps built from it.
        _dimension = dimension;
        _endPt = _dimension - 1;
        // Example: dimension 256 gives _endPt 255 and _halfPt 127, so the lower half is 0..127 and
        // the upper half is 128..255; an odd dimension leaves both halves uneven.
        _halfPt = _endPt / 2;
        // The maps must be rebuilt after the bounds change, because each map is fixed from corner
        // points computed from _endPt and _halfPt.
        _initQuadrantMaps();
    }

    /**
     * This method indicates to rotate the input coordinate counter-clockwise
     * 90 degree or not.
     *
     * @param enableRotationMap   Enable rotation map or not.
     */
    public void setRotationMap(boolean enableRotationMap)
    {
        // Only the original dominant branches read this flag; the dual dominant branches never
        // rotate.
        _enableRotationMap = enableRotationMap;
    }

    /**
     * Calculate the corresponding values at given coordinate in the original
     * and dual blend map.
     *
     * @param x          X-coordination.
     * @param y          Y-coordination.
     * @param location   The location.
     *
     * @return int 2D-array indictes the data indexes at corresponding blend maps
     * at (x, y).
     */
    public int[][] getBlendedValueIndexes(int x, int y, int location)
        throws InappropriateGeometryException
    {
        // The z component is always 0, so TransformMap works here as a planar map given by three
        // point pairs.
        double[] pt = {(double) x, (double) y, 0.0};
        double[] result = null;
        double[] destPt = null;

        // The four branches split the square at _halfPt and _halfPt + 1, so every in-range (x, y)
        // matches exactly one branch.
        if(x >= 0 && x <= _halfPt && y >= _halfPt + 1 && y <= _endPt) {
            if(location == ORIGINAL_DOMINANT_REGION) {
                result = (_enableRotationMap)
                    ? _rotatingMap.transformPoint(pt)
                    : pt;
                // In the original dominant case the result holds the possibly rotated input point,
                // and the dual point is derived from it through a conversion map.
                destPt = _secondQuadrantConversionMap.transformPoint(result);
            }
            else if(location == DUAL_DOMINANT_REGION) {
                // In the dual dominant case the order is reversed: the dual point is computed
                // first and the original point is converted back from it.
                destPt = _firstQuadrantMap.transformPoint(pt);
                result = _firstQuadrantConversionMap.transformPoint(destPt);
            }
        }
        else if(x >= 0 && x <= _halfPt && y >= 0 && y <= _halfPt) {
            if(location == ORIGINAL_DOMINANT_REGION) {
                result = (_enableRotationMap)
                    ? _rotatingMap.transformPoint(pt)
                    : pt;
                destPt = _thirdQuadrantConversionMap.transformPoint(result);
            }
            else if(location == DUAL_DOMINANT_REGION) {
                destPt = _secondQuadrantMap.transformPoint(pt);
                result = _fourthQuadrantConversionMap.transformPoint(destPt);
            }
        }
        else if(x >= _halfPt + 1 && x <= _endPt && y >= 0 && y <= _halfPt) {
            if(location == ORIGINAL_DOMINANT_REGION) {
                result = (_enableRotationMap)
                    ? _rotatingMap.transformPoint(pt)
                    : pt;
                destPt = _fourthQuadrantConversionMap.transformPoint(result);
            }
            else if(location == DUAL_DOMINANT_REGION) {
                destPt = _thirdQuadrantMap.transformPoint(pt);
                result = _thirdQuadrantConversionMap.transformPoint(destPt);
            }
        }
        else if((x >= _halfPt + 1 && x <= _endPt) &&
                (y >= _halfPt + 1 && y <= _endPt)) {
            if(location == ORIGINAL_DOMINANT_REGION) {
                result = (_enableRotationMap)
                    ? _rotatingMap.transformPoint(pt)
                    : pt;
                destPt = _firstQuadrantConversionMap.transformPoint(result);
            }
            else if(location == DUAL_DOMINANT_REGION) {
                destPt = _fourthQuadrantMap.transformPoint(pt);
                result = _secondQuadrantConversionMap.transformPoint(destPt);
            }
        }

        // If (x, y) lies outside 0.._endPt, or location is neither constant, result and destPt
        // stay null and the reads below throw NullPointerException.
        int[][] resultIndexes = new int[2][2];
        // The casts truncate toward zero, so a mapped coordinate of 12.9999 becomes 12; any
        // rounding error in a map moves the index down by one.
        resultIndexes[0][0] = (int) result[0];
        resultIndexes[0][1] = (int) result[1];
        resultIndexes[1][0] = (int) destPt[0];
        resultIndexes[1][1] = (int) destPt[1];
        return resultIndexes;
    }

    /**
     * Init the transform maps including rotation map.
     */
    private void _initQuadrantMaps()
    {
        // Three point pairs define each affine map; the triangles must not be degenerate, or
        // TransformMap may not be able to solve for the map.
        double[][] src = {{0.0, 0.0, 0.0}, {_endPt, 0.0, 0.0},
            {_endPt, _endPt, 0.0}};
        double[][] dest = {{_endPt, 0.0, 0.0}, {_endPt, _endPt, 0.0},
            {0.0, _endPt, 0.0}};
        // Example with _endPt 255: (0,0) maps to (255,0) and (255,0) maps to (255,255), so the
        // whole image turns a quarter.
        _rotatingMap = new TransformMap(src, dest);

        /* The first quadrant. */
        src = new double[][] {{0.0, _halfPt + 1, 0.0}, {0.0, _endPt, 0.0},
            {_halfPt, _endPt, 0.0}};
        dest = new double[][] {{_halfPt, _endPt, 0.0},
            {_halfPt, _halfPt + 1, 0.0}, {0.0, _halfPt + 1, 0.0}};
        // This map and the ones below map a corner triangle of one quadrant onto the matching
        // triangle of another, using _halfPt and _halfPt + 1 as the shared edges.
        _firstQuadrantMap = new TransformMap(src, dest);

        /* The second quadrant. */
        src = new double[][] {{0.0, 0.0, 0.0}, {_halfPt, 0.0, 0.0},
            {0.0, _halfPt, 0.0}};
        dest = new double[][] {{_halfPt + 1, _halfPt + 1, 0.0},
            {_endPt, _halfPt + 1, 0.0}, {_halfPt + 1, _endPt, 0.0}};
        _secondQuadrantMap = new TransformMap(src, dest);

        /* The third quadrant. */
        src = new double[][] {{_endPt, 0.0, 0.0}, {_endPt, _halfPt, 0.0},
            {_halfPt + 1, 0.0, 0.0}};
        dest = new double[][] {{_halfPt + 1, _halfPt, 0.0},
            {_halfPt + 1, 0.0, 0.0}, {_endPt, _halfPt, 0.0}};
        _thirdQuadrantMap = new TransformMap(src, dest);

        /* The fourth quadrant. */
        src = new double[][] {{_endPt, _endPt, 0.0},
            {_endPt, _halfPt + 1, 0.0}, {_halfPt + 1, _endPt, 0.0}};
        dest = new double[][] {
            {_halfPt, _halfPt, 0.0}, {_halfPt, 0.0, 0.0}, {0.0, _halfPt, 0.0, }
        };
        _fourthQuadrantMap = new TransformMap(src, dest);

        /* The first quadrant conversion map. */
        src = new double[][] {{0.0, _halfPt + 1, 0.0},
            {_halfPt, _halfPt + 1, 0.0}, {_halfPt, _endPt, 0.0}};
        dest = new double[][] {{0.0, _halfPt, 0.0},
            {0.0, 0.0, 0.0}, {_halfPt, 0.0, 0.0}};
        // The conversion maps send a quadrant back to a shared reference frame;
        // getBlendedValueIndexes depends on each quadrant pairing with its conversion map exactly
        // as set here.
        _firstQuadrantConversionMap = new TransformMap(src, dest);

        /* The second quadrant conversion map. */
        src = new double[][] {{_halfPt, _halfPt, 0.0}, {0.0, _halfPt, 0.0},
            {_halfPt, 0.0, 0.0}};
        dest = new double[][] {{0.0, _endPt, 0.0},
            {0.0, _halfPt + 1, 0.0}, {_halfPt, _endPt, 0.0}};
        _secondQuadrantConversionMap = new TransformMap(src, dest);

        /* The third quadrant conversion map. */
        src = new double[][] {{_halfPt + 1, _halfPt, 0.0},
            {_halfPt + 1, 0.0, 0.0}, {_endPt, _halfPt, 0.0}};
        dest = new double[][] {{_endPt, _endPt, 0.0},
            {_halfPt + 1, _endPt, 0.0}, {_endPt, _halfPt + 1, 0.0}};
        _thirdQuadrantConversionMap = new TransformMap(src, dest);

        /* The fourth quadrant conversion map. */
        src = new double[][] {{_halfPt + 1, _halfPt + 1, 0.0},
            {_endPt, _halfPt + 1, 0.0}, {_halfPt + 1, _endPt, 0.0}};
        dest = new double[][] {{_endPt, 0.0, 0.0},
            {_endPt, _halfPt, 0.0}, {_halfPt + 1, 0.0, 0.0}};
        _fourthQuadrantConversionMap = new TransformMap(src, dest);
    }
}
