/*
 * Fails a contour when any vertex lies within borderWidth of any edge of the flat map's
 * rectangular coordinate range. The full constructor stores the shape's vertices and the bounds;
 * the no-argument constructor uses an empty point set, which always passes. check tests every
 * vertex on both axes without stopping early and appends a note for each hit.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;

/**
 * Checks if any vertex of a contour lies within the border zone
 * of the flat map's coordinate range.
 * 
 */


public class FlatMapBorderChecker implements Checker 
{


    int _borderWidth = 1;
    private float _minX = 0.0f;
    private float _maxX = 0.0f;
    private float _minY = 256.0f;
    private float _maxY = 256.0f;
    private IPointSet _points;

    public FlatMapBorderChecker()
    {
        float[][] noPoints = new float[0][0];
        _points = new IrregularPointSet(noPoints);

    }
    public FlatMapBorderChecker(Shape shape, float minX, float minY, float maxX, float maxY, int borderWidth)
    {
        _minX = minX;
        _minY = minY;
        _maxX = maxX;
        _maxY = maxY;
        _borderWidth = borderWidth;
        _points = shape.getVertices();

    }

    public boolean check(StringBuffer borderCheckNotes)
    {

        return _checkBorder(_points, borderCheckNotes);
    }

    protected boolean _checkBorder(IPointSet points, StringBuffer notes)
    {
        boolean passed = true;
        // Coordinates are indexed [axis][point], with row 0 holding X values and row 1 holding Y
        // values.
        float[][] coords = points.getPoints();



// Check that no points in the shape are inside the border zone
        for(int i = 0;i < points.size();i++) {
            float xDistToBorder = _minDistanceToRangeBoundary(coords[0][i], _minX, _maxX);
            // Example with range 0 to 256 and width 1: X = 1 gives distance 1 and fails, while X =
            // 3 gives 3 and passes. A point outside the range gives a negative distance and also
            // fails.
            if(xDistToBorder <= _borderWidth) {
                notes.append("point # " + i + " X value = " + coords[0][i] + " found in X border zone.");
                passed = false;
            }

            float yDistToBorder = _minDistanceToRangeBoundary(coords[1][i], _minY, _maxY);
            if(yDistToBorder <= _borderWidth) {
                notes.append("point # i " + i + " Y value = " + coords[1][i] + " found in Y border zone.");
                passed = false;
            }

        }


        return passed;
    }

    protected float _minDistanceToRangeBoundary(float value, float min, float max)
    {
        float lo = 0.0f;
        float hi = 0.0f;
        // The ends are swapped when the range is given in descending order, so min 256 with max 0
        // behaves like the range 0 to 256.
        if(min < max) {
            lo = value - min;
            hi = max - value;
        } else {
            lo = value - max;
            hi = min - value;
        }
        return (lo < hi)?lo:hi;
    }

}
