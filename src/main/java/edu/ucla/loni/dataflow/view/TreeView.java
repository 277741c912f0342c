package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.OutputNode;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Displays the hierarchical structure of the tree module by muliple sub-trees.
 *
 */
public class TreeView extends TreeElementView
  {
  /**
   * Branch displaying the tree module itself.
   *
   */
  private TreeModuleBranchView _root;

  /**
   * Sub-trees displaying each input attribute of the tree module.
   */
  private Vector _atts;

  /**
   * Sub-tree displaying child modules of this tree module.
   */
  private Vector _trees;

  /**
   * Stores the branch view associated with each node so that the bounds
   * of the branch can be found for a node.
   */
  private HashMap _nodesToBranchViews;
  

  /**
   * Constructs a tree view from the given tree module.
   *
   * @param treeModule the module whose hierarchical structure is to be displayed
   * @param bounds the portion of the screen where the tree should be displayed
   * @param properties the properties specific to the tree
   * @throws NullPointerException if a null tree module is given
   */
  public TreeView(TreeModule treeModule, Rectangle bounds, TreeElementViewProperties properties)
    {
    super(bounds, properties);

    // Checked after super because the super call must come first. An explicit NullPointerException
    // is thrown in place of a later failure.
    if (treeModule == null)
      {
      String msg = "Cannot display a null Tree Module.";
      throw new NullPointerException(msg);
      }

    // Initialize the root to the tree module.
    _root = new TreeModuleBranchView(new Rectangle(), treeModule, properties);

    // Now set up the branches for each primary input node.
    _atts = new Vector();
    Enumeration enu = treeModule.getPrimaryInputNodes();
    while (enu.hasMoreElements())
      {
      TreeInputNode inputNode = (TreeInputNode) enu.nextElement();
      _atts.add(new TreeNodeBranchView(new Rectangle(), inputNode, properties));
      }

    // Now set up the trees for all the sub-modules.
    _trees = new Vector();
    enu = treeModule.getModules();
    while (enu.hasMoreElements())
      {
      TreeModule module = (TreeModule) enu.nextElement();
      // Each sub-tree gets the whole bounds for now. setBounds later moves it into its own slice.
      _trees.add(new TreeView(module, bounds, properties));
      }
    
    // Finally add all the view objects to the cache.
    _nodesToBranchViews = new HashMap();
    // Runs after all sub-trees exist, so this map holds branches at every depth and not just the
    // immediate ones.
    _addBranchesToCache(this);
    }


  /**
   * Gets the branch view that represents the module for this tree view.
   *
   * @return the branch view that represents the module for this tree view
   */
  public TreeModuleBranchView getRootBranch()
    { return _root; }


  /**
   * Gets the bounds associated with the branch that represents the given
   * node.
   *
   * @param n the node whose branch bounds is sought
   * @return the bounds of the branch that represents the node, or <code>null</code> if no branch represents it
   */
  public Rectangle getAttributeBranchBounds(Node n)
    {
    // Both a tree input node and its output node map to the same branch, so either can be used as
    // the key.
    TreeElementView view = (TreeElementView) _nodesToBranchViews.get(n);
    if (view != null)
      return view.getBounds();

    return null;
    }


  /**
   * Gets the bounds of the subtree that represents the named attribute.
   *
   * @param uniqueNodeName the unique name of the node
   * @return the bounds of the subtree associated with the attribute, or <code>null</code> if the given name is not an immediate attribute
   */
  public Rectangle getAttributeBranchBounds(String uniqueNodeName)
    {
    TreeModule treeModule = _root.getTreeModule();
    // Only this tree's own input nodes are matched by unique name. An input node without a cached
    // branch yields null.
    Enumeration enu = treeModule.getInputNodes();
    while (enu.hasMoreElements())
      {
      TreeInputNode iNode = (TreeInputNode) enu.nextElement();
      if (treeModule.getUniqueName(iNode).equals(uniqueNodeName))
        return getAttributeBranchBounds(iNode);
      }

    return null;
    }


  /**
   * Gets an enumeration over the branches that represent the attributes
   * of this tree.
   *
   * @return enumeration over the attribute sub-trees of this tree
   */
  public Enumeration getAttributeBranches()
    { return _atts.elements(); }


  /**
   * Gets an enumeration over the branches that represent the trees of the
   * sub-modules of this tree.
   *
   * @return enumeration over the tree sub-trees of this tree
   */
  public Enumeration getTreeViews()
    { return _trees.elements(); }


  /**
   * Gets the number of branches in this tree view, including the root branch.
   *
   * @return the number of branches
   */
  public int getNumberOfBranches()
    {
    // The count is the root, plus the attributes, plus each sub-tree's count, recomputed on every
    // call. For example, 2 attributes and one sub-tree with 1 attribute give 1+2+2=5.
    int number = 1 + _atts.size();

    Enumeration enu = getTreeViews();
    while (enu.hasMoreElements())
      {
      TreeView tree = (TreeView) enu.nextElement();
      number += tree.getNumberOfBranches();
      }

    return number;
    }

    
  /**
   * Resets the location and size of this tree and arranges the position of
   * all the sub-trees in this tree accordingly. 
   */
  public void setBounds(Rectangle bounds)
    {
    super.setBounds(bounds);

    int indent = _properties.getIntegerProperty("Length to indent a child tree branch from its parent.");
    int numberOfBranches = getNumberOfBranches();

    // Evenly distribute all the branches.
    int height = (int) Math.floor(bounds.height / (double) numberOfBranches);

    int x = bounds.x;
    int y = bounds.y;
    int width = bounds.width;

    _root.setBounds(new Rectangle(x, y, width, height));
    // Children are shifted right by one indent per level. The width is clamped at zero when deep
    // nesting uses it up.
    x += indent;
    width -= indent;

    if (width < 0)
      width = 0;

    Enumeration enu = getAttributeBranches();
    while (enu.hasMoreElements())
      {
      TreeBranchView att = (TreeBranchView) enu.nextElement();
      // y advances before each placement, so the first attribute sits directly under the root.
      y += height;
      att.setBounds(new Rectangle(x, y, width, height));
      }

    int previousHeight = height;
    enu = getTreeViews();
    while (enu.hasMoreElements())
      {
      TreeView tree = (TreeView) enu.nextElement();
      // The first sub-tree starts one row after the last attribute, and each later one starts
      // after the full height of the one before. A sub-tree given height*n for n branches divides
      // back to the same row height, so rows are equal at every depth.
      y += previousHeight;
      previousHeight = height * tree.getNumberOfBranches();;
      tree.setBounds(new Rectangle(x, y, width, previousHeight));
      }
    }


  public void paint(Graphics g)
    {
    // Nothing to paint without a clip area.
    Rectangle clipBounds = g.getClipBounds();
    // Without a clip area, nothing is painted and the intersects tests below cannot run.
    if (clipBounds == null)
      return;

    // Set the background color.
    g.setColor(_properties.getColorProperty("Background color of the trees."));
    Rectangle b = getBounds();
    // The background fills the whole tree before any branch, so branches draw over it.
    g.fillRect(b.x, b.y, b.width, b.height);

    // Paint the root branch if it lies in the clip area.
    if (clipBounds.intersects(_root.getBounds()))
      {
      _root.paint(g);
      }

    int indent = _properties.getIntegerProperty("Length to indent a child tree branch from its parent.");
    // For example, an indent of 10 puts the vertical spine 5 right of the root's edge and ends
    // each horizontal line 2 short of the child's left edge.
    int halfIndent = (int) Math.floor(indent / 2.0);
    int quarterIndent = (int) Math.floor(indent / 4.0);

    Rectangle bounds = _root.getBounds();
    int branchX = bounds.x + halfIndent;
    // The spine starts at the bottom of the root. Each connector then starts at the previous
    // midpoint, so the segments join into one line.
    int branchY = bounds.y + bounds.height;

    // Paint the boxes and links for each attribute.
    // Boxes are only painted if they lie in the clip area.
    Enumeration enu = getAttributeBranches();
    while (enu.hasMoreElements())
      {
      TreeBranchView att = (TreeBranchView) enu.nextElement();

      Rectangle branchBounds = att.getBounds();

      int midY = branchBounds.y + (int) Math.floor(branchBounds.height / 2.0);
      // Connectors are skipped when indenting has pushed the child to or past the root's right
      // edge.
      if (branchBounds.x < bounds.x + bounds.width)
        _paintBranchLines(g, branchX, branchY, branchBounds.x - quarterIndent, midY);

      branchY = midY;

      if (clipBounds.intersects(att.getBounds()))
        att.paint(g);
      }

    // Paint the boxes and links for each sub-tree.
    // Sub-trees are only painted if they lie in the clip area.
    enu = getTreeViews();
    while (enu.hasMoreElements())
      {
      TreeView tree = (TreeView) enu.nextElement();

      Rectangle treeBounds = tree.getBounds();

      // This uses the root row height, which equals the sub-tree's first row height, so the line
      // meets the middle of the sub-tree's root branch.
      int midY = treeBounds.y + (int) Math.floor(bounds.height / 2.0);
      if (treeBounds.x < bounds.x + bounds.width)
        _paintBranchLines(g, branchX, branchY, treeBounds.x - quarterIndent, midY);

      branchY = midY;

      if (clipBounds.intersects(tree.getBounds()))
        tree.paint(g);
      }
    }


  public String getToolTipText(Point2D mousePoint)
    {
    // See if the point lies in the root branch and if it does then
    // return its tool tip.
    if (_root.getBounds().contains(mousePoint.getX(), mousePoint.getY()))
      return _root.getToolTipText(mousePoint);

    // See if the point lies in an attribute branch of this tree and if it
    // does then return the tool tip of the branch.
    Enumeration enu = getAttributeBranches();
    // The areas are checked in order: root, then attributes, then sub-trees. The first area
    // containing the point supplies the tip.
    while (enu.hasMoreElements())
      {
      TreeBranchView att = (TreeBranchView) enu.nextElement();
      if (att.getBounds().contains(mousePoint.getX(), mousePoint.getY()))
        return att.getToolTipText(mousePoint);
      }

    // See if the point lies in any view sub-tree and if it does then
    // let that tree return the tool tip.
    enu = getTreeViews();
    while (enu.hasMoreElements())
      {
      TreeView tree = (TreeView) enu.nextElement();
      if (tree.getBounds().contains(mousePoint.getX(), mousePoint.getY()))
        return tree.getToolTipText(mousePoint);
      }

    // It is not inside this tree, so return null.
    return null;
    }


  /**
   * Formats the lines used to join one level in the tree to the next level.
   * Here we use the "L" shape that can be easily done in an end-to-end
   * connection of two line segments.
   *
   * @param g the graphics object used to draw the tree
   * @param startX the starting x location
   * @param startY the starting y location
   * @param endX the ending x location
   * @param endY the ending y location
   */
  private void _paintBranchLines(Graphics g, int startX, int startY, int endX, int endY)
    {
    g.setColor(_properties.getColorProperty("Color of the tree branch lines."));
    // This draws an L shape: down the spine to endY, then across to endX.
    g.drawLine(startX, startY, startX, endY);
    g.drawLine(startX, endY, endX, endY);
    }


  /**
   * Adds all the branches of the given tree to the node to branch view cache.
   * We know that a branch will never be part of more than one tree so there
   * is no chance for duplicates.
   *
   * @param tree the tree being added
   */
  private void _addBranchesToCache(TreeView tree)
    {
    // First cache all the branches represented by this tree's immediate nodes.
    Enumeration enu = tree.getAttributeBranches();
    while (enu.hasMoreElements())
      {
      TreeNodeBranchView branch = (TreeNodeBranchView) enu.nextElement();
      TreeInputNode iNode = branch.getTreeInputNode();
      OutputNode oNode = iNode.getOutputNode();
      // The key is the tree input node, and the next line adds its output node as a second key.
      _nodesToBranchViews.put(iNode, branch);
      _nodesToBranchViews.put(oNode, branch);
      }

    // Now cache the branches of each of its subtrees.
    enu = tree.getTreeViews();
    while (enu.hasMoreElements())
      {
      TreeView childTree = (TreeView) enu.nextElement();
      // Descendants are added to this tree's map, not to childTree's own.
      _addBranchesToCache(childTree);
      }
    }
  }
