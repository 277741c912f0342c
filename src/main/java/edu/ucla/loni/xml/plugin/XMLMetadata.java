package edu.ucla.loni.xml.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Defines a custom XML Metadata.
 */
public class XMLMetadata extends AppletFriendlyIIOMetadata {
  /**
   * The XML Header when the Metadata Object is created. When reset () is
   * called, the current XML Header is reset to this original XML Header.
   */
  private Node _originalXmlHeader;

  /**
   * The current XML Header.
   * In XMLWriter#write (IIOMetadata), this instance variable is used to
   * create the text of the XML document.
   */
  private Node _currentXmlHeader;

  /* -------------------------------------------------------------------------*
   |                              Constructors                                |
   *--------------------------------------------------------------------------*/
  /**
   * Constructs a new XMLMetadata object. Both the current and the original
   * Header are set to a root node holding a deep clone of the document.
   */
  public XMLMetadata (Node document) {
    // Only the native format is declared; there are no extra format names or classes.
    super (true, XMLMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
           XMLMetadataFormat.class.getName(), null, null);

    IIOMetadataNode root = new IIOMetadataNode (XMLMetadataFormat.NATIVE_METADATA_FORMAT_NAME);
    root.appendChild (_cloneNode (document));

    // Both fields start as the same node object. mergeTree replaces the reference rather than
    // editing the tree, so reset can bring back this tree.
    _originalXmlHeader = root;
    _currentXmlHeader  = root;
  }

  /* -------------------------------------------------------------------------*
   |                           Inherited Methods                              |
   *--------------------------------------------------------------------------*/
  public boolean isReadOnly () {
    return (false);
  }

  /**
   * Returns the current metadata if the format name is
   * <code>getNativeMetadataFormatName ()</code>.
   */
  public Node getAsTree (String formatName) {
    if (nativeMetadataFormatName.equals (formatName)) {
      // This is the live tree, not a copy, so changes made by the caller show up in later writes.
      return (_currentXmlHeader);
    }

    String message = "The format name \"" + formatName + "\" is not a " +
                     "supported metadata format name.";
    throw new IllegalArgumentException (message);
  }

  /**
   * Updates the XMLMetadata Object's Header with the root.
   */
  public void mergeTree (String formatName, Node root)
  throws IIOInvalidTreeException {
    if (root == null) {
      throw new IllegalArgumentException ("A null root Node is not allowed.");
    }

    if (!root.getNodeName ().equals (nativeMetadataFormatName)) {
      String message = "Root node must be named \"" +
                       nativeMetadataFormatName + "\".";
      throw new IIOInvalidTreeException (message, root);
    }

    // The whole tree is replaced, not merged. Only the root name is checked, not the structure
    // below it.
    _currentXmlHeader = root;
  }

  /**
   * Resets the XML Metadata.
   */
  public void reset () {
    _currentXmlHeader = _originalXmlHeader;
  }

  /* -------------------------------------------------------------------------*
   |                                 Helpers                                  |
   *--------------------------------------------------------------------------*/
  /**
   * Clones the node (deep) into a new Node Object, and returns it.
   */
  private Node _cloneNode (Node node) {
    // Node names, values, attributes and children are copied. A text node becomes a node named
    // "#text" holding its text as the node value.
    IIOMetadataNode clone = new IIOMetadataNode (node.getNodeName ());
    clone.setNodeValue (node.getNodeValue ());

    // Clone the Attributes.
    NamedNodeMap attributes = node.getAttributes ();
    // Non-element nodes report null attributes, and those are skipped.
    if (attributes != null) {
      for (int i = 0; i < attributes.getLength (); i++) {
        Node attribute = attributes.item (i);
        clone.setAttribute (attribute.getNodeName (), attribute.getNodeValue ());
      }
    }

    // Clone the child nodes.
    NodeList children = node.getChildNodes ();
    for (int i = 0; i < children.getLength (); i++) {
      clone.appendChild (_cloneNode (children.item (i)));
    }

    return (clone);
  }
}
