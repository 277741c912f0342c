package edu.ucla.loni.inspect.convert;

import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.metadata.MetaData;
import edu.ucla.loni.inspect.metadata.MetaDataElement;
import edu.ucla.loni.inspect.metadata.MetaDataIndex;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;

import java.util.Iterator;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts metadata whose native format root name contains "loni_nrrd" into a flat list. Sort keys
 * put basic properties under "0", the header and its attributes under "1", and root children from
 * "2" on.
 */
public class NrrdTreeConverter extends TreeConverter {

  // PUBLIC CONSTRUCTORS //

  public NrrdTreeConverter()
  {
    super("loni_nrrd");
  }

  // PUBLIC INSTANCE METHODS //

  public MetaData convertToMetaData(IIOMetadata[] metadata, SourceSet sourceSet)
  {
    // Initialize variables.
    String name = FileFormat.NRRD.getName();
    SourceSetMetaData metaData = new SourceSetMetaData(sourceSet, name);

    // Convert basic image properties.
    Vector elems = this._getBasicElements(metadata[0], "0");
    Iterator iter = elems.iterator();
    while (iter.hasNext())
      metaData.addElement((MetaDataElement)iter.next());

    // Extract metadata format and metadata nodes.
    String nativeName = metadata[0].getNativeMetadataFormatName();
    IIOMetadataFormat format = metadata[0].getMetadataFormat(nativeName);
    Node rootNode = metadata[0].getAsTree(nativeName);

    // Create a header index.
    String desc = "Nearly Raw Raster Data";
    String sortKey = "1";
    MetaDataIndex index = new MetaDataIndex(name, desc, "", sortKey);
    MetaDataElement elem = new MetaDataElement(index);
    elem.addValue("");
    metaData.addElement(elem);

    // Add each attribute of the root element.
    NamedNodeMap attrs = rootNode.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {

      // Create a metadata element.
      Node attrNode = attrs.item(i);
      // The ">" prefix marks an attribute as one level below the header entry.
      name = ">" + attrNode.getNodeName();
      desc = this._getDescription(attrNode, rootNode, format);
      // Keys are "1:" plus the attribute index, e.g. "1:0", "1:1".
      index = new MetaDataIndex(name, desc, name, sortKey + ":" + i);
      elem = new MetaDataElement(index);
      elem.addValue(attrNode.getNodeValue());
      metaData.addElement(elem);
    }

    // Convert and add the element children.
    NodeList childNodes = rootNode.getChildNodes();
    for (int i = 0; i < childNodes.getLength(); i++) {

      // Convert and add the child node.
      elems = this._convertToElems(childNodes.item(i), i + 2 + ":", format);
      iter = elems.iterator();
      while (iter.hasNext())
        metaData.addElement((MetaDataElement)iter.next());

      // Add any children of a child node.
      NodeList subNodes = childNodes.item(i).getChildNodes();
      for (int j = 0; j < subNodes.getLength(); j++) {

        // Add a prefix zero to ensure intra-element sortkey lexigraphic order.
        String pad = "" + j;
        while (pad.length() < 3)
          pad = "0" + pad;

        // Convert and add each sub-child node.
        String uniqueKey = subNodes.item(j).getNodeName() + " " + j;
        elems = this._convertToElems(subNodes.item(j), uniqueKey,
                                     i + 2 + "::" + pad + ":", format, true);
        iter = elems.iterator();
        while (iter.hasNext())
          metaData.addElement((MetaDataElement)iter.next());
      }
    }

    // Return metadata.
    return metaData;
  }

  // PRIVATE INSTANCE METHODS //

  private Vector _convertToElems(Node node, String sortKey,
                                 IIOMetadataFormat format)
  {
    return this._convertToElems(node, node.getNodeName(), sortKey, format,
                                false);
  }

  /**
   * Unlike the base class, this emits every attribute in map order, not only those the format
   * declares. hasDepthOne adds one more ">" to the node and attribute names. The node must return
   * a non-null attribute map.
   */
  private Vector _convertToElems(Node node, String uniqueKey, String sortKey,
                                 IIOMetadataFormat format, boolean hasDepthOne)
  {
    // Initialize variables.
    Vector elements = new Vector();
    String name = node.getNodeName();
    if (hasDepthOne)
      name = ">" + name;
    String desc = this._getDescription(node, format);

    // Create index/element for the node itself.
    MetaDataIndex index = new MetaDataIndex(name, desc, uniqueKey, sortKey);
    MetaDataElement elem = new MetaDataElement(index);
    elem.addValue("");
    elements.add(elem);

    // Get solid node attributes.
    String nodeName = node.getNodeName();
    NamedNodeMap attrs = node.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {

      // Add a prefix zero to ensure intra-element sortkey lexigraphic order.
      Node attrNode = attrs.item(i);
      String pad = "" + i;
      while (pad.length() < 3)
        pad = "0" + pad;

      // Create and add a metadata element for the attribute.
      name = ">" + NrrdTreeConverter._toName(attrNode.getNodeName());
      if (hasDepthOne)
        name = ">" + name;
      desc = this._getDescription(attrNode, node, format);
      // For example, sort key "2:" and attribute 1 give "2:001".
      String attrSortKey = sortKey + pad;
      index = new MetaDataIndex(name, desc, uniqueKey, attrSortKey);
      elem = new MetaDataElement(index);
      elements.add(elem);
      elem.addValue(attrNode.getNodeValue());
    }

    // Return the elements.
    return elements;
  }

  /**
   * Turns "--" in attribute names into a space for display. "--" has no regex meaning, so
   * replaceAll matches it literally.
   */
  private static String _toName(String xmlName)
  {
    return xmlName.replaceAll("--", " ");
  }
}
