/*
 * Shows a modal dialog for editing the tree module behind a module view, and writes the edits back
 * when OK is pressed. The constructor gets the module from a TreeModuleView or TreeProcessorView,
 * converts it with TreeConversions into a MultipleTreeNode hierarchy kept in _multiNode, and shows
 * that in an edit panel. On OK, actionPerformed gets the module again and _applyEdits copies the
 * hierarchy into it. The view is then refreshed, or its processor is rebuilt around the edited
 * module. Cancel, or OK with nothing to edit, just disposes the dialog.
 */
package edu.ucla.loni.debabel.dialogs.tree;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.dataflow.TreeArrayOutputNode;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.database.Insert;
import edu.ucla.loni.dataflow.database.Query;
import edu.ucla.loni.dataflow.database.Update;
import edu.ucla.loni.dataflow.identify.UnidentifiedSourceTree;
import edu.ucla.loni.dataflow.translate.SingleSourceDataTree;
import edu.ucla.loni.dataflow.translate.text.TextTree;
import edu.ucla.loni.dataflow.util.TreeArrayCompactor;
import edu.ucla.loni.dataflow.util.TreeArrayExpander;
import edu.ucla.loni.dataflow.util.TreeProcessor;
import edu.ucla.loni.dataflow.view.TreeModuleView;
import edu.ucla.loni.dataflow.view.TreeProcessorView;
import edu.ucla.loni.inspect.debabel.dialogs.DebabelerDialogFactory;
import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.flow.view.ModuleView;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TreeModuleEditor extends JDialog implements ActionListener
{
    /**
     * actionPerformed treats the command OK as acceptance; any other command, including Cancel,
     * only closes the dialog.
     */
    private static final String OK     = "OK";
    private static final String CANCEL = "Cancel";

    /**
     * Kept so that actionPerformed can read the tree module again and refresh or rebuild the view
     * after the edits.
     */
    private ModuleView _moduleView;

    // This is the root of a hierarchical structure of nodes that may be
    // edited.
    private MultipleTreeNode _multiNode;

    /**
     * Because the dialog is modal, the setVisible call at the end blocks until the dialog is
     * disposed, so the constructor returns only after OK or Cancel has been handled.
     */
    public TreeModuleEditor( String title, Frame parent,ModuleView moduleView )
    {
        // Make this dialog modal.
        super( parent, title, true );

        _moduleView = moduleView;

        getContentPane().setLayout( new BorderLayout() );

        // Get the tree that will be edited.
        TreeModule treeModule = null;
        // Only these two view kinds carry a tree module; for any other view treeModule stays null.
        if ( moduleView instanceof TreeModuleView )
        {
            treeModule = ((TreeModuleView) moduleView).getTreeModule();
        }
        else if ( moduleView instanceof TreeProcessorView )
        {
            TreeProcessorView view = (TreeProcessorView) moduleView;
            treeModule = view.getTreeProcessor().getTreeModule();
        }

        // With no module, or with an UnidentifiedSourceTree, no edit panel is added and _multiNode
        // stays null. The dialog then shows only OK and Cancel, and both just close it.
        if ( treeModule != null &&
             treeModule instanceof UnidentifiedSourceTree == false )
        {
            // Convert the module into a hierachy of tree nodes so that
            // they can be edited.
            _multiNode = TreeConversions.createTreeNodes( treeModule );

            // Create a panel where the nodes can be edited.
            UniqueNameTreePanel editPanel = new UniqueNameTreePanel( _multiNode, this );
            getContentPane().add( editPanel, BorderLayout.CENTER );
        }

        // Create a panel of buttons for control of this dialog.
        JPanel actionPanel = _createActionPanel();
        getContentPane().add( actionPanel, BorderLayout.SOUTH );

        // Size and place this dialog.
        pack();

        PropertyManager pManager = PropertyManager.getInstance();
        String sizeName = "Initial size of the dialog for editing trees.";
        // pack lays out the components first, and the stored dialog size then replaces the packed
        // size.
        setSize( pManager.getDimensionProperty( sizeName ) );

        setLocationRelativeTo( parent );
        setVisible( true );
    }

    public void actionPerformed( ActionEvent e )
    {
        String command = e.getActionCommand();

        // Any command other than OK skips straight to dispose, so the edits held in _multiNode are
        // discarded.
        if ( command.equals( OK ) && 
             _moduleView != null )
        {
            // Get the tree that will be edited.
            TreeModule treeModule = null;
            // The module is fetched again here rather than stored, using the same view-type rules
            // as the constructor.
            if ( _moduleView instanceof TreeModuleView )
            {
                treeModule = ((TreeModuleView) _moduleView).getTreeModule();
            }
            else if ( _moduleView instanceof TreeProcessorView )
            {
                TreeProcessorView view = (TreeProcessorView) _moduleView;
                treeModule = view.getTreeProcessor().getTreeModule();
            }

            // _multiNode is null when the constructor found nothing to edit, and OK then acts like
            // Cancel.
            if ( _multiNode != null )
            {
                // Copy changes from _multiNode to the target tree.
                _applyEdits( treeModule, _multiNode );

                // A TreeModuleView only needs its node views refreshed. A processor view gets a
                // new processor of the same kind, built from the edited module under the old
                // processor's name.
                if ( _moduleView instanceof TreeModuleView )
                {
                    ((TreeModuleView) _moduleView).updateNodeViews();
                }
                else if ( _moduleView instanceof TreeProcessorView )
                {
                    TreeProcessorView treeView = (TreeProcessorView) _moduleView;
                    TreeProcessor processor = treeView.getTreeProcessor();

                    if ( processor instanceof TreeArrayExpander )
                    {
                        processor = new TreeArrayExpander( 
                            processor.getName(), treeModule);
                        treeView.setProcessor( processor );
                    }
                    else if ( processor instanceof TreeArrayCompactor )
                    {
                        processor = new TreeArrayCompactor( 
                            processor.getName(), treeModule);
                        treeView.setProcessor( processor );
                    }
                    else if ( processor instanceof Query )
                    {
                        // Query, Insert and Update expect the module to be a SingleSourceDataTree
                        // whose data is a TextTree, and they are rebuilt from its text metadata.
                        SingleSourceDataTree dataTree = 
                            (SingleSourceDataTree) treeModule;

                        MetadataTree sqlSelectTree = 
                            ((TextTree) dataTree.getData()).getTextMetadata();

                        try
                        {
                            processor = new Query( 
                                processor.getName(), sqlSelectTree );
                        }
                        catch ( Exception ex )
                        {
                            String msg = _formatException( ex );
                            JOptionPane.showMessageDialog( 
                                this, msg, "Query Error", JOptionPane.ERROR_MESSAGE );
                            // Returning here skips dispose, so the dialog stays open showing the
                            // error. The edits are already applied to the module; only the
                            // processor is not replaced.
                            return;
                        }

                        treeView.setProcessor( processor );
                    }
                    else if ( processor instanceof Insert )
                    {
                        SingleSourceDataTree dataTree = 
                            (SingleSourceDataTree) treeModule;

                        MetadataTree sqlInsertTree = 
                            ((TextTree) dataTree.getData()).getTextMetadata();

                        try
                        {
                            processor = new Insert( 
                                processor.getName(), sqlInsertTree );
                        }
                        catch ( Exception ex )
                        {
                            String msg = _formatException( ex );
                            JOptionPane.showMessageDialog( 
                                this, msg, "Insert Error", JOptionPane.ERROR_MESSAGE );
                            // As in the query case, the dialog stays open and the previous
                            // processor stays set on the view.
                            return;
                        }

                        treeView.setProcessor( processor );
                    }
                    else if ( processor instanceof Update )
                    {
                        SingleSourceDataTree dataTree = 
                            (SingleSourceDataTree) treeModule;

                        MetadataTree sqlUpdateTree = 
                            ((TextTree) dataTree.getData()).getTextMetadata();

                        try
                        {
                            processor = new Update( 
                                processor.getName(), sqlUpdateTree );
                        }
                        catch ( Exception ex )
                        {
                            String msg = _formatException( ex );
                            JOptionPane.showMessageDialog( 
                                this, msg, "Update Error", JOptionPane.ERROR_MESSAGE );
                            return;
                        }

                        treeView.setProcessor( processor );
                    }
                }
            }
        }

        this.dispose();
    }

    /**
     * Writes the edited hierarchy into a module in one of two ways. A MetadataTree has its inputs
     * and modules replaced wholesale. Any other module keeps its own structure, and only the
     * children matched by name to a MultipleTreeNode are updated, recursively.
     */
    private void _applyEdits( TreeModule treeModule, MultipleTreeNode multiNode )
    {
        if ( treeModule instanceof MetadataTree )
        {
            MetadataTree origTree = (MetadataTree) treeModule;
            // The edit tree is built first so that its input nodes and modules can be moved into
            // origTree in the steps below.
            MetadataTree editTree = TreeConversions.createMetadataTree( multiNode );

            // First, remove all of the input nodes of the target MetadataTree.
            Enumeration primaryInputNodes = origTree.getPrimaryInputNodes();
            // Each removal fetches the enumeration again and takes its first element, so the loop
            // ends once the tree has no inputs left.
            while ( primaryInputNodes.hasMoreElements() )
            {
                MetadataTreeInputNode in = (MetadataTreeInputNode) primaryInputNodes.nextElement();
                origTree.removeInputNode( in );

                // primaryInputNodes will not be valid after our change to the tree.
                primaryInputNodes = origTree.getPrimaryInputNodes();
            }

            // Second, add all of the input nodes from the edit tree.
            primaryInputNodes = editTree.getPrimaryInputNodes();
            while ( primaryInputNodes.hasMoreElements() )
            {
                MetadataTreeInputNode in = (MetadataTreeInputNode) primaryInputNodes.nextElement();

                try
                {
                    // An input the tree rejects is skipped, so the result may hold fewer inputs
                    // than the dialog showed.
                    origTree.addInputNode( in );
                }
                catch ( Exception e )
                {
                    // Ignored.
                }
            }

            // Third, remove all of the modules that were previously in the
            // MetadataTree.
            primaryInputNodes = origTree.getModules();
            while ( primaryInputNodes.hasMoreElements() )
            {
                TreeModule childTree = (TreeModule) primaryInputNodes.nextElement();
                origTree.removeModule( childTree );

                // primaryInputNodes will not be valid after our change to the tree.
                primaryInputNodes = origTree.getModules();
            }

            // Fourth, add all of the modules from the edit tree.
            primaryInputNodes = editTree.getModules();
            while ( primaryInputNodes.hasMoreElements() )
            {
                TreeModule childTree = (TreeModule) primaryInputNodes.nextElement();

                try
                {
                    // A child of any other type is skipped; createMetadataTree produces only these
                    // two kinds.
                    if ( childTree instanceof MetadataTree )
                    {
                        origTree.addModule( (MetadataTree) childTree );
                    }
                    else if ( childTree instanceof MetadataTreeArray )
                    {
                        origTree.addModule( (MetadataTreeArray) childTree );
                    }
                }
                catch ( Exception e )
                {
                        // Ignored.
                }
            }
        }
        else
        {
            // Process each module in the treeModule.
            Enumeration modules = treeModule.getModules();
            while ( modules.hasMoreElements() )
            {
                TreeModule childModule = (TreeModule) modules.nextElement();

                String name = childModule.getName();
                // A child module with no MultipleTreeNode of the same name is left unchanged.
                MultipleTreeNode childNode = _getNamedChild( multiNode, name );

                if ( childNode != null )
                {
                    _applyEdits( childModule, childNode );
                }
            }

            // Process each module that is inside a primary input node.
            modules = treeModule.getPrimaryInputNodes();
            while ( modules.hasMoreElements() )
            {
                TreeInputNode inputNode = (TreeInputNode) modules.nextElement();

                if ( inputNode.getOutputNode() instanceof TreeArrayOutputNode )
                {
                    Object oNode = inputNode.getOutputNode();
                    TreeArrayOutputNode outputNode = (TreeArrayOutputNode) oNode;
                    // The array's module is edited through a clone, and setTreeModuleType then
                    // hands the edited clone back to the output node.
                    TreeModule cloneModule = outputNode.createTreeModuleClone();

                    String name = cloneModule.getName();
                    MultipleTreeNode childNode = _getNamedChild( multiNode, name );

                    if ( childNode != null )
                    {
                        _applyEdits( cloneModule, childNode );
                        outputNode.setTreeModuleType( cloneModule );
                    }
                }
            }
        }
    }

    /**
     *  Return the MultipleTreeNode immediately under the given multiNode that
     *  has the given childName.  Return null if this fails.
     */
    private MultipleTreeNode _getNamedChild( 
        MultipleTreeNode multiNode, String childName )
    {
        Enumeration enumeration = multiNode.children();
        while ( enumeration.hasMoreElements() )
        {
            UniqueNameTreeNode child = (UniqueNameTreeNode) enumeration.nextElement();

            // Returns the first match. A child with the right name that is a leaf rather than a
            // MultipleTreeNode is passed over, and the search goes on.
            if ( child.getName().equals( childName ) &&
                 child instanceof MultipleTreeNode )
            {
                return (MultipleTreeNode) child;
            }
        }

        return null;
    }

    /**
     * Both buttons report to this dialog's actionPerformed; the panel and buttons come from
     * DebabelerDialogFactory.
     */
    private JPanel _createActionPanel()
    {
        // Create a panel with an OK and Cancel button.
        DebabelerDialogFactory factory = new DebabelerDialogFactory();
        JPanel actionPanel = factory.createPanel();

        String tip = "Accept the edits made in this dialog.";
        JButton applyButton = factory.createButton( OK, tip );
        applyButton.addActionListener( this );
        actionPanel.add( applyButton );

        tip = "Cancel the edits made in this dialog.";
        JButton cancelButton = factory.createButton( CANCEL, tip );
        cancelButton.addActionListener( this );
        actionPanel.add( cancelButton );

        return actionPanel;
    }

    private String _formatException( Exception e )
    {
        StringBuffer buffer = new StringBuffer();

        // Collects the message of the exception and of at most two nested causes, one per line. A
        // null message appears as the text null, and any deeper causes are left out.
        buffer.append( e.getMessage() + "\n" );

        Throwable t = e.getCause();

        if ( t != null )
        {
            buffer.append( t.getMessage() + "\n" );

            t = t.getCause();

            if ( t != null )
            {
                buffer.append( t.getMessage() + "\n" );
            }
        }

        return buffer.toString();
    }
}
