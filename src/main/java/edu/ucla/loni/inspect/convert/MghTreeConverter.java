package edu.ucla.loni.inspect.convert;

import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.metadata.MetaData;
import edu.ucla.loni.inspect.metadata.MetaDataElement;
import edu.ucla.loni.inspect.metadata.MetaDataIndex;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;

import java.util.Iterator;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class extends TreeConverter to handle specific aspects of
 * Massachusetts General Hospital (MGH) file format. MGHTreeConverter is used
 * in order to convert an MGH header to MetaData objects.  MetaData objects
 * can be supplied to the TransformEngine to execute a transformation via
 * MetaData transforms.
 *
 */
public class MghTreeConverter extends TreeConverter {

    /**
     * Constructs an MghTreeConverter object.
     */
    public MghTreeConverter() {

        super("loni_mgh");
    }

    /**
     * Returns a MetaData object given an array of IIOMetadata objects and
     * a SourceSet object.
     *
     * @param metadata An array of IIOMetadata objects.
     * @param sourceSet The SourceSet that the metadata originated from.
     * @return A MetaData object.
     */
    @Override
    public MetaData convertToMetaData(IIOMetadata[] metadata,
                                      SourceSet sourceSet) {

        // The format name serves as the source type and as the name of the heading element.
        String name = FileFormat.MGH.getName();

        SourceSetMetaData metaData = new SourceSetMetaData(sourceSet, name);
        // Only metadata[0] is read. Basic elements take sort key "0", so they come before the
        // heading with key "1".
        Vector elems = _getBasicElements(metadata[0], "0");
        Iterator iter = elems.iterator();
        while (iter.hasNext()) {
            metaData.addElement((MetaDataElement)iter.next());
        }
        String nativeName = metadata[0].getNativeMetadataFormatName();
        Node rootNode = metadata[0].getAsTree(nativeName);

        String desc = "Massachusetts General Hospital";
        String sortKey = "1";

        MetaDataIndex index = new MetaDataIndex(name, desc, "", sortKey);
        MetaDataElement elem = new MetaDataElement(index);
        elem.addValue("");
        metaData.addElement(elem);

        IIOMetadataFormat format = metadata[0].getMetadataFormat(nativeName);
        elems = _convertToElements(rootNode, "1:", format);
        // Starting at 1 leaves out the first converted element. The heading built above, with sort
        // key "1", heads this group.
        for (int i = 1; i < elems.size(); i++) {
            metaData.addElement((MetaDataElement)elems.get(i));
        }

        NodeList optionalNodes = rootNode.getChildNodes();
        for (int i = 0; i < optionalNodes.getLength(); i++) {
            // Root child i gets unique key i and sort prefix i + 2. Child 0 files under "2:",
            // right after the "1:" group, and child 1 under "3:".
            elems = _convertToElements(optionalNodes.item(i), i + "", i + 2 + ":",
                                       format);
            iter = elems.iterator();
            while (iter.hasNext()) {
                metaData.addElement((MetaDataElement)iter.next());
            }
        }

        return metaData;
    }

}
