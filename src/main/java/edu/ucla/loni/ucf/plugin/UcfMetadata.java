/*
 * Wraps a Ucf object as modifiable image I/O metadata in the native format edu_ucla_loni_ucf_1.0.
 * getAsTree renders the current Ucf as a DOM tree through UcfMetadataConversions. mergeTree folds
 * a given tree into that rendering and rebuilds the current Ucf from the result. reset returns to
 * the Ucf given at construction, which merges never replace.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.ucf.Ucf;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * <p>
 * This class represents the Ucf metadata.
 * </p>
 * 
 * @see Ucf
 */
public class UcfMetadata extends AppletFriendlyIIOMetadata
{
    //
    // Instance fields
    //

    private Ucf _originalUcf;
    private Ucf _currentUcf;


    //
    // Constructors
    //

    public UcfMetadata()
    {
        // No Ucf is held, so the first mergeTree converts the given tree directly.
        super(false, "edu_ucla_loni_ucf_1.0",
              (ucfMetadataFormatClass == null ?
               (ucfMetadataFormatClass =
                loadClass("edu.ucla.loni.ucf.plugin.UcfMetadataFormat"))
               : ucfMetadataFormatClass).getName(),
              null, null);
    }

    public UcfMetadata(Ucf ucf)
    {
        super(false, "edu_ucla_loni_ucf_1.0",
              (ucfMetadataFormatClass == null ?
               (ucfMetadataFormatClass =
                loadClass("edu.ucla.loni.ucf.plugin.UcfMetadataFormat"))
               : ucfMetadataFormatClass).getName(),
              null, null);
        // Held by reference, and the current Ucf starts as the same object.
        _originalUcf = ucf;
        _currentUcf = _originalUcf;
    }


    //
    // Instance methods
    //

    public boolean isReadOnly()
    {
        // Always reports the metadata as modifiable.
        return false;
    }

    public Node getAsTree(String formatName)
    {
        // formatName must equal the native name exactly; anything else, including null, is
        // rejected.
        if (! this.nativeMetadataFormatName.equals(formatName)) {
            String message =
                "The format name \"" + formatName + "\" is not a " +
                "supported metadata format name.";
            throw new IllegalArgumentException(message);
        }

        //
        // Convert the Ucf instance to a DOM tree.
        //

        return UcfMetadataConversions.toTree(_currentUcf);
    }

    public void mergeTree(String formatName, Node root)
        throws IIOInvalidTreeException
    {
        // Every check runs before any field changes, so a rejected tree leaves the current Ucf
        // untouched.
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

        //
        // Get the merged node.
        //

        Node mergedRoot;

        if (_currentUcf == null) {
            mergedRoot = root;
        }
        else {
            Node tree = getAsTree(formatName);

            Node node = tree.getFirstChild();
            // Merging applies only when the rendered tree's first child is named ucf; otherwise
            // that child is reused unchanged.
            if ("ucf".equals(node.getNodeName())) {
                // The given root must have a first child. That child's attributes, not the root's
                // own, are the source of the new values.
                Node rootChild = root.getFirstChild();
                NamedNodeMap nodemap = rootChild.getAttributes();

                // The merged node has no children, so only the top-level ucf attributes survive
                // the merge.
                node = _getMergedNode(node, nodemap);
            }

            mergedRoot = new IIOMetadataNode(this.nativeMetadataFormatName);
            mergedRoot.appendChild(node);
        }

        //
        // Convert the DOM tree to a Ucf instance.
        //

        _currentUcf = UcfMetadataConversions.toUcf(mergedRoot);
    }

    public void reset()
    {
        // Restores the constructor's Ucf, or null when none was given.
        _currentUcf = _originalUcf;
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
        // Each attribute of node is set on the new node under the same name and value. nodemap
        // values then replace existing names only; for example, a=1 merged with a=9 b=2 yields
        // a=9.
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
            // Class.forName loads through this class's loader and initializes the class it finds.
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

    static Class ucfMetadataFormatClass;
}
