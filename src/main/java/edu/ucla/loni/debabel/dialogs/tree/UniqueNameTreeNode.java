package edu.ucla.loni.debabel.dialogs.tree;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A node of an edited tree with a name that is unique among its siblings, a
 * description, and a flag telling whether the user may change it.
 */
public class UniqueNameTreeNode extends DefaultMutableTreeNode
{
  private String _name;
  private String _description;
  private boolean _isEditable;

  public UniqueNameTreeNode(String name, String description,
                            boolean isEditable, boolean allowsChildren)
  {
    // The user object stays null; the name is kept in _name, and toString returns it, so the tree
    // shows the name.
    super(null, allowsChildren);
    _name = name;
    _description = description;
    _isEditable = isEditable;
  }

  public String getName()
  {
    return _name;
  }

  /**
   * Renames the node; returns false (and keeps the name) if a sibling has
   * the name already.
   */
  public boolean setName(String name)
  {
    // Without a parent any name is accepted, and the check covers only the current siblings, so
    // inserting a node under a new parent is not checked. The node itself is skipped, so setting
    // its own name again succeeds; siblings of other types are ignored.
    TreeNode parent = getParent();
    if (parent != null) {
      Enumeration enu = parent.children();
      while (enu.hasMoreElements()) {
        Object sibling = enu.nextElement();
        if (sibling != this && sibling instanceof UniqueNameTreeNode &&
            ((UniqueNameTreeNode)sibling).getName().equals(name)) {
          return false;
        }
      }
    }
    _name = name;
    return true;
  }

  public String getDescription()
  {
    return _description;
  }

  public void setDescription(String description)
  {
    _description = description;
  }

  public boolean isEditable()
  {
    return _isEditable;
  }

  public String toString()
  {
    return _name;
  }

  public Object clone()
  {
    // The copy has no parent and no children.
    return new UniqueNameTreeNode(_name, _description, _isEditable,
                                  getAllowsChildren());
  }
}
