/*
 * Wraps one XfmMeta as editable Image I/O metadata that is exposed only in the native format.
 * Reads convert the current XfmMeta to a DOM tree through FreeSurferMetadataConversions, and
 * merges convert an edited tree back into a new current XfmMeta. The original instance is kept so
 * that reset can undo every merge.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.freesurfer.XfmMeta;
import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XfmMetadata extends AppletFriendlyIIOMetadata {

   //************************************ Instance Variables ***************************************
   private XfmMeta _originalMeta;
   /**
    * Starts as the same instance as _originalMeta, is replaced by each mergeTree call, and is
    * pointed back by reset.
    */
   private XfmMeta _currentMeta;


   //************************************** Constructors *******************************************
   public XfmMetadata(XfmMeta meta) {
      // Call super constructor
      super(false, XfmFormat.NATIVE_METADATA_FORMAT_NAME, XfmFormat.class.getName(), null, null);

      _originalMeta = meta;
      _currentMeta = meta;
   }


   //*************************************** Public Methods ****************************************
   public boolean isReadOnly() {
      // Returning false allows callers to use mergeTree and reset.
      return false;
   }

   /**
    * Any other name, including null, fails the equals check and throws.
    */
   public Node getAsTree(String formatName) {
      // Check the format name
      if (nativeMetadataFormatName.equals(formatName)) {
         // The format name is the native name
         return FreeSurferMetadataConversions.toTree(_currentMeta);
      }
      else {
         String msg = "The format name \"" + formatName + "\" is not a " +
            "supported metadata format name.";
         throw new IllegalArgumentException(msg);
      }
   }

   /**
    * The root's name is checked here, while formatName is checked only inside getAsTree, which
    * runs only when current metadata exists.
    */
   public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
      // Check that the arguments are valid
      if (root == null) {
         String msg = "A null root Node is not allowed.";
         throw new IllegalArgumentException(msg);
      }
      else if (!root.getNodeName().equals(nativeMetadataFormatName)) {
         String msg = "Root node must be named \"" + nativeMetadataFormatName + "\".";
         throw new IIOInvalidTreeException(msg, root);
      }

      Node r;
      // With no current metadata to merge into, the supplied tree is converted as a whole,
      // children included.
      if (_currentMeta == null) {  // Current metadata represents a null reference
         r = root;
      }
      else {  // Current metadata represents some other metadata instance
         Node metaNode = getAsTree(formatName);
         // Only the root's attributes are merged, so the children of the supplied root are not
         // used on this path.
         r = _getMergedNode(metaNode, root.getAttributes());
      }
      // _originalMeta is left unchanged, so reset can still restore it.
      _currentMeta = FreeSurferMetadataConversions.toXfmMeta(r);
   }

   public void reset() {
      _currentMeta = _originalMeta;
   }


   //************************************ Private Methods ******************************************
   private Node _getMergedNode(Node node, NamedNodeMap attributes) {
      // Create the merged node
      IIOMetadataNode mergedNode = new IIOMetadataNode(node.getNodeName());

      // Add the original node's attributes
      NamedNodeMap map = node.getAttributes();
      if (map != null) {
         for (int i = 0; i < map.getLength(); i++) {
            Node attr = map.item(i);
            mergedNode.setAttribute(attr.getNodeName(), attr.getNodeValue());
         }
      }

      // If attributes were supplied, copy them into the involved element's attributes
      if (attributes != null) {
         for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String attributeName = attribute.getNodeName();
            // Only names already on the current tree are overwritten and unknown ones are dropped:
            // with a=1 and b=1 present and supplied b=2 and c=3, the result is a=1 and b=2.
            if (mergedNode.hasAttribute(attributeName)) {
               mergedNode.setAttribute(attributeName, attribute.getNodeValue());
            }
         }
      }
      return mergedNode;
   }
}
