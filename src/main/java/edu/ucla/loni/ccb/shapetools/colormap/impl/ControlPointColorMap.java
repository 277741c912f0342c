package edu.ucla.loni.ccb.shapetools.colormap.impl;

import edu.ucla.loni.ccb.shapetools.colormap.IScalarRGBAColorMap;
import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapXMLException;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLException;

import org.apache.commons.lang.math.FloatRange;
import org.apache.commons.lang.math.Range;

/**
 * Class representing a control point based colormap
 *
 */
public class ControlPointColorMap implements Serializable, IScalarRGBAColorMap, IControlPointColorMap {

    private static final long serialVersionUID = 0;

    /** XML attribute for the type of ControlPoint */
	public static final String XML_CONTROLPOINT_TYPE_ATTRIBUTE = "type";

	/** XML attribute for the attribute value of a ControlPoint */
	public static final String XML_ATTRIBUTE_VALUE_ATTRIBUTE = "att-value";

	/** XML attribute for the color value of a ControlPoint */
	public static final String XML_COLOR_VALUE_ATTRIBUTE = "color-value";

	/** Represents the Red component */
	public static final int RED = 0;

	/** Represents the Green component */
	public static final int GREEN = 1;

	/** Represents the Blue component */
	public static final int BLUE = 2;

	/** Represents the Alpha/Transparency component */
	public static final int ALPHA = 3;

	/** A small tolerance used when comparing float values */
	public static final float TOLERANCE = 0.0005f;

	/** The Name of this Colormap */
	private String _mName = "";

	/** The valid range of values over which this color map will operate */
	private Range _mRange = new FloatRange(1.0f, -1.0f);

	/** An array of Lists of ControlPoint objects, one per component */
	private List<ControlPoint>[] _mControlPointsGroup = new ArrayList[4];

	/** An array of definite strings naming the components (mirrors RGBA) */
	private String[] _mTypes = { "RED", "GREEN", "BLUE", "ALPHA" };

	/**
	 * Primary constructor
	 *
	 * @param name
	 *            the name for the new instance of this colormap
	 */
	public ControlPointColorMap(String name) {
		// Every channel starts empty. An empty color channel evaluates to 0, and an empty alpha
		// channel makes supportsAlpha false, so alpha evaluates to 1.
		for (int i = 0; i < _mControlPointsGroup.length; i++) {
			_mControlPointsGroup[i] = new ArrayList<ControlPoint>();
		}
		_mName = name;
	}

	public String getName() {
		return _mName;
	}

	public void setName(String name) {
		_mName = name;
	}

	/**
	 * Color's float constructor rejects components outside 0 to 1, so every stored horizontal
	 * value must lie in that range. An interpolated value always lies between two stored ones.
	 */
	public Color getColor(Number value) {
		float[] rgba = getRGBA(value.floatValue());

		return new Color(rgba[RED], rgba[GREEN], rgba[BLUE], rgba[ALPHA]);
	}

	/**
	 * An empty array divides 0 by 0 and gives NaN. NaN passes both clamping tests in getRGBA.
	 */
	public Color getColor(Number[] values) {
		double avg = 0.0;
		for (int i = 0; i < values.length; i++) {
			avg += values[i].doubleValue();
		}
		avg /= values.length;
		return getColor(Double.valueOf(avg));
	}

	public ColorSpace getColorSpace() {
		return ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB);
	}

	public float[] getRGBA(float[] values) {
		double avg = 0.0;
		for (int i = 0; i < values.length; i++) {
			avg += values[i];
		}

		// The cast applies to the sum before it is divided by the length. An empty array gives
		// NaN.
		float fAvg = (float) avg / values.length;
		return getRGBA(fAvg);
	}

	/**
	 * first is always true here. A value equal to a point's vertical value therefore takes the
	 * first matching point, never the last of a tolerance group.
	 */
	public float[] getRGBA(float v) {
		boolean first = true;

		// Clamping input domain
		if (v < _mRange.getMinimumFloat()) {
			v = _mRange.getMinimumFloat();
		}

		if (v > _mRange.getMaximumFloat()) {
			v = _mRange.getMaximumFloat();
		}

		float[] rv = new float[_mControlPointsGroup.length];
		// Only RED, GREEN and BLUE are evaluated in this loop. ALPHA, the last slot, is handled
		// below.
		for (int i = 0; i < _mControlPointsGroup.length - 1; i++) {
			rv[i] = getHorizontalValue(_mControlPointsGroup[i], v, first);
		}

		// Alpha needs to default to 1.0
		rv[ALPHA] = supportsAlpha() ? getHorizontalValue(_mControlPointsGroup[ALPHA], v, first)
				: 1.0f;

		return rv;
	}

	/**
	 * A single alpha point acts as a constant over the whole range. Only a lone point of exactly
	 * 1.0 is fully opaque, so it reports no alpha.
	 */
	public boolean supportsAlpha() {
		if (_mControlPointsGroup[ALPHA].size() == 0) {
			return false;
		} else if (_mControlPointsGroup[ALPHA].size() == 1) {
			return _mControlPointsGroup[ALPHA].get(0).getHorizontalValue() != 1.0;
		} else {
			return true;
		}
	}

	public float getMaxValue() {
		return _mRange.getMaximumFloat();
	}

	public void setMaxValue(float maxValue) {
		setRange(_mRange.getMinimumFloat(), maxValue);
	}

	public float getMinValue() {
		return _mRange.getMinimumFloat();
	}

	/**
	 * Returns the range over which this colormap is defined
	 *
	 * @return an apache commons lang Range which represents the range
	 */
	public Range getValueRange() {
		return _mRange;
	}

	public void setMinValue(float minValue) {
		setRange(minValue, _mRange.getMaximumFloat());
	}

	public void setRange(float minValue, float maxValue) {
		_mRange = new FloatRange(minValue, maxValue);
	}

	public void init() throws ColorMapException {
		// Clears in place. The range and any lists obtained earlier from getControlPoints stay
		// valid.
		for (int i = 0; i < _mControlPointsGroup.length; i++) {
			_mControlPointsGroup[i].clear();
		}
	}

	/**
	 * Returns the set of ControlPoints for the specified type
	 *
	 * @param type
	 *            the target component
	 * @return a List of ControlPoint objects
	 * @throws IllegalArgumentException
	 *             if the type is not one of RED, GREEN, BLUE or ALPHA
	 */
	public List<ControlPoint> getControlPoints(int type) {
		if (type < 0 || type > _mControlPointsGroup.length - 1) {
			throw new IllegalArgumentException(type + " is not legal");
		}

		// Returns the live list. Points added to it directly are not re-sorted, and
		// getHorizontalValue relies on the sorted order.
		return _mControlPointsGroup[type];
	}

	/**
	 * Returns the set of ControlPoints for the specified type; accepts
	 * case-insensitive strings
	 *
	 * @param type
	 *            the target component
	 * @return a List of ControlPoint objects
	 *
	 */
	public List<ControlPoint> getControlPoints(String type) {
		type = type.toUpperCase();
		// Only the first letter counts. Anything not starting with R, G or B, including an empty
		// string, selects ALPHA. The names toXML writes round-trip through this.
		int i = type.startsWith("R") ? RED : type.startsWith("G") ? GREEN
				: type.startsWith("B") ? BLUE : ALPHA;
		return _mControlPointsGroup[i];
	}

    @Override
    public boolean equals(Object obj) {

		//check for null
		if (obj == null)
			return false;

		//check for reference equality
		if (obj == this)
			return true;

		//check for same type
		if (!(obj instanceof ControlPointColorMap)) {
			return false;
		}

		ControlPointColorMap controlPointColorMap = (ControlPointColorMap) obj;

		//Check for equality of max value
		if (getMaxValue() != controlPointColorMap.getMaxValue())
			return false;

		//Check for equality of min value
		if (getMinValue() != controlPointColorMap.getMinValue())
			return false;

		//Check for equality of name
		if (!getName().equals(controlPointColorMap.getName()))
			return false;


		// Points are compared pairwise in stored order, so the lists must match element by
		// element, not merely as sets.
		for (int rgba = 0; rgba < 4; rgba++) {

			// Get control points
			List<ControlPoint> controlPoints = controlPointColorMap
					.getControlPoints(rgba);
			ControlPoint controlPoint = null;
			int size = controlPoints.size();
			List<ControlPoint> thisControlPoints = this.getControlPoints(rgba);

			if (size != thisControlPoints.size())
				return false;

			// Check for values equality
			for (int index = 0; index < size; index++) {
				controlPoint = controlPoints.get(index);
				ControlPoint thisControlPoint = thisControlPoints.get(index);

				if (!thisControlPoint.equals(controlPoint))
					return false;
			}

		}

		return true;

	}

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
		// The name is not hashed. The value changes whenever the range or the points change, so a
		// map must not change while it is a key in a hash-based collection.
		int result = 17;

		result = 31 * result + Float.floatToIntBits(getMaxValue());
		result = 31 * result + Float.floatToIntBits(getMinValue());

		for (int rgba = 0; rgba < 4; rgba++) {

			// Get control points
			List<ControlPoint> thisControlPoints = this.getControlPoints(rgba);
			int size = thisControlPoints.size();

			for (int index = 0; index < size; index++) {
				ControlPoint thisControlPoint = thisControlPoints.get(index);
				result = 31 * result + thisControlPoint.hashCode();
			}

		}

		return result;
	}

	/**
	 * Resets this colormap; in this implementation, calls
	 * clearControlPoints()
	 *
	 * @see #clearControlPoints()
	 */
	public void reset() {
		clearControlPoints();
	}

	/**
	 * Resets the internal data strucutres and the value range
	 *
	 * @see #addControlPoint(int, float, float)
	 */
	public void clearControlPoints() {
		// New list objects replace the old ones, so lists obtained earlier are detached. Unlike
		// init(), this also resets the range. FloatRange orders its arguments, giving min -1 and
		// max 1.
		_mControlPointsGroup = new ArrayList[4];
		for (int i = 0; i < _mControlPointsGroup.length; i++) {
			_mControlPointsGroup[i] = new ArrayList<ControlPoint>();
		}
		_mRange = new FloatRange(1.0f, -1.0f);
	}

	/**
	 * Adds a ControlPoint to the component specified
	 *
	 * @param type
	 *            the target component; one of RED, GREEN, BLUE, or ALPHA
	 * @param v
	 *            the value of the control point
	 * @param c
	 *            the original color value
	 */
	public void addControlPoint(int type, float v, float c) {
		addControlPoint(type, new ControlPoint(v, c));
	}

	/**
	 * Adds a ControlPoint to the component specified
	 *
	 * @param type
	 *            the target component; one of RED, GREEN, BLUE, or ALPHA
	 * @param cp
	 *            the ControlPoint
	 */
	public void addControlPoint(int type, ControlPoint cp) {
		List<ControlPoint> target = getControlPoints(type);

		target.add(cp);
		// Sorting after every insert keeps the order that getHorizontalValue walks.
		Collections.sort(target);
	}

	/**
	 * Convenience method accepting case-insensitive strings
	 *
	 * @see #addControlPoint(int, float, float)
	 */
	public void addControlPoint(String type, float v, float c) {
		addControlPoint(type, new ControlPoint(v, c));
	}

	/**
	 * Convenience method accepting case-insensitive strings
	 *
	 * @see #addControlPoint(int, ControlPoint)
	 */
	public void addControlPoint(String type, ControlPoint cp) {
		List<ControlPoint> target = getControlPoints(type);

		target.add(cp);
		Collections.sort(target);
	}

	public boolean usesRange() {
		return true; // always
	}

	/**
	 * Each channel is written under its _mTypes name. att-value holds the vertical value and
	 * color-value the horizontal one, the pairing that fromXML reads back.
	 */
	public String toXML() {
		String indent = "";
		StringBuffer b = new StringBuffer(indent + "<" + "colormap"
				+ " " + "version" + "=\"" + "2.0" + "\""
				+ " " + "name" + "=\"" + _mName + "\" "
				+ "type" + "=\"" + "controlpoint" + "\" "
				+ "min" + "=\"" + _mRange.getMinimumFloat() + "\" "
				+ "max" + "=\"" + _mRange.getMaximumFloat()
				+ "\">\n");
		for (int i = 0; i < _mControlPointsGroup.length; i++) {
			b.append(controlPointsXML(indent + "    ", _mTypes[i],
					_mControlPointsGroup[i]));
		}
		b.append(indent + "<" + "/" + "colormap" + ">\n");

		return b.toString();
	}

	public void fromXML(String xml) throws ColorMapXMLException {

		IXMLElement xmlElement = null;

		try {
			xmlElement = NanoXMLUtil.parse(xml);
		} catch (XMLException xme) {
			throw new ColorMapXMLException(xme.getMessage());
		}

		// The root name is matched case-insensitively. Any other root raises
		// IllegalArgumentException, not ColorMapXMLException.
		if (xmlElement.getName().equalsIgnoreCase("colormap")) {
			String mapName = NanoXMLUtil.getStringAttribute(xmlElement,
					"name", true);
			String minString = NanoXMLUtil.getStringAttribute(xmlElement,
					"min", true);
			String maxString = NanoXMLUtil.getStringAttribute(xmlElement,
					"max", true);

			// reset and add
			setName(mapName);
			// This must come before setRange, because clearing also resets the range to -1..1 and
			// would discard the parsed limits.
			clearControlPoints();
			// Malformed numbers throw NumberFormatException, not ColorMapXMLException. By then the
			// name is already set and the points cleared, so a failure leaves the map partly
			// loaded.
			setRange(Float.parseFloat(minString), Float.parseFloat(maxString));

			Enumeration<XMLElement> xmlChildClauses = xmlElement.enumerateChildren();
			while (xmlChildClauses.hasMoreElements()) {
				XMLElement child = xmlChildClauses.nextElement();
				// Child names are matched case-sensitively, and other children are skipped.
				if (child.getName().equals("controlpoint")) {
					String controlPointType = NanoXMLUtil.getStringAttribute(child,
							XML_CONTROLPOINT_TYPE_ATTRIBUTE, true);
					String attValueString = NanoXMLUtil.getStringAttribute(child,
							XML_ATTRIBUTE_VALUE_ATTRIBUTE, true);
					String colorValueString = NanoXMLUtil.getStringAttribute(child,
							XML_COLOR_VALUE_ATTRIBUTE, true);
					addControlPoint(controlPointType, Float.parseFloat(attValueString),
							Float.parseFloat(colorValueString));
				}
			}

		} else
			throw new IllegalArgumentException("XML clause is not a colormap");
	}

	/**
	 * Get a description of this object
	 *
	 * @return the name of this object
	 */
	@Override
	public String toString() {
		return _mName;
	}

	private String controlPointsXML(String indent, String name, List cPoints) {
		// An empty channel writes no elements and reads back as empty.
		if (cPoints.size() == 0)
			return "";
		StringBuffer b = new StringBuffer();
		int count = cPoints.size();
		for (int i = 0; i < count; i++) {
			ControlPoint t = (ControlPoint) cPoints.get(i);
			b.append(indent);
			b.append("<" + "controlpoint" + " ");
			b.append(XML_CONTROLPOINT_TYPE_ATTRIBUTE + "=\"" + name + "\""
					+ " ");
			b.append(XML_ATTRIBUTE_VALUE_ATTRIBUTE + "=\""
					+ t.getVerticalValue() + "\"" + " ");
			b.append(XML_COLOR_VALUE_ATTRIBUTE + "=\""
					+ t.getHorizontalValue() + "\"");
			b.append("/>\n");
		}
		return b.toString();
	}

	/**
	 * Treats the list as ordered by descending vertical value. Above the first point, that point's
	 * horizontal value applies. Below the last point, the last point's value applies. An empty
	 * list gives 0.
	 */
	private float getHorizontalValue(List cPoints, float v, boolean first) {
		if (cPoints.size() == 0)
			return 0.0f;
		ControlPoint tmp = (ControlPoint) cPoints.get(0);
		if (v > tmp.getVerticalValue())
			return tmp.getHorizontalValue();
		if (v == tmp.getVerticalValue()) {
			if (!first)
				tmp = _getLastControlPointWithSameValue(cPoints, 0);
			return tmp.getHorizontalValue();
		}
		int count = cPoints.size();
		// Interpolation is reached only when v lies strictly between points i and i-1. Their
		// vertical values therefore differ, and the division never sees zero.
		for (int i = 1; i < count; i++) {
			tmp = (ControlPoint) cPoints.get(i);
			if (v > tmp.getVerticalValue()) {
				ControlPoint tmp0 = (ControlPoint) cPoints.get(i - 1);
				return interpolatedValue(v, tmp, tmp0);
			}
			if (v == tmp.getVerticalValue()) {
				if (!first)
					tmp = _getLastControlPointWithSameValue(cPoints, i);
				return tmp.getHorizontalValue();
			}
		}
		return tmp.getHorizontalValue();
	}

	/**
	 * The call site passes the lower point as previous and the higher point as current. Example
	 * with (vertical, horizontal): previous (0, 0.2), current (1, 1.0) and v 0.5 give 1.0 + (0.5 -
	 * 1) * 0.8 / 1 = 0.6.
	 */
	float interpolatedValue(float v, ControlPoint previous, ControlPoint current) {
		return current.getHorizontalValue()
				+ (v - current.getVerticalValue())
				* (current.getHorizontalValue() - previous.getHorizontalValue())
				/ (current.getVerticalValue() - previous.getVerticalValue());
	}

	/**
	 * Walks forward while each next point lies within TOLERANCE of the last one kept. A chain of
	 * close values can therefore drift further than TOLERANCE from the start point.
	 */
	private ControlPoint _getLastControlPointWithSameValue(List cPoints,
			int index) {
		ControlPoint rv = (ControlPoint) cPoints.get(index);
		int count = cPoints.size();
		for (int i = index + 1; i < count; i++) {
			ControlPoint tmp1 = (ControlPoint) cPoints.get(i);
			if (Math.abs(tmp1.getVerticalValue() - rv.getVerticalValue()) > TOLERANCE)
				break;
			rv = tmp1;
		}
		return rv;
	}

}
