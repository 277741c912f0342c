package edu.ucla.loni.ccb.shapeio.util.nanoxml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLException;
import net.n3.nanoxml.XMLParserFactory;
import net.n3.nanoxml.XMLWriter;

/**
 * Helpers over NanoXML: parsing a document into its root element, making elements, and reading
 * and writing typed attributes.
 */
public class NanoXMLUtil
{
    /** Parses the XML text of the reader and returns its root element. */
    public static IXMLElement parse(Reader reader) throws XMLException
    {
        try
        {
            IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
            parser.setReader(new StdXMLReader(reader));
            return (IXMLElement) parser.parse();
        }
        catch (XMLException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new XMLException(e);
        }
    }

    public static IXMLElement parse(InputStream input) throws XMLException
    {
        try
        {
            IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
            parser.setReader(new StdXMLReader(input));
            return (IXMLElement) parser.parse();
        }
        catch (XMLException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new XMLException(e);
        }
    }

    public static IXMLElement parse(String xml) throws XMLException
    {
        return parse(new StringReader(xml));
    }

    public static IXMLElement newXMLElement()
    {
        return new XMLElement();
    }

    public static IXMLElement newXMLElement(String name)
    {
        return new XMLElement(name);
    }

    /** The first child of the given name, or null. */
    public static IXMLElement getNamedChild(IXMLElement element, String name)
    {
        return element.getFirstChildNamed(name);
    }

    public static boolean hasNamedChild(IXMLElement element, String name)
    {
        return element.getFirstChildNamed(name) != null;
    }

    /** The int value of the attribute, or the default when it is absent. */
    public static int getInt(IXMLElement element, String name, int defaultValue) throws XMLException
    {
        String value = element.getAttribute(name, null);
        if (value == null)
        {
            return defaultValue;
        }
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw new XMLException("Attribute " + name + " of element " + element.getName()
                + " is not an integer: \"" + value + "\"");
        }
    }

    /** The float value of the attribute, which must be present. */
    public static float getFloat(IXMLElement element, String name) throws XMLException
    {
        String value = getStringAttribute(element, name, true);
        try
        {
            return Float.parseFloat(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw new XMLException("Attribute " + name + " of element " + element.getName()
                + " is not a number: \"" + value + "\"");
        }
    }

    public static float getFloat(IXMLElement element, String name, float defaultValue)
        throws XMLException
    {
        return element.hasAttribute(name) ? getFloat(element, name) : defaultValue;
    }

    /** The attribute text; a required attribute that is absent is an XMLException. */
    public static String getStringAttribute(IXMLElement element, String name, boolean required)
        throws XMLException
    {
        String value = element.getAttribute(name, null);
        if (value == null && required)
        {
            throw new XMLException("Element " + element.getName() + " has no attribute " + name);
        }
        return value;
    }

    public static void setInt(IXMLElement element, String name, int value)
    {
        element.setAttribute(name, Integer.toString(value));
    }

    public static void setFloat(IXMLElement element, String name, float value)
    {
        element.setAttribute(name, Float.toString(value));
    }

    public static void setDouble(IXMLElement element, String name, double value)
    {
        element.setAttribute(name, Double.toString(value));
    }

    /** The element and its children as XML text. */
    public static String toString(IXMLElement element)
    {
        StringWriter out = new StringWriter();
        try
        {
            new XMLWriter(out).write(element, true);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
        return out.toString();
    }
}
