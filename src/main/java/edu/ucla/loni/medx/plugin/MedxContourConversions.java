/*
 * Turns the three volume dimensions of a MedxContourStream into string attributes of a single
 * header element under a root named after the native format, and parses them back with
 * Integer.parseInt. toTree and toMedxContourStream mirror each other, so a tree made by one is
 * read by the other. Reading checks the root name, then reads only the root's first child.
 */
package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.medx.MedxContourStream;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Converts a MedxContourStream to and from its native metadata tree: a root holding one
 * medx_contour_stream element with the three volume dimensions as attributes.
 */
public class MedxContourConversions
{
   /**
    * Only static methods, so no instances are made.
    */
   private MedxContourConversions() {}

   public static Node toTree(MedxContourStream stream)
   {
      IIOMetadataNode root =
         new IIOMetadataNode(MedxContourStreamMetadataFormat.NATIVE_METADATA_FORMAT_NAME);
      IIOMetadataNode header =
         new IIOMetadataNode(MedxContourStreamMetadataFormat.MEDX_HEADER_NAME);
      // The ints are stored as decimal strings, for example 256 becomes "256".
      header.setAttribute(MedxContourStreamMetadataFormat.VOLUME_DIMENSION_0,
                          Integer.toString(stream.getVolumeDimension0()));
      header.setAttribute(MedxContourStreamMetadataFormat.VOLUME_DIMENSION_1,
                          Integer.toString(stream.getVolumeDimension1()));
      header.setAttribute(MedxContourStreamMetadataFormat.VOLUME_DIMENSION_2,
                          Integer.toString(stream.getVolumeDimension2()));
      root.appendChild(header);
      return root;
   }

   public static MedxContourStream toMedxContourStream(Node root)
      throws IIOInvalidTreeException
   {
      // A null root is rejected with IllegalArgumentException rather than IIOInvalidTreeException.
      if (root == null) {
         throw new IllegalArgumentException("A null root Node is not allowed.");
      }

      String rootName = MedxContourStreamMetadataFormat.NATIVE_METADATA_FORMAT_NAME;
      // The root's name must match exactly before any child is read.
      if (!rootName.equals(root.getNodeName())) {
         String msg = "Root node must be named \"" + rootName + "\".";
         throw new IIOInvalidTreeException(msg, root);
      }

      try {
         // Only the first child is read, and its order or other children are not checked; a root
         // with no child or a missing attribute throws inside the try and ends up in the catch.
         NamedNodeMap attributes = root.getFirstChild().getAttributes();
         // A value such as "12.5" fails parseInt and is reported through the catch below.
         int dim0 = Integer.parseInt(attributes.getNamedItem(
            MedxContourStreamMetadataFormat.VOLUME_DIMENSION_0).getNodeValue());
         int dim1 = Integer.parseInt(attributes.getNamedItem(
            MedxContourStreamMetadataFormat.VOLUME_DIMENSION_1).getNodeValue());
         int dim2 = Integer.parseInt(attributes.getNamedItem(
            MedxContourStreamMetadataFormat.VOLUME_DIMENSION_2).getNodeValue());
         return new MedxContourStream(dim0, dim1, dim2);
      }
      catch (Exception e) {
         String msg = "Cannot convert the DOM Node into a MedxContourStream.";
         throw new IIOInvalidTreeException(msg, e, root);
      }
   }
}
