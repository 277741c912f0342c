/*
 * Draws a tree module as a framed tree of branches with square node views beside the rows they
 * belong to: input nodes just left of the frame, output nodes just right of it. The TreeView is
 * rebuilt each time the node views are updated, and _resetModuleViewComponents fits it to the
 * interior bounds before lining each node view up with its attribute branch, or with the root row
 * when none is found. Node size is capped both by a property and by one branch height less two
 * pixels. Over a node view its tool tip comes first; elsewhere the branch under the mouse gives
 * the tip.
 */
package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;
import edu.ucla.loni.dataflow.view.properties.TreeModuleViewProperties;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.NodeView;
import edu.ucla.loni.flow.view.properties.ProcessorViewProperties;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * The view of a tree module (a data tree of a mapping): its branches drawn
 * as a tree, with the input node of each branch on the left and its output
 * node on the right.
 */
public class TreeModuleView extends ModuleView
{
  private TreeModule _treeModule;
  private TreeView _tree;

  /** An empty bounds gives the view the size its tree needs. */
  public TreeModuleView(TreeModule treeModule, Rectangle bounds,
                        TreeModuleViewProperties properties,
                        TreeElementViewProperties treeProperties)
  {
    super(bounds, properties);
    _treeModule = treeModule;
    _tree = new TreeView(treeModule, _getInteriorBounds(), treeProperties);
    setDisplayName(treeModule.getName());
    // Runs after _tree is set, so the tree is rebuilt here before the superclass makes the node
    // views.
    updateNodeViews();
    // Without bounds, width is one branch width plus a node length on each side and height is one
    // branch height per branch: with the default tree properties and five branches, 170 + 2 * node
    // by 16 * 5 = 80.
    if (bounds == null || bounds.isEmpty()) {
      Rectangle b = getBounds();
      int node = properties.getIntegerProperty(MAX_NODE_SIZE);
      b.width = treeProperties.getIntegerProperty("Width of a tree branch.") +
        2 * node;
      b.height = treeProperties.getIntegerProperty("Height of a tree branch.")
        * _tree.getNumberOfBranches();
      setBounds(b);
    }
  }

  /** Returns the length of the node views: at most one branch high. */
  public static int getNodeViewSize(TreeView tree,
                                    ProcessorViewProperties properties)
  {
    int max = properties.getIntegerProperty(MAX_NODE_SIZE);
    int branch = tree.getRootBranch().getBounds().height;
    // Clamps to between 2 and the maximum: a 16-pixel branch with maximum 12 gives min(12, 14) =
    // 12; a 3-pixel branch gives max(2, 1) = 2.
    return Math.max(2, Math.min(max, branch - 2));
  }

  public TreeModule getTreeModule()
  {
    return _treeModule;
  }

  public Module getModule()
  {
    return _treeModule;
  }

  /** Draws the tree again (its branches may have changed) with its nodes. */
  public void updateNodeViews()
  {
    // While _tree is still null there are no tree properties to reuse, so the rebuild is skipped.
    if (_tree != null) {
      _tree = new TreeView(_treeModule, _getInteriorBounds(),
                           _tree.getProperties());
    }
    super.updateNodeViews();
  }

  protected int _getNodeViewSize()
  {
    return getNodeViewSize(_tree,
                           (ProcessorViewProperties)_getProperties());
  }

  protected Polygon _computeInteriorShape()
  {
    return null;
  }

  protected void _resetModuleViewComponents()
  {
    Rectangle inBounds = _getInteriorBounds();
    _tree.setBounds(inBounds);
    int size = _getNodeViewSize();
    // Input node views end where the interior starts and output node views begin at its right
    // edge, so both sit just outside the frame.
    _place(_inputNodeViews, inBounds.x - size, size);
    _place(_outputNodeViews, inBounds.x + inBounds.width, size);
  }

  private void _place(Vector nodeViews, int x, int size)
  {
    for (int i = 0; i < nodeViews.size(); i++) {
      NodeView nodeView = (NodeView)nodeViews.elementAt(i);
      // Looks the branch up by node first; an input node then tries its name, and a node with no
      // branch is lined up with the root row.
      Rectangle b = _tree.getAttributeBranchBounds(nodeView.getNode());
      if (b == null && nodeView.getNode() instanceof InputNode) {
        b = _tree.getAttributeBranchBounds(nodeView.getNode().getName());
      }
      if (b == null) {
        b = _tree.getRootBranch().getBounds();
      }
      // Centres the node on its branch: branch y 32, height 16 and size 12 give y = 32 + rint(8 -
      // 6) = 34.
      int y = b.y + (int)Math.rint(b.height / 2.0 - size / 2.0);
      nodeView.setBounds(new Rectangle(x, y, size, size));
    }
  }

  public void paint(Graphics g)
  {
    _placeNodeViews();
    _tree.paint(g);
    Rectangle ib = _getInteriorBounds();
    g.setColor(_getProperties().getColorProperty(isSelected()
      ? "Color of a selected view element."
      : "Foreground color of the view element."));
    g.drawRect(ib.x, ib.y, ib.width, ib.height);
    super.paint(g);
  }

  public String getToolTipText(Point2D mousePoint)
  {
    String text = super.getToolTipText(mousePoint);
    // Over a node view the superclass tip is kept even when it is null.
    if (getNodeViewAt(mousePoint) != null) {
      return text;
    }
    String treeText = _tree.getToolTipText(mousePoint);
    // Falls back to the superclass text when no branch lies under the point.
    return (treeText != null) ? treeText : text;
  }
}
