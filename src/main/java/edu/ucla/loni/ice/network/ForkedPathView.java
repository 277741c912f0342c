package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.network.path.ChainedPath;
import edu.ucla.loni.ice.engine.network.path.ForkedPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.PointPath;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

/**
  * An ice view with two path views at diferent positions. The root path
  * is above and the leaf paths are below the root view.
  *
  */
public abstract class ForkedPathView extends InOutPathView
{
  /** Size of left and right pads between views. */
  protected static int VIEW_PAD = 30;
  /** Size of connection points. */
  private static int CONNECT_PT_SIZE = 4;

  /* ***************************SST*****************************/
  /** The views. */
  private Vector _views;

  /* ***************************CCT*****************************/
  /**
    * Create the view from the path.
    * @param path The ice path.
    * @param parentView the parent view.
    */
  protected ForkedPathView(ForkedPath path, InOutPathView parentView)
  {
    // The super constructor runs before _views exists, so anything it triggers must not touch the
    // child views.
    super(path, parentView);

    // One child view per sub path, kept in the same order as the path's indices; painting and hit
    // testing rely on that order.
    _views = new Vector(path.getNumberOfPaths());

    for(int i = 0; i < path.getNumberOfPaths(); i++)
      _views.add(_createView(path.getPath(i)));
  }

  /* ***************************NIT*****************************/
  /**
    * Disconnect this view from the ice path it's gui listens too.
    */
  public void disconnect()
  {
    // Disconnects this view first, then every child view, so no listener is left behind anywhere
    // in the subtree.
    super.disconnect();

    Iterator iter = _views.iterator();
    InOutPathView view;

    while(iter.hasNext())
    {
      view = (InOutPathView) iter.next();

      view.disconnect();
    }
  }

  /* ****************************PRI****************************/
  /**
    * Returns the height of the connections drawn below the root view.
    * @param g Graphics2D to draw with.
    * @return the height of the connections drawn below the root view.
    */
  protected abstract int _getUpperConnectHeight(Graphics2D g);

  /**
    * Get the size without a pad or connect information.
    * @param g Graphics used to draw this view with.
    */
  protected Dimension _getInOutSize(Graphics2D g)
  {
    int widthSum;
    int maxHeight;
    InOutPathView view;
    Dimension size;
    Dimension dim;
    Iterator iter;

    widthSum = 0;
    maxHeight = 0;

    iter = _views.iterator();

    while(iter.hasNext())
    {
      view = (InOutPathView) iter.next();
      size = view.getSize(g);

      widthSum += size.width;

      if(maxHeight < size.height)
        maxHeight = size.height;
    }

    // Pads sit only between views, so n views add (n - 1) pads. Three views 50, 80 and 40 wide
    // give 170 + 2 * 30 = 230. With no views this adds -30.
    widthSum += ((_views.size() - 1) * VIEW_PAD);

    // The height is the tallest child plus the connection bands above and below the children.
    dim = new Dimension(widthSum, (maxHeight + _getUpperConnectHeight(g) + 
                                   CONNECT_HEIGHT));

    return dim;
  }

  /**
    * Finds the view at the mouse point.
    * @param upperLeftInOutPt upper left reference point for this view.
    * @param point mouse point to check.
    * @return the view at the point, or null if there is none.
    */
  protected InOutPathView _getViewAt(Graphics2D g, Point upperLeftInOutPt,
                                     Point point)
  {
    Point pt;
    Iterator iter;
    InOutPathView view;
    InOutPathView atView;

    // Cloned so the caller's point is not moved as x advances.
    pt = (Point) upperLeftInOutPt.clone();
    pt.y += _getUpperConnectHeight(g);

    iter = _views.iterator();

    while(iter.hasNext())
    {
      view = (InOutPathView) iter.next();
      atView = view.getViewAt(g, pt, point);

      if(atView != null)
        return atView;

      // Steps x by the same width plus pad that _inOutPaint uses, so hit testing lines up with
      // what is drawn.
      pt.x += view.getSize(g).width + VIEW_PAD;
    }

    // Falls back to this view only when no child view holds the point.
    return super._getViewAt(g, upperLeftInOutPt, point);
  }

  /* **************************PUBLIC***************************/
  /**
    * Returns the ForkedPath for this view.
    * @return the ForkedPath for this view.
    */
  public ForkedPath getForkedPath()
  {
    return (ForkedPath) getPointPath();
  }

  /**
    * Replaces the child with the matching net path.
    * @param newInOutPath the new path to replace.
    * @param currentInOutPath the current path to be replaced.
    */
  public void replaceChild(InOutPath newInOutPath, InOutPath currentInOutPath)
  {
    ForkedPath path;
    int i;

    path = getForkedPath();

    /* - Find the matching current path. - */
    for(i = 0; i < path.getNumberOfPaths(); i++)
    {
      // Matches by identity, not equals. It does not stop at the first match, so every index
      // holding this same path is replaced.
      if(currentInOutPath == path.getPath(i))
        path.setPath(newInOutPath, i);
    }
  }

  /**
    * Replaces the child with the chained path, where the old path is
    * after the new path.
    * @param newInOutPath the new path to replace.
    * @param currentInOutPath the current path to be replaced.
    */
  public void insertBeforeChild(InOutPath newInOutPath, InOutPath currentInOutPath)
  {
    ForkedPath path;
    ChainedPath chainedPath;
    InOutPath inOutPath[];
    int i;

    path = getForkedPath();

    /* - Find the matching current path. - */
    for(i = 0; i < path.getNumberOfPaths(); i++)
    {
      if(currentInOutPath == path.getPath(i))
      {
        inOutPath = new InOutPath[2];
        inOutPath[0] = newInOutPath;
        inOutPath[1] = currentInOutPath;
        chainedPath = new ChainedPath(inOutPath);

        // The chained path goes into the fork's slot, and the current path becomes its second
        // element.
        replaceChild(chainedPath, currentInOutPath);

        return;
      }
    }
  }

  /**
    * Replaces the child with the chained path, where the old path is
    * before the new path.
    * @param newInOutPath the new path to replace.
    * @param currentInOutPath the current path to be replaced.
    */
  public void insertAfterChild(InOutPath newInOutPath, InOutPath currentInOutPath)
  {
    ForkedPath path;
    ChainedPath chainedPath;
    InOutPath inOutPath[];
    int i;

    path = getForkedPath();

    /* - Find the matching current path. - */
    for(i = 0; i < path.getNumberOfPaths(); i++)
    {
      if(currentInOutPath == path.getPath(i))
      {
        inOutPath = new InOutPath[2];
        inOutPath[0] = currentInOutPath;
        inOutPath[1] = newInOutPath;
        chainedPath = new ChainedPath(inOutPath);

        // The current path becomes the first element of the chain, and the new path runs after it.
        replaceChild(chainedPath, currentInOutPath);

        return;
      }
    }
  }

  /**
    * The path has been changed so it's part of the network
    * is different. The view is updated and encapsulation is used.
    * @param path The ice path that has changed.
    */
  public void pathHasChanged(PointPath path)
  {
    ForkedPath forkedPath;
    Vector newViews;
    Iterator iter;
    InOutPathView view;
    InOutPathView lastNewView;
    int i;

    forkedPath = getForkedPath();

    /* - Collect all existing views, and nulls for new views. - */
    newViews = new Vector(forkedPath.getNumberOfPaths());

    for(i = 0; i < forkedPath.getNumberOfPaths(); i++)
    {
      // Views whose path is still in the fork are reused by identity. Paths with no view get null,
      // to be filled in below.
      newViews.add(_getView(forkedPath.getPath(i)));
    }

    /* - Deterimine views need to be created. - */
    lastNewView = null;

    // Only the last view created is remembered. It receives the selection if a selected view is
    // dropped.
    for(i = 0; i < forkedPath.getNumberOfPaths(); i++)
    {
      if(newViews.get(i) == null)
      {
        lastNewView = _createView(forkedPath.getPath(i));
        newViews.set(i, lastNewView);
      }
    }

    /* - Determine views need to be disconnected. - */
    iter = _views.iterator();

    while(iter.hasNext())
    {
      view = (InOutPathView) iter.next();

      // Views whose path has left the fork are disconnected, so they stop listening to their old
      // paths.
      if(newViews.contains(view) == false)
      {
        if(view.isSelected() && (lastNewView != null))
          lastNewView.select();

        view.disconnect();
      }
    }

    /* - Use new views. */
    _views = newViews;

    super.pathHasChanged(path);
  }

  /* **************************PRIVATE**************************/
  /**
    * Gets the view of this in/out path.
    * @param path The path to find the matching view for.
    * @return the view of this in/out path.
    */
  protected InOutPathView _getView(InOutPath path)
  {
    Iterator iter;
    InOutPathView view;

    iter = _views.iterator();

    while(iter.hasNext())
    {
      view = (InOutPathView) iter.next();

      // Compares by reference. Returns null when no child view wraps this path.
      if(view.getInOutPath() == path)
        return view;
    }

    return null;
  }

  /**
    * Sets whether all the child views are deletable.
    * @param areDeletable whether these views are deletable.
    */
  protected void _setChildViewsAreDeletable(boolean areDeletable)
  {
    Iterator iter;
    InOutPathView view;

    iter = _views.iterator();

    while(iter.hasNext())
    {
      view = (InOutPathView) iter.next();

      view.setIsDeletable(areDeletable);
    }
  }

  /**
    * Horizontally draws components.
    * @param g The graphics object that is drawing this view.
    * @param upperLeftInOutPt upper left corner of the inOut components.
    */
  protected void _inOutPaint(Graphics2D g, Point upperLeftInOutPt)
  {
    Point pt;
    InOutPathView view;
    Iterator iter;

    // Starts below the upper connection band and moves right by each view's width plus VIEW_PAD,
    // mirroring _getViewAt.
    pt = (Point) upperLeftInOutPt.clone();
    pt.y += _getUpperConnectHeight(g);

    iter = _views.iterator();

    while(iter.hasNext())
    {
      view = (InOutPathView) iter.next();
      view.paint(g, pt);

      pt.x += view.getSize(g).width + VIEW_PAD;
    }
  }

  /**
    * Draws connections to the specified x component at the correct height.
    * The connection will be at the first connection height.
    * @param g The graphics object that is drawing this view.
    * @param startPt point to start connection.
    * @param endPt point to end connection.
    */
  protected void _drawConnectionX(Graphics2D g, Point startPt, Point endPt)
  {
    // The X, Y and Z connections sit at 1/6, 2/6 and 3/6 of CONNECT_HEIGHT, so their horizontal
    // runs do not overlap.
    _drawConnection(g, startPt, endPt, (CONNECT_HEIGHT / 6));
  }

  /**
    * Draws connections to the specified y component at the correct height.
    * The connection will be at the second connection height.
    * @param g The graphics object that is drawing this view.
    * @param startPt point to start connection.
    * @param endPt point to end connection.
    */
  protected void _drawConnectionY(Graphics2D g, Point startPt, Point endPt)
  {
    _drawConnection(g, startPt, endPt, (2 * CONNECT_HEIGHT / 6));
  }

  /**
    * Draws connections to the specified z component at the correct height.
    * The connection will be at the third connection height.
    * @param g The graphics object that is drawing this view.
    * @param startPt point to start connection.
    * @param endPt point to end connection.
    */
  protected void _drawConnectionZ(Graphics2D g, Point startPt, Point endPt)
  {
    _drawConnection(g, startPt, endPt, (3 * CONNECT_HEIGHT / 6));
  }

  /**
    * Draws connections singularly along the path shown below:
    *          |
    *        -------
    *        |     |
    *        *     *
    * The rectangles are the list of starting points, and the stars are
    * the ending points.  The lines of the same height represent singular
    * connections.
    * @param g The graphics object that is drawing this view.
    * @param startPt point to start connection.
    * @param endPt point to end connection.
    * @param dY height from startPt.y to key in connections.
    */
  private void _drawConnection(Graphics2D g, Point startPt, Point endPt,
                               int dY)
  {
    int dP;

    /* - Set size of connection points. - */
    dP = CONNECT_PT_SIZE / 2;

    /* - Invert height if the down flow is up. - */
    if(endPt.y < startPt.y)
      dY *= -1;

    /* - Draw the connection. - */
    g.drawLine(startPt.x, startPt.y, startPt.x, (startPt.y + dY));
    g.drawLine(startPt.x, (startPt.y + dY), endPt.x, (startPt.y + dY));
    g.drawLine(endPt.x, (startPt.y + dY), endPt.x, endPt.y);

    /* - Draw start and end points. - */
    g.fillOval(startPt.x - dP, (startPt.y + dY) - dP, 2 * dP, 2 * dP);
    // Both dots sit on the horizontal run, at startPt.y + dY, and not at the end point itself.
    g.fillOval(endPt.x - dP, (startPt.y + dY) - dP, 2 * dP, 2 * dP);
  }

  /**
    * Create a view.
    */
  private InOutPathView _createView(InOutPath path)
  {
    return InOutPathViewFactory.createView(path, this);
  }

}
