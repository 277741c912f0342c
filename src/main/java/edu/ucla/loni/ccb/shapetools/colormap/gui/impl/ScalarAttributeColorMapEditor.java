/*
 * Declares the range contract that scalar editors such as LinearRGBAColorMapEditor fill in:
 * getters and setters for a minimum and maximum value. It also gives defaults a subclass may
 * override: a name lookup that finds nothing, a plain blue image, and the current map read from
 * the inherited _colorMap field.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui.impl;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapConnector;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapEditor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Base class for various types of colormap editors.
 */

public abstract class ScalarAttributeColorMapEditor extends ColorMapEditor {

    private static final long serialVersionUID = 1L;

    public ScalarAttributeColorMapEditor(ColorMapConnector connector) {
        super(connector);
    }

    /**
     * Returns null for every name; an editor that holds a named map overrides this.
     */
    public IColorMap getColorMap(String map) {
        return null;
    }

    /**
     * Fills a 50 by 50 RGB image with solid blue; it draws nothing of any map.
     */
    @Override
    public BufferedImage getImage() {
        Color currentColor = Color.BLUE;
        int width = 50;
        int height = 50;
        BufferedImage rv = new BufferedImage(width,
                height, BufferedImage.TYPE_INT_RGB);
        Graphics g = rv.getGraphics();
        g.setColor(currentColor);
        g.fillRect(0, 0, rv.getWidth(), rv.getHeight());
        return rv;
    }

    /**
     * Returns the inherited _colorMap field; a subclass with its own map field overrides this.
     */
    public IColorMap getCurrentColorMap() {
        return _colorMap;
    }
    
    /**
     * Each subclass decides where the range lives; LinearRGBAColorMapEditor reads it from its text
     * fields.
     */
    public abstract float getMinValue();
    
    public abstract float getMaxValue();
    
    public abstract void setMinValue(float min);
    
    public abstract void setMaxValue(float max);
}
