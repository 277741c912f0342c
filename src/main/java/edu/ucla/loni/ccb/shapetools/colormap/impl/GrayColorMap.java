package edu.ucla.loni.ccb.shapetools.colormap.impl;

import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;

/**
 * Linear gray ramp: black at the lower limit to white at the upper limit.
 */
public class GrayColorMap extends LinearRGBAColorMap {

    public GrayColorMap() {
        super("Gray");
    }

    public GrayColorMap(float min, float max) {
        super("Gray", min, max);
    }

    /**
     * Out-of-range values give the out-of-bound color, fully transparent.
     */
    public float[] getRGBA(float v) throws ColorMapException {
        float[] rgba = new float[4];
        if (!_validDataRangeRGBA(v, rgba)) {
            return rgba;
        }
        // Equal limits give t = 1, white, instead of dividing by zero. Example: limits -1 and 1
        // with v 0 give t 0.5, mid gray.
        float t = _upperLimit == _lowerLimit ? 1.0f : (v - _lowerLimit) / (_upperLimit - _lowerLimit);
        rgba[RED] = t;
        rgba[GREEN] = t;
        rgba[BLUE] = t;
        rgba[ALPHA] = _alpha;
        return rgba;
    }
}
