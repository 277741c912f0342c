/*
 * Converts MedX bitmap stream metadata between a native DOM tree and a BitmapStreamMetadata value,
 * in both directions. Reading checks the root's name, takes only the root's first child as the
 * volume node, and parses its width, height and depth attributes as decimal integers. Writing
 * builds the same two-level shape with the same attribute names, so toStreamMetadata accepts trees
 * that toTree produces.
 */
package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.medx.BitmapStreamMetadata;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MedxBitmapMetadataConversions
{
    /**
     * The class offers only static conversions, so no instance is created.
     */
    private MedxBitmapMetadataConversions()
    {}

    public static BitmapStreamMetadata toStreamMetadata(Node root)
        throws IIOInvalidTreeException
    {
        if (root == null)
        {
            throw (new IllegalArgumentException(
                "A null root Node is not allowed."));
        }

        String rootName = MedxBitmapMetadataFormat.NATIVE_METADATA_FORMAT_NAME;
        if (!root.getNodeName().equals(rootName))
        {
            String message = "Root node must be named \"" + rootName
                           + "\".";
            throw (new IIOInvalidTreeException(message, root));
        }

        // Only the first child is inspected, and any later siblings are ignored. A root with no
        // children passes null here and fails with IllegalArgumentException. The array order is
        // width, height, depth, matching the constructor arguments below.
        int[] data = _getVolumeBounds(root.getFirstChild());
        return (new BitmapStreamMetadata(data[0], data[1], data[2]));
    }

    /**
     * Builds a root named with the native format name that holds a single volume element. data
     * must be non-null, because its getters are called directly.
     */
    public static Node toTree(BitmapStreamMetadata data)
    {
        IIOMetadataNode root = new IIOMetadataNode(
            MedxBitmapMetadataFormat.NATIVE_METADATA_FORMAT_NAME);
        root.appendChild(toTree(MedxBitmapMetadataFormat.VOLUME_NODE_NAME,
            data.getWidth(), data.getHeight(), data.getDepth()));
        return (root);
    }

    /**
     * Returns {width, height, depth}. For example, a volume node with width="256" height="128"
     * depth="30" yields {256, 128, 30}. A value that is not a decimal int, such as "12.5", makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static int[] _getVolumeBounds(Node node)
        throws IIOInvalidTreeException, NumberFormatException
    {
        if (node == null)
        {
            throw (new IllegalArgumentException(
                "A null root Node is not allowed."));
        }

        String rootName = MedxBitmapMetadataFormat.VOLUME_NODE_NAME;
        if (!node.getNodeName().equals(rootName))
        {
            String message = "Root node must be named \"" + rootName
                           + "\".";
            throw (new IIOInvalidTreeException(message, node));
        }

        int[] data = new int[3];
        NamedNodeMap attributes = node.getAttributes();
        int width = Integer.parseInt(attributes.getNamedItem(
            MedxBitmapMetadataFormat.VOLUME_WIDTH_NAME).getNodeValue());
        int height = Integer.parseInt(attributes.getNamedItem(
            MedxBitmapMetadataFormat.VOLUME_HEIGHT_NAME).getNodeValue());
        int depth = Integer.parseInt(attributes.getNamedItem(
            MedxBitmapMetadataFormat.VOLUME_DEPTH_NAME).getNodeValue());
        data[0] = width;
        data[1] = height;
        data[2] = depth;
        return (data);
    }

    /**
     * Writes each dimension as its decimal string, the form that Integer.parseInt in
     * _getVolumeBounds reads back. The caller supplies nodeName and passes the volume node name.
     */
    private static Node toTree(String nodeName, int width, int height,
        int depth)
    {
        IIOMetadataNode node = new IIOMetadataNode(nodeName);
        node.setAttribute(MedxBitmapMetadataFormat.VOLUME_WIDTH_NAME,
            (new Integer(width)).toString());
        node.setAttribute(MedxBitmapMetadataFormat.VOLUME_HEIGHT_NAME,
            (new Integer(height)).toString());
        node.setAttribute(MedxBitmapMetadataFormat.VOLUME_DEPTH_NAME,
            (new Integer(depth)).toString());
        return (node);
    }
}
