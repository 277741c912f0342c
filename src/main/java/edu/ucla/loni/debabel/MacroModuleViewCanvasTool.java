package edu.ucla.loni.debabel;

import edu.ucla.loni.debabel.events.CanvasEventHandler;
import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.MacroModuleViewManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ToolTipManager;

/** 
 * This tool can act on different elements of the Canvas.
 * 
 */
public class MacroModuleViewCanvasTool
  implements MouseListener, MouseMotionListener {
  // the Canvas the tool is attached to
  private MacroModuleViewCanvas _canvas;
  // the original point
  private Point _selectionPoint;
  // the point of the last drag
  private Point _lastMousePoint;
  // the element that is created or moved
  private Object _selectionShape;

  /**
    * Public constructor
    *
    * @param canvas the canvas
    */
  public MacroModuleViewCanvasTool(MacroModuleViewCanvas canvas) {
    _canvas = canvas;
    _canvas.addMouseListener(this);
    _canvas.addMouseMotionListener(this);
  }

  /**
    * Paints an element on the canvas.
    *
    * @param g the graphics of the canvas to paint
    */
  public void paint(Graphics g) {
    MacroModuleViewManager mgr = _getMacroModuleViewManager();
    if (mgr != null) {
      PropertyManager manager = PropertyManager.getInstance();
      String propertyName = "Color of the lines drawn with the mouse on the canvas.";
      g.setColor(manager.getColorProperty(propertyName));
      // The cast assumes the canvas always paints with Java2D; a plain Graphics would throw here.
      Graphics2D g2d = (Graphics2D) g;
      // draw element based on type
      if (_selectionShape instanceof Vector) {
        // A Vector holds one Rectangle per selected module, each clipped to the bounds its
        // container allows before drawing.
        Enumeration enu = ( (Vector) _selectionShape).elements();
        while (enu.hasMoreElements()) {
          Rectangle bounds = (Rectangle) enu.nextElement();
          // intersect the new bounds with the origin container's bounds
          g2d.draw(mgr.getAllowedModuleViewBounds(bounds));
        }
      }
      else if (_selectionShape instanceof Line2D) {
        g2d.draw( (Line2D) _selectionShape);
      }
      else if (_selectionShape instanceof Rectangle) {
        g2d.draw( (Rectangle) _selectionShape);
      }
    }
  }

  /**
    * Handles the mouse clicked events.
    *
    * @param e the MouseEvent
    */
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      CanvasEventHandler handler = CanvasEventHandler.getInstance();
      handler.handleEvent("Expand", _canvas);
    }
  }

  /**
    * Handles the mouse pressed events.
    *
    * @param e the MouseEvent
    */
  public void mousePressed(MouseEvent e) {
    MacroModuleViewManager mgr = _getMacroModuleViewManager();
    if (mgr != null) {
      _selectionPoint = e.getPoint();
      _lastMousePoint = e.getPoint();
      // The order of these tests decides what a press means: resize handles win over node views,
      // node views over module boxes, boxes over connections.
      if (mgr.isResizePointAt(_selectionPoint)) { // mouse press on a resize node view
        // A Point shape marks a resize drag; mouseReleased reads its type and resizes from the
        // press point, not from this clone.
        _selectionShape = _selectionPoint.clone();
      }
      else if (mgr.isNodeViewAt(_selectionPoint)) { // mouse press on a node view
        mgr.deselectAllViews();
        mgr.selectViewAt(_selectionPoint);
        // A zero-length line starting and ending at the node; dragging moves only its second end.
        _selectionShape = new Line2D.Double(_selectionPoint, _selectionPoint);
      }
      else if (mgr.isModuleViewAt(_selectionPoint)) { // mouse press on a box
        // Pressing on an already selected box keeps the rest of the selection, so several boxes
        // can be dragged together.
        if (!mgr.isSelectedModuleViewAt(_selectionPoint)) {
          mgr.deselectAllViews();
        }
        mgr.selectViewAt(_selectionPoint);
        // For a box press the shape is the Vector of selected bounds, which the drag code then
        // shifts in place.
        _selectionShape = mgr.getSelectedModuleViewBounds();
      }
      else if (mgr.isModuleConnectionViewAt(_selectionPoint)) { // mouse press on a connection
        mgr.deselectAllViews();
        mgr.selectViewAt(_selectionPoint);
      }
      else { // mouse press on the canvas
        mgr.deselectAllViews();
        // An empty rectangle at the press point; the drag grows it into a rubber-band selection.
        _selectionShape = new Rectangle(_selectionPoint);
      }
      _canvas.repaint();
    }
  }

  /**
   * Handles the mouse dragged events.
   *
   * @param e the MouseEvent
   */
  public void mouseDragged(MouseEvent e) {
    MacroModuleViewManager mgr = _getMacroModuleViewManager();
    if (mgr != null) {
      Rectangle clipBounds = null;
      // clean up last paint
      if (_selectionShape instanceof Vector) {
        Enumeration enu = ( (Vector) _selectionShape).elements();
        while (enu.hasMoreElements()) {
          Rectangle rectangle = (Rectangle) enu.nextElement();
          // intersect the new bounds with the origin container's bounds
          Rectangle toClipRect = mgr.getAllowedModuleViewBounds(rectangle);
          if (clipBounds == null) {
            clipBounds = toClipRect;
          } else {
            clipBounds = clipBounds . union(toClipRect);
          }
          // Moves by the step since the last drag event, not since the press; e.g. events at x=10,
          // 13, 18 after a press at x=10 shift by 3, then 5.
          rectangle.x += e.getX() - _lastMousePoint.x;
          rectangle.y += e.getY() - _lastMousePoint.y;

          // intersect the new bounds with the origin container's bounds
          toClipRect = mgr.getAllowedModuleViewBounds(rectangle);
          // By now clipBounds is never null, because the old bounds were set into it earlier in
          // the same pass.
          clipBounds = clipBounds.union(toClipRect);
        }
      }
      else if (_selectionShape instanceof Line2D) {
        Line2D line = (Line2D) _selectionShape;
        clipBounds = line.getBounds();
        line.setLine(line.getP1(), e.getPoint());
        clipBounds = clipBounds.union(line.getBounds());
      }
      else if (_selectionShape instanceof Rectangle) {
        Rectangle rectangle = (Rectangle) _selectionShape;
        // A copy is taken before the rectangle is resized below, so the old area is still
        // repainted.
        clipBounds = (Rectangle) rectangle.clone();
        // The rectangle is rebuilt from the fixed press point so dragging left or up keeps width
        // and height positive; e.g. press at x=50, drag to 30 gives x=30, width=20.
        if (e.getX() < _selectionPoint.x) {
	  rectangle.x = e.getX();
	  rectangle.width = _selectionPoint.x - e.getX();
        } else{
	  rectangle.x = _selectionPoint.x;
	  rectangle.width = e.getX() - _selectionPoint.x;
        }
        if (e.getY() < _selectionPoint.y) {
	  rectangle.y = e.getY();
	  rectangle.height = _selectionPoint.y - e.getY();
        } else{
	  rectangle.y = _selectionPoint.y;
	  rectangle.height = e.getY() - _selectionPoint.y;
        }
        clipBounds = clipBounds.union(rectangle);
      }
      // update last mouse point
      _lastMousePoint = e.getPoint();
      // Stays null when the press set no shape, such as on a connection, and then nothing is
      // repainted.
      if (clipBounds != null) {
        // grow the repaint area by one pixel on each side
        clipBounds.x--;
        clipBounds.y--;
        clipBounds.width += 2;
        clipBounds.height += 2;
        _canvas.repaint(clipBounds);
      }
    }
  }

  /**
   * Handles the mouse released events.
   *
   * @param e the MouseEvent
   */
  public void mouseReleased(MouseEvent e) {
    MacroModuleViewManager mgr = _getMacroModuleViewManager();
    if (mgr != null) {
      // A Point shape comes only from a press on a resize handle.
      if (_selectionShape instanceof Point) {
        // we resize and recalculate new links
        mgr.resizeSelectedModuleView(_selectionPoint, e.getPoint());
        _canvas.refresh();
      }
      else if (_selectionShape instanceof Vector) {
        // we move the modules and recalculate new links
        mgr.moveSelectedModuleViews(e.getX() - _selectionPoint.x,
              e.getY() - _selectionPoint.y);
        _canvas.refresh();
      }
      else if (_selectionShape instanceof Line2D) {
        // create a new connection if released on a node view
        if (mgr.isNodeViewAt(e.getPoint())) {
          // The release end is selected as well, then the handler is run on the canvas.
          mgr.selectViewAt(e.getPoint());
          CanvasEventHandler handler = CanvasEventHandler.getInstance();
          handler.handleEvent("New Connection", _canvas);

          // make sure the new view is selected
          mgr.deselectAllViews();
          // The selection is reset to the released node after the handler has run.
          mgr.selectViewAt(e.getPoint());
        }
      }
      else if (_selectionShape instanceof Rectangle) {
        Rectangle rectangle = (Rectangle) _selectionShape;
        mgr.selectModuleViewsIn(rectangle);
      }
      // Clearing the shape ends the gesture, so paint draws no more outlines and the next drag
      // does nothing until a new press.
      _selectionShape = null;
    }
    _canvas.repaint();
  }

  /**
   * Dummy function.
   *
   * @param e the MouseEvent
   */
  public void mouseEntered(MouseEvent e) {}

    /**
   * Handles the mouse exit events.
   *
   * @param e the MouseEvent
   */
  public void mouseExited(MouseEvent e) {
    // Tooltips are switched back on on leaving, since mouseMoved may have switched them off for
    // the shared manager of the whole application.
    ToolTipManager.sharedInstance().setEnabled(true);
  }

  /**
   * Handles the mouse move events.
   * Displays a ToolTip if necessary.
   *
   * @param e the MouseEvent
   */
  public void mouseMoved(MouseEvent e) {
    String toolTipText = null;
    MacroModuleViewManager mgr = _getMacroModuleViewManager();
    if (mgr != null) {
      toolTipText = mgr.getToolTipText(e.getPoint());
    }
    if (toolTipText != null) {
      _canvas.setToolTipText(toolTipText);
      // The ToolTipManager is shared by all components, so turning it off over empty canvas
      // affects every component until it is turned back on.
      ToolTipManager.sharedInstance().setEnabled(true);
    }
    else {
      ToolTipManager.sharedInstance().setEnabled(false);
    }
  }

  // return the MacroModuleViewManager associated with the canvas
  private MacroModuleViewManager _getMacroModuleViewManager() {
    // Returns null while the canvas shows no view; each handler then does nothing.
    MacroModuleView view = _canvas.getMacroModuleView();
    if (view == null) {
      return null;
    }
    return view.getMacroModuleViewManager();
  }
}
