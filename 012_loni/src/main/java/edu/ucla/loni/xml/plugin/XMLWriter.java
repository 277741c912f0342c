/*
 * Serializes a metadata tree as an indented XML document to the writer's output. write turns the
 * inherited output into an OutputStream through an adapter, builds a DOM Document from the
 * metadata, and hands it to a Transformer. The metadata tree must hold exactly one node under its
 * format root; that node's name becomes both the document element and the doctype name. Its
 * attributes and descendants are then copied recursively. Any failure while building or writing
 * reaches the caller of write as an IllegalArgumentException with the cause attached.
 */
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
 * Implementing ErrorHandler lets the DocumentBuilder made in _createXmlDocument report its SAX
 * diagnostics to this writer's own handler methods.
 */
public class XMLWriter extends TextWriter implements ErrorHandler {

    public XMLWriter(XMLWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * The root node carries the same format name that _getRoot later requests from getAsTree.
     */
    public IIOMetadata getDefaultTextMetadata() {
        IIOMetadataNode root = new IIOMetadataNode("edu_ucla_loni_xml_1.0");
        return new XMLMetadata(root);
    }

    public void write(IIOMetadata textMetadata) throws IOException {
        // This check sits before the try block, so a null argument reaches the caller as a plain
        // NullPointerException rather than being wrapped.
        if (textMetadata == null) {
            String msg = "Cannot have null textMetadata for encoding.";
            throw new NullPointerException(msg);
        }


        FileImageOutputStream outputStream;

        try {
            // If the output is not a FileImageOutputStream, the cast throws a ClassCastException,
            // which the catch below rewraps.
            outputStream = (FileImageOutputStream) _output;
            OutputStreamAdapter adapter =
                new OutputStreamAdapter(outputStream);


            Document document =
                _createXmlDocument(textMetadata);
            // An empty dtdName is passed, so _writeXmlDocument sets the doctype system id to an
            // empty string.
            _writeXmlDocument(document, "",
                             adapter);
        } catch (Exception e) {
            // This also catches the IOException from _writeXmlDocument, so write failures reach
            // the caller as IllegalArgumentException.
            String msg =
                "Unable to construct an XMLHeader from the metadata.";
            IllegalArgumentException iae = new IllegalArgumentException(msg);
            iae.initCause(e);
            throw iae;
        }
    }

    /**
     * Each of the three handlers rethrows, so even a warning aborts the build and lands in
     * _createXmlDocument's catch.
     */
    public void warning(SAXParseException e) {
        throw new RuntimeException(e);
    }

    public void error(SAXParseException e) {
        throw new RuntimeException(e);
    }

    public void fatalError(SAXParseException e) {
        throw new RuntimeException(e);
    }


    private Document _createXmlDocument(IIOMetadata metadata) {

        if (metadata == null) {
            String msg = "Cannot have null metadata for encoding.";
            throw new NullPointerException(msg);
        }

        Document document;
        try {
            DocumentBuilderFactory factory = 
                DocumentBuilderFactory.newInstance();
            // The builder is used here only to obtain its DOMImplementation. No parsing takes
            // place, so these parse options do not shape the tree that gets built.
            factory.setValidating(false);
            factory.setIgnoringComments(true);
            factory.setIgnoringElementContentWhitespace(true);

            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(this);

            DOMImplementation domEncoder = builder.getDOMImplementation();
            Node metaRoot = _getRoot(metadata);
            String docTypeName = metaRoot.getNodeName();
            // The doctype has a null public id and an empty system id, and it is named after the
            // single metadata child.
            DocumentType docType =
                domEncoder.createDocumentType(docTypeName, null,
                                              "");

            // createDocument makes the document element itself, using the same name as the doctype
            // and an empty namespace URI. That is why attributes and children are copied onto
            // getDocumentElement rather than onto a new element.
            document = domEncoder.createDocument("", docTypeName, docType);
            Element documentRoot = document.getDocumentElement();

            _copyAttributes(metaRoot, documentRoot);
            _addChildrenToDocument(metaRoot, documentRoot,
                                   document);
        } catch(Exception e) {
            // On failure this throws, with the original exception as cause.
            IllegalArgumentException iae =
                new IllegalArgumentException("Unable to create an XML document for encoding.");
            iae.initCause(e);
            throw iae;
        }

        return document;
    }


    private void _writeXmlDocument(Document document, String dtdName,
                                 OutputStream outputStream)
        throws IOException {

        try {
            TransformerFactory factory  = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            // With dtdName "" the output declares a DOCTYPE whose system id is empty.
            transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtdName);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(outputStream);
            transformer.transform(source, result);
        } catch(Exception e) {
            IOException ioe = new IOException("Unable to write the XML document.");
            ioe.initCause(e);
            throw ioe;
        }
    }


    private Node _getRoot(IIOMetadata metadata) {
        if (metadata == null) {
            String msg = "Cannot have null metadata.";
            throw new NullPointerException(msg);
        }

        // For example, a format root with a single child "study" returns that child; a root with
        // zero or two children fails the length check below.
        Node tree = metadata.getAsTree("edu_ucla_loni_xml_1.0");
        NodeList children = tree.getChildNodes();

        if(children.getLength() == 1) {
            return children.item(0);
        } else {
            String msg = "Invalid metadata tree structure.";
            throw new IllegalArgumentException(msg);
        }
    }


    private void _copyAttributes(Node sourceNode, Element destNode) {

        if (sourceNode == null) {
            String msg = "Cannot have a null sourceNode.";
            throw new NullPointerException(msg);
        }
        if (destNode == null) {
            String msg = "Cannot have a null destNode.";
            throw new NullPointerException(msg);
        }

        // Attributes are copied by name, with their values as strings. An attribute already
        // present on destNode with the same name is overwritten.
        NamedNodeMap map = sourceNode.getAttributes();

        for(int i = 0; i < map.getLength(); i++) {
            Node att = map.item(i);
            destNode.setAttribute(att.getNodeName(),
                              att.getNodeValue());
        }

        destNode.normalize();
    }


    private void _addChildrenToDocument(Node sourceParent,
                                        Node destParent,
                                        Document document) {

        NodeList children = sourceParent.getChildNodes();

        for(int j = 0; j < children.getLength(); j++) {
            Node child = children.item(j);

            // Nodes named "#text" are not copied as text. When such a node has exactly one child,
            // that child stands in for it; otherwise the node is skipped. Text content itself is
            // never written, only element names and attributes.
            if(child.getNodeName().equals("#text")) {
                NodeList nextLevel = child.getChildNodes();

                if(nextLevel.getLength() == 1) {
                    child = nextLevel.item(0);
                } else {
                    continue;
                }
            }

            // Every copied node becomes an Element named after the source node, even if the source
            // was a different DOM node type.
            Element element = document.createElement(child.getNodeName());
            _copyAttributes(child, element);
            destParent.appendChild(element);
            destParent.normalize();
            // Recursion makes the copy depth-first, so the output keeps the source's nesting and
            // sibling order.
            _addChildrenToDocument(child, element, document);
        }
    }

}
