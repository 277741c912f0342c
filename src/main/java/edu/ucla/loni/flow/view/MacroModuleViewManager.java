/*
 * Maps mouse points on the canvas to the module, node and connection views of one macro module
 * view, and turns clicks, drags and rubber-band rectangles into selection, move and resize changes
 * on those views. Every query first divides the point by the zoom scale held here, so setScale
 * must follow each zoom change before hit tests or edits run. Module and connection selection
 * lives in the views' own selected flags, while selected node views are also kept, in order, in a
 * list here that deselectAllViews clears. Painting draws connections before module views, so
 * module boxes and node squares are drawn over the lines.
 */
package edu.ucla.loni.flow.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Edits the contents of a macro module view shown on the canvas: finds the
 * views under the mouse, selects, moves and resizes module views, and paints
 * them.  Points and rectangles passed in and out are canvas coordinates,
 * which are the view coordinates times the zoom scale.
 */
public class MacroModuleViewManager
{
  /**
   * Side in canvas pixels of the square handle at the lower right corner of a lone selected view;
   * it does not change with the zoom.
   */
  private static final int RESIZE_HANDLE = 6;
  /**
   * Smallest width and height, in view units, that a resize leaves a module view with.
   */
  private static final int MIN_SIZE = 20;

  private MacroModuleView _view;
  /**
   * Canvas pixels per view unit; 1.0 until setScale is called, and every conversion below divides
   * or multiplies by it, so it must not be zero.
   */
  private double _scale = 1.0;

  public MacroModuleViewManager(MacroModuleView macroModuleView)
  {
    _view = macroModuleView;
  }

  public MacroModuleView getMacroModuleView()
  {
    return _view;
  }

  public double getScale()
  {
    return _scale;
  }

  public void setScale(double scale)
  {
    _scale = scale;
  }

  /**
   * Divides without rounding so hit tests keep fractions; at scale 2 the canvas point (15, 9)
   * becomes (7.5, 4.5).
   */
  private Point2D _toView(Point p)
  {
    return new Point2D.Double(p.x / _scale, p.y / _scale);
  }

  /**
   * Floors the corner and ceils the size so the canvas rectangle never falls short of the scaled
   * one; at scale 1.5, (3, 3, 5, 5) gives (4, 4, 8, 8).
   */
  private Rectangle _toCanvas(Rectangle r)
  {
    return new Rectangle((int)Math.floor(r.x * _scale),
                         (int)Math.floor(r.y * _scale),
                         (int)Math.ceil(r.width * _scale),
                         (int)Math.ceil(r.height * _scale));
  }

  /**
   * Rounds each field to the nearest integer, so a move that is not a whole view unit snaps; at
   * scale 2 a canvas x of 5 gives view x 2, since rint of 2.5 is the even 2.
   */
  private Rectangle _toView(Rectangle r)
  {
    return new Rectangle((int)Math.rint(r.x / _scale),
                         (int)Math.rint(r.y / _scale),
                         (int)Math.rint(r.width / _scale),
                         (int)Math.rint(r.height / _scale));
  }

  //  Queries

  /** Returns the module view at the point, the topmost first, or null. */
  public ModuleView getModuleViewAt(Point point)
  {
    Point2D p = _toView(point);
    // Keeps overwriting the match so the last enumerated view wins; paint draws module views in
    // the same order, so that is the one drawn on top.
    ModuleView found = null;
    Enumeration enu = _view.getModuleViews();
    while (enu.hasMoreElements()) {
      ModuleView view = (ModuleView)enu.nextElement();
      if (view.contains(p)) {
        found = view;
      }
    }
    return found;
  }

  public NodeView getNodeViewAt(Point point)
  {
    Point2D p = _toView(point);
    Enumeration enu = _view.getModuleViews();
    // Returns the first module view, in enumeration order, that has a node view under the point.
    while (enu.hasMoreElements()) {
      NodeView nodeView = ((ModuleView)enu.nextElement()).getNodeViewAt(p);
      if (nodeView != null) {
        return nodeView;
      }
    }
    return null;
  }

  public ModuleConnectionView getModuleConnectionViewAt(Point point)
  {
    Point2D p = _toView(point);
    Enumeration enu = _view.getModuleConnectionViews();
    while (enu.hasMoreElements()) {
      ModuleConnectionView view = (ModuleConnectionView)enu.nextElement();
      if (view.contains(p)) {
        return view;
      }
    }
    return null;
  }

  public boolean isNodeViewAt(Point point)
  {
    return getNodeViewAt(point) != null;
  }

  public boolean isModuleViewAt(Point point)
  {
    return getModuleViewAt(point) != null;
  }

  public boolean isSelectedModuleViewAt(Point point)
  {
    ModuleView view = getModuleViewAt(point);
    return view != null && view.isSelected();
  }

  public boolean isModuleConnectionViewAt(Point point)
  {
    return getModuleConnectionViewAt(point) != null;
  }

  /** True if the point is on the lower right corner of a selected view. */
  public boolean isResizePointAt(Point point)
  {
    return _getResizeView(point) != null;
  }

  private ModuleView _getResizeView(Point point)
  {
    // Resizing is only offered when exactly one module view is selected; with none or several
    // selected the result is null.
    Vector selected = getSelectedModuleViews();
    if (selected.size() != 1) {
      return null;
    }
    ModuleView view = (ModuleView)selected.firstElement();
    Rectangle b = _toCanvas(view.getBounds());
    // The handle is the square whose lower right corner is the view's canvas lower right corner;
    // with canvas bounds (10, 10, 40, 30) it covers x 44 to 49 and y 34 to 39.
    Rectangle handle = new Rectangle(b.x + b.width - RESIZE_HANDLE,
                                     b.y + b.height - RESIZE_HANDLE,
                                     RESIZE_HANDLE, RESIZE_HANDLE);
    return handle.contains(point) ? view : null;
  }

  public Vector getSelectedModuleViews()
  {
    Vector selected = new Vector();
    Enumeration enu = _view.getModuleViews();
    while (enu.hasMoreElements()) {
      ModuleView view = (ModuleView)enu.nextElement();
      if (view.isSelected()) {
        selected.add(view);
      }
    }
    return selected;
  }

  public Vector getSelectedModuleConnectionViews()
  {
    Vector selected = new Vector();
    Enumeration enu = _view.getModuleConnectionViews();
    while (enu.hasMoreElements()) {
      ModuleConnectionView view = (ModuleConnectionView)enu.nextElement();
      if (view.isSelected()) {
        selected.add(view);
      }
    }
    return selected;
  }

  /** Returns the selected node views, in the order they were selected. */
  public Vector getSelectedNodeViews()
  {
    // Hands out a copy so callers cannot change the ordered list kept here.
    return (Vector)_selectedNodeViews.clone();
  }

  /**
   * Node views selected through selectViewAt, oldest first and without repeats; only
   * deselectAllViews empties it.
   */
  private Vector _selectedNodeViews = new Vector();

  /** Returns the canvas bounds of the selected module views. */
  public Vector getSelectedModuleViewBounds()
  {
    Vector bounds = new Vector();
    Enumeration enu = getSelectedModuleViews().elements();
    while (enu.hasMoreElements()) {
      bounds.add(_toCanvas(((ModuleView)enu.nextElement()).getBounds()));
    }
    return bounds;
  }

  /** Returns the bounds moved so that they do not leave the canvas. */
  public Rectangle getAllowedModuleViewBounds(Rectangle bounds)
  {
    // Only the left and top edges are clamped, to zero, on a copy; the right and bottom may grow,
    // since the canvas size follows the views through getPreferredSize.
    Rectangle r = new Rectangle(bounds);
    if (r.x < 0) {
      r.x = 0;
    }
    if (r.y < 0) {
      r.y = 0;
    }
    return r;
  }

  //  Selection

  public void deselectAllViews()
  {
    // Clears each module view and both kinds of node views on it, then every connection view, then
    // the ordered node list.
    Enumeration enu = _view.getModuleViews();
    while (enu.hasMoreElements()) {
      ModuleView view = (ModuleView)enu.nextElement();
      view.setSelected(false);
      _setSelected(view.getInputNodeViews(), false);
      _setSelected(view.getOutputNodeViews(), false);
    }
    _setSelected(_view.getModuleConnectionViews(), false);
    _selectedNodeViews.clear();
  }

  private static void _setSelected(Enumeration views, boolean isSelected)
  {
    while (views.hasMoreElements()) {
      ((FlowElementView)views.nextElement()).setSelected(isSelected);
    }
  }

  /** Selects the node view, module view or connection view at the point. */
  public void selectViewAt(Point point)
  {
    NodeView nodeView = getNodeViewAt(point);
    if (nodeView != null) {
      nodeView.setSelected(true);
      // Removing first and adding after moves an already selected node view to the end, so the
      // list stays in selection order without repeats.
      _selectedNodeViews.remove(nodeView);
      _selectedNodeViews.add(nodeView);
      return;
    }
    // A node view under the point takes precedence over its module view, and a connection is
    // picked only when no module view is hit.
    ModuleView moduleView = getModuleViewAt(point);
    if (moduleView != null) {
      moduleView.setSelected(true);
      return;
    }
    ModuleConnectionView cView = getModuleConnectionViewAt(point);
    if (cView != null) {
      cView.setSelected(true);
    }
  }

  public void selectModuleViewsIn(Rectangle rectangle)
  {
    // The rectangle is converted to view units once; a module view is selected only if it lies
    // wholly inside, and views already selected stay selected.
    Rectangle r = _toView(rectangle);
    Enumeration enu = _view.getModuleViews();
    while (enu.hasMoreElements()) {
      ModuleView view = (ModuleView)enu.nextElement();
      if (r.contains(view.getBounds())) {
        view.setSelected(true);
      }
    }
  }

  //  Changes

  public void moveSelectedModuleViews(int dx, int dy)
  {
    Enumeration enu = getSelectedModuleViews().elements();
    while (enu.hasMoreElements()) {
      ModuleView view = (ModuleView)enu.nextElement();
      // The move is done in canvas units so dx and dy are mouse deltas and the clamp at zero
      // applies to canvas edges; only x and y are copied back, so rounding never changes the size.
      // At scale 2, view x 10 dragged by -30 gives canvas -10, clamped to 0, so view x 0.
      Rectangle canvas = _toCanvas(view.getBounds());
      canvas.translate(dx, dy);
      Rectangle b = view.getBounds();
      Rectangle moved = _toView(getAllowedModuleViewBounds(canvas));
      b.x = moved.x;
      b.y = moved.y;
      view.setBounds(b);
    }
  }

  /** Moves the lower right corner of the selected view by the drag. */
  public void resizeSelectedModuleView(Point from, Point to)
  {
    // The drag must start on the handle of the only selected view; otherwise nothing changes.
    ModuleView view = _getResizeView(from);
    if (view == null) {
      return;
    }
    Rectangle b = view.getBounds();
    // The canvas delta is divided by the scale and truncated toward zero, then the size is held at
    // MIN_SIZE or more; at scale 2, width 50 dragged by 15 pixels becomes 50 + 7 = 57. The view's
    // setBounds then places its node views again.
    b.width = Math.max(MIN_SIZE, b.width + (int)((to.x - from.x) / _scale));
    b.height = Math.max(MIN_SIZE, b.height + (int)((to.y - from.y) / _scale));
    view.setBounds(b);
  }

  /** Returns the canvas size that holds every view. */
  public Dimension getPreferredSize()
  {
    // Starting from an empty rectangle at the origin keeps the origin inside the union.
    Rectangle all = new Rectangle();
    Enumeration enu = _view.getModuleViews();
    while (enu.hasMoreElements()) {
      all = all.union(((ModuleView)enu.nextElement()).getBounds());
    }
    all = _toCanvas(all);
    // Adds a 20-pixel margin past the right and bottom of all views; views spanning (0, 0, 300,
    // 200) at scale 1.5 give canvas (0, 0, 450, 300) and a size of 470 by 320.
    return new Dimension(all.x + all.width + 20, all.y + all.height + 20);
  }

  /** Returns a free spot for a new view of the size given. */
  public Rectangle getFreeBounds(Dimension size)
  {
    Dimension d = getPreferredSize();
    // Puts the new view at view x 20, just below everything: the canvas height, margin included,
    // turned back into view units; with the 470 by 320 example at scale 1.5 the top is y 213.
    return new Rectangle(20, (int)(d.height / _scale), size.width,
                         size.height);
  }

  public String getToolTipText(Point point)
  {
    // Module views are asked first, each checking its node views before its box, and the first
    // non-null text is used; a connection gives a tip only where no module view does.
    Point2D p = _toView(point);
    Enumeration enu = _view.getModuleViews();
    while (enu.hasMoreElements()) {
      String text = ((ModuleView)enu.nextElement()).getToolTipText(p);
      if (text != null) {
        return text;
      }
    }
    ModuleConnectionView cView = getModuleConnectionViewAt(point);
    return (cView == null) ? null : cView.getToolTipText(p);
  }

  /** Paints the views (on a graphics scaled by the caller). */
  public void paint(Graphics g)
  {
    // The graphics is already scaled by the caller, so every view paints in view units.
    Enumeration enu = _view.getModuleConnectionViews();
    while (enu.hasMoreElements()) {
      ((ModuleConnectionView)enu.nextElement()).paint(g);
    }
    enu = _view.getModuleViews();
    while (enu.hasMoreElements()) {
      ((ModuleView)enu.nextElement()).paint(g);
    }
  }
}
