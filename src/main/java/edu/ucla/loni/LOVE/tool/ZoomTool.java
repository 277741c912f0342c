/*
 * Zooms a slice view by vertical mouse drags. mousePressed records the anchor y, the panel's
 * current zoom and the zoom limits from the layer manager. mouseDragged scales that starting zoom
 * by a factor derived from how far the pointer has moved from the anchor, clamps the result and
 * applies it. A press must come before a drag, because the drag reads the fields that the press
 * sets.
 */
package edu.ucla.loni.LOVE.tool;

import edu.ucla.loni.LOVE.LONIToolBar;
import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.LOVE_Tool;
import edu.ucla.loni.LOVE.LayerManager;
import edu.ucla.loni.LOVE.utility.Utilities;
import edu.ucla.loni.LOVE.viewport.ScrollablePicture;
import edu.ucla.loni.LOVE.viewport.SliceViewPanel;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

public class ZoomTool
    extends LOVE_Tool {

  /**
   * This is the number of pixels of drag per unit of delta, so a 200-pixel drag gives a delta of
   * 1.
   */
  private double _scaleSensitivity = 200;

  /**
   * These starting limits are replaced on every press by values from the layer manager.
   */
  private double _minimumScale = .1;
  private double _maximumScale = 1000;

  private double _currentScale;
  private int _anchorY;

  public ZoomTool(LONIToolBar toolBar) {
    super("Zoom", Utilities.getResourceAsIcon("images/Zoom24.gif"),
          "Zoom", toolBar);

  }

   public Cursor getCursor() {
     return Utilities.getResourceAsCursor("images/Zoom24.gif");
   }


  public void actionPerformed(ActionEvent e) {
    if (e.getSource() instanceof ScrollablePicture) {
      ScrollablePicture scrollablePicture = (ScrollablePicture) e.getSource();
      SliceViewPanel svp = scrollablePicture.getSliceViewPanel();
    }
  }

  public void mousePressed(MouseEvent e) {
    if (e.getSource() instanceof ScrollablePicture) {
      ScrollablePicture scrollablePicture = (ScrollablePicture) e.
          getSource();
      SliceViewPanel svp = scrollablePicture.getSliceViewPanel();

      _anchorY = e.getY();
      // Each drag scales this value captured at the press, not the previous drag's result, so
      // zooming does not compound across mouse-move events.
      _currentScale = svp.getZoom();

      LayerManager layerManager = svp.getLayerManager();
      int orientation = svp.getOrientation();

      // The limits are the layer manager's preferred zooms for 50x50 and 1000x1000 in the current
      // orientation.
      _minimumScale = layerManager.getPreferredZoom(50,50,orientation);
      _maximumScale = layerManager.getPreferredZoom(1000,1000,orientation);
    }
  }

  public void mouseDragged(MouseEvent e) {

    if (e.getSource() instanceof ScrollablePicture) {
      ScrollablePicture scrollablePicture = (ScrollablePicture) e.getSource();
      SliceViewPanel svp = scrollablePicture.getSliceViewPanel();

      // Dragging down grows the zoom linearly and dragging up shrinks it by powers of two. For
      // example, 100 px down gives a delta of 0.5 and a factor of 1.5, while 200 px up gives a
      // delta of -1 and a factor of 0.5. Both branches give 1 at zero and stay positive.
      double delta = (e.getY() - _anchorY)/_scaleSensitivity;
      double actualDelta = 0;
      if (delta > 0) {
        actualDelta = delta+1;
      }
      else {
        actualDelta = Math.pow(2,delta);
      }
      double newScale = _currentScale*actualDelta;

      // The zoom is clamped to the limits recorded at the press.
      if (newScale < _minimumScale) {
        newScale = _minimumScale;
      }
      if (newScale > _maximumScale) {
        newScale = _maximumScale;
      }

      svp.setZoom(newScale);

    }
  }

  public void activated() {
    super.activated();
    LOVE.getInstance().setDrawingState(1);

  }
}
