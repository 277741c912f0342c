package edu.ucla.loni.ccb.shapetools.colormap;

import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapXMLException;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPointColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.SimpleTupleRGBAColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.SingleColorMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLException;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Factory class that can take XML and instantiate an ColorMap implementation.
 * 
 */
public class ColorMapXmlParser
{

    /**
     * Optional attribute on the root element; when present it must equal XML_VERSION exactly.
     */
    public static final String XML_COLORMAP_VERSION_ELEMENT_NAME = "version";
    public static final String XML_VERSION = "2.0";

    public static final String XML_COLORMAP_ELEMENT_NAME = "colormap";
    public static final String XML_COLORMAP_NAME_ATTRIBUTE = "name";
    public static final String XML_COLORMAP_MAP_TYPE_ATTRIBUTE = "type";
    public static final String XML_COLORMAP_MAP_MIN_ATTRIBUTE = "min";
    public static final String XML_COLORMAP_MAP_MAX_ATTRIBUTE = "max";

    // ShapeTools.colormap types
    public static final String XML_COLORMAP_CONTROLPOINT = "controlpoint";
    /**
     * These two types are recognised names but are always rejected below.
     */
    public static final String XML_COLORMAP_FORMULA_SCALAR = "formulaScalar";
    public static final String XML_COLORMAP_FORMULA_VECTOR = "formulaVector";
    public static final String XML_COLORMAP_SIMPLE_TUPLE = "simpletuple";
    public static final String XML_COLORMAP_SINGLE_COLOR = "singleColor";

    public static final String XML_COLORMAP_COLOR = "color";
    public static final String XML_COLORMAP_ALPHA_COLOR = "alpha";
    public static final String XML_COLORMAP_RED_COLOR = "red";
    public static final String XML_COLORMAP_GREEN_COLOR = "green";
    public static final String XML_COLORMAP_BLUE_COLOR = "blue";

    public static final String LESS_THAN = "<";
    public static final String GREATER_THAN = ">";
    public static final String XML_BEGIN_CLAUSE = LESS_THAN;
    public static final String XML_END_CLAUSE = "/>";
    public static final String EQUALS_QUOTE = "=\"";
    public static final String QUOTE = "\"";
    public static final String EMPTY = "";
    public static final String SPACE = " ";
    public static final String COMMA = ",";

    /**
     * Factory method to instantiate an IColorMap object from an appropriate XML representation.
     * 
     * @param xml XML representation from which to create an instance of IColorMap
     * @return created IColorMap instance or null if unable to create
     * @throws ColorMapXMLException if the text is colormap XML and can't be parsed or loaded
     */
    public static IColorMap create(final String xml) throws ColorMapXMLException
    {
        IColorMap map = null;

        // Only text beginning with "<" is parsed; anything else returns null without error.
        if (xml.startsWith(LESS_THAN)) // is it XML?
        {
            // Java escape sequences such as \" or \n are turned back into characters before
            // parsing. Each map's fromXML gets this unescaped text, not the raw input.
            final String xmlText = StringEscapeUtils.unescapeJava(xml);
            IXMLElement xmlElement = null;

            try
            {
                xmlElement = NanoXMLUtil.parse(xmlText);
            } catch (final XMLException xe)
            {
                throw new ColorMapXMLException(xe.getLocalizedMessage());
            }
            // A root element with any other name is not an error; the method then returns null.
            if (xmlElement.getName().equalsIgnoreCase(ColorMapXmlParser.XML_COLORMAP_ELEMENT_NAME))
            {
                // VERSION is optional
                final String version = xmlElement.getAttribute(XML_COLORMAP_VERSION_ELEMENT_NAME, null);
                if (version != null && !version.equals(XML_VERSION))
                {
                    throw new ColorMapXMLException("Unrecognized colormap xml version: " + QUOTE + version + QUOTE);
                }
                // Type and name are read the same way; the type may come back null or empty.
                final String mapType = NanoXMLUtil.getStringAttribute(xmlElement, XML_COLORMAP_MAP_TYPE_ATTRIBUTE, true);
                final String mapName = NanoXMLUtil.getStringAttribute(xmlElement, XML_COLORMAP_NAME_ATTRIBUTE, true);

                // A missing or empty type and "controlpoint" all build a ControlPointColorMap, so
                // older files without a type still load.
                if (mapType == null)
                {
                    final IColorMap controlPointMap = new ControlPointColorMap(mapName);
                    controlPointMap.fromXML(xmlText);
                    map = controlPointMap;

                } else if (mapType.equals(ColorMapXmlParser.EMPTY))
                {
                    final IColorMap controlPointMap = new ControlPointColorMap(mapName);
                    controlPointMap.fromXML(xmlText);
                    map = controlPointMap;

                } else if (mapType.equals(ColorMapXmlParser.XML_COLORMAP_CONTROLPOINT))
                {
                    final IColorMap controlPointMap = new ControlPointColorMap(mapName);
                    controlPointMap.fromXML(xmlText);
                    map = controlPointMap;

                } else
                    if (mapType.equals(ColorMapXmlParser.XML_COLORMAP_FORMULA_SCALAR))
                    {
                        throw new ColorMapXMLException("Unrecognized colormap type " + QUOTE + mapType + QUOTE);

                    } else if (mapType.equals(ColorMapXmlParser.XML_COLORMAP_FORMULA_VECTOR))
                    {
                        throw new ColorMapXMLException("Unrecognized colormap type " + QUOTE + mapType + QUOTE);

                    } else if (mapType.equals(ColorMapXmlParser.XML_COLORMAP_SINGLE_COLOR))
                    {
                        // Unlike the other branches, the single color map is built without the
                        // name read above, so any name must come from its own fromXML.
                        final IColorMap singleColorMap = new SingleColorMap();
                        singleColorMap.fromXML(xmlText);
                        map = singleColorMap;

                    } else if (mapType.equals(ColorMapXmlParser.XML_COLORMAP_SIMPLE_TUPLE))
                    {
                        try
                        {
                            final IColorMap simpleTupleColorMap = new SimpleTupleRGBAColorMap(mapName, true);
                            simpleTupleColorMap.fromXML(xmlText);
                            map = simpleTupleColorMap;

                        } catch (final ColorMapException e)
                        {
                            // Only the message is kept when a ColorMapException is rewrapped.
                            throw new ColorMapXMLException(e.getMessage());
                        }

                    } else
                    {
                        try
                        {
                            // Any other type is taken as a fully qualified class name. The class
                            // must be visible to the system class loader, implement IColorMap, and
                            // have an accessible no-argument constructor.
                            final ClassLoader loader = ClassLoader.getSystemClassLoader();
                            final Class colormapClass = loader.loadClass(mapType);
                            // This check runs before instantiation, so a class that is not a color
                            // map is never constructed.
                            if (!IColorMap.class.isAssignableFrom(colormapClass))
                            {
                                throw new ColorMapXMLException("Unrecognized colormap type " + QUOTE + mapType + QUOTE);
                            }
                            final Object newInstance = colormapClass.newInstance();
                            map = (IColorMap) newInstance;
                            map.fromXML(xmlText);

                        } catch (final SecurityException se)
                        { /* ignore */
                        } catch (final ClassNotFoundException cnfe)
                        {
                            throw new ColorMapXMLException("Unrecognized colormap type " + QUOTE + mapType + QUOTE);
                        } catch (final IllegalStateException ise)
                        { /* ignore */
                        } catch (final Error e)
                        { /* ignore */
                        } catch (final Exception e)
                        {
                            // Reflection failures such as a missing constructor or no access end
                            // up here and are reported as an unrecognized type.
                            throw new ColorMapXMLException("Unrecognized colormap type " + QUOTE + mapType + QUOTE);
                        }
                    }
            }
        }
        return map;
    }

    /**
     * Parses an InputStream to create and initialize an IColorMap.
     * 
     * @param inputStream input stream of XML data
     * @return IColorMap As parsed
     * @throws IOException if the inputStream can't be read
     */
    public static IColorMap createFromInputStream(final InputStream inputStream) throws IOException
    {
        // Bytes are decoded with the platform default charset.
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        final StringBuffer xml = new StringBuffer();
        String line = null;
        while ((line = reader.readLine()) != null)
        {
            xml.append(line);
            // Every line, the last included, is rejoined with the platform separator; the parser
            // does not depend on which separator is used.
            xml.append(System.getProperty("line.separator"));
        }

        IColorMap colorMap = null;
        try
        {
            colorMap = ColorMapXmlParser.create(xml.toString());
        } catch (final ColorMapXMLException xe)
        {
            // Parse errors are reported as IOException so callers handle a single exception type.
            throw new IOException(xe.getLocalizedMessage());
        }
        return colorMap;
    }

    /**
     * Method for parsing a line from a space separated table of ASCII data.
     * 
     * @param line space separated ASCII data
     * @param length number of floats to parse
     * @return float array representing those found in the line
     */
    public static float[] toFloatArray(final String line, final int length)
    {
        // The result always has exactly length entries; tokens beyond length are ignored.
        final float[] r = new float[length];
        // Splits on a single space, so runs of spaces produce empty tokens and parseFloat throws
        // NumberFormatException on them. For example, "1 2.5 3" with length 2 gives [1.0, 2.5].
        // Fewer tokens than length throws ArrayIndexOutOfBoundsException.
        final String s[] = line.trim().split(SPACE);
        for (int i = 0; i < length; i++)
        {
            r[i] = Float.parseFloat(s[i].trim());
        }
        return r;
    }

    /**
     * Method for parsing a line from a ASCII data table whose values are separated by the provided delimiter.
     * 
     * @param line delimited ASCII data
     * @param length number of floats to parse
     * @param delimiter token that separates the values in the line
     * @return float array representing those found in the line
     */
    public static float[] toFloatArray(final String line, final int length, final String delimiter)
    {
        final float[] r = new float[length];
        // The delimiter is a regular expression for String.split, so characters such as "." or "|"
        // need escaping. For example, "1,2,3" with "," and length 3 gives [1.0, 2.0, 3.0].
        final String s[] = line.trim().split(delimiter);
        for (int i = 0; i < length; i++)
        {
            r[i] = Float.parseFloat(s[i].trim());
        }
        return r;
    }

}
