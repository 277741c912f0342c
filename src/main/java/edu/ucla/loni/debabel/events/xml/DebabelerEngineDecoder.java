package edu.ucla.loni.debabel.events.xml;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.xml.DataFlowDecoder;
import edu.ucla.loni.flow.xml.DecodingException;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads the tree mappings (source identification, group assignments,
 * interpretations and translations) of a mappings XML document, whose root
 * element holds one element per mapping.  The decoders read the children of
 * each element by position, so white space and comments between elements
 * are dropped first.
 */
public class DebabelerEngineDecoder
{
  private DebabelerErrorHandler _errorHandler;

  public DebabelerEngineDecoder(DebabelerErrorHandler errorHandler)
  {
    _errorHandler = errorHandler;
  }

  /**
   * Reads the tree mappings.  A mapping that cannot be decoded is reported to
   * the error handler and left out.
   *
   * @exception DecodingException if the document cannot be parsed
   */
  public TreeMapping[] readTreeMappings(InputStream inputStream)
  {
    // By the time this returns, the document holds elements only (see _removeBlanks).
    Document document = _parse(inputStream);
    DataFlowDecoder decoder = new DataFlowDecoder();
    Vector mappings = new Vector();
    NodeList nodes = document.getDocumentElement().getChildNodes();
    // Children that are none of the four mapping kinds are skipped without a report. The result
    // keeps the document order.
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      try {
        if (DataFlowDecoder.isSourceIdentification(node)) {
          mappings.add(decoder.createSourceIdentification(node));
        }
        else if (DataFlowDecoder.isGroupAssignment(node)) {
          mappings.add(decoder.createGroupAssignment(node));
        }
        else if (DataFlowDecoder.isInterpretation(node)) {
          mappings.add(decoder.createInterpretation(node));
        }
        else if (DataFlowDecoder.isTranslation(node)) {
          mappings.add(decoder.createTranslation(node));
        }
      }
      catch (DecodingException e) {
        // Only DecodingException is caught, so any other exception from a decoder ends the whole
        // read.
        _errorHandler.decodeError(e);
      }
    }
    return (TreeMapping[])mappings.toArray(new TreeMapping[mappings.size()]);
  }

  /** Parses the document (without reading its DTD) and drops its blanks. */
  protected Document _parse(InputStream inputStream)
  {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Comments are dropped during parsing; _removeBlanks removes the remaining non-element
      // nodes.
      factory.setIgnoringComments(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // An exception thrown by the handler stops the parse, and the catch below turns it into a
      // DecodingException.
      builder.setErrorHandler(_errorHandler);
      builder.setEntityResolver(new EntityResolver() {
          public InputSource resolveEntity(String publicId, String systemId)
          {
            // Every external entity, the DTD among them, is answered with no content, so parsing
            // never opens the referenced file.
            return new InputSource(new StringReader(""));
          }
        });
      Document document = builder.parse(inputStream);
      // This must run before any decoder sees the document, because the decoders read children by
      // position.
      _removeBlanks(document.getDocumentElement());
      return document;
    }
    catch (Exception e) {
      String msg = "Unable to parse the XML mappings.";
      throw new DecodingException(msg, e);
    }
  }

  private static void _removeBlanks(Node node)
  {
    NodeList children = node.getChildNodes();
    // The loop runs backwards because the NodeList is live; removing a child shifts the later
    // indexes but not the ones still to visit.
    for (int i = children.getLength() - 1; i >= 0; i--) {
      Node child = children.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        _removeBlanks(child);
      }
      else {
        // Every non-element child goes, including the text inside leaf elements, so only elements
        // and their attributes reach the decoders.
        node.removeChild(child);
      }
    }
  }
}
