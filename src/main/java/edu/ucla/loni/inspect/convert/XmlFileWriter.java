/*
 * Exports metadata to an XML file. writeXmlFile first gathers each source's tree under one
 * "metadata" root, then rebuilds that tree node by node inside a new DOM document through _copy,
 * and finally serializes the document, indented, to the file. An empty array writes a file holding
 * only the empty root element.
 */
package edu.ucla.loni.inspect.convert;

import java.io.File;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes the native metadata trees of a source, in order, as the children of
 * one root element of an XML file.
 */
public class XmlFileWriter
{
  private static final String _ROOT_NAME = "metadata";

  /**
   * The class only has static methods and is not meant to be instantiated.
   */
  private XmlFileWriter()
  {
  }

  public static void writeXmlFile(IIOMetadata[] metadata, File exportFile)
    throws IOException
  {
    // Gather the trees under one root
    XmlNode root = new XmlNode(_ROOT_NAME);
    for (int i = 0; i < metadata.length; i++) {
      String formatName = metadata[i].getNativeMetadataFormatName();
      // With no native format, the standard format tree is exported instead, so every entry still
      // yields a tree.
      if (formatName == null) {
        formatName = IIOMetadataFormatImpl.standardMetadataFormatName;
      }
      root.appendChild(metadata[i].getAsTree(formatName));
    }

    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .newDocument();
      // The gathered nodes were not created by this document, and a DOM document only accepts
      // nodes it created, so they are copied.
      doc.appendChild(_copy(root, doc));

      Transformer transformer = TransformerFactory.newInstance()
        .newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(doc), new StreamResult(exportFile));
    }
    catch (Exception e) {
      // Any parser, transformer or write failure is reported as one IOException, with the original
      // exception kept as its cause.
      String msg = "Unable to write to \"" + exportFile.getAbsolutePath() + "\"";
      IOException ioe = new IOException(msg);
      ioe.initCause(e);
      throw ioe;
    }
  }

  /**
   * Copies a node, its attributes, its value and its children into the
   * document.
   */
  private static Element _copy(Node node, Document doc)
  {
    Element elem = doc.createElement(node.getNodeName());

    NamedNodeMap attrs = node.getAttributes();
    if (attrs != null) {
      for (int i = 0; i < attrs.getLength(); i++) {
        Node attr = attrs.item(i);
        elem.setAttribute(attr.getNodeName(), attr.getNodeValue());
      }
    }
    // A node's own value, if present, is written as a text child ahead of its copied children.
    if (node.getNodeValue() != null) {
      elem.appendChild(doc.createTextNode(node.getNodeValue()));
    }
    // Children are copied recursively in their original order, so the XML keeps the tree's
    // structure.
    for (int i = 0; i < node.getChildNodes().getLength(); i++) {
      elem.appendChild(_copy(node.getChildNodes().item(i), doc));
    }
    return elem;
  }
}
