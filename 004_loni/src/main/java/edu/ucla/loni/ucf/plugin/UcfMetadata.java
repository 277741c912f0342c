/*
 * Holds a Ucf object as editable image metadata in its native format, keeping the object passed at
 * construction for reset and a current value that merges replace. getAsTree converts the current
 * Ucf to a node tree through UcfMetadataConversions. mergeTree copies the current tree's "ucf"
 * node, applies the caller's attribute values to attributes it already has, and converts the
 * result back into a new Ucf. The format Class is loaded once and cached in a static field.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.ucf.Ucf;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class UcfMetadata extends AppletFriendlyIIOMetadata
{
    private Ucf _originalUcf;
    private Ucf _currentUcf;

    static Class ucfMetadataFormatClass;

    public UcfMetadata()
    {
        super(false, "edu_ucla_loni_ucf_1.0",
                (ucfMetadataFormatClass == null
                    ? (ucfMetadataFormatClass = loadClass
                            ("edu.ucla.loni.ucf.plugin.UcfMetadataFormat"))
                    : ucfMetadataFormatClass).getName(), null, null);
    }

    public UcfMetadata(Ucf ucf)
    {
        // The native format name is written out as a literal here, unlike the contour classes,
        // which take it from their format class constant.
        super(false, "edu_ucla_loni_ucf_1.0",
                (ucfMetadataFormatClass == null
                    ? (ucfMetadataFormatClass = loadClass
                            ("edu.ucla.loni.ucf.plugin.UcfMetadataFormat"))
                    : ucfMetadataFormatClass).getName(), null, null);

        _originalUcf = ucf;
        _currentUcf = ucf;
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

        return UcfMetadataConversions.toTree(_currentUcf);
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
        Node ucfTree;

        // Without a current Ucf, the caller's tree is converted whole and its attribute names are
        // not filtered.
        if (_currentUcf == null)
        {
            resultTree = root;
        }
        else
        {

            // getAsTree rejects any non-native formatName with IllegalArgumentException, and it
            // only runs when a current Ucf exists.
            ucfTree = getAsTree(formatName).getFirstChild();

            // When the first child is named "ucf", the root must have a first child. Only
            // attributes that "ucf" already carries take the caller's values; for example, width
            // 10 merged with width 20 and a new name "foo" gives width 20 and no foo.
            if ("ucf".equals(ucfTree.getNodeName()))
            {
                ucfTree = _getMergedNode(ucfTree, root.getFirstChild().getAttributes());
            }

            resultTree = new IIOMetadataNode(nativeMetadataFormatName);
            resultTree.appendChild(ucfTree);
        }

        // Convert the resulting IIOMetadataNode tree to an UCF instance.
        _currentUcf = UcfMetadataConversions.toUcf(resultTree);

    }

    public void reset()
    {
        _currentUcf = _originalUcf;
    }

    /**
     * Builds a childless copy of orig that keeps its attributes. Values from newAttr replace only
     * attribute names already present, and a null newAttr returns the copy unchanged.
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
     * Turns a missing class into NoClassDefFoundError, which the constructors can throw from their
     * super call without a checked exception.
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
