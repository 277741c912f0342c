/*
 * Converts between dataflow tree modules and the editable node hierarchy used by the tree-editing
 * dialog. createTreeNodes walks a module's primary input nodes and submodules recursively,
 * producing a MultipleTreeNode for each module and a DefaultValueTreeNode for each plain input.
 * createMetadataTree walks such a hierarchy back into a new MetadataTree. The two directions
 * translate EMPTY_VALUE and NO_DEFAULT_VALUE into each other. Array subtrees carry a flag on the
 * node side and are wrapped as MetadataTreeArray on the tree side.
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

public class TreeConversions
{
    /**
     * Private constructor, since the class holds only static conversions.
     */
    private TreeConversions()
    {
    }

    public static MultipleTreeNode createTreeNodes( TreeModule treeModule )
    {
        boolean isEditable = false;
        boolean isArray = false;

        // An array is read through a MetadataTree clone of it, so the nodes describe the clone and
        // the array itself is not touched. Only metadata trees and arrays give an editable root.
        if ( treeModule instanceof MetadataTreeArray )
        {
            MetadataTreeArray array = (MetadataTreeArray) treeModule;
            treeModule = array.createMetadataTreeClone();
            isEditable = true;
            isArray = true;
        }
        else if ( treeModule instanceof MetadataTree )
        {
            isEditable = true;
        }

        String name = treeModule.getName();
        String desc = treeModule.getDescription();
        MultipleTreeNode root = new MultipleTreeNode( name, desc, isEditable, isArray );

        Enumeration primaryInputNodes = treeModule.getPrimaryInputNodes();
        while ( primaryInputNodes.hasMoreElements() )
        {
            TreeInputNode inputNode = (TreeInputNode) primaryInputNodes.nextElement();

            name = inputNode.getName();
            desc = inputNode.getDescription();
            Class type = inputNode.getType();
            Restriction r = inputNode.getRestriction();

            // Only a MetadataTreeInputNode gets an editable leaf and keeps its default. The leaf's
            // editable flag is set here for each input, apart from the root's flag.
            if ( inputNode instanceof MetadataTreeInputNode )
            {
                // Add editable child.
                Object value = ((MetadataTreeInputNode) inputNode).getDefaultValue();
                if ( value == TreeInputNode.EMPTY_VALUE )
                {
                    value = DefaultValueTreeNode.NO_DEFAULT_VALUE;
                }

                root.add( new DefaultValueTreeNode( name, desc, true, type, value, r ) );
            }
            else if ( inputNode.getOutputNode() instanceof TreeArrayOutputNode )
            {
                // Add a child that is a MultipleTreeNode array.
                Object oNode = inputNode.getOutputNode();
                TreeArrayOutputNode outputNode = (TreeArrayOutputNode) oNode;
                TreeModule clone = outputNode.createTreeModuleClone();

                MultipleTreeNode child = createTreeNodes( clone );
                child.setIsArray( true );
                root.add( child );
            }
            else
            {
                // Add uneditable child.
                Object value = DefaultValueTreeNode.NO_DEFAULT_VALUE;

                root.add( new DefaultValueTreeNode( name, desc, false, type, value, r ) );
            }
        }

        // The same enumeration variable is reused for submodules. Each submodule goes through the
        // same recursion, so the hierarchy mirrors the module nesting to any depth.
        primaryInputNodes = treeModule.getModules();
        while ( primaryInputNodes.hasMoreElements() )
        {
            MultipleTreeNode child = createTreeNodes( (TreeModule) primaryInputNodes.nextElement() );
            root.add( child );
        }

        return root;
    }

    public static MetadataTree createMetadataTree( MultipleTreeNode root )
    {
        String name = root.getName();
        String desc = root.getDescription();
        MetadataTree metadataTree = new MetadataTree( name, desc );

        Enumeration enumeration = root.children();
        while ( enumeration.hasMoreElements() )
        {
            Object child = enumeration.nextElement();
            if ( child instanceof MultipleTreeNode )
            {
                MultipleTreeNode multiNode = (MultipleTreeNode) child;
                if ( multiNode.isArray() )
                {
                    // An array node is first rebuilt as a plain MetadataTree and then wrapped. If
                    // adding a module fails, that child is dropped and the rest of the tree is
                    // still built.
                    MetadataTree singleTree = createMetadataTree( multiNode );

                    try
                    {
                        metadataTree.addModule( new MetadataTreeArray( singleTree ) );
                    }
                    catch ( Exception e )
                    {
                        // Ignored.
                    }
                }
                else
                {
                    try
                    {
                        metadataTree.addModule( createMetadataTree( multiNode ) );
                    }
                    catch ( Exception e )
                    {
                        // Ignored.
                    }
                }
            }
            else if ( child instanceof DefaultValueTreeNode )
            {
                DefaultValueTreeNode defaultNode = (DefaultValueTreeNode) child;   
                name = defaultNode.getName();
                desc = defaultNode.getDescription();
                Class type = defaultNode.getDefaultType();

                // Every leaf becomes a MetadataTreeInputNode, including leaves created as
                // uneditable, and NO_DEFAULT_VALUE is turned back into EMPTY_VALUE.
                MetadataTreeInputNode iNode = new MetadataTreeInputNode( name, desc, type );
                Object value = defaultNode.getDefaultValue();
                if ( value == DefaultValueTreeNode.NO_DEFAULT_VALUE )
                {
                    value = MetadataTreeInputNode.EMPTY_VALUE;
                }

                iNode.setDefaultValue( value );
                iNode.setRestriction( defaultNode.getRestriction() );

                try
                {
                    // A rejected input node is skipped without notice, so the returned tree can
                    // hold fewer inputs than the hierarchy.
                    metadataTree.addInputNode( iNode );
                }
                catch ( Exception e )
                {
                    // Ignored.
                }
            }
        }

        return metadataTree;
    }
}
