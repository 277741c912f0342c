package edu.ucla.loni.ccb.shapetools.colormap.impl;

import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;

/**
 * Hot-metal ramp: black, through red and yellow, to white; red rises over the first third of the range, green over the second, blue over the last.
 */
public class HotmetalColorMap extends LinearRGBAColorMap {

    public HotmetalColorMap() {
        super("HotMetal");
    }

    public HotmetalColorMap(float min, float max) {
        super("HotMetal", min, max);
    }

    /**
     * Out-of-range values give the out-of-bound color, fully transparent.
     */
    public float[] getRGBA(float v) throws ColorMapException {
        float[] rgba = new float[4];
        if (!_validDataRangeRGBA(v, rgba)) {
            return rgba;
        }
        float t = _upperLimit == _lowerLimit ? 1.0f : (v - _lowerLimit) / (_upperLimit - _lowerLimit);
        // Each channel ramps over one third of t. Example: t 0.5 gives red 1, green 0.5 and blue
        // 0. t 1 gives white.
        rgba[RED] = Math.min(1.0f, 3 * t);
        rgba[GREEN] = Math.max(0.0f, Math.min(1.0f, 3 * t - 1));
        rgba[BLUE] = Math.max(0.0f, Math.min(1.0f, 3 * t - 2));
        rgba[ALPHA] = _alpha;
        return rgba;
    }
}
