package edu.ucla.loni.ccb.shapetools.colormap;

import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapXMLException;

import java.awt.Color;
import java.awt.color.ColorSpace;

/**
 * A named map from data values to colors over a value range, with an XML form.
 */
public interface IColorMap {

    /**
     * ColorMapManager.renameMap sets this along with the map's label. add does not check that the
     * two agree.
     */
    public String getName();

    public void setName(String name);

    /**
     * Returns the color for one value.
     */
    public Color getColor(Number value);

    /**
     * Returns the color for several values of one element.
     */
    public Color getColor(Number[] values);

    public ColorSpace getColorSpace();

    public boolean supportsAlpha();

    public float getMinValue();

    public float getMaxValue();

    /**
     * ColorMapManager.setDataRange calls setMinValue before setMaxValue for maps that are not
     * tuple maps, and it passes the bounds unchecked.
     */
    public void setMinValue(float minValue);

    public void setMaxValue(float maxValue);

    /**
     * True when the map depends on its value range.
     */
    public boolean usesRange();

    public void init() throws ColorMapException;

    public void reset();

    public String toXML();

    /**
     * ColorMapXmlParser passes the whole unescaped document, root element included.
     */
    public void fromXML(String xml) throws ColorMapXMLException;
}
