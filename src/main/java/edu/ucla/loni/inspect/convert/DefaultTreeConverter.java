/*
 * Flattens every IIOMetadata in the array into one SourceSetMetaData by walking each native tree
 * depth first. Each node becomes an empty-valued element, followed by one element per attribute
 * holding its value, then the elements of its children in order. Depth shows as one > per level
 * before the name. Unique and sort keys extend the parent's, starting at 0 and 0: for the first
 * tree and at i and i: for entry i. The type is the first root's name, and a JPEG, PNG or GIF root
 * element is swapped for a named header.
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

public class DefaultTreeConverter extends TreeConverter
{
    public DefaultTreeConverter()
    {
        super("_");
    }

    @Override
    public MetaData convertToMetaData(
        IIOMetadata[] metadata, SourceSet sourceSet)
    {
        String nativeName = metadata[0].getNativeMetadataFormatName();
        IIOMetadataFormat format =
            metadata[0].getMetadataFormat(nativeName);
        Node rootNode = metadata[0].getAsTree(nativeName);

        Vector elems = _convertToElements(
            rootNode, "0", "0:", 0, format);

        // type is taken from the original root name before any swap, so it keeps the native format
        // name even when the shown element becomes JPEG, PNG or GIF.
        String type = "";
        if (elems.size() > 0)
        {
            MetaDataElement elem = (MetaDataElement)elems.get(0);
            MetaDataIndex index = elem.getMetaDataIndex();
            type = index.getName();
            if (index.getName().contains("_jpeg_"))
            {
                String name = "JPEG";
                String desc = "Joint Photographic Experts Group";
                // The replacement uses unique key "" and sort key 0, where the root it replaces
                // had 0 and 0:.
                index = new MetaDataIndex(name, desc, "", "0");
                elem = new MetaDataElement(index);
                elem.addValue("");
                elems.set(0, elem);
            }
            else if (index.getName().contains("_png_"))
            {
                String name = "PNG";
                String desc = "Portable Network Graphics";
                index = new MetaDataIndex(name, desc, "", "0");
                elem = new MetaDataElement(index);
                elem.addValue("");
                elems.set(0, elem);
            }
            else if (index.getName().contains("_gif_"))
            {
                String name = "GIF";
                String desc = "Graphics Interchange Format";
                index = new MetaDataIndex(name, desc, "", "0");
                elem = new MetaDataElement(index);
                elem.addValue("");
                elems.set(0, elem);
            }
        }

        SourceSetMetaData metaData =
            new SourceSetMetaData(sourceSet, type);

        Iterator iter = elems.iterator();
        while (iter.hasNext())
        {
            metaData.addElement((MetaDataElement)iter.next());
        }

        // Entry i gets keys i and i:, e.g. the third entry uses 2 and 2:, so its keys differ from
        // the first tree's.
        for (int i=1; i<metadata.length; i++)
        {
            nativeName = metadata[i].getNativeMetadataFormatName();
            format = metadata[i].getMetadataFormat(nativeName);
            Node imageNode = metadata[i].getAsTree(nativeName);
            elems = _convertToElements(
                imageNode, i+"", i+":", 0, format);

            iter = elems.iterator();
            while (iter.hasNext())
            {
                metaData.addElement((MetaDataElement)iter.next());
            }
        }
        return metaData;
    }

    private Vector _convertToElements(Node node, String uniqueKey,
        String sortKey, int indent, IIOMetadataFormat format)
    {
        Vector elements = new Vector();

        //add the parent node itself
        String name = node.getNodeName();
        // A node at depth 2 named foo is shown as >>foo; its attributes get one more >.
        for (int n=0; n<indent; n++)
            name = ">" + name;
        String desc = _getDescription(node, format);

        MetaDataIndex index =
            new MetaDataIndex(name, desc, uniqueKey, sortKey);

        MetaDataElement elem = new MetaDataElement(index);
        elem.addValue("");
        elements.add(elem);

        // Nodes must be elements, since DOM returns null attributes for other node types.
        NamedNodeMap attrs = node.getAttributes();
        for (int i=0; i<attrs.getLength(); i++)
        {
            Node attrNode = attrs.item(i);
            if (attrNode != null)
            {
                name = attrNode.getNodeName();
                for (int n=0; n<indent+1; n++)
                    name = ">" + name;
                desc = _getDescription(attrNode, node, format);

                String attrUniqueKey = uniqueKey + ":"
                    + node.getNodeName();
                // Attribute sort keys add 0: and child sort keys add 1:, so under a node keyed 0:
                // an attribute a sorts as 0:0:a, ahead of a first child c at 0:1:c:000:.
                String attrSortKey = sortKey
                    + "0:" + attrNode.getNodeName();
                index = new MetaDataIndex(
                    name, desc, attrUniqueKey, attrSortKey);
                elem = new MetaDataElement(index);
                elements.add(elem);
                elem.addValue(attrNode.getNodeValue());
            }
        }

        //add the children of the node
        NodeList childNodes = node.getChildNodes();
        Vector uniqueChildNames = new Vector();
        for (int i=0; i<childNodes.getLength(); i++)
        {
            Node childNode = childNodes.item(i);
            // Repeated child names get a per-parent three-digit counter: three children named b
            // become b:000, b:001 and b:002.
            int cnt = 0;
            String pad = "000";
            String uniqueChildName = childNode.getNodeName()
                + ":" + pad;
            while(uniqueChildNames.contains(uniqueChildName))
            {
                cnt++;
                pad = cnt + "";
                while (pad.length() < 3)
                    pad = "0" + pad;
                uniqueChildName = childNode.getNodeName()
                    + ":" + pad;
            }
            uniqueChildNames.add(uniqueChildName);

            // The child's unique key joins the parent's key, the parent's own name and the child's
            // counter, e.g. 0:r:000 for the first child of root r.
            String subUniqueKey = uniqueKey + ":"
                + node.getNodeName() + ":" + pad;
            String subSortKey = sortKey + "1:" + uniqueChildName + ":";

            Vector elems =
                _convertToElements(childNode, subUniqueKey,
                    subSortKey, indent+1, format);

            Iterator iter = elems.iterator();
            while (iter.hasNext())
            {
                elements.add(iter.next());
            }
        }
        return elements;
    }
}
