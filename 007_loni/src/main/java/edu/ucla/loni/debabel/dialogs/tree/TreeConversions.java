/*
 * Converts between a module tree and a tree of editable nodes, in both directions. createTreeNodes
 * walks a TreeModule recursively. Each primary input becomes a DefaultValueTreeNode leaf, and each
 * submodule or array-fed input becomes a nested MultipleTreeNode. createMetadataTree walks such a
 * node tree back into a new MetadataTree and wraps array-flagged nodes in MetadataTreeArray. The
 * "no default" marker is translated at each crossing: EMPTY_VALUE on the module side and
 * NO_DEFAULT_VALUE on the node side.
 */
package edu.ucla.loni.debabel.dialogs.tree;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.dataflow.TreeArrayOutputNode;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.flow.Restriction;

import java.util.Enumeration;

/**
 * Utility class to convert between a <code>TreeModule</code> tree structure
 * and a corresponding structure on <code>MultipleTreeNode</code> objects,
 * and vice-versa.
 */
public class TreeConversions {

    private TreeConversions() {}

    /**
     * Builds the node for one module, then recurses into array-fed inputs and submodules, so the
     * result mirrors the module nesting. Editability comes from the module's type: only
     * MetadataTree and MetadataTreeArray give editable parent nodes, and only
     * MetadataTreeInputNode gives editable leaves.
     */
    public static MultipleTreeNode createTreeNodes(TreeModule treeModule) {
        boolean isEditable = false;
        boolean isArray = false;

        if (treeModule instanceof MetadataTreeArray) {
            MetadataTreeArray array = (MetadataTreeArray) treeModule;
            // The clone replaces treeModule, so the name, description, inputs and submodules below
            // are all read from the clone rather than from the array itself.
            treeModule = array.createMetadataTreeClone();
            isEditable = true;
            isArray = true;
        }
        else if (treeModule instanceof MetadataTree) {
            isEditable = true;
        }

        String name = treeModule.getName();
        String desc = treeModule.getDescription();
        MultipleTreeNode root = new MultipleTreeNode(
            name, desc, isEditable, isArray);

        Enumeration enu = treeModule.getPrimaryInputNodes();
        while (enu.hasMoreElements()) {
            TreeInputNode inputNode = (TreeInputNode) enu.nextElement();
            name = inputNode.getName();
            desc = inputNode.getDescription();
            Class type = inputNode.getType();
            Restriction r = inputNode.getRestriction();

            if (inputNode instanceof MetadataTreeInputNode) {
                Object value = ((MetadataTreeInputNode) inputNode).getDefaultValue();
                // Identity comparison; the module-side empty marker is swapped for the node-side
                // one so that toString and createMetadataTree can recognise a missing default.
                if (value == TreeInputNode.EMPTY_VALUE) {
                    value = DefaultValueTreeNode.NO_DEFAULT_VALUE;
                }
                root.add(new DefaultValueTreeNode(name, desc, true, type, value, r));
            }
            else if (inputNode.getOutputNode() instanceof TreeArrayOutputNode) {
                TreeArrayOutputNode outputNode = (TreeArrayOutputNode)inputNode.getOutputNode();
                TreeModule clone = outputNode.createTreeModuleClone();
                MultipleTreeNode child = createTreeNodes(clone);
                child.setIsArray(true);
                root.add(child);
            }
            else {
                // Every other input becomes a read-only leaf that carries its type and restriction
                // but never a default value.
                Object value = DefaultValueTreeNode.NO_DEFAULT_VALUE;
                root.add(new DefaultValueTreeNode(name, desc, false, type, value, r));
            }
        }

        // Submodules are appended after all inputs, so within each node the input leaves come
        // before the child modules.
        enu = treeModule.getModules();
        while (enu.hasMoreElements()) {
            root.add(createTreeNodes((TreeModule) enu.nextElement()));
        }

        return root;
    }

    /**
     * Rebuilds a fresh MetadataTree from a node tree. The root's own isArray flag is not consulted
     * here, only those of its children. Editability flags are dropped and every leaf becomes a
     * MetadataTreeInputNode, so read-only inputs from createTreeNodes come back as metadata
     * inputs. Children of any other node type are skipped.
     */
    public static MetadataTree createMetadataTree(MultipleTreeNode root) {
        String name = root.getName();
        String desc = root.getDescription();
        MetadataTree metadataTree = new MetadataTree(name, desc);

        Enumeration enu = root.children();
        while (enu.hasMoreElements()) {
            Object child = enu.nextElement();
            if (child instanceof MultipleTreeNode) {
                MultipleTreeNode multiNode = (MultipleTreeNode) child;
                // An array child is first built as a plain tree from that node's children and then
                // wrapped in a MetadataTreeArray.
                if (multiNode.isArray()) {
                    MetadataTree singleTree = createMetadataTree(multiNode);
                    // Any exception from addModule is caught and the loop goes on with the next
                    // child.
                    try {
                        metadataTree.addModule(new MetadataTreeArray(singleTree));
                    }
                    catch (Exception e) {}
                }
                else {
                    try {
                        metadataTree.addModule(createMetadataTree(multiNode));
                    }
                    catch (Exception e) {}
                }
            }
            else if (child instanceof DefaultValueTreeNode) {
                DefaultValueTreeNode defaultNode = (DefaultValueTreeNode) child;
                name = defaultNode.getName();
                desc = defaultNode.getDescription();
                Class type = defaultNode.getDefaultType();
                MetadataTreeInputNode iNode = new MetadataTreeInputNode(name, desc, type);
                Object value = defaultNode.getDefaultValue();
                // Reverse of the mapping in createTreeNodes: the node-side marker becomes the
                // module-side empty value.
                if (value == DefaultValueTreeNode.NO_DEFAULT_VALUE) {
                    value = MetadataTreeInputNode.EMPTY_VALUE;
                }
                iNode.setDefaultValue(value);
                iNode.setRestriction(defaultNode.getRestriction());
                try {
                    metadataTree.addInputNode(iNode);
                }
                catch (Exception e) {}
            }
        }

        return metadataTree;
    }
}
