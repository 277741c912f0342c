package edu.ucla.loni.ccb.shapetools.colormap.impl;

import java.awt.Point;
import java.io.Serializable;

/**
 * One control point of a color channel: a vertical value (the data value) and a horizontal value
 * (the channel's saturation, 0 to 1), plus the point's pixel position in an editor. Points sort by
 * descending vertical value, the order in which ControlPointColorMap walks them.
 */
public class ControlPoint extends Point implements Comparable<ControlPoint>, Serializable {

    private static final long serialVersionUID = 1L;

    private float _verticalValue;
    private float _horizontalValue;
    private boolean _selected = false;

    /**
     * A point at a pixel position; its values come from adjustValues. The coordinates are -1
     * until a position is known.
     */
    public ControlPoint(Point location) {
        super(location);
    }

    public ControlPoint(float verticalValue, float horizontalValue) {
        // Pixel position stays -1, -1 until adjustCoordinate is called.
        super(-1, -1);
        _verticalValue = verticalValue;
        _horizontalValue = horizontalValue;
    }

    public float getVerticalValue() {
        return _verticalValue;
    }

    public void setVerticalValue(float value) {
        _verticalValue = value;
    }

    public float getHorizontalValue() {
        return _horizontalValue;
    }

    public void setHorizontalValue(float value) {
        _horizontalValue = value;
    }

    public int getXCoord() {
        return x;
    }

    public void setXCoord(int xCoord) {
        x = xCoord;
    }

    public int getYCoord() {
        return y;
    }

    public void setYCoord(int yCoord) {
        y = yCoord;
    }

    public boolean getMSelected() {
        return _selected;
    }

    public void setSelected(boolean selected) {
        _selected = selected;
    }

    /**
     * Sets the values from the pixel position: y grows downwards from maxVertical, x grows
     * rightwards from minHorizontal, each pixel worth the given converter.
     */
    public void adjustValues(float maxVertical, float minHorizontal, float verticalConverter,
            float horizontalConverter) {
        // For example, maxVertical 100, a verticalConverter of 2 per pixel and y = 10 give a
        // vertical value of 80.
        _verticalValue = maxVertical - verticalConverter * y;
        _horizontalValue = minHorizontal + horizontalConverter * x;
    }

    /**
     * Sets the pixel position from the values; the inverse of adjustValues.
     */
    public void adjustCoordinate(float maxVertical, float minHorizontal, float verticalConverter,
            float horizontalConverter) {
        // Converters must be non-zero. The casts truncate, so a value between pixels lands on the
        // lower pixel index: value 81 with the numbers above gives 9.5, so y = 9.
        y = (int) ((maxVertical - _verticalValue) / verticalConverter);
        x = (int) ((_horizontalValue - minHorizontal) / horizontalConverter);
    }

    public int compareTo(ControlPoint other) {
        // Higher vertical values sort first. Points with equal vertical values compare as 0 even
        // when their horizontal values differ, so a sorted set keeps only one of them.
        return java.lang.Float.compare(other._verticalValue, _verticalValue);
    }

    /**
     * Equality uses the two values only; pixel position and selection are ignored.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ControlPoint)) {
            return false;
        }
        ControlPoint other = (ControlPoint) obj;
        return _verticalValue == other._verticalValue && _horizontalValue == other._horizontalValue;
    }

    public int hashCode() {
        return 31 * java.lang.Float.floatToIntBits(_verticalValue) + java.lang.Float.floatToIntBits(_horizontalValue);
    }

    public String toString() {
        return "ControlPoint[" + _verticalValue + ", " + _horizontalValue + "]";
    }
}
