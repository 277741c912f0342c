package edu.ucla.loni.ccb.shapetools.colormap;

import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;

import java.awt.Color;

/**
 * A color map that gives RGBA components for a value or a tuple of values.
 */
public interface ITupleColorMap extends IColorMap {

    public float[] getRGBA(float value) throws ColorMapException;

    public float[] getRGBA(float[] values) throws ColorMapException;

    public Color getColor(float[] values) throws ColorMapException;

    public boolean isAlphaUsed();

    /**
     * ColorMapManager.setDataRange uses this instead of the separate min and max setters for tuple
     * maps.
     */
    public void setRange(float minValue, float maxValue);
}
