/*
 * Maps a value linearly so that min becomes 0 and max becomes 1; values outside that span fall
 * below 0 or above 1.
 */
package edu.ucla.loni.ccb.simpleviewer.model.functions;

public class NormalizedRange implements ScalarValuedMapping {

    private float _min = 0.0f;
    private float _max = 1.0f;
    private float _range = 1.0f;

    public NormalizedRange(float min, float max) {
        _min = min;
        _max = max;
        _range = _max - _min;
    }

     @Override
    public float map(float ordinate) {
        // For example, with min 2 and max 6 the range is 4, so 3 maps to 0.25.
        float pct = (ordinate-_min)/_range;
        return pct;
    }

}
