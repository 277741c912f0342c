package edu.ucla.loni.xml.plugin;

import edu.ucla.loni.textio.TextWriter;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageOutputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Writer Object for XML files.
 */
public class XMLWriter extends TextWriter implements ErrorHandler {

  /* -------------------------------------------------------------------------*
   |                              Constructors                                |
   *--------------------------------------------------------------------------*/

  public XMLWriter(XMLWriterSpi provider) {
    super(provider);
  }

  /* -------------------------------------------------------------------------*
   |                              Public Methods                              |
   *--------------------------------------------------------------------------*/

  public IIOMetadata getDefaultTextMetadata () {
    // The default tree is the native node holding one empty node of the same name. Written out, it
    // becomes an empty root element named edu_ucla_loni_xml_1.0.
    IIOMetadataNode document = new IIOMetadataNode (XMLMetadataFormat.NATIVE_METADATA_FORMAT_NAME);
    return (new XMLMetadata (document));
  }

  /**
   * Writes the metadata as an XML document to the output. The metadata
   * must contain a single root node below its native format node.
   */
  public void write (IIOMetadata metadata) throws IOException {
    if (metadata == null) {
      throw new NullPointerException ("Cannot have null textMetadata for encoding.");
    }

    try {
      // The output must be a FileImageOutputStream. Any other type fails the cast, and that
      // failure comes out as the IllegalArgumentException below.
      FileImageOutputStream  fileImageOutputStream  = (FileImageOutputStream)  _output;
      OutputStreamAdapter    outputStreamAdapter    = new OutputStreamAdapter (fileImageOutputStream);
      Document               xmlDocument            = _createXmlDocument(metadata);

      _writeXmlDocument (xmlDocument, "" , outputStreamAdapter);
    } catch (Exception e) {
      // Every failure, including I/O errors while writing, reaches the caller as an
      // IllegalArgumentException with the cause attached.
      IllegalArgumentException iae = new IllegalArgumentException ("Unable " +
                                     "to construct an XMLHeader from the metadata.");
      iae.initCause (e);
      throw (iae);
    }
  }

  /**
   * Implements the org.xml.sax.ErrorHandler Interface.
   */
  public void warning (SAXParseException exception) {
    // Warnings are handled like errors: all three handlers abort processing.
    throw new RuntimeException (exception);
  }

  /**
   * Implements the org.xml.sax.ErrorHandler Interface.
   */
  public void error (SAXParseException exception) {
    throw new RuntimeException (exception);
  }

  /**
   * Implements the org.xml.sax.ErrorHandler Interface.
   */
  public void fatalError (SAXParseException exception) {
    throw new RuntimeException (exception);
  }

  /* -------------------------------------------------------------------------*
   |                                 Helpers                                  |
   *--------------------------------------------------------------------------*/

  /**
   * Returns an XML Document Object Model constructed from the XML (root)
   * Node in the metadata.
   */
  private Document _createXmlDocument(IIOMetadata metadata) {
    if (metadata == null) {
      throw new NullPointerException ("Cannot have null metadata for encoding.");
    }

    Document document = null;

    try {
      // Create a Document Builder to construct a Document Object Model.
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

      // The builder is used only to get a DOMImplementation; no input is parsed here.
      documentBuilderFactory.setValidating (false);
      documentBuilderFactory.setIgnoringComments (true);
      documentBuilderFactory.setIgnoringElementContentWhitespace (true);

      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      documentBuilder.setErrorHandler (this);

      DOMImplementation domImplementation = documentBuilder.getDOMImplementation();

      // Create an empty document.
      Node       root             = _getRoot(metadata);
      String     rootName         = root.getNodeName ();
      // The doctype name matches the root element name, as XML requires.
      DocumentType docType        = domImplementation.createDocumentType (rootName, null, "");
              document         = domImplementation.createDocument ("", rootName, docType);
      Element    documentElement  = document.getDocumentElement ();

      // Copy the Attributes and child Nodes of the root into the document.
      _copyAttributes   (root, documentElement);
      _addChildrenToDocument (root, documentElement, document);
    } catch (Exception e) {
      // On failure this throws, with the original exception as cause.
      IllegalArgumentException iae = new IllegalArgumentException ("Unable " +
                                     "to create an XML document for encoding.");
      iae.initCause (e);
      throw (iae);
    }

    return (document);
  }

  /**
   * Writes the document to the output stream.
   */
  private void _writeXmlDocument (Document document, String docTypeSystem,
                                  OutputStream outputStream) throws IOException {
    try {
      // Create a Transformer Object using the built-in XSL Factory.
      // This Object will be used to serialize the XML document.
      TransformerFactory transformerFactory = TransformerFactory.newInstance ();
      Transformer        transformer        = transformerFactory.newTransformer ();

      // Transform (write) the XML document to the output stream. Set the
      // transformer's DocType System property of the XML document.
      transformer.setOutputProperty (OutputKeys.DOCTYPE_SYSTEM, docTypeSystem);
      // Indenting adds whitespace between elements.
      transformer.setOutputProperty (OutputKeys.INDENT, "yes");
      DOMSource source = new DOMSource (document);
      StreamResult result = new StreamResult (outputStream);
      transformer.transform (source, result);
    } catch (Exception e) {
      IOException ioe = new IOException ("Unable to write the XML document.");
      ioe.initCause (e);
      throw (ioe);
    }
  }

  /**
   * Validates and returns the root of the metadata. The root of the metadata
   * must be a single instance.
   */
  private Node _getRoot (IIOMetadata metadata) {
    if (metadata == null) {
      throw new NullPointerException ("Cannot have null metadata.");
    }


    String   formatName = XMLMetadataFormat.NATIVE_METADATA_FORMAT_NAME;
    Node     node       = metadata.getAsTree (formatName);
    NodeList children   = node.getChildNodes ();

    // The native node must have exactly one child, and that child becomes the document element.
    // Zero children or several children are rejected.
    if (children.getLength () == 1) {
      return (children.item (0));
    } else {
      throw new IllegalArgumentException ("Invalid metadata tree structure.");
    }
  }

  /**
   * Copies the attributes of the source Node to the destination Element.
   */
  private void _copyAttributes (Node sourceNode, Element destNode) {
    if (sourceNode == null) {
      throw new NullPointerException ("Cannot have a null sourceNode.");
    }

    if (destNode == null) {
      throw new NullPointerException ("Cannot have a null destNode.");
    }

    NamedNodeMap attributeNodes = sourceNode.getAttributes ();

    for (int i = 0; i < attributeNodes.getLength (); i++) {
      Node attributeNode = attributeNodes.item (i);
      destNode.setAttribute (attributeNode.getNodeName (), attributeNode.getNodeValue ());
    }

    // Merges adjacent text nodes under the destination.
    destNode.normalize ();
  }

  /**
   * Copies only element structure and attributes. Every child becomes an element named after the
   * source node, and no text content is written.
   */
  private void _addChildrenToDocument (Node treeNode, Node documentNode,
                                       Document document) {
    NodeList children = treeNode.getChildNodes ();
    for (int i = 0; i < children.getLength (); i++) {
      // Loop through the treeNodes child treeNodes;
      Node child = children.item (i);
      String name = child.getNodeName ();
      if (name.equals ("#text")) {
        NodeList textChildren = child.getChildNodes ();
        // A "#text" node is kept only when it has exactly one child, and that child takes its
        // place. Otherwise it is dropped.
        if (textChildren.getLength () != 1) {
          continue;
        } else {
          child = textChildren.item (0);
        }
      }
      Element newElement = document.createElement (child.getNodeName ());
      _copyAttributes (child, newElement);
      documentNode.appendChild (newElement);
      documentNode.normalize ();
      // Recurse to this nodes children.
      _addChildrenToDocument (child, newElement, document);
    }

  }
}
