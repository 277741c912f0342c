/*
 * Flattens the first IIOMetadata's native tree into a SourceSetMetaData. It adds basic elements
 * from the inherited _getBasicElements, then an empty-valued element named after the Analyze
 * format with sort key 1. It then adds the elements that the inherited _convertToElements builds
 * from the root's first, second and third children, under sort prefixes 2:, 3: and 4:. Later array
 * entries are not read.
 */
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

public class AnalyzeTreeConverter extends TreeConverter
{
    public AnalyzeTreeConverter()
    {
        super("loni_analyze");
    }

    @Override
    public MetaData convertToMetaData(
        IIOMetadata[] metadata, SourceSet sourceSet)
    {
        String name = FileFormat.ANALYZE.getName();
        SourceSetMetaData metaData =
            new SourceSetMetaData(sourceSet, name);

        Vector elems = _getBasicElements(metadata[0], "0");
        Iterator iter = elems.iterator();
        while (iter.hasNext())
        {
            metaData.addElement((MetaDataElement)iter.next());
        }

        String nativeName = metadata[0].getNativeMetadataFormatName();
        IIOMetadataFormat format =
            metadata[0].getMetadataFormat(nativeName);
        Node rootNode = metadata[0].getAsTree(nativeName);

        String sortKey = "1";
        MetaDataIndex index = new MetaDataIndex(name, "", "", sortKey);
        MetaDataElement elem = new MetaDataElement(index);
        elem.addValue("");
        metaData.addElement(elem);

        // The root must have at least two children, or getNextSibling is called on null; a third
        // child is optional.
        Node headerKeyNode = rootNode.getFirstChild();
        Node imageDimNode = headerKeyNode.getNextSibling();
        Node dataHistNode = imageDimNode.getNextSibling();

        elems = _convertToElements(headerKeyNode, "2:", format);
        iter = elems.iterator();
        while (iter.hasNext())
        {
            metaData.addElement((MetaDataElement)iter.next());
        }

        elems = _convertToElements(imageDimNode, "3:", format);
        iter = elems.iterator();
        while (iter.hasNext())
        {
            metaData.addElement((MetaDataElement)iter.next());
        }

        // With only two children the 4: group is skipped, so the result ends with the 3: elements.
        if (dataHistNode != null)
        {
            elems = _convertToElements(dataHistNode, "4:", format);
            iter = elems.iterator();
            while (iter.hasNext())
            {
                metaData.addElement((MetaDataElement)iter.next());
            }
        }
        return metaData;
    }
}
