/*
 * Holds an SQL header as Image I/O metadata that can be read and merged only in the native tree
 * format. getAsTree turns the current header into a DOM tree, mergeTree folds a caller's tree into
 * that tree and converts the result into a new current header, and reset goes back to the header
 * given at construction. The two header fields are the only state. The image-related getters
 * return fixed values whatever the header holds.
 */
package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.sql.SQLHeader;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SQLMetadata extends AppletFriendlyIIOMetadata
{
    /**
     * Header given to the constructor; reset restores it, and mergeTree never changes it.
     */
    private SQLHeader _originalSQLHeader;
    private SQLHeader _currentSQLHeader;

    public SQLMetadata(SQLHeader header)
    {
        // The format class is loaded by name on first construction and kept in the static field
        // below; its name and the native format name are handed to the superclass.
        super(true, "edu_ucla_loni_sql99_1.0", (sqlMetadataFormatClass == null ? (sqlMetadataFormatClass = classForName("edu.ucla.loni.sql.plugin.SQLMetadataFormat")) : sqlMetadataFormatClass).getName(), null, null);

        _originalSQLHeader = header;
        _currentSQLHeader = header;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public Node getAsTree(String formatName)
    {
        // Only the native name is accepted; any other, including null, fails this equals test and
        // raises IllegalArgumentException.
        if (!nativeMetadataFormatName.equals(formatName))
        {
            String message = new StringBuffer().append("The format name \"").append(formatName).append("\" is not a ").append("supported metadata format name.").toString();

            throw new IllegalArgumentException(message);
        }

        return SQLMetadataConversions.toTree(_currentSQLHeader);
    }

    public void mergeTree(String formatName, Node node) throws IIOInvalidTreeException
    {
        if (node == null)
        {
            throw new IllegalArgumentException("A null root Node is not allowed.");
        }

        if (!node.getNodeName().equals(nativeMetadataFormatName))
        {
            String message = new StringBuffer().append("Root node must be named \"").append(nativeMetadataFormatName).append("\".").toString();

            throw new IIOInvalidTreeException(message, node);
        }

        Node mergedRoot;
        // With no current header, the incoming tree becomes the whole result unchanged.
        if (_currentSQLHeader == null)
        {
            mergedRoot = node;
        }
        else
        {
            // Merge the children of the new tree into the current tree
            mergedRoot = getAsTree(formatName);
            NodeList childNodes = node.getChildNodes();
            // A snapshot is needed because, under DOM rules, appending a child to mergedRoot
            // detaches it from node, which would shrink the live list during the loop.
            Node[] children = _toArray(childNodes);
            for (int i = 0; i < children.length; i++)
            {
                Node child = children[i];
                // Children are matched by name to the first same-named child of the current tree.
                // For example, if the new tree has select and where and the current tree has only
                // select, the new select's children go after the existing select's children and
                // the whole where element is appended to the root. Existing children are added to,
                // never replaced.
                Node existingChild = _getNamedChild(mergedRoot, child.getNodeName());
                if (existingChild != null)
                {
                    Node[] grandChildren = _toArray(child.getChildNodes());
                    for (int j = 0; j < grandChildren.length; j++)
                    {
                        existingChild.appendChild(grandChildren[j]);
                    }
                }
                else
                {
                    mergedRoot.appendChild(child);
                }
            }
        }

        // The header is replaced only after conversion succeeds, so if the conversion throws, the
        // current header stays as it was.
        _currentSQLHeader = SQLMetadataConversions.toSQLHeader(mergedRoot);
    }

    public void reset()
    {
        _currentSQLHeader = _originalSQLHeader;
    }

    public int getNumberOfImages()
    {
        // This getter and the size getters below return fixed values, 0 images and -1 for each
        // size, regardless of the header.
        return 0;
    }

    public int getImageWidth()
    {
        return -1;
    }

    public int getImageHeight()
    {
        return -1;
    }

    public int getBitsPerPixel()
    {
        return -1;
    }

    protected IIOMetadataNode getStandardChromaNode()
    {
        // Returning null leaves the chroma node out of the standard tree; the data node below is
        // left out the same way.
        return null;
    }

    protected IIOMetadataNode getStandardDataNode()
    {
        return null;
    }

    private Node _getNamedChild(Node node, String name)
    {
        // Returns the first direct child whose node name equals name, or null when none does;
        // deeper levels are not searched.
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            if (childNodes.item(i).getNodeName().equals(name))
            {
                return childNodes.item(i);
            }
        }

        return null;
    }

    /**
     * Copies the nodes of a list into an array, so they can be moved while iterating.
     */
    private Node[] _toArray(NodeList nodeList)
    {
        Node[] nodes = new Node[nodeList.getLength()];
        for (int i = 0; i < nodes.length; i++)
        {
            nodes[i] = nodeList.item(i);
        }

        return nodes;
    }

    static Class classForName(String className){
        try{
            // The checked ClassNotFoundException is rethrown as the unchecked
            // NoClassDefFoundError, so field initializers and constructor arguments can call this.
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Cache for the format class; it stays null until the first constructor call fills it.
     */
    static Class sqlMetadataFormatClass;


}
