/*
 * Wraps the volume-level stream metadata of a bitmap as an editable Image I/O metadata object in
 * one native format. The object given at construction is kept apart from a current one. getAsTree
 * renders the current object as a node tree, mergeTree overlays incoming attribute values on that
 * tree and converts it back into the current object, and reset brings back the constructed object.
 * Width, height and depth are read from the current object, so they reflect the latest merge.
 */
package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.medx.BitmapStreamMetadata;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This object contains metadata about the header and the volume of the
 * MedxBitmap image being read.
 *
 */
public class MedxBitmapMetadata extends AppletFriendlyIIOMetadata {
  /**
   * Never reassigned after construction, so reset can return to it.
   */
  private BitmapStreamMetadata _originalStreamMetadata;
  private BitmapStreamMetadata _currentStreamMetadata;

  // Metadata format class, loaded by name on first use
  static Class metadataFormatClass;

  /**
   * Leaves both stream metadata fields null.
   */
  public MedxBitmapMetadata() {
    super(false, "edu_ucla_loni_medx_bitmap_1.0",
          ((metadataFormatClass == null) ?
              (metadataFormatClass = classForName(
                   "edu.ucla.loni.medx.plugin.MedxBitmapMetadataFormat")) :
              metadataFormatClass).getName(),
          null, null);
  }

  public MedxBitmapMetadata(BitmapStreamMetadata volumeDimensions) {
    super(false, "edu_ucla_loni_medx_bitmap_1.0",
          ((metadataFormatClass == null) ?
              (metadataFormatClass = classForName(
                   "edu.ucla.loni.medx.plugin.MedxBitmapMetadataFormat")) :
              metadataFormatClass).getName(),
          null, null);
    _originalStreamMetadata = volumeDimensions;
    _currentStreamMetadata = volumeDimensions;
  }

  public boolean isReadOnly() { return false; }

  public Node getAsTree(String formatName) {
    // Rejects null and every name except the native format name with IllegalArgumentException.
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

    return MedxBitmapMetadataConversions.toTree(_currentStreamMetadata);
  }

  /**
   * A null root gives IllegalArgumentException and a wrongly named root gives
   * IIOInvalidTreeException; only after that is formatName checked, inside getAsTree.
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
    // Only the first child of the incoming root and of the current tree are merged; other children
    // are left out of the rebuilt tree.
    Node volumeBoundsNode = root.getFirstChild();
    Node thisVolumeBoundsNode = thisMetadataTree.getFirstChild();

    NamedNodeMap map = volumeBoundsNode.getAttributes();
    // Existing attributes take the incoming values; attribute names that only the incoming node
    // has are ignored.
    thisVolumeBoundsNode = _getMergedNode(thisVolumeBoundsNode, map);

    Node r = new IIOMetadataNode(nativeMetadataFormatName);
    r.appendChild(thisVolumeBoundsNode);
    // The converted tree becomes what getWidth, getHeight and getVolumeDepth read.
    this._currentStreamMetadata =
        MedxBitmapMetadataConversions.toStreamMetadata(r);
  }

  public void reset() { this._currentStreamMetadata = this._originalStreamMetadata; }

  public int getVolumeDepth() { return this._currentStreamMetadata.getDepth(); }

  public int getWidth() { return _currentStreamMetadata.getWidth(); }

  public int getHeight() { return _currentStreamMetadata.getHeight(); }

  /**
   * Example: current attributes {a=1, b=2} with incoming {b=7, c=3} yield {a=1, b=7}; a null
   * incoming map returns a plain copy.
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
   * Turns ClassNotFoundException into NoClassDefFoundError so the call can sit inside the
   * super(...) argument.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
