/*
 * Returns one fixed Color for any single value or array of values, so range setters, init and
 * reset have no effect. The color and name round-trip through a flat "colormap" XML element whose
 * red, green, blue and alpha attributes hold fractions from 0 to 1. toXML writes those fractions
 * and fromXML reads them back into a new Color.
 */
package edu.ucla.loni.ccb.shapetools.colormap.impl;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapXMLException;

import java.awt.Color;
import java.awt.color.ColorSpace;

import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLException;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * This is a ColorMap that returns a static color regardless of the values
 * passed into it (for both RGB and Alpha values).
 */

public class SingleColorMap
        implements IColorMap {
    /**
     * Constructor.
     */
    public SingleColorMap() {
    }

    /**
     * Creates a color map with the specified color.
     *
     * @param color The color to map.
     */
    public SingleColorMap(Color color) {
        _color = color;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        SingleColorMap rhs = (SingleColorMap) obj;
        // Only the color is compared; two maps with different names but the same color are equal.
        return new EqualsBuilder()
                .append(_color, rhs._color)
                .isEquals();
    }

    @Override
    public Color getColor(Number d) {
        return _color;
    }

    @Override
    public Color getColor(Number[] values) {
        return _color;
    }

    /**
     * Sets a new color.
     *
     * @param c The new color.
     */
    public void setColor(Color c) {
        _color = c;
    }

    @Override
    public boolean supportsAlpha() {
        return true;
    }

    @Override
    public void fromXML(String xml)
            throws ColorMapXMLException {
        try {
            XMLElement xmlElement = (XMLElement) NanoXMLUtil.parse(xml);

            if (!xmlElement.getName().equalsIgnoreCase("colormap")) {
                throw new ColorMapXMLException("XML clause is not a colormap");
            }
            // The name is stored even when the attribute is absent, which leaves _name null.
            String mapName = xmlElement.getAttribute("name", null);
            // Each missing component defaults to 0, so XML without an alpha attribute produces a
            // fully transparent color. The Color constructor rejects values outside 0..1 with
            // IllegalArgumentException, and that exception is not wrapped in ColorMapXMLException.
            float red = NanoXMLUtil.getFloat(xmlElement, "red", 0);
            float green = NanoXMLUtil.getFloat(xmlElement, "green", 0);
            float blue = NanoXMLUtil.getFloat(xmlElement, "blue", 0);
            float alpha = NanoXMLUtil.getFloat(xmlElement, "alpha", 0);

            // Set the properties.
            this._name = mapName;
            this._color = new Color(red, green, blue, alpha);
        } catch (XMLException xme) {
            // A parse failure leaves the previous name and color unchanged.
            throw new ColorMapXMLException(xme.getMessage());
        }
    }

    @Override
    public ColorSpace getColorSpace() {
        return null;
    }

    @Override
    public float getMaxValue() {
        return Float.MAX_VALUE;
    }

    @Override
    public float getMinValue() {
        // Float.MIN_VALUE is the smallest positive float, not the most negative one, so the
        // reported range runs from just above zero to Float.MAX_VALUE.
        return Float.MIN_VALUE;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Each assignment replaces result instead of adding to it, so the returned hash is 31
        // times the color's hash. This agrees with equals, which also looks only at the color.
        result = 31 * this._name.hashCode();
        result = 31 * this._color.hashCode();
        return result;
    }

    @Override
    public void init()
            throws ColorMapException {
    }

    @Override
    public void reset() {
    }

    @Override
    public void setName(String name) {
        // A null name throws NullPointerException here.
        _name = new String(name);
    }

    // reporting interface
    @Override
    public void setMinValue(float d) {
    }

    @Override
    public void setMaxValue(float d) {
    }

    @Override
    public boolean usesRange() {
        // Returning false matches setMinValue and setMaxValue, which ignore their arguments.
        return false;
    }

    @Override
    public String toXML() {
        XMLElement colormapElement = new XMLElement();
        colormapElement.setName("colormap");

        colormapElement.setAttribute("version", "2.0");
        colormapElement.setAttribute("name", _name);
        colormapElement.setAttribute("type", "singleColor");

        // Components are stored as 0–255 integers and written as fractions, for example red 255
        // becomes 1.0 and 128 becomes about 0.502, matching what fromXML expects.
        NanoXMLUtil.setDouble(colormapElement, "red", ((double) _color.getRed()) / 255);
        NanoXMLUtil.setDouble(colormapElement, "green", ((double) _color.getGreen()) / 255);
        NanoXMLUtil.setDouble(colormapElement, "blue", ((double) _color.getBlue()) / 255);
        NanoXMLUtil.setDouble(colormapElement, "alpha", ((double) _color.getAlpha()) / 255);

        return NanoXMLUtil.toString(colormapElement);
    }

    private String _name = "SingleColorMap";

    /**
     * The color we will always return.
     */
    private Color _color = Color.WHITE;

}
