/*
 * Converts between DOM metadata trees and MetadataTree modules, and runs mappings between metadata
 * formats. interpret looks up an Interpretation by source root name and target name and fills its
 * supplier tree from the DOM with setValues. It then runs a FlowEngine over the Interpretation and
 * converts the receiver tree back with createDomTree. createMetadataTree builds a MetadataTree
 * shaped after an arbitrary DOM tree, using _getGeneralizedTree to derive one template for
 * repeated sibling elements, and _groupNodes supplies the by-name grouping that every DOM walk
 * relies on.
 */
package edu.ucla.loni.dataflow.interpret;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.exceptions.BadMappingException;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.util.CycleDetector;
import edu.ucla.loni.flow.util.CycleException;
import edu.ucla.loni.flow.util.FlowEngine;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Interpreter
{
    /**
     * Source of Interpretations, keyed by source and target tree names.
     */
    private TreeMappingRegistry _registry;

    public Interpreter(TreeMappingRegistry registry)
    {
        _registry = registry;
    }

    public Node interpret(Node domTree, String targetMetadataName)
    throws InterpretException
    {
        Interpretation interpretation =
            _registry.getInterpretation(domTree.getNodeName(), targetMetadataName);
        if (interpretation == null) {
            String msg =
                "No Interpretation was found to map metadata from the tree \""
                + domTree.getNodeName()
                + "\" to the tree \""
                + targetMetadataName
                + "\".";
            throw new InterpretException(msg);
        }

        FlowEngine interpretEngine = new FlowEngine(interpretation);
        // init runs outside the try block, so its exceptions reach the caller unwrapped.
        interpretEngine.init();

        try {
            CycleDetector cycleDetector = new CycleDetector(interpretation);
            MacroModule cycle = cycleDetector.getCycle();
            // The detector reports its result as a MacroModule; one with no modules means no
            // cycle, and a found cycle is thrown and then wrapped in InterpretException below.
            if (cycle.getModules().hasMoreElements()) {
                String msg = "Detected a cycle in the Module \"" + interpretation + "\".";
                throw new CycleException(msg, cycle);
            }

            // The supplier tree must be filled before run so the flow has its inputs, and the
            // receiver tree is read only after the run.
            setValues(domTree, interpretation.getSupplierMetadataTree());
            interpretEngine.run();
            return createDomTree(interpretation.getReceiverMetadataTree());
        }
        catch (Exception e) {
            String msg =
                "Unable to interpret the metadata DOM tree \""
                + domTree.getNodeName()
                + "\" to the tree \""
                + targetMetadataName
                + "\".";
            throw new InterpretException(msg, e);
        }
    }

    public static void setValues(Node domTree, MetadataTree tree)
    {
        try {
            NamedNodeMap map = domTree.getAttributes();
            if (map != null) {
                // Attributes are matched to primary input nodes by name; an attribute with no
                // matching node is skipped.
                for (int i = 0; i < map.getLength(); i++) {
                    Node attribute = map.item(i);
                    String name = attribute.getNodeName();
                    TreeInputNode treeInputNode =
                        tree.getPrimaryInputNode(name);
                    if (treeInputNode != null)
                        treeInputNode.setValue(attribute.getNodeValue());
                }
            }

            final LinkedHashMap childNodeGroups = _groupNodes(domTree.getChildNodes());
            Iterator iter = childNodeGroups.keySet().iterator();
            while (iter.hasNext()) {
                String childNodeName = (String)iter.next();
                final Vector childNodes = (Vector)childNodeGroups.get(childNodeName);
                TreeModule childModule = tree.getModule(childNodeName);
                // Child elements with no module of the same name in the tree are skipped.
                if (childModule == null) continue;
                if (childModule instanceof MetadataTreeArray) {
                    MetadataTreeArray array =
                        (MetadataTreeArray) childModule;
                    MetadataTree[] childTrees =
                        new MetadataTree[childNodes.size()];
                    for (int i = 0; i < childNodes.size(); i++) {
                        // For an array, each same-named DOM child gets its own clone of the
                        // array's template tree, filled recursively; three <Slice> children give
                        // an array value of three trees.
                        childTrees[i] = array.createMetadataTreeClone();
                        Node childNode = (Node)childNodes.elementAt(i);
                        setValues(childNode, childTrees[i]);
                    }
                    array.setArrayValue(childTrees);
                }
                else
                    setValues((Node)childNodes.firstElement(), (MetadataTree)childModule);
            }
        }
        catch (Exception e) {
            String msg =
                "Could not map values from the DOM tree \""
                + domTree.getNodeName()
                + "\" to the Metadata Tree \""
                + tree
                + "\".";
            // Failures from nested calls are caught and wrapped again at each level, so the
            // exception chain follows the path down the tree.
            throw new BadMappingException(msg, e);
        }
    }

    public static Node createDomTree(MetadataTree tree)
    {
        return createDomTree(tree, false);
    }

    /**
     * As createDomTree(tree), leaving out the attributes of nodes without a
     * value if omitEmptyValues is true.
     */
    public static Node createDomTree(MetadataTree tree, boolean omitEmptyValues)
    {
        try {
            IIOMetadataNode rootNode = new IIOMetadataNode(tree.getName());
            Enumeration primaryInputNodes = tree.getPrimaryInputNodes();
            while (primaryInputNodes.hasMoreElements()) {
                InputNode inputNode = (InputNode)primaryInputNodes.nextElement();
                String inputValue = null;
                // Null and InputNode.EMPTY_VALUE both count as no value; the attribute is then
                // written with a null value unless omitEmptyValues drops it.
                if (inputNode.getValue() != null &&
                    inputNode.getValue() != InputNode.EMPTY_VALUE) {
                    inputValue = inputNode.getValue().toString();
                }
                if (inputValue == null && omitEmptyValues) continue;
                rootNode.setAttribute(inputNode.getName(), inputValue);
            }

            primaryInputNodes = tree.getModules();
            while (primaryInputNodes.hasMoreElements()) {
                TreeModule childModule = (TreeModule)primaryInputNodes.nextElement();
                if (childModule instanceof MetadataTreeArray) {
                    MetadataTreeArray array = (MetadataTreeArray) childModule;
                    // Each tree returned by getArrayValue(0) becomes its own child element, in
                    // array order, so an array of three trees yields three child elements.
                    MetadataTree[] trees = array.getArrayValue(0);
                    for (int i = 0; i < trees.length; i++)
                    {
                        Node node = createDomTree(trees[i], omitEmptyValues);
                        rootNode.appendChild(node);
                    }
                }
                else {
                    // Any other child module is treated as a MetadataTree; a module of another
                    // type fails the cast and is reported as a BadMappingException.
                    Node node = createDomTree((MetadataTree) childModule, omitEmptyValues);
                    rootNode.appendChild(node);
                }
            }

            return rootNode;
        }
        catch (Exception e) {
            String msg =
                "Could not create a DOM tree from the Metadata Tree \""
                + tree
                + "\".";
            throw new BadMappingException(msg, e);
        }
    }

    public static MetadataTree createMetadataTree(Node domTree)
    {
        try {
            String name = domTree.getNodeName();
            String dsc = "";
            MetadataTree rootTree = new MetadataTree(name, dsc);
            NamedNodeMap map = domTree.getAttributes();
            if (map != null) {
                for (int i = 0; i < map.getLength(); i++) {
                    Node attribute = map.item(i);
                    name = attribute.getNodeName();
                    // Every attribute becomes a String-valued input node, so no other value type
                    // is recovered from the DOM.
                    Class type = MetadataTreeInputNode.STRING_VALUE_TYPE;
                    MetadataTreeInputNode input = new MetadataTreeInputNode(name, dsc, type);
                    rootTree.addInputNode(input);
                    input.setValue(attribute.getNodeValue());
                }
            }

            final LinkedHashMap childNodeGroups = _groupNodes(domTree.getChildNodes());
            Iterator iter = childNodeGroups.keySet().iterator();
            while (iter.hasNext()) {
                String childNodeName = (String)iter.next();
                final Vector childNodes = (Vector)childNodeGroups.get(childNodeName);
                // A name that occurs once becomes a plain nested tree, while a repeated name
                // becomes a MetadataTreeArray, so the same element name can take either shape
                // depending on how often it appears in this document.
                if (childNodes.size() == 1) {
                    Node childNode = (Node)childNodes.firstElement();
                    rootTree.addModule(createMetadataTree(childNode));
                }
                else {
                    // The template merges all siblings so that attributes or children present in
                    // only some of them still have nodes to receive values; each clone is then
                    // filled from one sibling.
                    Node generalNode = _getGeneralizedTree(childNodes);
                    MetadataTree generalTree = createMetadataTree(generalNode);
                    MetadataTree[] trees =
                        new MetadataTree[childNodes.size()];
                    for (int i = 0; i < childNodes.size(); i++) {
                        Node childNode = (Node)childNodes.elementAt(i);
                        trees[i] = (MetadataTree) generalTree.clone();
                        setValues(childNode, trees[i]);
                    }

                    MetadataTreeArray array = new MetadataTreeArray(generalTree);
                    rootTree.addModule(array);
                    array.setArrayValue(trees);
                }
            }

            return rootTree;
        }
        catch (Exception e) {
            String msg =
                "Could not create a Metadata Tree from the DOM tree \""
                + domTree.getNodeName()
                + "\".";
            throw new BadMappingException(msg, e);
        }
    }

    /**
     * Builds one element that covers all the given same-named siblings. It carries the union of
     * their attributes, and for each child name as many children as the sibling with the most of
     * them, each built recursively from every child of that name across all siblings. For example,
     * siblings with two and one <Echo> children give two generalized Echo children, each merged
     * from all three. The Vector must not be empty, since firstElement throws on an empty Vector.
     */
    private static Node _getGeneralizedTree(Vector trees)
    {
        Node fTree = (Node)trees.firstElement();
        IIOMetadataNode generalTree = new IIOMetadataNode(fTree.getNodeName());

        Enumeration enumeration = trees.elements();

        while (enumeration.hasMoreElements()) {
            Node tree = (Node)enumeration.nextElement();
            NamedNodeMap map = tree.getAttributes();
            if (map != null) {
                for (int i = 0; i < map.getLength(); i++) {
                    Node att = map.item(i);
                    // When siblings share an attribute name, the value from the last sibling wins.
                    generalTree.setAttribute(att.getNodeName(), att.getNodeValue());
                }
            }
        }

        LinkedHashMap groups = new LinkedHashMap();
        LinkedHashMap multiplicities = new LinkedHashMap();
        enumeration = trees.elements();
        while (enumeration.hasMoreElements()) {
            Node tree = (Node)enumeration.nextElement();
            LinkedHashMap subGroups = _groupNodes(tree.getChildNodes());
            Iterator iter = subGroups.keySet().iterator();
            while (iter.hasNext()) {
                String nodeName = (String)iter.next();
                Vector childNodes = (Vector)subGroups.get(nodeName);
                Vector group = (Vector)groups.get(nodeName);
                if (group == null) {
                    group = new Vector();
                    groups.put(nodeName, group);
                    multiplicities.put(nodeName, new Integer(0));
                }

                group.addAll(childNodes);
                Integer max = (Integer)multiplicities.get(nodeName);
                // multiplicities keeps, per child name, the largest count found in any single
                // sibling, not the total across siblings.
                if (max.intValue() < childNodes.size())
                    multiplicities.put(nodeName, new Integer(childNodes.size()));
            }
        }

        Iterator iter = groups.keySet().iterator();
        while (iter.hasNext()) {
            String nodeName = (String)iter.next();
            Vector childNodes = (Vector)groups.get(nodeName);
            int max = ((Integer)multiplicities.get(nodeName)).intValue();

            // Each of the max children is built from the same pooled group, so they come out
            // identical.
            for (int i = 0; i < max; i++)
                generalTree.appendChild(_getGeneralizedTree(childNodes));
        }

        return generalTree;
    }


    /**
     * Groups nodes by node name, keeping names in order of first appearance and nodes in document
     * order; every node in the list is grouped, whatever its type.
     */
    private static LinkedHashMap _groupNodes(NodeList nodeList)
    {
        LinkedHashMap groups = new LinkedHashMap(nodeList.getLength());
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            String nodeName = node.getNodeName();
            Vector group = (Vector)groups.get(nodeName);
            if (group == null) {
                group = new Vector(1, 1);
                groups.put(nodeName, group);
            }
            group.addElement(node);
        }
        return groups;
    }
}
