package edu.ucla.loni.ccb.shapetools.colormap.impl;

import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;

/**
 * Linear green ramp: black at the lower limit to full green at the upper limit.
 */
public class GreenColorMap extends LinearRGBAColorMap {

    public GreenColorMap() {
        super("Green");
    }

    public GreenColorMap(float min, float max) {
        super("Green", min, max);
    }

    /**
     * Out-of-range values give the out-of-bound color, fully transparent.
     */
    public float[] getRGBA(float v) throws ColorMapException {
        float[] rgba = new float[4];
        if (!_validDataRangeRGBA(v, rgba)) {
            return rgba;
        }
        // Red and blue stay 0 from the new array. Example: limits 0 and 10 with v 2.5 give green
        // 0.25.
        float t = _upperLimit == _lowerLimit ? 1.0f : (v - _lowerLimit) / (_upperLimit - _lowerLimit);
        rgba[GREEN] = t;
        rgba[ALPHA] = _alpha;
        return rgba;
    }
}
