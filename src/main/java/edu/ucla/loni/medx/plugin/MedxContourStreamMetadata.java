package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.medx.MedxContourStream;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 *  This is the MedxContourStreamMetadata class.  This class is AppletFriendly.
 *
 *  @see      edu.ucla.loni.medx.plugin.MedxContourStreamMetadataFormat
 *  @see      edu.ucla.loni.imageio.AppletFriendlyIIOMetadata
 */
public class MedxContourStreamMetadata extends AppletFriendlyIIOMetadata
{

   // This is the MedxContour that was originally constructed and added.
   private MedxContourStream _originalMedxContourStream;

   // This is the MedxContour that is currently being used.  If merge tree has been
   // called this will be the merged MedxContour else this will be equal to the
   // originalMedxContour.
   private MedxContourStream _currentMedxContourStream;

   // An empty arg public constuctor, this calls super with the correct
   // metaDataFormat.
   public MedxContourStreamMetadata()
   {
      super(false,
            MedxContourStreamMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
            MedxContourStreamMetadataFormat.class.getName(),
            null,
            null);
   }

   // This constructor does the same thing as the empty arg constructor but it
   // also sets the MedxContour.
   public MedxContourStreamMetadata(MedxContourStream medxContour)
   {
      super(false,
            MedxContourStreamMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
            MedxContourStreamMetadataFormat.class.getName(),
            null,
            null);

      // The original and current streams both start as this one object so reset() has something to
      // return to. A null stream is refused here rather than failing later in getAsTree.
      if(medxContour == null)
      {
         String msg = "Cannot have a null MedxContour.";
         throw new NullPointerException(msg);
      }

      _originalMedxContourStream = medxContour;
      _currentMedxContourStream = medxContour;
   }

   public boolean isReadOnly()
   {
      return false;
   }

   public Node getAsTree(String formatName)
   {
      // Only the native format name is accepted. This check also guards mergeTree, which reads the
      // current tree through this method with the caller's format name.
      if(!nativeMetadataFormatName.equals(formatName))
      {
	 String msg = "The format name \"" + formatName + "\" is not a " +
	              "supported metadata format name.";
	 throw new IllegalArgumentException(msg);
      }

      // return as a tree the MedxContour that is currently being used.
      return MedxContourConversions.toTree(_currentMedxContourStream);
   }

   public void mergeTree(String formatName, Node root)
      throws IIOInvalidTreeException
   {
      if(root == null)
      {
	 String msg = "A null root Node is not allowed.";
	 throw new IllegalArgumentException(msg);
      }

      // The root must carry the native format name. Its first child is taken as the header whose
      // attributes are merged.
      if(!root.getNodeName().equals(nativeMetadataFormatName))
      {
	 String msg = "Root node must be named \"" +
	              nativeMetadataFormatName + "\".";
	 throw new IIOInvalidTreeException(msg, root);
      }

      // The merge starts from a fresh tree of the current stream, so repeated merges build on each
      // other until reset() is called.
      Node currentUcfNode = getAsTree(formatName);

      Node childNode = currentUcfNode.getFirstChild();

      // First goal is to merge inheritable attributes from the root node.
      if(MedxContourStreamMetadataFormat.MEDX_HEADER_NAME.
                                                   equals(childNode.getNodeName()))
      {
         Node mergeChildNode = root.getFirstChild();
         NamedNodeMap mergeAttributes = mergeChildNode.getAttributes();
         childNode = _getMergedNode(childNode, mergeAttributes);
      }

      // The merged header is placed under a new root so it can be converted back to a stream. Only
      // the first child of the current tree is kept.
      Node newRoot = new IIOMetadataNode(nativeMetadataFormatName);
      newRoot.appendChild(childNode);
      MedxContourStream mergedMedxContourStream =
                                             MedxContourConversions.toMedxContourStream(newRoot);

      // Finally, set the current MedxContour
      _currentMedxContourStream = mergedMedxContourStream;
   }

   public void reset()
   {
      // Drops every merge and returns to the stream given at construction.
      _currentMedxContourStream = _originalMedxContourStream;
   }

   private Node _getMergedNode(Node node, NamedNodeMap attributes)
   {
      IIOMetadataNode mergedNode = new IIOMetadataNode(node.getNodeName());

      // Set the attributes from this node.
      NamedNodeMap map = node.getAttributes();
      if(map != null)
      {
	 // Copies every attribute of the current node first, so values absent from the merge tree keep
	 // their current values.
	 for(int i=0; i < map.getLength(); i++)
	 {
	    Node attr = map.item(i);
	    mergedNode.setAttribute(attr.getNodeName(), attr.getNodeValue());
	 }
      }

      // Now override with the attributes from the merge tree.
      if(attributes != null)
      {
	 // Only attributes the current node already has are overwritten. Unknown names in the merge
	 // tree are ignored, so a merge never adds attributes.
	 for(int i=0; i < attributes.getLength(); i++)
	 {
	    Node attribute = attributes.item(i);
	    String attributeName = attribute.getNodeName();
	    if(mergedNode.hasAttribute(attributeName) == true)
	    {
	       mergedNode.setAttribute(attributeName,
				       attribute.getNodeValue());
	    }
	 }
      }

      return mergedNode;
   }
}
