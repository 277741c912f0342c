package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.freesurfer.TriangleSurfaceMeta;
import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Holds both the metadata it was built with and the current one, which merges replace. Either may
 * be null, as with the writer's default metadata.
 */
public class TriangleSurfaceMetadata extends AppletFriendlyIIOMetadata {
   private TriangleSurfaceMeta _originalMeta;
   private TriangleSurfaceMeta _currentMeta;

   public TriangleSurfaceMetadata(TriangleSurfaceMeta meta) {
      super(false, 
         TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME,
         TriangleSurfaceFormat.class.getName(),
         null, null);

      // Both fields point to the same object at first; reset goes back to it.
      this._originalMeta = meta;
      this._currentMeta = meta;
   }

   /**
    * The metadata can be modified.
    */
   public boolean isReadOnly() {
      return false;
   }

   public Node getAsTree(String formatName) {
      if (nativeMetadataFormatName.equals(formatName)) {
         return FreeSurferMetadataConversions.toTree(this._currentMeta);
      }
      else {
         String msg = (new StringBuffer())
            .append("The format name \"").append(formatName).append("\" is not a ")
            .append("supported metadata format name.")
            .toString();
         throw new IllegalArgumentException(msg);
      }
   }

   public void mergeTree(String formatName, Node root)
                          throws IIOInvalidTreeException {
      if (root == null) {
         String msg = "A null root Node is not allowed.";
         throw new IllegalArgumentException(msg);
      }

      if (!root.getNodeName().equals(nativeMetadataFormatName)) {
         String msg = (new StringBuffer())
            .append("Root node must be named \"").append(nativeMetadataFormatName).append("\".")
            .toString();
         throw new IIOInvalidTreeException(msg, root);
      }

      Node r;
      // With nothing to merge into, the incoming root is used as-is, so it must carry every
      // attribute the conversion needs.
      if (this._currentMeta == null) {
         r = root;
      }
      else {
         // A formatName other than the native one makes getAsTree throw IllegalArgumentException
         // here.
         Node metaNode = this.getAsTree(formatName);
         // Incoming attributes override the current ones. For example, current VertexCount=10,
         // FaceCount=16 merged with FaceCount=20 gives 10 and 20.
         r = this._getMergedNode(metaNode, root.getAttributes());
      }

      this._currentMeta = FreeSurferMetadataConversions.toTriangleSurfaceMeta(r);
   }

   public void reset() {
      // Any merges since construction are discarded.
      this._currentMeta = this._originalMeta;
   }

   /**
    * Return a node that is node with the set of attributes overridden.  The
    * returned node is not part of any tree. For any attributes in 
    * <code>attributes</code> that are not present in <code>node</code>,
    * they are ignored, but no exception is thrown.
    *
    * @param node A non-<code>null</code> node within an IIOMetadata tree.
    * @param attributes A set of attributes to merge onto the node.
    */
   private Node _getMergedNode(Node node, NamedNodeMap attributes) {
      // A new detached node, so neither the current tree nor the caller's node is modified.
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
            // Only attributes already on the node are replaced; unknown names are skipped.
            if (mergedNode.hasAttribute(attributeName)) {
               mergedNode.setAttribute(attributeName,
                  attribute.getNodeValue());
            }
         }
      }

      return mergedNode;
   }
}
