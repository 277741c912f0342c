package edu.ucla.loni.ice.engine.io.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Base of the XML readers: parses a document validated against a DTD found on the class path,
 * and reads numeric attributes.
 */
public abstract class XmlDecoder
  {
  /**
   * Constructor
   * @param errorListener receives the parser's warnings and errors
   */
  protected XmlDecoder(XmlErrorListener errorListener)
    {
    _errorListener = errorListener;
    }
  //end---- Constructor


  /**
   * Function to parse a document (the errors the parser meets go to the error listener; the
   * other failures are thrown to the caller, who reports them); the DTD is resolved from the class path, and whitespace
   * between elements is dropped, so element children are elements only
   * @param inputStream stream holding the XML document
   * @param dtdName name of the DTD the document refers to
   * @return the parsed document
   * @throws IOException if the stream cannot be read or parsed
   */
  protected Document _getXmlDocument(InputStream inputStream, final String dtdName)
    throws IOException
    {
    try
      {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Validation makes the parser load the DTD named in the DOCTYPE. Ignoring element-content
      // whitespace takes effect only in validating mode.
      factory.setValidating(true);
      factory.setIgnoringElementContentWhitespace(true);
      factory.setIgnoringComments(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(_errorListener);
      builder.setEntityResolver(new EntityResolver()
        {
        public InputSource resolveEntity(String publicId, String systemId)
          {
          // Returning null makes the parser resolve the entity itself by its system id. This
          // covers other entities and this DTD when it is not on the class path.
          if (systemId == null || !systemId.endsWith(dtdName)) return null;
          // The leading slash makes the lookup absolute, so the DTD must sit at the class path
          // root rather than in this package.
          URL url = XmlDecoder.class.getResource("/" + dtdName);
          if (url == null) return null;
          return new InputSource(url.toString());
          }
        });
      return builder.parse(inputStream);
      }
    catch (IOException e)
      {
      throw e;
      }
    catch (Exception e)
      {
      // parser errors have already gone to the error listener
      IOException ioe = new IOException("Unable to parse XML:  " + e.getMessage());
      ioe.initCause(e);
      throw ioe;
      }
    finally
      {
      // The stream is closed on success and failure alike, so callers must not reuse it.
      inputStream.close();
      }
    }
  //end---- _getXmlDocument


  protected int _parseInt(Node node, String attrName) throws IOException
    {
    String value = _getAttribute(node, attrName);
    try
      {
      // Surrounding whitespace is trimmed, so " 12 " parses as 12. The same applies to the long
      // and double parsers.
      return Integer.parseInt(value.trim());
      }
    catch (NumberFormatException e)
      {
      throw _badValue(attrName, value, e);
      }
    }
  //end---- _parseInt


  protected long _parseLong(Node node, String attrName) throws IOException
    {
    String value = _getAttribute(node, attrName);
    try
      {
      return Long.parseLong(value.trim());
      }
    catch (NumberFormatException e)
      {
      throw _badValue(attrName, value, e);
      }
    }
  //end---- _parseLong


  protected double _parseDouble(Node node, String attrName) throws IOException
    {
    String value = _getAttribute(node, attrName);
    try
      {
      return Double.parseDouble(value.trim());
      }
    catch (NumberFormatException e)
      {
      throw _badValue(attrName, value, e);
      }
    }
  //end---- _parseDouble


  /**
   * Function to get an attribute that must be present
   */
  private String _getAttribute(Node node, String attrName) throws IOException
    {
    // Null and non-element nodes are reported as a missing attribute rather than failing with a
    // cast or null error.
    if (node instanceof Element && ((Element)node).hasAttribute(attrName))
      return ((Element)node).getAttribute(attrName);

    String msg = "Missing attribute \"" + attrName + "\" in <" +
     (node == null ? "null" : node.getNodeName()) + ">";
    throw new IOException(msg);
    }
  //end---- _getAttribute


  private IOException _badValue(String attrName, String value, Exception cause)
    {
    IOException e = new IOException("Bad value \"" + value + "\" for attribute \"" +
     attrName + "\"");
    e.initCause(cause);
    return e;
    }
  //end---- _badValue


  // data members
  protected XmlErrorListener _errorListener;
  }
//end==== XmlDecoder
