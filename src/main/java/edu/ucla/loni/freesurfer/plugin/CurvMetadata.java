/*
 * Editable curv metadata holding vertex, face and values-per-vertex counts, converted to and from
 * a native node tree by FreeSurferMetadataConversions. getAsTree renders the current counts.
 * mergeTree overlays a caller's attribute values on that rendering and converts back, replacing
 * the current counts. The constructor's object is kept apart so reset can restore it.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.freesurfer.CurvMeta;
import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CurvMetadata
    extends AppletFriendlyIIOMetadata
{

	public CurvMetadata(CurvMeta curvMeta)
    {
        // Only the native curv format is supported; there is no standard format and no extra
        // format.
        super(false, CurvFormat.NATIVE_METADATA_FORMAT_NAME, CurvFormat.class.getName(), null, null);

        _originalMeta = curvMeta;
        _currentMeta = curvMeta;
    }

    /**
     * Returns <code>false</code>.
     **/
    public boolean isReadOnly()
    {
        return false;
    }


    /**
     * Returns the metadata as an XML tree.  If <code>formatName</code> does
     * not equal <code>getNativeMetadataFormatName()</code>, then an
     * <code>IllegalArgumentException</code> is thrown.
     *
     * @throws IllegalArgumentException If <code>formatName</code> is not
     *  the native format name.
     **/
    public Node getAsTree(String formatName)
    {
       // A null formatName fails this equals test and leads to the exception below.
       if (nativeMetadataFormatName.equals(formatName))
        {
            return FreeSurferMetadataConversions.toTree(_currentMeta);
        }
        else
        {
            String msg = "The format name \"" + formatName + "\" is not a " +
                "supported metadata format name.";

            throw new IllegalArgumentException(msg);
        }
    }


    /**
     * Merges the attributes of the given tree into the current metadata.
     * Only attributes already present in the current metadata are updated.
     *
     * @throws IIOInvalidTreeException If
     *  <code>root.getNodeName()</code> does not equal
     *  <code>getNativeMetadataFormatName()</code>.
     * @throws IllegalArgumentException If <code>root</code> is <code>null</code>.
     **/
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
            String msg = "Root node must be named \"" +
                nativeMetadataFormatName + "\".";

            throw new IIOInvalidTreeException(msg, root);
        }

        Node r;

        // A null current value, as in the writer's default metadata, means the caller's root is
        // converted directly, and its attributes alone decide the counts.
        if (_currentMeta == null)
        {
            r = root;
        }
        else
        {
            // formatName is passed on, so it too must be the native name or getAsTree throws
            // IllegalArgumentException.
            Node metaNode = getAsTree(formatName);
            r = _getMergedNode(metaNode, root.getAttributes());
        }

        _currentMeta = FreeSurferMetadataConversions.toCurvMeta(r);
    }


    /**
     * Undoes any number of merges at once, since _originalMeta is never reassigned after
     * construction.
     */
    public void reset()
    {
        _currentMeta = _originalMeta;
    }

    /**
     * Copies node's attributes onto a new childless node, then replaces only the names already
     * present with the incoming values. For example, VertexCount=100, FaceCount=200,
     * ValsPerVertex=1 merged with FaceCount=300 and Extra=5 yields 100, 300 and 1; Extra is
     * dropped.
     */
    private Node _getMergedNode(Node node, NamedNodeMap attributes)
    {
        IIOMetadataNode mergedNode = new IIOMetadataNode(node.getNodeName());
        NamedNodeMap map =node.getAttributes();

        if (map != null)
        {
            for (int i = 0; i < map.getLength(); ++i)
            {
                Node attr = map.item(i);

                mergedNode.setAttribute(
                    attr.getNodeName(), attr.getNodeValue());
            }
        }

        if (attributes != null)
        {
            for (int i = 0; i < attributes.getLength(); ++i)
            {
                Node attribute = attributes.item(i);
                String attributeName = attribute.getNodeName();

                if (mergedNode.hasAttribute(attributeName))
                {
                    mergedNode.setAttribute(attributeName,
                        attribute.getNodeValue());
                }
            }
        }

        return mergedNode;
    }


    private CurvMeta _originalMeta;
    private CurvMeta _currentMeta;
}
