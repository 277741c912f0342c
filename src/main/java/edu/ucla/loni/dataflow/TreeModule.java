package edu.ucla.loni.dataflow;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.DuplicateElementException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A tree of values: its own (primary) Input Nodes and its child trees.
 * The Input Nodes of the tree are those of the whole tree; each gives its
 * value through its own Output Node, so a flow connects to the nodes of a
 * tree at any depth.  A tree is not computed: a flow only sets and reads
 * its values.
 */
public abstract class TreeModule extends Module
{
  /** Primary Input Nodes of the tree, in the order added. */
  private Vector _primaryInputNodes = new Vector();

  /** Child trees, in the order added. */
  private Vector _modules = new Vector();

  protected TreeModule(String name, String description)
  {
    super(name, description);
  }

  /** Returns a new tree like this one. */
  public abstract Object clone();

  /** Returns the child trees. */
  public Enumeration getModules()
  {
    return _modules.elements();
  }

  /**
   * Adds a child tree.
   *
   * @exception DuplicateElementException if a child tree has its name
   */
  public void addModule(TreeModule tree) throws DuplicateElementException
  {
    // The duplicate test is contains, which uses equals, while removeModule matches by identity
    // only.
    if (_modules.contains(tree)) {
      String msg = "The tree \"" + this + "\" already has a tree \"" + tree +
        "\".";
      throw new DuplicateElementException(msg);
    }
    _modules.addElement(tree);
  }

  /** Removes a child tree. */
  public boolean removeModule(Module tree)
  {
    for (int i = 0; i < _modules.size(); i++) {
      if (_modules.elementAt(i) == tree) {
        _modules.removeElementAt(i);
        return true;
      }
    }
    return false;
  }

  /** Returns the Input Nodes of this tree only. */
  public Enumeration getPrimaryInputNodes()
  {
    return _primaryInputNodes.elements();
  }

  /** Returns the primary Input Node of the given name, or null. */
  public TreeInputNode getPrimaryInputNode(String name)
  {
    for (int i = 0; i < _primaryInputNodes.size(); i++) {
      TreeInputNode node = (TreeInputNode)_primaryInputNodes.elementAt(i);
      if (node.getName().equals(name)) return node;
    }
    return null;
  }

  /** Returns the child tree of the given name, or null. */
  public TreeModule getModule(String name)
  {
    Enumeration enu = getModules();
    while (enu.hasMoreElements()) {
      Module module = (Module)enu.nextElement();
      // The first child of that name wins; non-tree modules are skipped.
      if (module.getName().equals(name) && module instanceof TreeModule) {
        return (TreeModule)module;
      }
    }
    return null;
  }

  /**
   * Returns the tree holding the node as a primary node: this tree, or the
   * child tree on the way to it; null if the tree does not hold it.
   */
  public Module getModule(Node node)
  {
    // A node matches by itself or by its Output Node, since a flow connects to either.
    Enumeration enu = _primaryInputNodes.elements();
    while (enu.hasMoreElements()) {
      TreeInputNode in = (TreeInputNode)enu.nextElement();
      if (in == node || in.getOutputNode() == node) return this;
    }
    enu = getModules();
    while (enu.hasMoreElements()) {
      Module module = (Module)enu.nextElement();
      // Returns the direct child on the way, not the deepest tree that holds the node.
      if (module instanceof TreeModule &&
          ((TreeModule)module).getModule(node) != null)
      {
        return module;
      }
    }
    return null;
  }

  /** Returns the Input Nodes of the whole tree. */
  public Enumeration getInputNodes()
  {
    // Own primary nodes first, then each child's nodes depth-first in the order added; a new
    // Vector, so callers cannot change the tree's lists.
    Vector nodes = new Vector(_primaryInputNodes);
    Enumeration enu = getModules();
    while (enu.hasMoreElements()) {
      Module module = (Module)enu.nextElement();
      Enumeration childNodes = module.getInputNodes();
      while (childNodes.hasMoreElements()) nodes.add(childNodes.nextElement());
    }
    return nodes.elements();
  }

  /** Returns the Output Nodes of the Input Nodes of the whole tree. */
  public Enumeration getOutputNodes()
  {
    Vector nodes = new Vector();
    Enumeration enu = getInputNodes();
    while (enu.hasMoreElements()) {
      // Every Input Node of a tree is a TreeInputNode, so the cast holds.
      nodes.add(((TreeInputNode)enu.nextElement()).getOutputNode());
    }
    return nodes.elements();
  }

  /**
   * Returns the name of the Input Node that is unique in the whole tree: the
   * names of the child trees leading to it and its own, joined by "/".
   */
  public String getUniqueName(TreeInputNode node)
  {
    // contains uses equals; the identity test keeps a merely equal node from another tree from
    // being taken as this tree's.
    if (_primaryInputNodes.contains(node) &&
        _primaryInputNodes.elementAt(_primaryInputNodes.indexOf(node)) == node)
    {
      return node.getName();
    }
    Enumeration enu = getModules();
    while (enu.hasMoreElements()) {
      Module module = (Module)enu.nextElement();
      if (module instanceof TreeModule) {
        String name = ((TreeModule)module).getUniqueName(node);
        // For example, node "x" in child "b" of child "a" gives "a/b/x".
        if (name != null) return module.getName() + "/" + name;
      }
    }
    return null;
  }

  /**
   * Gives the nodes of this tree the values of the nodes of the same unique
   * names in another tree (e.g. the tree this one is a clone of).
   */
  public void setTreeInputNodeValues(TreeModule tree)
  {
    Enumeration enu = tree.getInputNodes();
    while (enu.hasMoreElements()) {
      TreeInputNode from = (TreeInputNode)enu.nextElement();
      // The name is never null here, since the node comes from that tree's own list.
      String name = tree.getUniqueName(from);
      Enumeration nodes = getInputNodes();
      while (nodes.hasMoreElements()) {
        TreeInputNode to = (TreeInputNode)nodes.nextElement();
        // The first node of the same unique name takes the value; nodes with no match keep theirs.
        if (name.equals(getUniqueName(to))) {
          // A MetadataTreeInputNode converts a String value to its own type here.
          to.setValue(from.getValue());
          break;
        }
      }
    }
  }

  /** Empties the values of the tree; nodes with a default value take it. */
  public void reset()
  {
    Enumeration enu = _primaryInputNodes.elements();
    while (enu.hasMoreElements()) {
      TreeInputNode node = (TreeInputNode)enu.nextElement();
      // Plain nodes are emptied; metadata nodes take their default, which is EMPTY_VALUE unless
      // one was set.
      Object value = Node.EMPTY_VALUE;
      if (node instanceof MetadataTreeInputNode) {
        value = ((MetadataTreeInputNode)node).getDefaultValue();
      }
      node.setValue(value);
    }
    enu = getModules();
    while (enu.hasMoreElements()) ((Module)enu.nextElement()).reset();
  }

  /**
   * Adds a primary Input Node.
   *
   * @param node         the Input Node
   * @param restriction  restriction of its values, or null to keep its own
   * @return false if the tree already has a primary node of that name
   */
  protected boolean _addInputNode(TreeInputNode node, Restriction restriction)
  {
    // Names are unique among primary nodes only; child trees may reuse them.
    if (getPrimaryInputNode(node.getName()) != null) return false;
    // Set only after the name check, so a refused node keeps its restriction.
    if (restriction != null) node.setRestriction(restriction);
    _primaryInputNodes.addElement(node);
    return true;
  }

  /** Removes a primary Input Node. */
  public boolean removeInputNode(InputNode node)
  {
    return _primaryInputNodes.removeElement(node);
  }

  /**
   * Puts a child tree in the place of another (or adds it if the other is
   * null) and returns it.
   */
  protected TreeModule _replaceModule(TreeModule oldTree, TreeModule newTree)
  {
    // Removal comes first so a new tree equal to the old one can be added; if the add fails, the
    // old tree is already gone.
    if (oldTree != null) removeModule(oldTree);
    try {
      // A null newTree only removes oldTree.
      if (newTree != null) addModule(newTree);
    }
    catch (Exception e) {
      String msg = "The tree \"" + this + "\" cannot hold the tree \"" +
        newTree + "\".";
      IllegalArgumentException ex = new IllegalArgumentException(msg);
      ex.initCause(e);
      throw ex;
    }
    return newTree;
  }

  /** Copies the primary Input Nodes and child trees of this tree to another. */
  protected void _copyTo(TreeModule tree)
  {
    Enumeration enu = _primaryInputNodes.elements();
    while (enu.hasMoreElements()) {
      // The result is ignored: the names are already unique here, so every node is added unless
      // the target already holds one of that name.
      tree._addInputNode((TreeInputNode)((TreeInputNode)enu.nextElement()).clone(), null);
    }
    enu = getModules();
    while (enu.hasMoreElements()) {
      try {
        // Each child is cloned, so the copy shares no subtree with this tree.
        tree.addModule((TreeModule)((TreeModule)enu.nextElement()).clone());
      }
      catch (Exception e) {
        // The names are already unique in this tree.
      }
    }
  }
}
