/*
 * Turns the native image-I/O tree of the first IIOMetadata into a flat SourceSetMetaData. It adds
 * the basic elements from the inherited _getBasicElements, then an empty-valued element named
 * after the AFNI format, then one element per child of the native root. Each child element records
 * its data type in the description and takes its values from the value attributes of its own
 * children. A shared list of used indexes gives repeated names distinct unique keys.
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

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AfniTreeConverter extends TreeConverter
{
    public AfniTreeConverter()
    {
        super("loni_afni");
    }

    @Override
    public MetaData convertToMetaData(
        IIOMetadata[] metadata, SourceSet sourceSet)
    {
        String name = FileFormat.AFNI.getName();
        SourceSetMetaData metaData =
            new SourceSetMetaData(sourceSet, name);

        // Only metadata[0] is read, so the array must hold at least one entry; later entries are
        // ignored.
        Vector elems = _getBasicElements(metadata[0], "00000000");
        Iterator iter = elems.iterator();
        while (iter.hasNext())
        {
            metaData.addElement((MetaDataElement)iter.next());
        }

        String nativeName = metadata[0].getNativeMetadataFormatName();
        IIOMetadataFormat format =
            metadata[0].getMetadataFormat(nativeName);
        Node rootNode = metadata[0].getAsTree(nativeName);

        String desc = "Analysis of Functional NeuroImages";
        String sortKey = "00000001";
        MetaDataIndex index = new MetaDataIndex(name, desc, "", sortKey);
        MetaDataElement elem = new MetaDataElement(index);
        elem.addValue("");
        metaData.addElement(elem);

        // Seeded with the header index, so the first child gets sort key 001, the next 002, and so
        // on.
        Vector uniqueIndexes = new Vector();
        uniqueIndexes.add(index);

        NodeList childNodes = rootNode.getChildNodes();
        for (int i=0; i<childNodes.getLength(); i++)
        {
            elem = _convertToElement(
                childNodes.item(i), uniqueIndexes, format);
            metaData.addElement(elem);
        }
        return metaData;
    }

    private MetaDataElement _convertToElement(Node node,
        Vector uniqueIndexes, IIOMetadataFormat format)
    {
        String elemName = node.getNodeName();
        NamedNodeMap attrs = node.getAttributes();
        // Each child must carry a type attribute; getNamedItem returns null otherwise and this
        // call throws.
        String dataTypeAttr =
            attrs.getNamedItem("type").getNodeValue();
        String dataType = "string";
        if ("integer-attribute".equals(dataTypeAttr))
            dataType = "int";
        if ("float-attribute".equals(dataTypeAttr))
            dataType = "float";
        String desc = "[" + dataType + "] "
            + _getDescription(node, format);

        // The sort key is the number of indexes used so far, zero-padded to three digits, e.g. 7
        // becomes 007, so string order follows insertion order up to 999.
        String sortKey = "" + uniqueIndexes.size();
        while (sortKey.length() < 3)
            sortKey = "0" + sortKey;
        int cnt = 1;

        MetaDataIndex index =
            new MetaDataIndex(elemName, desc, "", sortKey);
        // While an equal index is already listed, retry with unique key 001, 002, ... and a sort
        // key such as 005:001.
        while (uniqueIndexes.contains(index))
        {
            String pad = "" + cnt;
            while (pad.length() < 3)
                pad = "0" + pad;
            index = new MetaDataIndex(
                elemName, desc, pad, sortKey + ":" + pad);
            cnt++;
        }
        uniqueIndexes.add(index);

        MetaDataElement elem = new MetaDataElement(index);
        NodeList valueNodes = node.getChildNodes();
        for (int v=0; v<valueNodes.getLength(); v++)
        {
            NamedNodeMap vAttrs =
                valueNodes.item(v).getAttributes();
            // Every value node must be an element with a value attribute.
            String value = vAttrs.getNamedItem("value").getNodeValue();
            elem.addValue(value);
        }
        return elem;
    }
}
