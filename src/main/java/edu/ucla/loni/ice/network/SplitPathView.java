/*
 * Draws a split path: a single set of X, Y and Z input connectors fans out to every child path
 * view, and the split type decides which child's output supplies each of X, Y and Z back to this
 * view's outputs. The constructor and pathHasChanged both mark the child views as not deletable.
 * Painting lays the children out left to right below an upper connection band whose height comes
 * from _getUpperConnectHeight. It then draws the input fan-out, then the output lines, and finally
 * lets the superclass paint the rest.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.network.path.PointPath;
import edu.ucla.loni.ice.engine.network.path.SplitPath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * This class displays the view for a SplitPath.
 */
public class SplitPathView extends ForkedPathView 
	{
	/**
	 * Constructs a SplitPathView.
	 */
	public SplitPathView(SplitPath path, InOutPathView parentView)
		{
		super(path, parentView);
		// Marks the child views as not deletable; pathHasChanged applies the same setting again.
		_setChildViewsAreDeletable(false);
		}

	/**
	 * Returns the corresponding SplitPath for this view.
	 */
	public SplitPath getSplitPath()
		{
		return (SplitPath) getPointPath();
		}

	public void pathHasChanged(PointPath path)
		{
		super.pathHasChanged(path);
		// Applied again after the superclass handles the change, so the setting holds after every
		// path change and not only at construction.
		_setChildViewsAreDeletable(false);
		}

	protected int _getUpperConnectHeight(Graphics2D g2d)
		{
		// Fixed band height; _inOutPaint adds it to the upper-left y to find where the child views
		// start.
		return CONNECT_HEIGHT;
		}

	protected void _inOutPaint(Graphics2D g2d, Point upperLeftInOutPt)
		{
		// connections are drawn in black
		g2d.setColor(Color.black);

		Point inputX = _getConnectorX(g2d, upperLeftInOutPt, true);
		Point inputY = _getConnectorY(g2d, upperLeftInOutPt, true);
		Point inputZ = _getConnectorZ(g2d, upperLeftInOutPt, true);
		// Cloned so that stepping pt across the children leaves the caller's point untouched.
		Point pt = (Point) upperLeftInOutPt.clone();
		pt.y += _getUpperConnectHeight(g2d);

		SplitPath splitPath = getSplitPath();
		// Every child gets all three input lines. pt.x moves by each child's width plus VIEW_PAD
		// so each child's connectors are looked up at its own position; for example, widths 40 and
		// 60 put child 1 at upperLeft.x + 40 + VIEW_PAD.
		for (int i = 0; i < splitPath.getNumberOfPaths(); i++)
			{
			InOutPathView view = _getView(splitPath.getPath(i));
			
			Point viewInputX = view.getConnectorX(g2d, pt, true);
			_drawConnectionX(g2d, inputX, viewInputX);

			Point viewInputY = view.getConnectorY(g2d, pt, true);
			_drawConnectionY(g2d, inputY, viewInputY);

			Point viewInputZ = view.getConnectorZ(g2d, pt, true);
			_drawConnectionZ(g2d, inputZ, viewInputZ);
			
			pt.x += view.getSize(g2d).width + VIEW_PAD;
			}

		// Paths 0 and 1 are fetched for every type, so the split must have at least two child
		// paths; the three-way types also use path 2.
		InOutPathView view0 = _getView(splitPath.getPath(0));
		InOutPathView view1 = _getView(splitPath.getPath(1));

		// pt is reset to the first child's position because the loop above left it past the last
		// child.
		pt = (Point) upperLeftInOutPt.clone();
		pt.y += _getUpperConnectHeight(g2d);
		Point viewOutputX = null;
		Point viewOutputY = null;
		Point viewOutputZ = null;
		int type = splitPath.getType();
		// In each two-way type, the letters before the underscore come from child 0 and the rest
		// from child 1; for example, XY_Z reads the X and Y outputs from child 0 and Z from child
		// 1.
		if (type == SplitPath.X_YZ)
			{
			viewOutputX = view0.getConnectorX(g2d, pt, false);
			
			pt.x += view0.getSize(g2d).width + VIEW_PAD;
			viewOutputY = view1.getConnectorY(g2d, pt, false);
			viewOutputZ = view1.getConnectorZ(g2d, pt, false);
			}
		else if (type == SplitPath.Y_ZX)
			{
			viewOutputY = view0.getConnectorY(g2d, pt, false);
			
			pt.x += view0.getSize(g2d).width + VIEW_PAD;
			viewOutputZ = view1.getConnectorZ(g2d, pt, false);
			viewOutputX = view1.getConnectorX(g2d, pt, false);
			}
		else if (type == SplitPath.Z_XY)
			{
			viewOutputZ = view0.getConnectorZ(g2d, pt, false);
			
			pt.x += view0.getSize(g2d).width + VIEW_PAD;
			viewOutputX = view1.getConnectorX(g2d, pt, false);
			viewOutputY = view1.getConnectorY(g2d, pt, false);
			}
		else if (type == SplitPath.XY_Z)
			{
			viewOutputX = view0.getConnectorX(g2d, pt, false);
			viewOutputY = view0.getConnectorY(g2d, pt, false);
			
			pt.x += view0.getSize(g2d).width + VIEW_PAD;
			viewOutputZ = view1.getConnectorZ(g2d, pt, false);
			}
		else if (type == SplitPath.YZ_X)
			{
			viewOutputY = view0.getConnectorY(g2d, pt, false);
			viewOutputZ = view0.getConnectorZ(g2d, pt, false);

			pt.x += view0.getSize(g2d).width + VIEW_PAD;
			viewOutputX = view1.getConnectorX(g2d, pt, false);
			}
		else if (type == SplitPath.ZX_Y)
			{
			viewOutputZ = view0.getConnectorZ(g2d, pt, false);
			viewOutputX = view0.getConnectorX(g2d, pt, false);
			
			pt.x += view0.getSize(g2d).width + VIEW_PAD;
			viewOutputY = view1.getConnectorY(g2d, pt, false);
			}
		else if (type == SplitPath.XYZ)
			{
			viewOutputX = view0.getConnectorX(g2d, pt, false);
			
			pt.x += view0.getSize(g2d).width + VIEW_PAD;
			viewOutputY = view1.getConnectorY(g2d, pt, false);
			
			pt.x += view1.getSize(g2d).width + VIEW_PAD;
			InOutPathView view2 = _getView(splitPath.getPath(2));
			viewOutputZ = view2.getConnectorZ(g2d, pt, false);
			}
		else if (type == SplitPath.ZXY)
			{
			viewOutputZ = view0.getConnectorZ(g2d, pt, false);
			
			pt.x += view0.getSize(g2d).width + VIEW_PAD;
			viewOutputX = view1.getConnectorX(g2d, pt, false);
			
			pt.x += view1.getSize(g2d).width + VIEW_PAD;
			InOutPathView view2 = _getView(splitPath.getPath(2));
			viewOutputY = view2.getConnectorY(g2d, pt, false);
			}
		else if (type == SplitPath.YZX)
			{
			viewOutputY = view0.getConnectorY(g2d, pt, false);
			
			pt.x += view0.getSize(g2d).width + VIEW_PAD;
			viewOutputZ = view1.getConnectorZ(g2d, pt, false);
			
			pt.x += view1.getSize(g2d).width + VIEW_PAD;
			InOutPathView view2 = _getView(splitPath.getPath(2));
			viewOutputX = view2.getConnectorX(g2d, pt, false);
			}
		
		Point outputX = _getConnectorX(g2d, upperLeftInOutPt, false);
		Point outputY = _getConnectorY(g2d, upperLeftInOutPt, false);
		Point outputZ = _getConnectorZ(g2d, upperLeftInOutPt, false);
		
		// Output lines are plain drawLine calls, unlike the input lines, which go through the
		// _drawConnection methods.
		g2d.drawLine(outputX.x, outputX.y, viewOutputX.x, viewOutputX.y);
		g2d.drawLine(outputY.x, outputY.y, viewOutputY.x, viewOutputY.y);
		g2d.drawLine(outputZ.x, outputZ.y, viewOutputZ.x, viewOutputZ.y);
		
		// Superclass painting runs after the connection lines are drawn.
		super._inOutPaint(g2d, upperLeftInOutPt);
		}
	}
