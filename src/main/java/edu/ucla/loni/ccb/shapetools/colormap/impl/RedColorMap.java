package edu.ucla.loni.ccb.shapetools.colormap.impl;

import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;

/**
 * Linear red ramp: black at the lower limit to full red at the upper limit.
 */
public class RedColorMap extends LinearRGBAColorMap {

    public RedColorMap() {
        super("Red");
    }

    public RedColorMap(float min, float max) {
        super("Red", min, max);
    }

    /**
     * Out-of-range values give the out-of-bound color, fully transparent.
     */
    public float[] getRGBA(float v) throws ColorMapException {
        float[] rgba = new float[4];
        if (!_validDataRangeRGBA(v, rgba)) {
            return rgba;
        }
        // A zero-width range would divide by zero, so it maps to full red; otherwise range 0..4
        // with v = 1 gives t = 0.25.
        float t = _upperLimit == _lowerLimit ? 1.0f : (v - _lowerLimit) / (_upperLimit - _lowerLimit);
        rgba[RED] = t;
        rgba[ALPHA] = _alpha;
        return rgba;
    }
}
