/*
 * Presents one image's bitmap metadata as an editable Image I/O metadata object with a single
 * native format. It holds the object passed at construction and a current object. getAsTree
 * converts the current one to a node tree, mergeTree folds incoming attribute values into that
 * tree and converts it back into a new current object, and reset returns to the constructed one.
 * getSliceNumber always reads the current object.
 */
package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.medx.BitmapImageMetadata;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MedxBitmapImageMetadata extends AppletFriendlyIIOMetadata {
  private BitmapImageMetadata _originalImageMetadata;
  private BitmapImageMetadata _currentImageMetadata;

  // Metadata format class, loaded by name on first use
  static Class metadataFormatClass;

  public MedxBitmapImageMetadata() {
    super(false, "edu_ucla_loni_medx_bitmap_image_1.0",
          ((metadataFormatClass == null) ?
              (metadataFormatClass = classForName(
                   "edu.ucla.loni.medx.plugin.MedxBitmapMetadataFormat")) :
              metadataFormatClass).getName(),
          null, null);
  }

  /**
   * Both fields start as the same reference, so a reset before any merge changes nothing.
   */
  public MedxBitmapImageMetadata(BitmapImageMetadata imageMetadata) {
    super(false, "edu_ucla_loni_medx_bitmap_image_1.0",
          ((metadataFormatClass == null) ?
              (metadataFormatClass = classForName(
                   "edu.ucla.loni.medx.plugin.MedxBitmapMetadataFormat")) :
              metadataFormatClass).getName(),
          null, null);
    _originalImageMetadata = imageMetadata;
    _currentImageMetadata = imageMetadata;
  }

  public boolean isReadOnly() { return false; }

  public Node getAsTree(String formatName) {
    // A null or non-native format name ends here with IllegalArgumentException.
    if (!nativeMetadataFormatName.equals(formatName)) {
      // Throw an exception
      String msg = new StringBuffer()
                       .append("The format name \"")
                       .append(formatName)
                       .append("\" is not a ")
                       .append("supported metadata format name.")
                       .toString();
      throw new IllegalArgumentException(msg);
    }

    return MedxBitmapImageMetadataConversions.toTree(_currentImageMetadata);
  }

  /**
   * The root checks run first, and formatName is then checked by getAsTree. Only the first child
   * of each tree takes part, so the incoming root needs a first child, and the rebuilt tree holds
   * just the merged node.
   */
  public void mergeTree(String formatName, org.w3c.dom.Node root)
      throws javax.imageio.metadata.IIOInvalidTreeException {
    if (root == null) {
      String msg = "A null root Node is not allowed.";

      throw new IllegalArgumentException(msg);
    }

    if (!root.getNodeName().equals(nativeMetadataFormatName)) {
      String msg = new StringBuffer()
                       .append("Root node must be named \"")
                       .append(nativeMetadataFormatName)
                       .append("\".")
                       .toString();

      throw new IIOInvalidTreeException(msg, root);
    }

    Node thisMetadataTree = getAsTree(formatName);
    Node mergeNode = root.getFirstChild();
    Node currentNode = thisMetadataTree.getFirstChild();

    NamedNodeMap map = mergeNode.getAttributes();
    Node mergedNode = _getMergedNode(currentNode, map);

    Node r = new IIOMetadataNode(nativeMetadataFormatName);
    r.appendChild(mergedNode);
    // Only the current field is reassigned, which is what lets reset undo the merge.
    this._currentImageMetadata =
        MedxBitmapImageMetadataConversions.toImageMetadata(r);
  }

  public void reset() { this._currentImageMetadata = this._originalImageMetadata; }

  public int getSliceNumber() { return this._currentImageMetadata.getSliceNumber(); }

  /**
   * Starts from a copy of the node's name and attributes and overwrites only attributes it already
   * has; incoming names it lacks are dropped. Example: node {a=1, b=2} with incoming {b=5, c=9}
   * gives {a=1, b=5}.
   */
  private Node _getMergedNode(Node node, NamedNodeMap attributes) {
    IIOMetadataNode mergedNode = new IIOMetadataNode(node.getNodeName());
    NamedNodeMap map = node.getAttributes();

    if (map != null) {
      for (int i = 0; i < map.getLength(); i++) {
        Node attr = map.item(i);
        mergedNode.setAttribute(attr.getNodeName(), attr.getNodeValue());
      }
    }

    if (attributes != null) {
      for (int i = 0; i < attributes.getLength(); i++) {
        Node attribute = attributes.item(i);
        String attributeName = attribute.getNodeName();

        if (mergedNode.hasAttribute(attributeName))
          mergedNode.setAttribute(attributeName, attribute.getNodeValue());
      }

      return mergedNode;
    } else
      return mergedNode;
  }

  /**
   * Rethrows a missing class as the unchecked NoClassDefFoundError, so the constructors declare no
   * checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
