package edu.ucla.loni.ccb.shapeio.util.nanoxml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLException;
import net.n3.nanoxml.XMLParserFactory;
import net.n3.nanoxml.XMLWriter;

/**
 * Static helpers over the NanoXML 2 parser: parsing text, readers and streams into elements,
 * typed attribute access, named children and writing an element back to text.
 */
public class NanoXMLUtil {

	/**
	 * Parses the XML text into its root element.
	 */
	public static IXMLElement parse(String xml) throws XMLException {
		// A StringReader gives characters directly, so no encoding detection takes place.
		return parse(new LocalXMLReader(new StringReader(xml)));
	}

	/**
	 * Parses the XML read from the reader into its root element.
	 */
	public static IXMLElement parse(Reader reader) throws XMLException {
		return parse(new LocalXMLReader(reader));
	}

	/**
	 * Parses the XML read from the stream into its root element; the encoding is taken from the
	 * XML declaration.
	 */
	public static IXMLElement parse(InputStream in) throws XMLException {
		try {
			// The stream constructor can throw IOException while it sets up decoding. The
			// exception is wrapped so that every parse overload throws only XMLException.
			return parse(new LocalXMLReader(in));
		} catch (IOException e) {
			throw new XMLException(e);
		}
	}

	/**
	 * Reads without fetching external DTDs (no caller validates): the parser opens them through
	 * openStream, and an empty comment stands in for each.
	 */
	private static class LocalXMLReader extends StdXMLReader {
		LocalXMLReader(Reader reader) {
			super(reader);
		}

		LocalXMLReader(InputStream in) throws IOException {
			super(in);
		}

		public Reader openStream(String publicID, String systemID) {
			// "<!---->" is an empty XML comment, so every external DTD or entity the parser asks
			// for reads as nothing.
			return new StringReader("<!---->");
		}
	}

	private static IXMLElement parse(IXMLReader reader) throws XMLException {
		IXMLParser parser;
		try {
			// The factory declares checked exceptions, which are wrapped as XMLException.
			parser = XMLParserFactory.createDefaultXMLParser();
		} catch (Exception e) {
			throw new XMLException(e);
		}
		// The reader must be set before parse is called.
		parser.setReader(reader);
		return (IXMLElement) parser.parse();
	}

	/**
	 * Returns a new element without a name.
	 */
	public static IXMLElement newXMLElement() {
		return new XMLElement();
	}

	/**
	 * Returns a new element with the given name.
	 */
	public static IXMLElement newXMLElement(String name) {
		return new XMLElement(name);
	}

	/**
	 * Returns the attribute value, trimmed if asked, or null when the element has no such
	 * attribute.
	 */
	public static String getStringAttribute(IXMLElement element, String name, boolean trim) {
		// A null default keeps a missing attribute (null) apart from an empty one ("").
		String value = element.getAttribute(name, null);
		if (value != null && trim) {
			value = value.trim();
		}
		return value;
	}

	/**
	 * Returns the attribute as a float.
	 * 
	 * @throws XMLException if the attribute is missing or not a number
	 */
	public static float getFloat(IXMLElement element, String name) throws XMLException {
		String value = element.getAttribute(name, null);
		if (value == null) {
			throw new XMLException("Missing attribute \"" + name + "\" in <" + element.getName() + ">");
		}
		try {
			// The value is trimmed first, so " 2.5 " gives 2.5f.
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			throw new XMLException("Attribute \"" + name + "\" is not a number: " + value);
		}
	}

	/**
	 * Returns the attribute as a float, or the default when it is missing.
	 * @throws XMLException if the attribute is not a number (the callers report it)
	 */
	public static float getFloat(IXMLElement element, String name, float defaultValue) throws XMLException {
		// Unlike getInt, an empty value is not defaulted here. The text "" fails to parse and
		// throws.
		String value = element.getAttribute(name, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			throw new XMLException("Attribute \"" + name + "\" is not a number: " + value);
		}
	}

	/**
	 * Returns the attribute as an int, or the default when it is missing or empty.
	 * @throws XMLException if the attribute is not a number (the callers report it)
	 */
	public static int getInt(IXMLElement element, String name, int defaultValue) throws XMLException {
		String value = element.getAttribute(name, null);
		// A blank value counts as missing, so "  " returns defaultValue.
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		try {
			// Only whole numbers parse: "1.5" or "1e3" throw.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new XMLException("Attribute \"" + name + "\" is not a number: " + value);
		}
	}

	public static void setInt(IXMLElement element, String name, int value) {
		element.setAttribute(name, Integer.toString(value));
	}

	public static void setFloat(IXMLElement element, String name, float value) {
		// Float.toString may use exponent form, so 0.00001f is written as "1.0E-5".
		element.setAttribute(name, Float.toString(value));
	}

	public static void setDouble(IXMLElement element, String name, double value) {
		element.setAttribute(name, Double.toString(value));
	}

	/**
	 * Returns the first direct child with the given name, or null.
	 */
	public static IXMLElement getNamedChild(IXMLElement element, String name) {
		Enumeration children = element.enumerateChildren();
		while (children.hasMoreElements()) {
			IXMLElement child = (IXMLElement) children.nextElement();
			// The match is exact and case-sensitive, and only direct children are searched. The
			// name must not be null.
			if (name.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	public static boolean hasNamedChild(IXMLElement element, String name) {
		return getNamedChild(element, name) != null;
	}

	/**
	 * Writes the element and its children as XML text.
	 */
	public static String toString(IXMLElement element) {
		StringWriter out = new StringWriter();
		try {
			// The second argument asks for pretty-printed output.
			new XMLWriter(out).write(element, true);
		} catch (IOException e) {
			// Only the message is kept in the unchecked exception, not the cause.
			throw new IllegalStateException(e.getMessage());
		}
		return out.toString();
	}
}
