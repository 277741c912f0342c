/*
 * Shows a tree rooted at a MultipleTreeNode above an edit area, with three buttons. Selecting a
 * node rebuilds the edit area with a panel that fits the node's class, and that panel reports
 * edits through stateChanged so the tree redraws the node. The buttons act on the selected node.
 * Remove detaches any editable node that is not the root. New Node and New Tree give an editable
 * MultipleTreeNode a child, named with the first free "Node n" or "Tree n", and select it.
 */
package edu.ucla.loni.debabel.dialogs.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Shows an edited tree; the selected node is edited below it.  Trees
 * (multiple tree nodes) that are editable get new nodes and child trees and
 * lose the selected ones.
 */
public class UniqueNameTreePanel extends JPanel
  implements ChangeListener, TreeSelectionListener, ActionListener
{
  private DefaultTreeModel _model;
  private JTree _tree;
  private JPanel _editPanel = new JPanel(new BorderLayout());

  public UniqueNameTreePanel(MultipleTreeNode root, Component parent)
  {
    setLayout(new BorderLayout());
    // With asksAllowsChildren true, a node counts as a leaf by getAllowsChildren rather than by
    // having no children, so an empty tree node still shows as a folder.
    _model = new DefaultTreeModel(root, true);
    _tree = new JTree(_model);
    _tree.addTreeSelectionListener(this);
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                      new JScrollPane(_tree), _editPanel);
    // Extra height goes to the tree, not to the edit area.
    split.setResizeWeight(1.0);
    add(split, BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    String[] names = {"New Node", "New Tree", "Remove"};
    for (int i = 0; i < names.length; i++) {
      JButton button = new JButton(names[i]);
      button.addActionListener(this);
      buttons.add(button);
    }
    add(buttons, BorderLayout.NORTH);
  }

  public JTree getTree()
  {
    return _tree;
  }

  public void valueChanged(TreeSelectionEvent e)
  {
    // The old edit panel is dropped on every selection change; with no selection the area stays
    // empty.
    _editPanel.removeAll();
    UniqueNameTreeNode node = _getSelectedNode();
    // MultipleTreeNode is tested first because it is also a UniqueNameTreeNode and would otherwise
    // get the plain panel.
    if (node instanceof MultipleTreeNode) {
      _editPanel.add(new MultipleTreeNodePanel((MultipleTreeNode)node, this),
                     BorderLayout.CENTER);
    }
    else if (node != null) {
      _editPanel.add(new UniqueNameTreeNodePanel(node, this),
                     BorderLayout.CENTER);
    }
    _editPanel.revalidate();
    _editPanel.repaint();
  }

  public void stateChanged(ChangeEvent e)
  {
    _model.nodeChanged((UniqueNameTreeNode)e.getSource());
  }

  public void actionPerformed(ActionEvent e)
  {
    UniqueNameTreeNode node = _getSelectedNode();
    if (node == null || !node.isEditable()) {
      return;
    }
    String command = e.getActionCommand();
    if (command.equals("Remove")) {
      // The root has no parent, so it is never removed.
      if (node.getParent() != null) {
        _model.removeNodeFromParent(node);
      }
      return;
    }
    // Only tree nodes take children; on any other node, New Node and New Tree do nothing.
    if (!(node instanceof MultipleTreeNode)) {
      return;
    }
    UniqueNameTreeNode child;
    String name = _uniqueName(node, command.equals("New Tree") ? "Tree"
                                                               : "Node");
    if (command.equals("New Tree")) {
      child = new MultipleTreeNode(name, "", true, false);
    }
    else {
      child = new DefaultValueTreeNode(name, "", true, String.class,
                                       DefaultValueTreeNode.NO_DEFAULT_VALUE,
                                       null);
    }
    _model.insertNodeInto(child, node, node.getChildCount());
    // Selecting the new child opens its edit panel at once through valueChanged.
    _tree.setSelectionPath(new TreePath(_model.getPathToRoot(child)));
  }

  /**
   * Tries "base 1", "base 2" and so on, and returns the first name no child has; with "Node 1" and
   * "Node 3" taken, it returns "Node 2".
   */
  private static String _uniqueName(UniqueNameTreeNode parent, String base)
  {
    for (int i = 1; ; i++) {
      String name = base + " " + i;
      boolean isTaken = false;
      for (int j = 0; j < parent.getChildCount(); j++) {
        if (((UniqueNameTreeNode)parent.getChildAt(j)).getName()
            .equals(name)) {
          isTaken = true;
        }
      }
      if (!isTaken) {
        return name;
      }
    }
  }

  private UniqueNameTreeNode _getSelectedNode()
  {
    TreePath path = _tree.getSelectionPath();
    return (path == null) ? null
                          : (UniqueNameTreeNode)path.getLastPathComponent();
  }
}
