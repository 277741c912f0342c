package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.util.TreeProcessor;
import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.view.InputNodeView;
import edu.ucla.loni.flow.view.NodeView;
import edu.ucla.loni.flow.view.OutputNodeView;
import edu.ucla.loni.flow.view.ProcessorView;
import edu.ucla.loni.flow.view.properties.ProcessorViewProperties;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Draws the representation of a tree processor.
 *
 */
public class TreeProcessorView extends ProcessorView
  {
  /**
   * View that draws the tree of the processor's tree module.
   */
  private TreeView _tree;

  
  /**
   * Constructs a new tree processor view.
   * 
   * @param treeProcessor the processor whose tree will be displayed
   * @param bounds the size and location of the module
   * @param properties the properties specific to this tree view
   * @param treeProperties the properties associated with the drawing of the
   *   tree branches
   * @throws NullPointerException if a null tree or property is passed
   */
  public TreeProcessorView(TreeProcessor treeProcessor, Rectangle bounds,
    ProcessorViewProperties properties, TreeElementViewProperties treeProperties)
    {
    super(treeProcessor, bounds, properties);
    
    _tree = new TreeView(treeProcessor.getTreeModule(), _getInteriorBounds(),
      treeProperties);
    }


  /**
   * Gets the tree processor associated with this view.
   * 
   * @return the tree processer associated with this view
   */
  public TreeProcessor getTreeProcessor()
    {
    // The constructor takes a TreeProcessor and setProcessor rejects any other type, so this cast
    // holds as long as the processor is set through those two paths.
    return (TreeProcessor) getProcessor();
    }


  public void setProcessor(Processor processor)
    {
    // Only a TreeProcessor has a tree module to draw, so any other processor is refused before the
    // current tree is touched.
    if (!(processor instanceof TreeProcessor))
      {
      String msg = "Can only set new Tree Processors.";
      throw new IllegalArgumentException(msg);
      }
    
    TreeProcessor treeProcessor = (TreeProcessor) processor;
    // The old tree's drawing properties are carried over, so swapping the processor keeps the same
    // branch styling.
    TreeElementViewProperties treeProperties =  _tree.getProperties();

    _tree = new TreeView(treeProcessor.getTreeModule(), _getInteriorBounds(),
      treeProperties);
    
    super.setProcessor(processor);
    }


  public String getDisplayName()
    {
    // Nothing to display.
    return "";
    }
  
  
  /**
   * Sets the size and location of the processor assuming that its height
   * and width attributes are the size of one branch of its tree module.
   *
   * @param size the size of a single tree branch
   */
  public void setTreeBranchSize(Dimension size)
    {
    // The margin of maxNodeSize on each side leaves room for node views outside the tree. For
    // example, a 100x20 branch, 4 branches and maxNodeSize 10 give bounds of 120x100.
    int maxNodeSize = _getProperties().getIntegerProperty(
      "Maximum length of a node of a module.");
    
    Rectangle bounds = getBounds();
    bounds.width = size.width + 2 * maxNodeSize;
    bounds.height = size.height * _tree.getNumberOfBranches()
      + 2 * maxNodeSize;
    setBounds(bounds);
    }
  
  
  public void paint(Graphics g)
    {
    // Before we pain the tree, set the tree input node values from the
    // input or output node views.
    TreeModule treeModule = _tree.getRootBranch().getTreeModule();
    // This flag decides whether tree node values are read from the input node views or from the
    // output node views.
    boolean treeNodesForInput = ((TreeProcessor) getProcessor()).treeNodesForInput();
    Enumeration enu = treeModule.getInputNodes();
    while (enu.hasMoreElements())
      {
      TreeInputNode treeInputNode = (TreeInputNode) enu.nextElement();

      if (treeNodesForInput)
        {
        String inputNodeName = treeModule.getUniqueName(treeInputNode);
        InputNodeView inputNodeView = getInputNodeView(inputNodeName); 
        InputNode inputNode = inputNodeView.getInputNode();
        // Any failure while setting a value is ignored, so painting goes on and the tree node
        // keeps its previous value.
        try
          { treeInputNode.setValue(inputNode.getValue()); }
        catch (Exception e) {}
        }
      else
        {
        String outputNodeName = treeModule.getUniqueName(treeInputNode);
        OutputNodeView outputNodeView = getOutputNodeView(outputNodeName);
        OutputNode outputNode = outputNodeView.getOutputNode();
        try
          { treeInputNode.setValue(outputNode.getValue()); }
        catch (Exception e) {}
        }
      }
    
    // Now paint the tree.
    _tree.paint(g);
    
    // Draw a rectangle around the tree in the interior background color.
    g.setColor(_getProperties().getColorProperty(
      "Background color of the view element."));
    // The outline is drawn after the tree, so it covers the tree's outer edge.
    Rectangle ib = _getInteriorBounds();
    g.drawRect(ib.x, ib.y, ib.width, ib.height);
    
    // Draw the node views after the tree so they will stand out
    // above the tree as well.
    super.paint(g);
    }
  
  
  public String getToolTipText(Point2D mousePoint)
    {
    // Node views sit over the tree, so their tool tip takes precedence over any branch tip.
    String toolTipText = super.getToolTipText(mousePoint);
    if (toolTipText != null)
      return toolTipText;
    else
      return _tree.getToolTipText(mousePoint);
    }

  
  /**
   * Trees need not adhere to neat an rectangular shape, we will just allow
   * the internal tree view to do its job.
   *
   * @return null since the module view should not be softly
   *   constrained to any shape
   */
  protected Polygon _computeInteriorShape()
    { return null; }


  /**
   * Sets the bounds of the tree, input node views and the output node views.
   */
  protected void _resetModuleViewComponents()
    {
    // Set the bounds of the inner tree.
    Rectangle inBounds = _getInteriorBounds();
    // The tree must be laid out first, because _resetNodeViews reads branch bounds from it.
    _tree.setBounds(inBounds);
    
    // Now set the position of the input nodes views and the
    // output node views the same as they would be set in a
    // normal module view.
    int orientation = _getProperties().getIntegerProperty("Orientation of the module (up = 0, down = 1, left = 2, right = 3).");
    int nodeSize = _getNodeViewSize();
	int startY = inBounds.y;
	int endY = inBounds.y + inBounds.height;
    boolean treeNodesForInput = ((TreeProcessor) getProcessor()).treeNodesForInput();
	
	// 3 is the "right" orientation.
	if (orientation == 3)
	  {
	  // Position the input nodes on the right side,
      // and position the output nodes on the left side.
      int x = inBounds.x + inBounds.width;

      // The node set tied to tree branches is aligned with its branch. The other set is spread
      // evenly down the interior height.
      if (treeNodesForInput)
        _resetNodeViews(_inputNodeViews, x);
      else
        _distributeVertically(_inputNodeViews, startY, endY, x);

      // Node views on the left sit flush against the interior, one node length outside it.
      x = inBounds.x - nodeSize;

      if (treeNodesForInput)
        _distributeVertically(_outputNodeViews, startY, endY, x);
      else
        _resetNodeViews(_outputNodeViews, x);
      }
    else
      {
      // Position the output nodes on the right side,
      // and position the input nodes on the left side.
      int x = inBounds.x + inBounds.width;

      if (treeNodesForInput)
        _distributeVertically(_outputNodeViews, startY, endY, x);
      else
        _resetNodeViews(_outputNodeViews, x);

      x = inBounds.x - nodeSize;

      if (treeNodesForInput)
        _resetNodeViews(_inputNodeViews, x);
      else
        _distributeVertically(_inputNodeViews, startY, endY, x);
      }
    }
	

  /**
   * Gets the length that should be used for node views.
   * We will use the same method used by TreeModuleView.
   *
   * @return the length to use for node views
   */
  protected int _getNodeViewSize()
    {
    ProcessorViewProperties prps = (ProcessorViewProperties) _getProperties();
    // Both this class and TreeModuleView use the same sizing rule, so node views match in both
    // views.
    return TreeModuleView.getNodeViewSize(_tree, prps);
    }


  /**
   * Sets the vertical position of the node views, but instead of 
   * distributing them across the module's height, we will try to place them to line up with related branch.
   *
   * @param nodeViews the vector of node views to position on the module icon
   * @param x the current horizontal placement point
   */
  private void _resetNodeViews(Vector nodeViews, int x)
    {
    int nodeSize = _getNodeViewSize();

    Enumeration enu = nodeViews.elements();
    while (enu.hasMoreElements())
      {
      NodeView nodeView = (NodeView) enu.nextElement();
      String name = nodeView.getNode().getName();
      // Nodes are looked up by name. When no attribute branch matches, the view is centred on the
      // root branch instead.
      Rectangle b = _tree.getAttributeBranchBounds(name);

      if (b == null)
        b = _tree.getRootBranch().getBounds();
      
      // This centres the view on the branch. For example, y=40, height 20 and nodeSize 10 give
      // y=45. Math.rint rounds halves to even, so height 15 gives an offset of 2.
      int y = b.y + (int) Math.rint(b.height / 2.0 - nodeSize / 2.0);
      nodeView.setBounds(new Rectangle(x, y, nodeSize, nodeSize));
      }
    }  
  }
