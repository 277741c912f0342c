package edu.ucla.loni.debabel.dialogs.module;

import edu.ucla.loni.inspect.debabel.dialogs.DebabelerDialogFactory;
import edu.ucla.loni.debabel.dialogs.DebabelerTreeCellRenderer;
import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.debabel.events.edit.ModuleViewFactory;
import edu.ucla.loni.flow.view.ProcessorView;
import edu.ucla.loni.moduleio.ModuleIO;
import edu.ucla.loni.moduleio.spi.ProcessorSpi;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A dialog to create a Processor View.
 */

public class ProcessorViewCreator extends JDialog
  implements ActionListener, TreeSelectionListener {

  private static final String CREATE = "Create";
  private static final String CANCEL = "Cancel";

  /**
   * _processorName is the name given to every created view. _propertyName is the property key that
   * remembers the last created class name.
   */
  private String _processorName;
  private String _propertyName;
  /**
   * valueChanged replaces this when a leaf's view is created successfully. Selecting a branch or
   * clearing the selection sets it to null; a failed creation leaves the previous view here.
   */
  private ProcessorView _processorView;
  private JLabel _libraryNameLabel;
  private JLabel _libraryCreatorLabel;
  private JLabel _libraryVersionLabel;
  private JLabel _libraryCommentLabel;
  private EditProcessorViewPanel _processorPanel;

  public ProcessorViewCreator(String title, Frame parent, String processorName, String propertyName) {
    super(parent, title, true);
    _processorName = processorName;
    _propertyName = propertyName;
    _initialize();
    pack();
    PropertyManager pManager = PropertyManager.getInstance();
    String sizeName = "Initial size of the dialog for creating new processors.";
    setSize(pManager.getDimensionProperty(sizeName));
    setLocationRelativeTo(parent);
    // The dialog is modal, so this call blocks until dispose().
    setVisible(true);
  }

  public ProcessorView getProcessorView() {
    return _processorView;
  }

  //////////////////////////////////////////////////////////////////////////
  ////                      ActionListener interface                    ////

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    // Create with no view yet behaves like Cancel: getProcessorView() then returns null.
    if(command.equals(CREATE) && _processorView != null) {

      //Apply any remaining settings to the ProcessorView.
      _processorPanel.applyEdits();

      //Remember the class name so that the next time this library is used, this
      //class will be the first selected.
      PropertyManager manager = PropertyManager.getInstance();
      // The next time the tree is built, this value is compared with ProcessorInfo.getClassName()
      // to choose the leaf to preselect.
      String className =
        _processorView.getProcessor().getClass().getName();
      manager.setStringProperty(_propertyName,className);
    } else {
      _processorView = null;
    }

    //Close dialog.
    dispose();
  }

  //////////////////////////////////////////////////////////////////////////
  ////                    TreeSelectionListener interface               ////

  public void valueChanged(TreeSelectionEvent e) {
    //Get the selected Processor's name.
    JTree jTree = (JTree)e.getSource();
    TreePath selectionPath = jTree.getSelectionPath();

    //If nothing is selected.
    if(selectionPath == null) {
      _clearLibraryInfoPanel();

      //Set the ProcessorView to null.
      _processorView = null;
      _processorPanel.setModuleView(null);
      return;
    }

    Object lastPath = selectionPath.getLastPathComponent();
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)lastPath;

    // Package nodes and the root allow children, while processor leaves do not. This is set when
    // each node is created.
    if(node.getAllowsChildren()) {
      //A branch node.
      _clearLibraryInfoPanel();
      _processorView = null;

      //Set the ProcessorView to null.
      _processorPanel.setModuleView(null);
    } else {
      //A leaf.
      ProcessorInfo info = (ProcessorInfo)node.getUserObject();
      _libraryNameLabel.setText(info.getLibraryName());
      _libraryCreatorLabel.setText(info.getVendorName());
      _libraryVersionLabel.setText(info.getVersion());
      _libraryCommentLabel.setText(info.getLibraryComment());

      // If creation fails, the labels already show the new library while _processorView and the
      // panel still hold the previous processor.
      try {
        String name = _processorName;
        String className = info.getClassName();
        _processorView = ModuleViewFactory.createProcessorView(name,className);
        _processorView.setDisplayName(info.getProcessorName());
        _processorPanel.setModuleView(_processorView);
      } catch (Exception ex) {
        String msg = "Unable to create the Processor \"" +
          info.getClassName() + "\"";
        JOptionPane.showMessageDialog(this,msg,"Processor Error",
                                      JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////
  ////                            private methods                       ////

  /**
   * Initialize this dialog.
   */

  private void _initialize() {
    //Create the panel for editing the ProcessorView.
    JPanel infoPanel = new JPanel();
    infoPanel.setLayout(new BorderLayout());

    //Create the information about libraries.
    infoPanel.add(_createLibraryInfoPanel(),BorderLayout.NORTH);

    //Create the panel for editting a ProcessorView.  This panel
    //will be initially empty.
    _processorPanel = new EditProcessorViewPanel(this);
    // The labels and this panel must exist before the tree is built below. Selecting the
    // remembered leaf there calls valueChanged, which writes to both.
    infoPanel.add(_processorPanel,BorderLayout.CENTER);

    //Create the tree of processors.
    JTree jTree = _createProcessorTree();
    JScrollPane scrollPane = new JScrollPane(jTree);

    //For containing the tree and info panel.
    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,scrollPane,infoPanel);
    // All extra height goes to the tree on top.
    splitPane.setResizeWeight(1.0);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(splitPane,BorderLayout.CENTER);
    getContentPane().add(_createActionPanel(),BorderLayout.SOUTH);
  }

  /**
   * Create and return a panel for displaying information about the libraries.
   * The information will be set by the valueChanged method.
   */

  private JPanel _createLibraryInfoPanel() {
    JLabel label;

    //Panel to hold labels.
    DebabelerDialogFactory factory = new DebabelerDialogFactory();
    JPanel infoPanel = factory.createPanel();
    infoPanel.setLayout(new GridLayout(0,2));

    //Library Name.
    label = factory.createLabel("Library Name:");
    infoPanel.add(label);
    _libraryNameLabel = factory.createLabel("");
    infoPanel.add(_libraryNameLabel);

    //Library Creator.
    label = factory.createLabel("Library Creator:");
    infoPanel.add(label);
    _libraryCreatorLabel = factory.createLabel("");
    infoPanel.add(_libraryCreatorLabel);

    //Library Version.
    label = factory.createLabel("Library Version:");
    infoPanel.add(label);
    _libraryVersionLabel = factory.createLabel("");
    infoPanel.add(_libraryVersionLabel);

    //Library Comment.
    label = factory.createLabel("Library Comment:");
    infoPanel.add(label);
    _libraryCommentLabel = factory.createLabel("");
    infoPanel.add(_libraryCommentLabel);

    return infoPanel;
  }

  /**
   * Clear the Library Information Panel.
   */

  private void _clearLibraryInfoPanel() {
    _libraryNameLabel.setText("");
    _libraryCreatorLabel.setText("");
    _libraryVersionLabel.setText("");
    _libraryCommentLabel.setText("");
  }

  /**
   * Create and return a tree for selecting the new Processor.
   */

  private JTree _createProcessorTree() {
    PropertyManager pManager = PropertyManager.getInstance();
    // If this is null, no leaf matches below and nothing is preselected.
    String lastCreatedClassName = pManager.getStringProperty(_propertyName);

    //Get the information for the processors.
    Vector processorInfos = new Vector();
    Iterator iter = ModuleIO.getProcessorSpis();
    while(iter.hasNext()) {
      ProcessorSpi spi = (ProcessorSpi)iter.next();

      //Get the library information.
      String vendorName = spi.getVendorName();
      String version = spi.getVersion();
      String libraryName = spi.getLibraryName();
      String libraryComment = spi.getLibraryComment();

      //Add each processor in the library to processorInfos.
      String[] classNames = spi.getProcessorClassNames();
      for (int i = 0; i < classNames.length; ++i) {
        processorInfos.add(new ProcessorInfo(classNames[i],vendorName,version,libraryName,libraryComment));
      }
    }

    //Sort the information by class name.
    Collections.sort(processorInfos);

    //Create a tree based on the package names.
    String rootName = "Libraries";
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootName,true);
    DefaultMutableTreeNode lastLeaf = null;

    //Go through list and add it to package.
    Enumeration enu = processorInfos.elements();
    while(enu.hasMoreElements()) {
      ProcessorInfo info = (ProcessorInfo)enu.nextElement();

      //Get the node for the package.
      String packageName = info.getProcessorPackage();
      DefaultMutableTreeNode node = _getPackageNode(root,packageName);

      //Create the leaf node.
      DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(info,false);
      node.add(leaf);
      // If several libraries list the same class name, the last one in sorted order is
      // preselected.
      if(info.getClassName().equals(lastCreatedClassName)) {
        lastLeaf = leaf;
      }
    }
    // Because the model asks allowsChildren, a package node is shown as a folder, never as a leaf.
    DefaultTreeModel treeModel = new DefaultTreeModel(root,true);
    JTree jTree = new JTree(treeModel);

    //Assign a tree renderer.
    DebabelerTreeCellRenderer cellRenderer = new DebabelerTreeCellRenderer();
    jTree.setCellRenderer(cellRenderer);

    //Assign the tree listener.
    jTree.addTreeSelectionListener(this);

    //Select the last created Processor.
    if(lastLeaf != null) {
      // The listener is already registered, so this selection fires valueChanged. The dialog
      // therefore opens with that processor loaded.
      TreePath path = new TreePath(treeModel.getPathToRoot(lastLeaf));
      jTree.scrollPathToVisible(path);
      jTree.setSelectionPath(path);
    }
    cellRenderer.setOpenIcon(null);
    cellRenderer.setClosedIcon(null);
    cellRenderer.setLeafIcon(DebabelerTreeCellRenderer.getPurpleDotIcon());
    return jTree;
  }

  /**
   * Return the node for the package name, creating it if necessary.
   */

  private DefaultMutableTreeNode _getPackageNode(DefaultMutableTreeNode root,
      String packageName) {
    // Every call with no package adds a new "<No Package>" node. Each class without a package
    // therefore gets its own node.
    if(packageName == null) {
      String name = "<No Package>";
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(name,true);
      root.add(node);
      return node;
    }

    //Search for existing node.
    for (int i = 0; i < root.getChildCount(); ++i) {
      DefaultMutableTreeNode child =
        (DefaultMutableTreeNode)root.getChildAt(i);
      // Package nodes sit directly under the root and are never nested: "a.b" and "a.c" are
      // siblings.
      if(child.getAllowsChildren()) {
        String childPackageName = (String)child.getUserObject();
        if(childPackageName.equals(packageName)) {
          return child;
        }
      }
    }

    //Create a new node.
    DefaultMutableTreeNode child = new DefaultMutableTreeNode(packageName,true);
    root.add(child);
    return child;
  }

  /**
   * Create and return the action panel.
   */

  private JPanel _createActionPanel() {
    DebabelerDialogFactory factory = new DebabelerDialogFactory();
    JPanel actionPanel = factory.createPanel();

    //Create Button.
    String tip = "Create a new processor.";
    JButton createButton = factory.createButton(CREATE, tip);
    createButton.addActionListener(this);
    actionPanel.add(createButton);

    //Cancel Button.
    JButton cancelButton = factory.createButton(CANCEL, "Cancel.");
    cancelButton.addActionListener(this);
    actionPanel.add(cancelButton);

    return actionPanel;
  }

} //End of class ProcessorViewCreator.
