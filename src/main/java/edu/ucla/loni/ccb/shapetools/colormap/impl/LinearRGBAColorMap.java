package edu.ucla.loni.ccb.shapetools.colormap.impl;

import edu.ucla.loni.ccb.shapetools.colormap.IScalarRGBAColorMap;
import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapXMLException;

import java.awt.Color;
import java.awt.color.ColorSpace;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLException;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Base class for linear RGBA colormaps
 *
 *
 */
public abstract class LinearRGBAColorMap implements IScalarRGBAColorMap {

    /** Need to index by component to access the proper array ** */

    public static final int RED = 0;

    public static final int GREEN = 1;

    public static final int BLUE = 2;

    public static final int ALPHA = 3;

    protected float _alpha = 1.0f;

    protected int bits;

    protected int size;

    protected String _name;

    protected String _type;

    /* The upper limit ** */

    protected float _upperLimit = 1.0f;

    /* The lower limit ** */

    protected float _lowerLimit = -1.0f;

    /* The color assigned to points in the valuespace > upper limit ** */

    protected Color _upperOutOfBoundColor = Color.BLACK;

    /* The color assigned to points in the valuespace < lower limit ** */

    protected Color _lowerOutOfBoundColor = Color.BLACK;

    /**
     * Primary constructor, requires a name
     *
     * @param name
     *            the name for the new instance
     */
    public LinearRGBAColorMap(String name) {
		_name = name;
		// This is the runtime class name, so subclasses record their own type. It goes into the
		// XML type attribute and takes part in equals.
		_type = getClass().getName();
	}

    /**
     * Secondary constructor, requires a name, a lower and upper limit mapping
     *
     * @param name
     *            the name for the new instance
     * @param min
     *            the primary lower limit mapping
     * @param max
     *            the primary upper limit mapping
     */
    public LinearRGBAColorMap(String name, float min, float max) {
		_name = name;
		// Limits are stored as given, without the swap that setLimits performs.
		_lowerLimit = min;
		_upperLimit = max;
		_type = getClass().getName();
	}

    /**
     * Secondary constructor, requires a name, a lower and upper limit mapping
     * and an upper and lower limit
     *
     * @param name
     *            the name for the new instance
     * @param min
     *            unused
     * @param max
     *            unused
     * @param lowerLimit
     *            the lower limit
     * @param upperLimit
     *            the upper limit
     */
    public LinearRGBAColorMap(String name, float min, float max,
			float lowerLimit, float upperLimit) {
		_name = name;
		_lowerLimit = lowerLimit;
		_upperLimit = upperLimit;
		_type = getClass().getName();
	}

    /**
     * Resets the colormap to some default; does nothing by default
     *
     * @see #init
     */
    public void reset() {
	}

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
		int result = 17;

		result = 31 * result + Float.floatToIntBits(_upperLimit);
		result = 31 * result + Float.floatToIntBits(_lowerLimit);
		result = 31 * _name.hashCode();
		result = 31 * _type.hashCode();
		return result;
	}

    public void init() {
		reset();
	}

    /**
     * A ColorMapException from the subclass selects an out-of-bound color. Any value not below the
     * lower limit, NaN included, gets the upper color.
     */
    public Color getColor(Number value) {
		Color color = null;
		float fValue = value.floatValue();

		try {
			float[] rgba = getRGBA(fValue);
			color = new Color(rgba[RED], rgba[GREEN], rgba[BLUE], rgba[ALPHA]);
		} catch (ColorMapException cme) {

			// Handling the colors out of bounds
			if (fValue < this._lowerLimit)
				color = this._lowerOutOfBoundColor;
			else
				color = this._upperOutOfBoundColor;
		}

		return color;
	}

    public Color getColor(Number[] values) {
		double avg = 0.0;
		for (int i = 0; i < values.length; i++)
			avg += values[i].doubleValue();
		// An empty array gives 0 / 0, so NaN reaches getColor.
		avg /= values.length;
		return getColor(Double.valueOf(avg));
	}

    public ColorSpace getColorSpace() {
		return ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB);
	}

    /**
     * Unlike setLimits, this and setMinValue/setMaxValue store values as given and never swap
     * them, so the lower limit can end up above the upper limit.
     */
    public void setRange(float minValue, float maxValue) {
		_lowerLimit = minValue;
		_upperLimit = maxValue;
	}

    public float getMaxValue() {
		return _upperLimit;
	}

    public float getMinValue() {
		return _lowerLimit;
	}

    public void setMaxValue(float maxValue) {
		_upperLimit = maxValue;
	}

    public void setMinValue(float minValue) {
		_lowerLimit = minValue;
	}

	/**
	 * Sets the upper limit of this colormap
	 *
	 * @param upperLimit
	 *            the new upper limit
	 */
	public void setUpperLimit(float upperLimit) {
		// Goes through setLimits, so an upper limit below the current lower one swaps them. With
		// lower 2, setUpperLimit(1) leaves lower 1 and upper 2.
		setLimits(_lowerLimit, upperLimit);
	}

	/**
	 * Sets the lower limit of this colormap
	 *
	 * @param lowerLimit
	 *            the new lower limit
	 * @see #setLimits
	 */
	public void setLowerLimit(float lowerLimit) {
		setLimits(lowerLimit, _upperLimit);
	}

	/**
	 * Sets teh color to represent the upper out-of-bound colors
	 *
	 * @param color the out-of-bound color
	 */
	public void setUpperOutOfBoundColor(Color color) {
		_upperOutOfBoundColor = color;
	}

	/**
	 * Sets the color to represent the lower out-of-bound colors
	 *
	 * @param color the out-of-bound color
	 */
	public void setLowerOutOfBoundColor(Color color) {
		_lowerOutOfBoundColor = color;
	}

    public boolean supportsAlpha() {
        return false;
    }

	/**
	 * Utility method which sets the currently used upper and lower limit range;
     * switches upper and lower if required
	 *
	 * @param lowerLimit
	 *            the lower limit
	 * @param upperLimit
	 *            the upper limit
	 * @see #setUpperLimit
	 * @see #setLowerLimit
	 */
	public void setLimits(float lowerLimit, float upperLimit) {
		// Equal limits are kept as they are. Example: setLimits(5, 2) stores lower 2 and upper 5.
		if (upperLimit >= lowerLimit) {
			_upperLimit = upperLimit;
			_lowerLimit = lowerLimit;
		} else { // switch
			_upperLimit = lowerLimit;
			_lowerLimit = upperLimit;
		}

	}

    public boolean usesRange() {
        return true; // default
    }

    public String toXML() {
        String name = "colormap";
		XMLElement colormapElement = new XMLElement();
		colormapElement.setName( name);
		colormapElement.setAttribute( "name", _name);
		if( _type == null) throw new IllegalStateException( "Colormap type variable \"_type-\" not set");
		colormapElement.setAttribute( "version", "2.0");
		colormapElement.setAttribute( "type", _type );
		colormapElement.setAttribute( "min", Float.toString( _lowerLimit));
		colormapElement.setAttribute( "max", Float.toString( _upperLimit));
		// Only the root element with its header attributes is written. The out-of-bound colors are
		// not written.
		return NanoXMLUtil.toString( colormapElement);

    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {

		// check for null
		if (obj == null)
			return false;

		// check reference equality
		if (obj == this)
			return true;

		// check for same type
		if (obj.getClass() != getClass()) {
			return false;
		}

		// cast
		LinearRGBAColorMap rhs = (LinearRGBAColorMap) obj;

		// Because of the exact class match above, a subclass instance never equals a base-class
		// instance. The out-of-bound colors take part in the comparison.
		return new EqualsBuilder().append(_name,
				rhs._name).append(_type, rhs._type).append(_upperLimit,
				rhs._upperLimit).append(_lowerLimit, rhs._lowerLimit).append(
				_upperOutOfBoundColor, rhs._upperOutOfBoundColor).append(
				_lowerOutOfBoundColor, rhs._lowerOutOfBoundColor).isEquals();
	}

    public void fromXML(String xml) throws ColorMapXMLException {
        try {
			IXMLElement xmlElement = NanoXMLUtil.parse(xml);
            // A wrong root name raises ColorMapXMLException, but a missing name raises
            // IllegalArgumentException.
            if (!xmlElement.getName().equalsIgnoreCase("colormap"))
				throw new ColorMapXMLException( "XML clause is not a colormap");
            String mapName = xmlElement.getAttribute("name", null);
			// The limits are overwritten before the name check, so a clause without a name still
			// changes them, unswapped. Type and out-of-bound colors are not read.
			_lowerLimit = NanoXMLUtil.getFloat( xmlElement, "min");
			_upperLimit = NanoXMLUtil.getFloat( xmlElement, "max");
            if (mapName == null)
                throw new IllegalArgumentException("XML clause is not a valid colormap");
            _name = mapName;
  		} catch (XMLException xme) {
			throw new ColorMapXMLException( xme.getMessage());
		}
	}

    public String getName() {
        // Returns a copy. setName also copies and throws NullPointerException on null.
        return new String(_name);
	}

    public void setName(String name) {
        _name = new String(name);
	}

    public abstract float[] getRGBA(float v) throws ColorMapException;

    public float[] getRGBA(float[] values) throws ColorMapException {
        double avg = 0.0;
        for (int i = 0; i < values.length; i++)
            avg += values[i];
        avg /= values.length;
		final float fValue = (float) avg;
		return getRGBA(fValue);
	}

    /**
     * Checks the given data value with the currently set data value range.
     *
     * @param value
     *            The given data value number
     * @param rgba
     *            The given rgba value
     * @return True if data value is valid, false otherwise
     */
    protected boolean _validDataRangeRGBA(float value, float[] rgba) {
		// Fills the caller's array in place: getRGBColorComponents writes RGB into a non-null
		// array, and index 3 must exist, so callers pass at least four elements. Out-of-range
		// values come back fully transparent. NaN fails both comparisons and counts as valid.
		boolean outOfRange = false;

		if (value < this._lowerLimit) {
			rgba = _lowerOutOfBoundColor.getRGBColorComponents(rgba);
			rgba[ALPHA] = 0.0f;
			outOfRange = true;
		} else if (value > this._upperLimit) {
			rgba = _upperOutOfBoundColor.getRGBColorComponents(rgba);
			rgba[ALPHA] = 0.0f;
			outOfRange = true;
		}

		return !outOfRange;
	}
}
