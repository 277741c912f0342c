/*
 * Flattens a MINC native metadata tree into an ordered list of MetaDataElements for one
 * SourceSetMetaData. convertToMetaData adds the basic elements (sort key "0") and a format heading
 * ("1"). It then walks the dimension, attribute and variable groups under sort keys "2", "3" and
 * "4", giving each group a heading element with an empty value. The private helpers turn attribute
 * nodes, variables, arrays and single ELEMENT nodes into elements. Each nesting level adds one ">"
 * to the element name, and zero-padded indices in the sort keys keep siblings in document order.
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

/**
 * This class extends TreeConverter to handle specific aspects of
 * Medical Imaging NetCDF file format. MincTreeConverter is used
 * in order to convert a MINC header to MetaData objects.  MetaData objects
 * can be supplied to the TransformEngine to execute a transformation via
 * MetaData transforms.
 *
 */
public class MincTreeConverter extends TreeConverter {

    /**
     * Constructs an MincTreeConverter object.
     */
    public MincTreeConverter() {

        super("loni_minc");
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

        // The format name is both the metadata set's source type and the name of the top heading
        // element.
        String name = FileFormat.MINC.getName();

        SourceSetMetaData metaData = new SourceSetMetaData(sourceSet, name);

        // The elements from the shared basic conversion get sort key "0", which places them ahead
        // of the MINC groups numbered 1 to 4.
        Vector elems = _getBasicElements(metadata[0], "0");
        Iterator iter = elems.iterator();
        while (iter.hasNext()) {
            metaData.addElement((MetaDataElement)iter.next());
        }

        String nativeName = metadata[0].getNativeMetadataFormatName();
        IIOMetadataFormat format = metadata[0].getMetadataFormat(nativeName);
        Node rootNode = metadata[0].getAsTree(nativeName);

        String desc = "Medical Imaging NetCDF Format";
        String sortKey = "1";

        MetaDataIndex index = new MetaDataIndex(name, desc, "", sortKey);
        MetaDataElement elem = new MetaDataElement(index);
        // Heading elements carry a single empty value, so they act as group labels with no data.
        elem.addValue("");
        metaData.addElement(elem);

        // Requires the root's first three children to be the dimension, attribute and variable
        // groups, in that order; a missing sibling makes the following calls throw a
        // NullPointerException.
        Node dimNode = rootNode.getFirstChild();
        Node attrNode = dimNode.getNextSibling();
        Node varNode = attrNode.getNextSibling();

        name = dimNode.getNodeName();
        desc = _getDescription(dimNode, format);
        sortKey = "2";

        index = new MetaDataIndex(name, desc, "", sortKey);
        elem = new MetaDataElement(index);
        elem.addValue("");
        metaData.addElement(elem);

        // Each dimension is read as an XML attribute of the dimension node rather than as a child,
        // and the attribute's text becomes that element's single value.
        NamedNodeMap attrs = dimNode.getAttributes();
        String pad;
        // Every dimension element shares unique key "2"; only the sort keys tell them apart.
        String uniqueKey = "2";        
        for (int i = 0; i < attrs.getLength(); i++) {

            Node node = attrs.item(i);

            // Zero-pads the index to three digits so that the string order of sort keys follows
            // numeric order: index 7 gives "2:007", which sorts before "2:010". This holds while
            // the index stays below 1000.
            pad = "" + i;
            while (pad.length() < 3) {
                pad = "0" + pad;
            }

            sortKey = "2:" + pad;
            elem = _convertDimToElement(node, uniqueKey, sortKey, format);
            metaData.addElement(elem);
        }

        name = attrNode.getNodeName();
        desc = _getDescription(attrNode, format);
        sortKey = "3";

        index = new MetaDataIndex(name, desc, "", sortKey);
        elem = new MetaDataElement(index);
        elem.addValue("");
        metaData.addElement(elem);

        NodeList attrNodes = attrNode.getChildNodes();
        uniqueKey = "3";
        for (int i = 0; i < attrNodes.getLength(); i++) {

            Node node = attrNodes.item(i);

            // Global attributes pad to four digits; for example, index 12 becomes "3:0012".
            pad = "" + i;
            while (pad.length() < 4) {
                pad = "0" + pad;
            }

            sortKey = "3:" + pad;
            // Indent 1 gives each global attribute name one ">" prefix, one level below the
            // heading.
            elem = _convertAttrToElement(node, uniqueKey, sortKey, format, 1);
            metaData.addElement(elem);
        }

        name = varNode.getNodeName();
        desc = _getDescription(varNode, format);
        sortKey = "4";

        index = new MetaDataIndex(name, desc, "", sortKey);
        elem = new MetaDataElement(index);
        elem.addValue("");
        metaData.addElement(elem);

        NodeList varNodes = varNode.getChildNodes();
        // Each variable expands to several elements, all under the sort-key prefix "4:" followed
        // by the variable's node name.
        for (int i = 0; i < varNodes.getLength(); i++) {

            Node node = varNodes.item(i);

            elems = _convertVarToElement(node, "4", "4:", format);
            iter = elems.iterator();
            while (iter.hasNext()) {
                metaData.addElement((MetaDataElement)iter.next());
            }
        }


        return metaData;
    }

    private MetaDataElement _convertDimToElement(Node node, String uniqueKey,
                                                 String sortKey,
                                                 IIOMetadataFormat format) {
        String name = ">" + node.getNodeName();
        String desc = _getDescription(node, format);

        MetaDataIndex index = new MetaDataIndex(name, desc, uniqueKey,
                                                sortKey);

        MetaDataElement elem = new MetaDataElement(index);
        String value = node.getNodeValue();
        elem.addValue(value);
        return elem;
    }

    private MetaDataElement _convertAttrToElement(Node node,
                                                  String uniqueKey,
                                                  String sortKey,
                                                  IIOMetadataFormat format,
                                                  int indent) {

        // Adds one ">" per indent level; for example, indent 2 turns "units" into ">>units".
        String name = node.getNodeName();
        for (int i = 0; i < indent; i++) {
            name = ">" + name;
        }

        NamedNodeMap attrs = node.getAttributes();
        // Requires a "type" attribute on the node and a "value" attribute on every child, or a
        // NullPointerException is thrown. The type is shown in brackets before the description, so
        // type T gives "[T] " followed by the format's description.
        String dataType =
                attrs.getNamedItem("type").getNodeValue();
        String desc = "[" + dataType + "] " + _getDescription(node, format);
        MetaDataIndex index = new MetaDataIndex(name, desc, uniqueKey,
                                                sortKey);

        MetaDataElement elem = new MetaDataElement(index);

        NodeList valueNodes = node.getChildNodes();
        // Each child adds one value in document order, so a multi-valued attribute becomes a
        // single element with several values.
        for (int v = 0; v < valueNodes.getLength(); v++) {

            Node valueNode = valueNodes.item(v);
            NamedNodeMap vAttrs = valueNode.getAttributes();
            String value =
                    vAttrs.getNamedItem("value")
                          .getNodeValue();
            elem.addValue(value);
        }

        return elem;
    }

    private Vector _convertVarToElement(Node varNode, String uniqueKey,
                                        String sortKey,
                                        IIOMetadataFormat format) {

        Vector elems = new Vector();

        // For a variable named v and sortKey "4:", the sort keys are "4:v:" for the variable,
        // "4:v:1:000" and onward for its attributes, "4:v:2" for its data node, and
        // "4:v:2:E:00000" or "4:v:2:A:00000" for its data entries. The "1" and "2" keep the
        // attributes before the data.
        String varName = ">" + varNode.getNodeName();
        String desc = _getDescription(varNode, format);
        String varSortKey = sortKey + varNode.getNodeName() + ":";
        MetaDataIndex index = new MetaDataIndex(varName, desc, uniqueKey,
                                                varSortKey);

        MetaDataElement elem = new MetaDataElement(index);
        elem.addValue("");
        elems.add(elem);

        // Requires each variable node to have its attribute group as first child and its data node
        // as the next sibling.
        Node attrNode = varNode.getFirstChild();
        Node dataNode = attrNode.getNextSibling();

        NodeList attrNodes = attrNode.getChildNodes();
        for (int i = 0; i < attrNodes.getLength(); i++) {

            Node node = attrNodes.item(i);

            String pad = "" + i;
            while (pad.length() < 3) {
                pad = "0" + pad;
            }

            String attrSortKey = sortKey + varNode.getNodeName() + ":1:" + pad;
            // Attribute unique keys join the group key and the variable name, for example "4:v".
            String attrUniqueKey = uniqueKey + ":" + varNode.getNodeName();
            elem = _convertAttrToElement(node, attrUniqueKey, attrSortKey, format, 2);
            elems.add(elem);
        }

        String name = ">>" + dataNode.getNodeName();
        desc = _getDescription(dataNode, format);
        // Data unique keys start from the bare variable name, without the group key; for example
        // "v", then "v:00003" for the fourth entry.
        String dataUniqueKey = varNode.getNodeName();
        String dataSortKey = sortKey + varNode.getNodeName() + ":2";

        index = new MetaDataIndex(name, desc, dataUniqueKey, dataSortKey);
        elem = new MetaDataElement(index);
        NamedNodeMap attrs = dataNode.getAttributes();
        // The data node's single value is its required "type" attribute.
        String type = attrs.getNamedItem("type").getNodeValue();
        elem.addValue(type);
        elems.add(elem);

        NodeList dataNodes = dataNode.getChildNodes();
        for (int i = 0; i < dataNodes.getLength(); i++) {

            Node node = dataNodes.item(i);

            String pad = "" + i;
            while (pad.length() < 5) {
                pad = "0" + pad;
            }
            dataUniqueKey = varNode.getNodeName() + ":" + pad;
            dataSortKey = sortKey + varNode.getNodeName() + ":2:";
            // Children named "ELEMENT" become single-valued elements; any other child is handled
            // as an array and expanded recursively. The "E" or "A" in the sort key tells the two
            // kinds apart.
            if ("ELEMENT".equals(node.getNodeName())) {
                dataSortKey = dataSortKey + "E:" + pad;
                elems.add(_convertToElement(node, dataUniqueKey, dataSortKey,
                                            format, 3));
            } else {
                dataSortKey = dataSortKey + "A:" + pad;
                Vector nodes = _convertArrToElement(node, dataUniqueKey,
                                                    dataSortKey, format, 3);
                Iterator iter = nodes.iterator();
                while (iter.hasNext()) {
                    elems.add((MetaDataElement)iter.next());
                }

            }
        }

        return elems;
    }

    private Vector _convertArrToElement(Node arrNode,
                                        String uniqueKey,
                                        String sortKey,
                                        IIOMetadataFormat format,
                                        int indent) {


        // Returns the array's own element first, then all its descendants depth-first, each nested
        // level one ">" deeper than its parent.
        Vector elems = new Vector();

        String name = arrNode.getNodeName();
        for (int i = 0; i < indent; i++) {
            name = ">" + name;
        }
        String desc = _getDescription(arrNode, format);
        MetaDataIndex index = new MetaDataIndex(name, desc, uniqueKey,
                                                sortKey);

        MetaDataElement elem = new MetaDataElement(index);
        elems.add(elem);

        NamedNodeMap vAttrs = arrNode.getAttributes();
        // Every array node must have a "dimension" attribute, which becomes the array element's
        // value; a missing one throws NullPointerException.
        String value =
                vAttrs.getNamedItem("dimension").getNodeValue();
        elem.addValue(value);

        NodeList childNodes = arrNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {

            Node node = childNodes.item(i);

            String pad = "" + i;
            while (pad.length() < 5) {
                pad = "0" + pad;
            }
            // Child keys extend the parent's keys: array key "v:00001" with child index 2 gives
            // unique key "v:00001:00002" and sort-key suffix ":E:00002" or ":A:00002".
            String childUniqueKey = uniqueKey + ":" + pad;
            String childSortKey = null;
            int childIndent = indent + 1;

            if ("ELEMENT".equals(node.getNodeName())) {
                childSortKey = sortKey + ":E:" + pad;
                elems.add(_convertToElement(node, childUniqueKey, childSortKey,
                                            format, childIndent));
            } else {
                childSortKey = sortKey + ":A:" + pad;
                Vector nodes = _convertArrToElement(node, childUniqueKey,
                                                    childSortKey, format,
                                                    childIndent);
                Iterator iter = nodes.iterator();
                while (iter.hasNext()) {
                    elems.add((MetaDataElement)iter.next());
                }
            }
        }

        return elems;
    }

    private MetaDataElement _convertToElement(Node node, String uniqueKey,
                                              String sortKey,
                                              IIOMetadataFormat format,
                                              int indent) {
        String name = node.getNodeName();
        for (int i = 0; i < indent; i++) {
            name = ">" + name;
        }
        String desc = _getDescription(node, format);
        MetaDataIndex index = new MetaDataIndex(name, desc, uniqueKey,
                                                sortKey);

        MetaDataElement elem = new MetaDataElement(index);

        NamedNodeMap vAttrs = node.getAttributes();
        // Requires a "value" attribute on the node; if it is missing, a NullPointerException is
        // thrown.
        String value =
                vAttrs.getNamedItem("value").getNodeValue();
        elem.addValue(value);

        return elem;
    }

}
