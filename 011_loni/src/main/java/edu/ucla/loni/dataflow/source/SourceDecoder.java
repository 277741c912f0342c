package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;

import java.io.IOException;
import java.util.Enumeration;

import javax.imageio.metadata.IIOMetadataFormat;

import org.w3c.dom.Node;

/**
 * This abstract class places data from an instance of <code>SourceSet</code>
 * into an instance of <code>TreeModule</code>.
 */
public abstract class SourceDecoder {

    // The source set that is the input stream used during this decoder's
    // lifetime
    protected SourceSet _set;

    /**
     * Constructs an <code>SourceDecoder</code> to get data from the
     * specified source set.
     * 
     * @param set The source used for the input stream.
     */
    protected SourceDecoder(SourceSet set) {
        _set = set;
    }

    /**
     * Gets a <code>SourceDecoder</code> for the specified stream. Null is
     * returned if no decoder can be found for the specified streams.
     * 
     * @param set A unit that encapsulates the one or more streams.
     * 
     * @return A source interpreter for the specified streams.
     */
    public static SourceDecoder getSourceDecoder(SourceSet set) {
        // Order matters: the first decoder that accepts the set is used, so image decoding wins
        // over contour, and contour wins over text. Each probe calls getInputStreams on the set.
        if (ImageSourceDecoder.canDecode(set)) {
            return new ImageSourceDecoder(set);
        }

        if (ContourSourceDecoder.canDecode(set)) {
            return new ContourSourceDecoder(set);
        }

        if (TextSourceDecoder.canDecode(set)) {
            return new TextSourceDecoder(set);
        }

        return null;
    }

    /**
     * Returns the metadata that is most likely to best characterize the
     * specified source. If multiple metadata types exist within the specified
     * source, the metadata type is selected based upon the commonality that
     * different types of sources share. If that cannot be determined, then the
     * first defined metadata type is returned. If no metadata trees exist
     * within the specified source, then <code>null</code> is returned.
     * 
     * @param tree The source to be tested.
     * 
     * @return The metadata tree that is most likely to best characterize the
     * specified source or <code>null</code> if none exist.
     */
    public static MetadataTree getCharacteristicMetadata(TreeModule tree) {
        MetadataTree metadataTree = null;

        // The precedence is the same as in getSourceDecoder, and the first non-null result wins.
        metadataTree = ImageSourceDecoder.getCharacteristicMetadata(tree);

        if (metadataTree != null) {
            return metadataTree;
        }

        metadataTree = ContourSourceDecoder.getCharacteristicMetadata(tree);

        if (metadataTree != null) {
            return metadataTree;
        }

        metadataTree = TextSourceDecoder.getCharacteristicMetadata(tree);

        if (metadataTree != null) {
            return metadataTree;
        }

        // All three lookups returned null, so this is always null.
        return metadataTree;
    }

    /**
     * Returns the metadata that is most likely to best characterize the
     * specified source. If multiple metadata types exist within the specified
     * source, the metadata type is selected based upon the commonality that
     * different types of sources share. If that cannot be determined, then the
     * first defined metadata type is returned. If no metadata trees exist
     * within the specified source, then <code>null</code> is returned.
     * 
     * @return The metadata tree that is most likely to best characterize the
     * specified source or <code>null</code> if none exist.
     */
    public abstract Node getCharacteristicMetadata() throws IOException;

    /**
     * Stores the data components from the source into the specified data tree
     * structure.
     * 
     * @param tree The data structure for storing the decoded streams.
     * 
     * @exception IOException if there is an error during the reading process.
     */
    public abstract void setData(TreeModule tree) throws IOException;

    /**
     * Constructs a data tree containing the same data as this stream. This
     * method should be used if the data that will be added is unknown. Temp
     * files or other external data references will not be kept within the data
     * structure.
     * 
     * @return The created data tree. If no data existed, <code>null</code> is
     * returned.
     * 
     * @exception IOException If there is an error during the reading process.
     */
    public abstract TreeModule createDataStructure() throws IOException;

    /**
     * Closes the input stream. Any future reads will generate an error.
     * 
     * @exception IOException If there is an error during the reading process.
     */
    public void close() throws IOException {}

    /**
     * Creates and returns a new <code>MetadataTree</code> containing the same
     * data as the given <code>MetadataTree</code> but with each node
     * formatted according to the specified metadata format object.
     * 
     * @param tree The tree to be formatted.
     * @param format The format used to format the node.
     * 
     * @return The newly formatted tree.
     */
    protected MetadataTree _format(MetadataTree tree, IIOMetadataFormat format) {
        String name = tree.getName();

        String desc = null;

        try {
            // The null locale selects the default locale. An element unknown to the format throws
            // IllegalArgumentException, and that falls back to an empty description.
            desc = format.getElementDescription(name, null);
        } catch (Exception e) { // Do nothing
        }

        if (desc == null) {
            desc = "";
        }

        MetadataTree newTree = new MetadataTree(name, desc);

        // Input nodes are looked up as attributes of the element named by this tree.
        for (Enumeration primaryInputNodes = tree.getPrimaryInputNodes(); primaryInputNodes
                .hasMoreElements();) {
            MetadataTreeInputNode inputNode = (MetadataTreeInputNode) primaryInputNodes
                    .nextElement();

            try {
                // A node that fails to format or add is dropped, so the result can have fewer
                // nodes than the source tree.
                newTree.addInputNode(_format(name, inputNode, format));
            } catch (Exception e) {
                // Do nothing. The node could not be added and is skipped
            }
        }

        for (Enumeration primaryInputNodes = tree.getModules(); primaryInputNodes
                .hasMoreElements();) {
            TreeModule childModule = (TreeModule) primaryInputNodes
                    .nextElement();

            // An array is rebuilt by formatting its clone and wrapping the result in a new
            // MetadataTreeArray.
            if (childModule instanceof MetadataTreeArray) {
                MetadataTreeArray array = (MetadataTreeArray) childModule;

                MetadataTree clone = array.createMetadataTreeClone();

                clone = _format(clone, format);

                try {
                    newTree.addModule(new MetadataTreeArray(clone));
                } catch (Exception e) {
                    // Do nothing. The module could not be added and is
                    // skipped
                }
            } else {
                // Any child that is not an array must be a MetadataTree. Another module type
                // throws ClassCastException, which is not caught here.
                MetadataTree childTree = (MetadataTree) childModule;

                try {
                    // The recursion goes one level deeper for each nested tree.
                    newTree.addModule(_format(childTree, format));
                } catch (Exception e) {
                    // Do nothing. The module could not be added and is
                    // skipped
                }
            }
        }

        return newTree;
    }

    /**
     * Creates a new <code>MetadataTreeInputNode</code> with the same name as
     * the given <code>MetadataTreeInputNode</code> but with the type and
     * description as specified by the given metadata format object.
     * 
     * @param treeName The name of the tree that contains the input node.
     * @param inputNode The node to be formatted.
     * @param format The format used to format the node.
     * 
     * @return The newly formatted input node.
     */
    protected MetadataTreeInputNode _format(String treeName,
            MetadataTreeInputNode inputNode, IIOMetadataFormat format) {
        String nodeName = inputNode.getName();

        String desc = null;

        try {
            desc = format.getAttributeDescription(treeName, nodeName, null);
        } catch (Exception e) {
            // Do nothing, leave without a description
        }

        if (desc == null) {
            desc = "";
        }

        // 0 equals IIOMetadataFormat.DATATYPE_STRING, so a failed lookup falls back to the string
        // type.
        int dataType = 0;
        try {
            dataType = format.getAttributeDataType(treeName, nodeName);
        } catch (Exception e) {
            // Do nothing, fall back to the string type
        }

        // Any data type not matched below, including string, keeps the string value type.
        Class type = MetadataTreeInputNode.STRING_VALUE_TYPE;

        if (dataType == IIOMetadataFormat.DATATYPE_BOOLEAN) {
            type = MetadataTreeInputNode.BOOLEAN_VALUE_TYPE;
        } else if (dataType == IIOMetadataFormat.DATATYPE_INTEGER) {
            type = MetadataTreeInputNode.INTEGER_VALUE_TYPE;
        } else if (dataType == IIOMetadataFormat.DATATYPE_FLOAT) {
            type = MetadataTreeInputNode.FLOAT_VALUE_TYPE;
        } else if (dataType == IIOMetadataFormat.DATATYPE_DOUBLE) {
            type = MetadataTreeInputNode.DOUBLE_VALUE_TYPE;
        }

        return new MetadataTreeInputNode(nodeName, desc, type);
    }

}
