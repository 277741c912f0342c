/*
 * Exposes a single contour, held as a DataBuffer, as editable image metadata in the native contour
 * format. getAsTree turns the current buffer into a node tree through UcfMetadataConversions.
 * mergeTree checks that the root is present and correctly named, and it leaves the held buffer
 * unchanged. reset puts back the buffer given at construction. The format's Class object is loaded
 * by name on first construction and cached in a static field that all instances share.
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
    /**
     * The original buffer is what reset returns to. Both fields hold the same reference, not a
     * copy.
     */
    private DataBuffer _originalUcfContour;
    private DataBuffer _currentUcfContour;

    /**
     * The field stays null until the first constructor call fills it through loadClass, and later
     * constructions reuse it.
     */
    static Class ucfContourMetadataFormatClass;

    public UcfContourMetadata()
    {
        // The class name handed to the superclass comes from the loaded Class, so a missing format
        // class fails here, at construction, as a NoClassDefFoundError.
        super(false, UcfContourMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
                (ucfContourMetadataFormatClass == null
                    ? (ucfContourMetadataFormatClass = loadClass
                            ("edu.ucla.loni.ucf.plugin.UcfContourMetadataFormat"))
                    : ucfContourMetadataFormatClass).getName(), null, null);
    }

    public UcfContourMetadata(DataBuffer ucfContour)
    {
        super(false, UcfContourMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
                (ucfContourMetadataFormatClass == null
                ? (ucfContourMetadataFormatClass = loadClass
                        ("edu.ucla.loni.ucf.plugin.UcfContourMetadataFormat"))
                : ucfContourMetadataFormatClass).getName(), null, null);

        _originalUcfContour = ucfContour;
        _currentUcfContour = ucfContour;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public Node getAsTree(String formatName)
    {
        // Only the native format name is accepted. A null formatName also lands here, because
        // equals(null) is false.
        if (!nativeMetadataFormatName.equals(formatName))
        {
            String msg = "The format name \"" + formatName + "\" is not a "
                    + "supported metadata format name.";
            throw new IllegalArgumentException(msg);
        }

        return UcfMetadataConversions.toTree(_currentUcfContour);
    }

    public void mergeTree(String formatName, Node root)
        throws IIOInvalidTreeException
    {
        if (root == null)
        {
            String msg = "A null root Node is not allowed.";
            throw new IllegalArgumentException(msg);
        }

        // The root's name must equal the native format name exactly; any other name throws
        // IIOInvalidTreeException with the offending node attached.
        if (!root.getNodeName().equals(nativeMetadataFormatName))
        {
            String msg = "Root node must be named \""
                + nativeMetadataFormatName + "\".";
            throw new IIOInvalidTreeException(msg, root);
        }
    }

    public void reset()
    {
        _currentUcfContour = _originalUcfContour;
    }

    private Node _getMergedNode(Node orig, NamedNodeMap newAttr)
    {
        // Create a UCF node.
        IIOMetadataNode node = new IIOMetadataNode(orig.getNodeName());

        // Copy over UCF node attributes.
        NamedNodeMap origAttr = orig.getAttributes();
        if (origAttr != null)
        {
            for (int i = 0; i < origAttr.getLength(); i++)
            {
                Node attr = origAttr.item(i);
                node.setAttribute(attr.getNodeName(), attr.getNodeValue());
            }
        }

        if (newAttr == null)
        {
            return node; // no additional attributes specified.
        }

        // Now iterate over new attribute set and override originals.
        for (int i = 0; i < newAttr.getLength(); i++)
        {
            Node attr = newAttr.item(i);
            String name = attr.getNodeName();
            if (node.hasAttribute(name))
            {
                node.setAttribute(name, attr.getNodeValue());
            }
        }

        // Return merged node.
        return node;
    }

    /**
     * The checked ClassNotFoundException is turned into the unchecked NoClassDefFoundError so it
     * can be thrown from a constructor's super argument expression.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError
                    (e.getMessage());
        }
    }
}
