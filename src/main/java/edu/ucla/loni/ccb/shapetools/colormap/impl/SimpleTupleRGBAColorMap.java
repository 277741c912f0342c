package edu.ucla.loni.ccb.shapetools.colormap.impl;

import edu.ucla.loni.ccb.shapetools.colormap.ColorMapXmlParser;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.ITupleColorMap;
import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapXMLException;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLException;

/**
 * The SimpleTupleRGBAColorMap class is concrete implementation of ITupleColorMap
 * interface. It defines a color map constructured by using the color channel (red,
 * green, and blue) and alpha channel (if used) of underlying color maps to create
 * a new color map.
 */
public class SimpleTupleRGBAColorMap
        implements ITupleColorMap {

    /**
     * This constructor sets the default red, green and blue color maps as
     * color maps of this object.
     *
     * @param ignoreErrors used to control the color map behaviour when there is mapping error
     *                     between colormap parameters and real colormaps.
     * @throws ColorMapException whenever there is an error.
     */
    public SimpleTupleRGBAColorMap(String name, boolean ignoreErrors) throws ColorMapException {
        _mName = name;
        _type = this.getClass().getName();

        // Default color maps are red - green - blue color maps.
        Vector<IColorMap> defaultColorMaps = new Vector<IColorMap>();
        defaultColorMaps.add(new RedColorMap(0, 1));
        defaultColorMaps.add(new GreenColorMap(0, 1));
        defaultColorMaps.add(new BlueColorMap(0, 1));
        _colorMaps = defaultColorMaps;
        _ignoreMappingErrors = ignoreErrors;

        // Sets _minimumValue and _maximumValue to the lowest minimum and highest maximum of the
        // three maps, here 0 and 1, so it must run before the gray default map is built from them.
        _validateColorMaps();
        // _defaultColor is first built inside _validateColorMaps, so a map replaced there in
        // relaxed mode becomes gray.
        _defaultColor = new GrayColorMap(_minimumValue, _maximumValue);
    }

    /**
     * This constructor sets the given color maps as color maps of this
     * object.  When the length of colorMaps parameter is one, the same
     * color map is used for all incoming values.
     *
     * @param colorMaps    color maps used in this color map object.
     * @param ignoreErrors used to control the color map behaviour when there is mapping error
     *                     between colormap parameters and real colormaps.
     * @throws ColorMapException whenever there is an error.
     */
    public SimpleTupleRGBAColorMap(String name, Vector<IColorMap> colorMaps, boolean ignoreErrors)
            throws ColorMapException {
        _mName = name;
        _type = this.getClass().getName();
        _colorMaps = colorMaps;
        _ignoreMappingErrors = ignoreErrors;
        // Throws on a null vector; an empty vector fails inside validation at get(0) with an index
        // error, not a ColorMapException.
        _validateColorMaps();
        _defaultColor = new GrayColorMap(_minimumValue, _maximumValue);
    }

    @Override
    public String getName() {
        return _mName;
    }

    @Override
    public void setName(String name) {
        _mName = name;
    }

    @Override
    public ColorSpace getColorSpace() {
        // Return the sRGB color space since getRGBA returns RGB(A) components.
        return ColorSpace.getInstance(ColorSpace.CS_sRGB);
    }

    @Override
    public void reset() {
        for (IColorMap colorMap : _colorMaps) {
            colorMap.reset();
        }
    }

    @Override
    public void init() {
        reset();
    }

    @Override
    public boolean isAlphaUsed() {
        return true;
    }

    @Override
    public Color getColor(Number d) {
        // Black is the fallback when the tuple lookup throws, which happens only in strict mode
        // with a size mismatch.
        Color result = Color.BLACK;
        float value = d.floatValue();
        float[] values = new float[1];
        values[0] = value;
        try {
            result = getColor(values);
        } catch (ColorMapException cme) {
            // Mapping errors are ignored here; black is returned instead.
        }
        return result;
    }

    @Override
    public Color getColor(float[] values) throws ColorMapException {
        // Note: the color map process is such as follows:
        //  1. Take the first value in the array of values and feed it to the first
        //     color map and extract the RGBA value from the color map.
        //  2. Take the second value and and feed it to the second color map and
        //     extract the RGBA value from the color map and add it to previous value.
        //  3. Continue this process until the last color map. Then take the result of
        //     the last addition and find its average and report the result as coloring.

        // First Step: check the size of values array and number of color maps
        // are equal in case we are in the strict check mode.
        int sizeValues = values.length;
        int sizeColorMaps = _colorMaps.size();

        // A single map accepts any number of values. Otherwise strict mode needs exactly one value
        // per map; relaxed mode lets the sizes differ.
        if ((sizeColorMaps != 1) && (sizeValues != sizeColorMaps)
                && (!_ignoreMappingErrors)) {
            throw new ColorMapException("Size of values are not eqault to number" +
                    " of color map provided. Size of values: " + sizeValues +
                    "\nNumber of color maps: " + sizeColorMaps);
        }

        // Second Step: go over to the values and measure the RGBA values
        //              and sum them up for each color.
        float red = 0;
        float green = 0;
        float blue = 0;
        float alpha = 0;
        Color result;

        // Precondition: we are either in relaxed check mode or size of colormaps and values
        // are equal. In the second case, ignore error flag is guaranteed to be false.
        int cIndex = 0; // counter to go through the color maps.

        // An empty values array skips the loop and the averages below become 0/0, which is NaN,
        // and the Color constructor rejects that.
        for (int vIndex = 0; vIndex < sizeValues; vIndex++) { // go through the values.
            IColorMap map = null;
            float[] rgba;
            if (sizeColorMaps == 1) {
                // if there is only one color map, use that one all the time.
                cIndex = 0;
                map = _colorMaps.get(cIndex);
            } else {
                // With more values than maps the maps are reused in a cycle: five values over
                // three maps use maps 0,1,2,0,1. With fewer values the trailing maps are simply
                // unused.
                if ((sizeValues > sizeColorMaps) && (cIndex == sizeColorMaps)) {
                    //if number of values are more than number of color maps,
                    // go the first color map and start over again.
                    cIndex = 0;
                }

                map = _colorMaps.get(cIndex++);
            }

            // Get Color map instance that will work with this value.
            rgba = getRGBA(map, values[vIndex]);
            red += rgba[0];
            green += rgba[1];
            blue += rgba[2];

            if (_isAlphaUsed) {
                alpha += rgba[3];
            }
        }

        // Third Step: tale the average of the summation and report the result.
        red = (red / (float) sizeValues);
        green = (green / (float) sizeValues);
        blue = (blue / (float) sizeValues);

        if (_isAlphaUsed) {
            alpha = (alpha / (float) sizeValues);
            // The float Color constructor needs every component in 0..1; the averaging above keeps
            // them there.
            result = new Color(red, green, blue, alpha);
        } else {
            result = new Color(red, green, blue);
        }
        return result;
    }

    @Override
    public Color getColor(Number[] values) {
        int size = values.length;
        float[] floatValues = new float[size];
        for (int i = 0; i < size; i++) {
            floatValues[i] = values[i].floatValue();
        }

        // Unlike the single-value overload, the fallback here is white. A null element throws
        // NullPointerException before the lookup.
        Color result = Color.WHITE;
        try {
            result = getColor(floatValues);
        } catch (ColorMapException cme) {
            // Mapping errors are ignored here; white is returned instead.
        }
        return result;
    }

    @Override
    public float[] getRGBA(float[] values) throws ColorMapException {
        // Note: the color map preCondition is such as follows:
        //  1. Take the first value in the array of values and feed it to the first
        //     color map and extract the RGBA value from the color map.
        //  2. Take the second value and and feed it to the second color map and
        //     extract the RGBA value from the color map and add it to previous value.
        //  3. Continue this preCondition until the last color map. Then take the result of
        //     the last addition and find its average and report the result as coloring.

        // First Step: check the size of values array and number of color maps
        // are equal in case we are in the strict check mode.
        int sizeValues = values.length;
        int sizeColorMaps = _colorMaps.size();

        // Same size rule and cycling as getColor(float[]); the two methods must stay in step so
        // colors and component arrays agree.
        if ((sizeColorMaps != 1) && (sizeValues != sizeColorMaps)
                && (!_ignoreMappingErrors)) {
            throw new ColorMapException("Size of values are not equal to number" +
                    " of color map provided. Size of values: " + sizeValues +
                    "\nNumber of color maps: " + sizeColorMaps);
        }
        // Second Step: go over to the values and measure the RGBA values
        //              and sum them up for each color.
        float red = 0;
        float green = 0;
        float blue = 0;
        float alpha = 0;

        // Precondition: we are either in relaxed check mode or size of colormaps and values
        // are equal. In the second case, ignore error flag is guaranteed to be false.
        int cIndex = 0; // counter to go through the color maps.

        for (int vIndex = 0; vIndex < sizeValues; vIndex++) { // go through the values.
            IColorMap map = null;
            float[] rgba;
            if (sizeColorMaps == 1) {
                // if there is only one color map, use that one all the time.
                cIndex = 0;
                map = _colorMaps.get(cIndex);
            } else {
                if ((sizeValues > sizeColorMaps) && (cIndex == sizeColorMaps)) {
                    //if number of values are more than number of color maps,
                    // go the first color map and start over again.
                    cIndex = 0;
                }
                map = _colorMaps.get(cIndex++);
            }

            // Get Color map instance that will work with this value.
            rgba = getRGBA(map, values[vIndex]);
            red += rgba[0];
            green += rgba[1];
            blue += rgba[2];

            if (_isAlphaUsed) {
                alpha += rgba[3];
            }
        }

        // Third Step: tale the average of the summation and report the result.
        red = (red / (float) sizeValues);
        green = (green / (float) sizeValues);
        blue = (blue / (float) sizeValues);

        // The array length follows _isAlphaUsed: 4 with alpha, 3 without.
        float[] result = null;
        if (_isAlphaUsed) {
            alpha = (alpha / (float) sizeValues);
            result = new float[4];
            result[0] = red;
            result[1] = green;
            result[2] = blue;
            result[3] = alpha;
        } else {
            result = new float[3];
            result[0] = red;
            result[1] = green;
            result[2] = blue;
        }
        return result;
    }

    @Override
    public float[] getRGBA(float d) throws ColorMapException {
        float[] value = new float[1];
        value[0] = d;
        // With one value and more than one map, strict mode throws because the sizes differ; only
        // a single-map tuple accepts a lone value.
        return getRGBA(value);
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (! (obj instanceof SimpleTupleRGBAColorMap)) {
            return false;
        }
        SimpleTupleRGBAColorMap simpleTupleRGBAColorMap = (SimpleTupleRGBAColorMap) obj;

        // Exact float comparison is used, matching hashCode's use of floatToIntBits.
        if (getMaxValue() != simpleTupleRGBAColorMap.getMaxValue()) {
            return false;
        }
        if (getMinValue() != simpleTupleRGBAColorMap.getMinValue()) {
            return false;
        }

        // Check name of coloemaps.
        if (!getName().equals(simpleTupleRGBAColorMap.getName())) {
            return false;
        }

        // Check the underlying colormaps.
        Vector<IColorMap> colorMaps = simpleTupleRGBAColorMap.getListOfVectorIScalarRGBAColorMap();
        int size = _colorMaps.size();
        if (size != colorMaps.size()) {
            return false;
        } else {
            for (int i = 0; i < size; i++) {
                IColorMap iScalarColorMap = colorMaps.get(i);
                IColorMap thisColorMap = _colorMaps.get(i);
                // Order matters: the same maps in a different order are not equal.
                if (!iScalarColorMap.equals(thisColorMap)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + Float.floatToIntBits(getMaxValue());
        result = 31 * result + Float.floatToIntBits(getMinValue());
        int size = _colorMaps.size();
        // Combines the range and each map's hash in order, matching the fields equals compares.
        for (int i = 0; i < size; i++) {
            IColorMap thisColorMap = _colorMaps.get(i);
            result = 31 * result + thisColorMap.hashCode();
        }
        return result;
    }

    @Override
    public boolean usesRange() {
        return true;
    }

    @Override
    public String toXML() {
        IXMLElement colormapElement = new XMLElement();
        colormapElement.setName("colormap");
        colormapElement.setAttribute("name", _mName);
        if (_type == null) {
            throw new IllegalStateException("Colormap type variable \"_type-\" not set");
        }
        colormapElement.setAttribute("version", "2.0");
        // The type is written as the fixed "simpletuple" regardless of _type; _type only has to be
        // non-null.
        colormapElement.setAttribute("type", "simpletuple");
        colormapElement.setAttribute("min", Float.toString(_minimumValue));
        colormapElement.setAttribute("max", Float.toString(_maximumValue));

        try {
            // Assumes at least three maps in red, green, blue order; with fewer, get throws
            // ArrayIndexOutOfBoundsException, and maps past the third are not written.
            IXMLElement child = _createChildMap("red", _colorMaps.get(0));
            colormapElement.addChild(child);
            child = _createChildMap("green", _colorMaps.get(1));
            colormapElement.addChild(child);
            child = _createChildMap("blue", _colorMaps.get(2));
            colormapElement.addChild(child);
        } catch (XMLException xe) {
            // Rethrow the exception.
            throw new RuntimeException(xe.getMessage());
        }
        return NanoXMLUtil.toString(colormapElement);
    }

    private IXMLElement _createChildMap(String name, IColorMap map) throws XMLException {
        String xml = map.toXML();
        // The child's own XML is parsed and its element is renamed to the channel name, so fromXML
        // can tell the children apart by name.
        IXMLElement childMap = NanoXMLUtil.parse(xml);
        childMap.setName(name);
        return childMap;
    }

    /**
     * Parses the supplied XML into our properties.
     */
    @Override
    public void fromXML(String xml) throws ColorMapXMLException {
        try {
            IXMLElement xmlElement = NanoXMLUtil.parse(xml);

            if (!xmlElement.getName().equalsIgnoreCase("colormap")) {
                throw new ColorMapXMLException("XML clause is not a colormap");
            }

            String mapName = xmlElement.getAttribute("name", null);
            String type = xmlElement.getAttribute("type", null);
            String minString = xmlElement.getAttribute("min", null);
            String maxString = xmlElement.getAttribute("max", null);

            // Verify the arguments.
            if (mapName == null || minString == null || maxString == null || type == null) {
                throw new ColorMapXMLException("XML clause is not a valid colormap");
            }
            //set the properties for this object instance
            _mName = mapName;
            _type = type;
            // A non-numeric min or max throws NumberFormatException, which is not converted into
            // ColorMapXMLException.
            _minimumValue = Float.parseFloat(minString);
            _maximumValue = Float.parseFloat(maxString);

            // Go thought the children and create the underlying colormaps.
            IColorMap redMap = null;
            IColorMap greenMap = null;
            IColorMap blueMap = null;
            // The list is replaced before the children are checked, so a failure below leaves this
            // object with a partly updated or empty map list.
            _colorMaps = new Vector<IColorMap>();
            Vector<XMLElement> childColorMaps = xmlElement.getChildren();
            int numChildColorMaps = childColorMaps.size();
            String childXml = null;
            for (int childIndex = 0; childIndex < numChildColorMaps; childIndex++) {
                XMLElement childMap = childColorMaps.get(childIndex);
                String childMapName = childMap.getName();
                // Renaming the child back to "colormap" lets ColorMapXmlParser accept it as a
                // stand-alone map. Children with other names are ignored, and a repeated name
                // keeps the last one.
                childMap.setName("colormap");
                childXml = NanoXMLUtil.toString(childMap);
                // Try to create ColorMaps.
                if (childMapName.equals("red")) {
                    redMap = ColorMapXmlParser.create(childXml);
                } else if (childMapName.equals("green")) {
                    greenMap = ColorMapXmlParser.create(childXml);
                } else if (childMapName.equals("blue")) {
                    blueMap = ColorMapXmlParser.create(childXml);
                }
            }
            // Make sure all children are created.
            if ((redMap == null) || (greenMap == null) || (blueMap == null)) {
                throw new ColorMapXMLException("XML clause is not a valid : " +
                        "missing child color map(s)colormap");
            }

            // Add color maps to the vector based on their proper order.
            _colorMaps.add(redMap);
            _colorMaps.add(greenMap);
            _colorMaps.add(blueMap);
        } catch (XMLException xme) {
            // Rethrow the exception with proper message.
            throw new ColorMapXMLException(xme.getMessage());
        }
    }

    @Override
    public void setRange(float minValue, float maxValue) {
        this._minimumValue = minValue;
        this._maximumValue = maxValue;
        int size = _colorMaps.size();

        // Pushes the same range onto every child, so lookups on the children line up with this
        // map's range.
        for (int index = 0; index < size; index++) {
            IColorMap colorMap = _colorMaps.elementAt(index);
            colorMap.setMinValue(minValue);
            colorMap.setMaxValue(maxValue);
            _colorMaps.setElementAt(colorMap, index);
        }
    }

    // reporting interface
    @Override
    public void setMinValue(float min) {
        this.setRange(min, _maximumValue);
    }

    @Override
    public void setMaxValue(float max) {
        this.setRange(_minimumValue, max);
    }

    @Override
    public boolean supportsAlpha() {
        return true;
    }

    @Override
    public float getMaxValue() {
        return this._maximumValue;
    }

    @Override
    public float getMinValue() {
        return this._minimumValue;
    }

    /**
     * Returns the internal color maps in the order of their values at the time
     * tuple color map is getting colored.
     *
     * @return the color maps used by this color map in order of their arrangements.
     */
    public Vector<IColorMap> getListOfVectorIScalarRGBAColorMap() {
        return _colorMaps;
    }

    //**************************************************************************
    //********************* UTITITY METHODS ************************************
    //**************************************************************************

    /**
     * Goes through the color map list and does preliminary quality check of
     * underlying color maps.
     *
     * @throws ColorMapException when the color map collection is null, a color map has a
     *                           maximum smaller than its minimum (strict mode) or
     *                           colormaps do not support the same alpha components.
     */
    private void _validateColorMaps() throws ColorMapException {
        if (_colorMaps == null) {
            throw new ColorMapException("The collection of color maps is null.");
        }
        int size = _colorMaps.size();
        IColorMap map = _colorMaps.get(0);
        // The first map's component count decides whether alpha is used. The helper always fills a
        // four-slot array, so this always sets _isAlphaUsed to true.
        float[] temp = getRGBA(map, map.getMinValue());

        // Find out if alpha component is avaialable or not: all the other color maps
        // should support the same alpha property.
        int colorComponentSize = temp.length;
        if (colorComponentSize == 4) {
            _isAlphaUsed = true;
        } else if (colorComponentSize < 4) {
            _isAlphaUsed = false;
        } else { // more than four are returned.
            _isAlphaUsed = true;
        }

        // Traverse the collection and check the components of the color map.
        // Should have same color number as first color map (either 3 or 4).
        // Also calculate the minimum and maximum values that this tuple
        // color map can accept. For this purpose, take the base of all color maps.
        this._minimumValue = Float.MAX_VALUE;
        this._maximumValue = -Float.MAX_VALUE;
        float min, max;
        for (int i = 0; i < size; i++) {
            map = _colorMaps.get(i);
            max = map.getMaxValue();
            min = map.getMinValue();
            if (this._minimumValue > min) {
                this._minimumValue = min;
            }
            if (this._maximumValue < max) {
                this._maximumValue = max;
            }
            // Fail immediately if either mis-matched min and max value or
            // different alpha component looms.
            if (max < min) { // if max value is smaller than min value
                if (!_ignoreMappingErrors) {
                    throw new ColorMapException("The maximum value of this " +
                            "color map is smaller than the minimum of this color map.");
                } else {
                    // Replace it with default color
                    _colorMaps.setElementAt(_defaultColor, i);
                }
            }

            // Measure the number of returned components.
            temp = getRGBA(map, min);
            // With _isAlphaUsed always true and four components always returned, this check never
            // fails as written.
            if (_isAlphaUsed) {
                if (temp.length != 4) {
                    throw new ColorMapException("All color" +
                            " maps should either support or not support alpha value.");
                }
            } else {
                if (temp.length == 4) {
                    if (!_ignoreMappingErrors) {
                        throw new ColorMapException("All color" +
                                " maps should either support or not support alpha value.");
                    } else {
                        // Replace the color map by default color
                        _colorMaps.setElementAt(_defaultColor, i);
                    }
                }
            }
        } // main for
        _defaultColor = new GrayColorMap(_minimumValue, _maximumValue);
        for (int i = 0; i < size; i++) {
            if (_colorMaps.get(i) == null) {
                _colorMaps.setElementAt(_defaultColor, i);
            }
        }
    } // validate method

    /**
     * Finds appropriate numbers to be used as values inside the color map.
     * It is assumed that value is in the right range.
     *
     * @param map   the map to be examined
     * @param value The value to be passed to the color map.
     * @return The rgba values of a specific color map.
     */
    private float[] getRGBA(IColorMap map, float value) {
        float[] compArray = new float[4];
        // The value is boxed because IColorMap.getColor takes a Number.
        Color c = map.getColor(Float.valueOf(value));
        // getRGBComponents fills the red, green and blue components and the alpha in slot 3.
        c.getRGBComponents(compArray);
        return compArray;
    }



    //**************************************************************************
    //********************* MEMBER VARIABLES ***********************************
    //**************************************************************************

    private Vector<IColorMap> _colorMaps;
    private boolean _ignoreMappingErrors; // if true, mismatches between values and color maps
    // or color maps without a consistent structure are tolerated.
    // If false, these errors cause exceptions.
    private boolean _isAlphaUsed = true; // initially set to true.
    private GrayColorMap _defaultColor = null;
    private String _mName = "";
    protected String _type;
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative value. Validation
     * overwrites both bounds before they are used.
     */
    private float _maximumValue = Float.MIN_VALUE;
    private float _minimumValue = Float.MAX_VALUE;
}
