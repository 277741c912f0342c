/*
 * Wraps a MedxContour as an editable Image I/O metadata object in one native format. The contour
 * given at construction is kept alongside a current reference. getAsTree converts the current
 * contour through MedxContourConversions, reset points it back at the original, and mergeTree only
 * checks the incoming root, so the current contour changes only through reset.
 */
package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.medx.MedxContour;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MedxContourMetadata extends AppletFriendlyIIOMetadata {
  private MedxContour _originalMedxContour;
  private MedxContour _currentMedxContour;

  // Metadata format class, loaded by name on first use
  static Class metadataFormatClass;

  /**
   * Leaves both contour fields null, unlike the other constructor, which refuses a null contour.
   */
  public MedxContourMetadata() {
    super(false, "edu_ucla_loni_medx_contour_1.0",
          ((metadataFormatClass == null) ?
              (metadataFormatClass = classForName(
                   "edu.ucla.loni.medx.plugin.MedxContourMetadataFormat")) :
              metadataFormatClass).getName(),
          null, null);
  }

  public MedxContourMetadata(MedxContour medxContour) {
    super(false, "edu_ucla_loni_medx_contour_1.0",
          ((metadataFormatClass == null) ?
              (metadataFormatClass = classForName(
                   "edu.ucla.loni.medx.plugin.MedxContourMetadataFormat")) :
              metadataFormatClass).getName(),
          null, null);

    // Checked after super(...) runs, so the format class is already loaded when a null contour is
    // rejected.
    if (medxContour == null) {
      String msg = "Cannot have a null MedxContour.";

      throw new NullPointerException(msg);
    }

    this._originalMedxContour = medxContour;
    this._currentMedxContour = medxContour;
  }

  public boolean isReadOnly() { return false; }

  public Node getAsTree(String formatName) {
    // Only the native format name is accepted; anything else, including null, throws
    // IllegalArgumentException.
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

    return MedxContourConversions.toTree(_currentMedxContour);
  }

  public void mergeTree(String formatName, org.w3c.dom.Node root)
      throws javax.imageio.metadata.IIOInvalidTreeException {
    // A null root is refused before the name check, which would otherwise dereference it.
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

    // Only the root is validated; the contour is left unchanged
  }

  /**
   * Restores the constructed contour; with the default constructor this is null.
   */
  public void reset() { this._currentMedxContour = this._originalMedxContour; }

  /**
   * Builds a copy of node, then replaces only attributes that node already has with values from
   * attributes; for example {a=1} merged with {a=2, b=3} gives {a=2}.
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
   * Reports a missing class as NoClassDefFoundError, an unchecked error, so the constructors need
   * no throws clause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
