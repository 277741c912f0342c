/*
 * Maps an ordinate onto a triangle that rises from 0 at 0 to 1 at the peak, then falls back to 0
 * at 1.
 */
package edu.ucla.loni.ccb.simpleviewer.model.functions;

public class NormalizedTriangleWave implements ScalarValuedMapping {

    private float _peakAt = 1.0f;
    private float _maxValue = 1.0f;

    public NormalizedTriangleWave(float maxValueAt) {
        _peakAt = maxValueAt;
    }

    @Override
    public float map(float ordinate) {
        if (ordinate < _peakAt) {
            return ordinate * (_maxValue / _peakAt);
        }
        // This is the falling side: with the peak at 0.5, the ordinate 0.75 gives (1 / -0.5) *
        // (-0.25) = 0.5.
        return (_maxValue/(_peakAt-1.0f))*(ordinate-_maxValue);
    }

}
