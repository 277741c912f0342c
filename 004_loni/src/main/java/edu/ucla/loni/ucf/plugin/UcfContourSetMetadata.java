/*
 * Holds a UcfContourSet as editable metadata, keeping the original for reset and a current value
 * for edits. getAsTree turns the current set into a node tree through UcfMetadataConversions.
 * mergeTree builds a new tree from that current tree and the caller's attributes, then turns it
 * back into a UcfContourSet that replaces the current one. The format Class is loaded on first
 * construction and shared in a static field.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.ucf.UcfContourSet;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class UcfContourSetMetadata extends AppletFriendlyIIOMetadata
{
    private UcfContourSet _originalUcfContourSet;
    private UcfContourSet _currentUcfContourSet;

    static Class ucfContourSetMetadataFormatClass;

    public UcfContourSetMetadata()
    {
        super(false, UcfContourSetMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
                (ucfContourSetMetadataFormatClass == null
                    ? (ucfContourSetMetadataFormatClass = loadClass
                            ("edu.ucla.loni.ucf.plugin.UcfContourSetMetadataFormat"))
                    : ucfContourSetMetadataFormatClass).getName(), null, null);
    }

    public UcfContourSetMetadata(UcfContourSet ucfContourSet)
    {
        super(false, UcfContourSetMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
                (ucfContourSetMetadataFormatClass == null
                    ? (ucfContourSetMetadataFormatClass = loadClass
                            ("edu.ucla.loni.ucf.plugin.UcfContourSetMetadataFormat"))
                    : ucfContourSetMetadataFormatClass).getName(), null, null);

        // Original and current start as the same reference; mergeTree replaces only the current
        // one.
        _originalUcfContourSet = ucfContourSet;
        _currentUcfContourSet = ucfContourSet;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public Node getAsTree(String formatName)
    {
        if (!nativeMetadataFormatName.equals(formatName))
        {
            String msg = "The format name \"" + formatName + "\" is not a "
                    + "supported metadata format name.";
            throw new IllegalArgumentException(msg);
        }

        return UcfMetadataConversions.toTree(_currentUcfContourSet);
    }

    public void mergeTree(String formatName, Node root)
        throws IIOInvalidTreeException
    {
        if (root == null)
        {
            String msg = "A null root Node is not allowed.";
            throw new IllegalArgumentException(msg);
        }

        if (!root.getNodeName().equals(nativeMetadataFormatName))
        {
            String msg = "Root node must be named \""
                + nativeMetadataFormatName + "\".";
            throw new IIOInvalidTreeException(msg, root);
        }

        Node resultTree = null;
        Node contourSetTree;

        // With no current set, the caller's whole tree is converted as it is.
        if (_currentUcfContourSet == null)
        {
            resultTree = root;
        }
        else
        {

            // getAsTree checks formatName again, so a format name that differs from the native one
            // throws IllegalArgumentException only on this path.
            contourSetTree = getAsTree(formatName).getFirstChild();

            // Only a first child named contour_set is merged. The root must then have a first
            // child whose attributes are read; for example, current level_number="2" merged with a
            // new level_number="5" and extra="x" gives level_number="5", and extra is dropped.
            if (UcfContourSetMetadataFormat.CONTOUR_SET_NAME.equals(contourSetTree.getNodeName()))
            {
                contourSetTree = _getMergedNode(contourSetTree, root.getFirstChild().
                    getAttributes());
            }

            // A fresh root with the native name is built, so the caller's root node itself is
            // never reused on this path.
            resultTree = new IIOMetadataNode(nativeMetadataFormatName);
            resultTree.appendChild(contourSetTree);
        }

        // Convert the resulting IIOMetadataNode tree to an UcfContourSet instance.
        _currentUcfContourSet = UcfMetadataConversions.toUcfContourSet(resultTree);

    }

    public void reset()
    {
        _currentUcfContourSet = _originalUcfContourSet;
    }

    /**
     * Returns a new node with orig's name and attributes but none of its children. A new value
     * replaces one only where the attribute name already exists on orig; new attribute names are
     * ignored, and a null newAttr returns the plain copy.
     */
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
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the constructors' super
     * arguments can call it.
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
