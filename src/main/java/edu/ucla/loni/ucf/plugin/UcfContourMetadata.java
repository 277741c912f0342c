/*
 * Wraps a DataBuffer contour as modifiable image I/O metadata in the native format
 * edu_ucla_loni_ucf_contour_1.0. getAsTree turns the current buffer into a DOM tree through
 * UcfMetadataConversions. reset points the current buffer back at the one given to the
 * constructor. mergeTree only checks the tree it receives and leaves the current buffer as it was,
 * so the original and current fields hold the same reference from construction on.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;

import java.awt.image.DataBuffer;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class UcfContourMetadata extends AppletFriendlyIIOMetadata
{
    //
    // Instance fields
    //

    private DataBuffer _originalUcfContour;
    private DataBuffer _currentUcfContour;


    //
    // Constructors
    //

    public UcfContourMetadata()
    {
        // Both buffers stay null here, so getAsTree then hands null to the conversion.
        super(false, "edu_ucla_loni_ucf_contour_1.0",
              (ucfContourMetadataFormatClass == null ?
               (ucfContourMetadataFormatClass =
                loadClass("edu.ucla.loni.ucf.plugin.UcfContourMetadataFormat"))
               : ucfContourMetadataFormatClass).getName(),
              null, null);
    }

    public UcfContourMetadata(DataBuffer ucfContour)
    {
        super(false, "edu_ucla_loni_ucf_contour_1.0",
              (ucfContourMetadataFormatClass == null ?
               (ucfContourMetadataFormatClass =
                loadClass("edu.ucla.loni.ucf.plugin.UcfContourMetadataFormat"))
               : ucfContourMetadataFormatClass).getName(),
              null, null);
        // The buffer is kept by reference, not copied, so later changes to it show up in
        // getAsTree.
        _originalUcfContour = ucfContour;
        _currentUcfContour = ucfContour;
    }


    //
    // Instance methods
    //

    public boolean isReadOnly()
    {
        return false;
    }

    public Node getAsTree(String formatName)
    {
        // Only the exact native format name is accepted; a null name fails equals and throws as
        // well.
        if (! this.nativeMetadataFormatName.equals(formatName)) {
            String message =
                "The format name \"" + formatName + "\" is not a " +
                "supported metadata format name.";
            throw new IllegalArgumentException(message);
        }

        //
        // Convert the UcfContour instance to a DOM tree.
        //

        return UcfMetadataConversions.toTree(_currentUcfContour);
    }

    /**
     * A null root throws IllegalArgumentException, and a root with another name throws
     * IIOInvalidTreeException. A valid root returns without changing the stored contour.
     */
    public void mergeTree(String formatName, Node root)
        throws IIOInvalidTreeException
    {
        if (root == null) {
            throw new IllegalArgumentException("A null root Node is not allowed.");
        }

        //
        // Verify the root node.
        //

        if (! root.getNodeName().equals(this.nativeMetadataFormatName)) {
            String message =
                "Root node must be named \"" + this.nativeMetadataFormatName +
                "\".";
            throw new IIOInvalidTreeException(message, root);
        }
    }

    public void reset()
    {
        // Restores the constructor's buffer, or null when the no-argument constructor was used.
        _currentUcfContour = _originalUcfContour;
    }


    //
    // Private methods
    //

    private Node _getMergedNode(Node node, NamedNodeMap nodemap)
    {
        //
        // Clone the given node.
        //

        IIOMetadataNode newNode = new IIOMetadataNode(node.getNodeName());
        // Builds a childless copy of node with all its attributes, then overwrites only those
        // attributes whose names also appear in nodemap; names not already present are ignored.
        // For example, a=1 b=2 merged with b=5 c=7 gives a=1 b=5.
        NamedNodeMap attributes = node.getAttributes();
        
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node item = attributes.item(i);
                newNode.setAttribute(item.getNodeName(), item.getNodeValue());
            }
        }

        //
        // Merge the cloned node with the given name map.
        //

        if (nodemap != null) {
            for (int i = 0; i < nodemap.getLength(); i++) {
                Node item = nodemap.item(i);
                String nodeName = item.getNodeName();

                if (newNode.hasAttribute(nodeName)) {
                    newNode.setAttribute(nodeName, item.getNodeValue());
                }
            }
        }

        //
        // Return the merged node or the clone (if the given name map is null).
        //

        return newNode;
    }


    //
    // Static methods
    //

    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException exception) {
            // If class not found, we're in big trouble so throw an error.
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }


    //
    // Static fields
    //

    static Class ucfContourMetadataFormatClass;
}
