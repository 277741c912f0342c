/*
 * Abstract base that turns image metadata trees into MetaData entries. canConvert accepts a
 * metadata array when the native format of its first entry has a root name containing the
 * subclass's keyword. Subclasses implement convertToMetaData and build on two helpers.
 * _getBasicElements turns the basic-format tree into a BASIC header followed by its attribute
 * entries. _convertToElements turns any one node into an entry for the node and one entry per
 * declared attribute. Each entry carries a name, description, unique key and sort key.
 */
package edu.ucla.loni.inspect.convert;

import edu.ucla.loni.imageio.BasicMetadataFormat;
import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.metadata.MetaData;
import edu.ucla.loni.inspect.metadata.MetaDataElement;
import edu.ucla.loni.inspect.metadata.MetaDataIndex;

import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class TreeConverter {

  // INSTANCE MEMBERS //

  private String BASIC_NAME = "BASIC";
  private String BASIC_DESC = "Basic image properties.";
  private String _keyword;  // keyword to identify supported metadata formats

  // PROTECTED CONSTRUCTORS //

  protected TreeConverter(String keyword)
  {
    this._keyword = keyword;
  }

  // PUBLIC INSTANCE METHODS //

  public boolean canConvert(IIOMetadata[] metadata)
  {
    // An empty array cannot be converted, and only the first entry is examined.
    if (metadata.length == 0)
      return false;
    String nativeName = metadata[0].getNativeMetadataFormatName();
    IIOMetadataFormat format = metadata[0].getMetadataFormat(nativeName);
    // If the metadata reports no format object for its native name, there is no root name to
    // match, so conversion is refused.
    if (format == null)
      return false;
    // This is a substring match: the root name may have text before or after the keyword.
    return (format.getRootName().indexOf(this._keyword) != -1);
  }

  public abstract MetaData convertToMetaData(IIOMetadata[] metadata,
                                             SourceSet sourceSet);

  // PROTECTED INSTANCE METHODS //

  protected String _getDescription(Node element, IIOMetadataFormat format)
  {
    // A missing description (null) and any lookup failure, such as an element name the format does
    // not define, both yield an empty string. A null locale asks the format for the default
    // locale.
    try {
      String name = element.getNodeName();
      String desc = format.getElementDescription(name, null);
      if (desc != null)
        return desc;
      return "";
    } catch (Exception e) {}
    return "";
  }

  protected String _getDescription(Node attribute, Node element,
                                   IIOMetadataFormat format)
  {
    try {
      String attrName = attribute.getNodeName();
      String elemName = element.getNodeName();
      // Same fallback as above, but the lookup is keyed on the parent element's name plus the
      // attribute name.
      String desc = format.getAttributeDescription(elemName, attrName, null);
      if (desc != null)
        return desc;
      return "";
    } catch (Exception e) {}
    return "";
  }

  protected Vector _getBasicElements(IIOMetadata metadata, String sortKey)
  {
    // Get the node from the metadata.
    String basicName = "edu_ucla_loni_imageio_basic_1.0";
    // getAsTree throws IllegalArgumentException if this metadata does not support the basic format
    // name.
    Node basicNode = metadata.getAsTree(basicName);

    // Convert the element to MetaDataElements.
    Vector elems = this._convertToElements(basicNode, sortKey + ":",
                                           BasicMetadataFormat.getInstance());
    // The first entry is always the node's own index, so removing it leaves only attribute entries
    // before the BASIC header is put in its place.
    elems.remove(0);  // remove the basic index.

    // Create a BASIC index and insert it.
    MetaDataIndex index = new MetaDataIndex(this.BASIC_NAME, this.BASIC_DESC,
                                            "", sortKey);
    MetaDataElement elem = new MetaDataElement(index);
    elem.addValue("");
    // The header's sort key is the bare key, for example "0". It sorts ahead of its attributes
    // because their keys, such as "0:000", begin with it.
    elems.insertElementAt(elem, 0);

    // Return the elements.
    return elems;
  }

  protected Vector _convertToElements(Node node, String sortKey,
                                      IIOMetadataFormat format)
  {
    // The unique key defaults to the node name.
    return this._convertToElements(node, node.getNodeName(), sortKey, format);
  }

  protected Vector _convertToElements(Node node, String uniqueKey,
                                      String sortKey, IIOMetadataFormat format)
  {
    // Initialize variables.
    Vector elements = new Vector();
    String name = node.getNodeName();
    String desc = this._getDescription(node, format);

    // Create index/element for the node itself.
    MetaDataIndex index = new MetaDataIndex(name, desc, uniqueKey, sortKey);
    MetaDataElement elem = new MetaDataElement(index);
    elem.addValue("");
    elements.add(elem);

    // Get solid node attributes.
    String nodeName = node.getNodeName();
    // The loop walks the attribute names the format declares, not the node's own attributes.
    // Undeclared attributes are skipped, and entries follow the format's order.
    String[] attrNames = format.getAttributeNames(nodeName);
    NamedNodeMap attrs = node.getAttributes();
    for (int i = 0; i < attrNames.length; i++) {

      // Check if the attribute is defined.
      Node attrNode = attrs.getNamedItem(attrNames[i]);
      // An absent attribute still uses up its index. If the second declared name is missing, the
      // keys run "000", "002".
      if (attrNode == null)
        continue;

      // Add a prefix zero to ensure intra-element sortkey lexigraphic order.
      String pad = "" + i;
      // Padding to three digits keeps "010" after "009" when keys are compared as text, for
      // indexes below 1000.
      while (pad.length() < 3)
        pad = "0" + pad;

      // Create and add a metadata element for the attribute.
      name = ">" + attrNames[i];
      desc = this._getDescription(attrNode, node, format);
      String attrSortKey = sortKey + pad;
      index = new MetaDataIndex(name, desc, uniqueKey, attrSortKey);
      elem = new MetaDataElement(index);
      elements.add(elem);
      // The entry is already in the vector, but it is the same object, so the value set here
      // appears in the returned list.
      elem.addValue(attrNode.getNodeValue());
    }

    // Return the elements.
    return elements;
  }
}
