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

/**
 * This class extends TreeConverter to handle specific aspects of
 * Neuroimaging Informatics Technology Initiative data format. NiftiTreeConverter is used
 * in order to convert a NIFTI data structure to MetaData objects.  MetaData objects
 * can be supplied to the TransformEngine to execute a transformation via
 * MetaData transforms.
 *
 */
public class NiftiTreeConverter extends TreeConverter {

    /**
     * Constructs an NiftiTreeConverter object.
     */
    public NiftiTreeConverter() {

        super("loni_nifti");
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
        String name = FileFormat.NIFTI.getName();

        SourceSetMetaData metaData = new SourceSetMetaData(sourceSet, name);

        // Only metadata[0] is read. Basic elements sort under "0", ahead of the heading with key
        // "1".
        Vector elems = _getBasicElements(metadata[0], "0");
        Iterator iter = elems.iterator();
        while (iter.hasNext()) {
            metaData.addElement((MetaDataElement)iter.next());
        }
        String nativeName = metadata[0].getNativeMetadataFormatName();
        Node rootNode = metadata[0].getAsTree(nativeName);

        String desc = "Neuroimaging Informatics Technology Initiative";
        String sortKey = "1";

        MetaDataIndex index = new MetaDataIndex(name, desc, "", sortKey);
        MetaDataElement elem = new MetaDataElement(index);
        elem.addValue("");
        metaData.addElement(elem);

        IIOMetadataFormat format = metadata[0].getMetadataFormat(nativeName);
        elems = _convertToElements(rootNode, "1:", format);
        // Starting at 1 leaves out the first converted element. The heading built above, with sort
        // key "1", heads this group, and no other groups follow.
        for (int i = 1; i < elems.size(); i++) {
            metaData.addElement((MetaDataElement)elems.get(i));
        }

        return metaData;
    }
}
