package edu.ucla.loni.ice.viewer;

import edu.ucla.loni.ice.engine.CrossSectionListener;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;

import org.pelnebex.jviewbox.viewport.Viewport;
import org.pelnebex.jviewbox.viewport.ViewportGrid;
import org.pelnebex.jviewbox.viewport.ViewportState;
import org.pelnebex.jviewbox.viewport.annotation.Annotation;
import org.pelnebex.jviewbox.viewport.annotation.AnnotationShape;
import org.pelnebex.jviewbox.viewport.annotation.AnnotationString;
import org.pelnebex.jviewbox.viewport.annotation.StaticAnnotationShape;
import org.pelnebex.jviewbox.viewport.annotation.StaticAnnotationString;

/**
 * An object that manages the grids of cross-section viewports.
 *
 */
public class ViewportGridManager implements CrossSectionListener,
        ViewStateListener {

  // The grids that the ViewportGridManager controls:

  /**
   * The grid of x-y cross-section viewports.
   */
  private ViewportGrid _xyGrid;

  /**
   * The grid of z-y cross-section viewports.
   */
  private ViewportGrid _zyGrid;

  /**
   * The grid of x-z cross-section viewports.
   */
  private ViewportGrid _xzGrid;

  /**
   * The current scaling of the viewports.
   */
  private double _scale;

  /**
   * Constructs a ViewportGridManager that manages the three specified grids of
   * viewports.
   *
   * @param xyGrid
   *          the grid of x-y cross-section viewports
   * @param zyGrid
   *          the grid of z-y cross-section viewports
   * @param xzGrid
   *          the grid of x-z cross-section viewports
   */
  public ViewportGridManager(ViewportGrid xyGrid, ViewportGrid zyGrid,
          ViewportGrid xzGrid) {
    // The three grids are used as given; every method below reads viewport 0 of each, so each grid
    // must hold at least one viewport with an image before construction.
    _xyGrid = xyGrid;
    _zyGrid = zyGrid;
    _xzGrid = xzGrid;

    // Starts at 1.0 so the first setScale call has a defined previous value; setScale keeps this
    // field positive.
    _scale = 1.0;

    // center all the images within the viewports:
    _centerImages(_xyGrid);
    _centerImages(_zyGrid);
    _centerImages(_xzGrid);
  }

  // ----------------------------------------------------------------------------
  // implementation of: CrossSectionListener
  // ----------------------------------------------------------------------------

  /*
   * (non-Javadoc)
   *
   * @see edu.ucla.loni.ice.engine.CrossSectionListener#
   * crossSectionsHaveChanged (edu.ucla.loni.ice.engine.Point3d)
   */
  public void crossSectionsHaveChanged(Point3d crossPt) {
    refresh();
  }

  /*
   * (non-Javadoc)
   *
   * @see edu.ucla.loni.ice.engine.CrossSectionListener#
   * crossHairsAreDisplayed (boolean)
   */
  public void crossHairsAreDisplayed(boolean displayCrossHairs) {
    refresh();
  }

  /*
   * (non-Javadoc)
   *
   * @see edu.ucla.loni.ice.engine.CrossSectionListener#
   * coordinateLinesAreDisplayed (boolean)
   */
  public void coordinateLinesAreDisplayed(boolean displayCoordinateLines) {

    // Coordinate lines are attached only to the first viewport of each grid, not to every
    // viewport.
    Viewport xyViewport = (Viewport) _xyGrid.getViewports().get(0);
    Viewport zyViewport = (Viewport) _zyGrid.getViewports().get(0);
    Viewport xzViewport = (Viewport) _xzGrid.getViewports().get(0);

    // Each true call adds a fresh set of annotations without clearing the old ones, so two true
    // calls in a row stack duplicates; a false call removes every annotation on these viewports,
    // including any added elsewhere.
    if (displayCoordinateLines) {
      _drawTopCoordinateLines(xyViewport, "X", "Y");
      _drawBottomCoordinateLines(zyViewport, "Y", "Z");
      _drawBottomCoordinateLines(xzViewport, "X", "Z");
    } else {
      _removeAnnotations(xyViewport);
      _removeAnnotations(zyViewport);
      _removeAnnotations(xzViewport);
    }
    refresh();
  }

  /*
   * (non-Javadoc)
   *
   * @see edu.ucla.loni.ice.engine.CrossSectionListener#maskIsDisplayed(boolean)
   */
  public void maskIsDisplayed(boolean displayMask) {
    refresh();
  }

  /*
   * (non-Javadoc)
   *
   * @see edu.ucla.loni.ice.engine.CrossSectionListener#
   * pixelSpacingIsDisplayed (boolean)
   */
  public void pixelSpacingIsDisplayed(boolean displaySpacing) {
    refresh();
  }

  /*
   * (non-Javadoc)
   *
   * @see edu.ucla.loni.ice.engine.CrossSectionListener#
   * inputGridsCanBeDisplayed (boolean)
   */
  public void inputGridsCanBeDisplayed(boolean canDisplayInputGrids) {
    refresh();
  }

  /*
   * (non-Javadoc)
   *
   * @see edu.ucla.loni.ice.engine.CrossSectionListener#
   * samplePointsCanBeDisplayed (boolean)
   */
  public void samplePointsCanBeDisplayed(boolean canDisplaySamplePoints) {
    refresh();
  }

  /*
   * (non-Javadoc)
   *
   * @see edu.ucla.loni.ice.engine.CrossSectionListener#displayedBoxesHaveChanged()
   */
  public void displayedBoxesHaveChanged() {
    refresh();
  }

  // ----------------------------------------------------------------------------
  // implementation of: ViewportGridManager
  // ----------------------------------------------------------------------------

  /**
   * Refreshes this viewport grid manager.
   */
  public void refresh() {

    // repaint all the viewports in the grid:
    _repaint(_xyGrid);
    _repaint(_zyGrid);
    _repaint(_xzGrid);
  }

  /**
   * Sets the scale at which the image within each viewport is displayed.
   *
   * @param scale
   *          the scale at which to display the image within each viewport
   */
  public void setScale(double scale) {
    // Zero or negative scales are ignored, but the grids are still rescaled with the kept value,
    // so a bad value still reapplies the current scale and repaints.
    if (scale > 0.0)
      _scale = scale;

    _setScale(_xyGrid, _scale);
    _setScale(_zyGrid, _scale);
    _setScale(_xzGrid, _scale);
  }

  /**
   * Returns the scale at which the images are currently displayed within their
   * viewports.
   *
   * @return the scale at which the images are currently displayed.
   */
  public double getScale() {
    return _scale;
  }

  /**
   * Sets the x-, y-, and z-coordinates of the center of this viewport grid
   * manager.
   *
   * @param pan
   *          the x, y, z-coordinates of the center of this grid manager.
   */
  public void setPan(Dimension3d pan) {
    // The z-y grid takes y as its horizontal pan and z as its vertical pan; the x-z grid takes x
    // and z.
    _setPan(_xyGrid, pan.width, pan.height);
    _setPan(_zyGrid, pan.height, pan.length);
    _setPan(_xzGrid, pan.width, pan.length);
  }

  /**
   * Returns the displayed x-, y-, and z-coordinates of the center of this
   * viewport grid manager.
   *
   * @return the displayed x, y, z-coordinates of the center of this grid
   *         manager.
   */
  public Dimension3d getPan() {
    Viewport xyViewport = (Viewport) _xyGrid.getViewports().get(0);
    Viewport zyViewport = (Viewport) _zyGrid.getViewports().get(0);

    // Pan is read back from the first viewport only; z comes from the z-y vertical pan, matching
    // how setPan writes it.
    int panX = xyViewport.getPanX();
    int panY = xyViewport.getPanY();
    int panZ = zyViewport.getPanY();
    return new Dimension3d(panX, panY, panZ);
  }

  /**
   * Maps a display point in the x-y subgrid to the corresponding 2-d image
   * point in the x-y grid. This mapping takes into account scaling and pan of
   * the x-y grid.
   *
   * @param displayPt
   *          the point in display space
   * @return the point in image space, <code>null</code> if the viewport
   *         transforms cannot be inverted
   */
  public Point toXyImageSpace(Point displayPt) {
    Viewport xyViewport = (Viewport) _xyGrid.getViewports().get(0);
    return _toImageSpace(displayPt, xyViewport);
  }

  /**
   * Maps a display point in the z-y subgrid to the corresponding 2-d image point
   * in the z-y grid. This mapping takes into account scaling and pan of the z-y
   * grid.
   *
   * @param displayPt
   *          the point in display space
   * @return the point in image space
   */
  public Point toZyImageSpace(Point displayPt) {
    Viewport zyViewport = (Viewport) _zyGrid.getViewports().get(0);
    // _toImageSpace returns null when the transforms cannot be inverted, so pt.x here would then
    // throw a NullPointerException.
    Point pt = _toImageSpace(displayPt, zyViewport);

    // flip y and swap the axes:
    int imageHeight = zyViewport.getImage().getHeight(null);
    // The z-y image is drawn with its rows flipped and its axes swapped; for height 256 and pt
    // (10, 40) the result is (216, 10).
    return new Point(imageHeight - pt.y, pt.x);
  }

  /**
   * Maps a display point in the x-z subgrid to the corresponding 2-d image point
   * in the x-z grid. This mapping takes into account scaling and pan of the x-z
   * grid.
   *
   * @param displayPt
   *          the point in display space
   * @return the point in image space
   */
  public Point toXzImageSpace(Point displayPt) {
    Viewport xzViewport = (Viewport) _xzGrid.getViewports().get(0);
    Point pt = _toImageSpace(displayPt, xzViewport);

    // flip y:
    int imageHeight = xzViewport.getImage().getHeight(null);
    // Only the rows are flipped: for height 256 and pt (10, 40) the result is (10, 216).
    return new Point(pt.x, imageHeight - pt.y);
  }

  // ----------------------------------------------------------------------------
  // implementation of: private methods
  // ----------------------------------------------------------------------------

  /**
   * Maps a display point in a viewport to the corresponding 2-d image point of
   * the specified viewport. This mapping takes into account scaling and pan of
   * the viewport.
   *
   * @param displayPt
   *          the point in display space
   * @param vp
   *          the viewport
   * @return the point in image space, <code>null</code> if the viewport
   *         transforms cannot be inverted
   */
  private Point _toImageSpace(Point displayPt, Viewport vp) {
    Point imagePoint = null;
    try {
      // Display to image runs through the inverse viewport transform first and then the inverse
      // image transform; preConcatenate puts the image inverse after the viewport inverse.
      AffineTransform it = vp.getImageTransform().createInverse();
      AffineTransform at = vp.getViewportTransform().createInverse();
      at.preConcatenate(it);
      Point2D pt2D = at.transform(displayPt, null);
      // Subtracting 0.5 before rounding maps a display point to the pixel that covers it, taking
      // pixel centres at half-integers; 3.7 becomes 3.
      int imgX = (int) Math.rint(pt2D.getX() - 0.5);
      int imgY = (int) Math.rint(pt2D.getY() - 0.5);
      imagePoint = new Point(imgX, imgY);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return imagePoint;
  }

  /**
   * Scale all the viewports in a given grid by a given scale.
   *
   */
  private void _setScale(ViewportGrid grid, double scale) {
    Iterator iter = grid.getViewports().iterator();
    while (iter.hasNext()) {
      Viewport viewport = (Viewport) iter.next();
      int oldPanX = viewport.getPanX();
      int oldPanY = viewport.getPanY();
      // Only the x scale is read; this assumes x and y scales are always set equal, as setScale
      // below does.
      double oldScale = viewport.getScaleX();

      // adjust the pan so that the reference point of the viewport
      // stays in place when the scale changes:
      int refX = viewport.getWidth() / 2 - viewport.getX();
      int refY = viewport.getHeight() / 2 - viewport.getY();
      double rX = (refX - oldPanX) * scale / oldScale;
      double rY = (refY - oldPanY) * scale / oldScale;
      // Casting truncates toward zero, so repeated rescaling can drift the pan by up to a pixel
      // each time.
      int panX = (int) (refX - rX);
      int panY = (int) (refY - rY);

      // The scale is set before the pan so the pan computed for the new scale is the last one
      // applied.
      viewport.setScale(scale, scale);
      viewport.setPan(panX, panY);

      grid.repaint(viewport);
    }
  }

  /**
   * Sets the panning of the images within all the viewports of a given grid.
   *
   */
  private void _setPan(ViewportGrid grid, int panX, int panY) {
    Iterator iter = grid.getViewports().iterator();
    while (iter.hasNext()) {
      Viewport viewport = (Viewport) iter.next();
      viewport.setPan(panX, panY);
      grid.repaint(viewport);
    }
  }

  /**
   * Refresh the display of a given viewport grid.
   *
   */
  private void _repaint(ViewportGrid grid) {
    // repaint all the viewports in the grid:
    Iterator iter = grid.getViewports().iterator();
    while (iter.hasNext()) {
      Viewport viewport = (Viewport) iter.next();
      // flush drops cached rendering so the repaint picks up changed cross sections, masks and
      // overlays.
      viewport.flush();
      grid.repaint(viewport);
    }
  }

  /**
   * Centers all the images within their respective viewports.
   *
   */
  private void _centerImages(ViewportGrid grid) {
    Iterator iter = grid.getViewports().iterator();
    while (iter.hasNext()) {
      Viewport viewport = (Viewport) iter.next();
      int imageWidth = viewport.getImage().getWidth(null);
      int imageHeight = viewport.getImage().getHeight(null);
      // Pan here is a fraction of the larger image side, which centres the shorter side: for 200
      // by 100, panX = 0 and panY = 0.25.
      double maxSize = Math.max(imageWidth, imageHeight);
      double panX = (maxSize - imageWidth) / (2 * maxSize);
      double panY = (maxSize - imageHeight) / (2 * maxSize);

      // The state is fetched, changed and set back so its other settings stay as they were.
      ViewportState state = viewport.getCurrentState();
      state.setPan(panX, panY);
      viewport.setCurrentState(state);
    }
  }

  /**
   * Draw orientation coordinate system for the x-y viewport.
   *
   * The coordinate system is drawn using viewport annotations.
   */
  private void _drawTopCoordinateLines(Viewport vp, String hLabel,
          String vLabel) {
    // Annotations are laid out in a fixed 1024 square; dL = 8 gives the axis offset and arrowhead
    // size.
    int l = 1024;
    // the offset of the axis and the size of the arrow heads:
    int dL = l / 128;

    // horizontal coordinate line:
    this._drawCoordinateLine(vp, dL, dL, l, dL);
    // These two short lines form the arrowhead at the far end of the horizontal axis.
    this._drawCoordinateLine(vp, l - 2 * dL, 0, l, dL);
    this._drawCoordinateLine(vp, l - 2 * dL, 2 * dL, l, dL);

    // horizontal label:
    Point p = new Point(l, 3 * dL);
    AnnotationString s = new StaticAnnotationString(hLabel, p);
    s.setAlignment(AnnotationString.ALIGN_TOP_RIGHT);
    s.setFont(new Font(null, Font.PLAIN, 24));
    s.setForegroundColor(Color.yellow);
    vp.addAnnotation(s);

    // vertical coordinate line:
    this._drawCoordinateLine(vp, dL, dL, dL, l);
    // These two short lines form the arrowhead at the far end of the vertical axis.
    this._drawCoordinateLine(vp, 0, l - 2 * dL, dL, l);
    this._drawCoordinateLine(vp, 2 * dL, l - 2 * dL, dL, l);

    // vertical label:
    p = new Point(3 * dL, l);
    s = new StaticAnnotationString(vLabel, p);
    s.setAlignment(AnnotationString.ALIGN_BOTTOM_LEFT);
    s.setFont(new Font(null, Font.PLAIN, 24));
    s.setForegroundColor(Color.yellow);
    vp.addAnnotation(s);
  }

  /**
   * Draw orientation coordinate system for the z-y and x-z viewports.
   *
   * The coordinate system is drawn using viewport annotations.
   */
  private void _drawBottomCoordinateLines(Viewport vp, String hLabel,
          String vLabel) {
    int l = 1024;
    // the offset of the axis and the size of the arrow heads:
    int dL = l / 128;

    // horizontal coordinate line:
    this._drawCoordinateLine(vp, dL, l - dL, l, l - dL);
    this._drawCoordinateLine(vp, l - 2 * dL, l, l, l - dL);
    this._drawCoordinateLine(vp, l - 2 * dL, l - 2 * dL, l, l - dL);

    // horizontal label:
    Point p = new Point(l, l - 3 * dL);
    AnnotationString s = new StaticAnnotationString(hLabel, p);
    s.setAlignment(AnnotationString.ALIGN_BOTTOM_RIGHT);
    s.setFont(new Font(null, Font.PLAIN, 24));
    s.setForegroundColor(Color.yellow);
    vp.addAnnotation(s);

    // vertical coordinate line:
    this._drawCoordinateLine(vp, dL, 0, dL, l - dL);
    this._drawCoordinateLine(vp, 0, 2 * dL, dL, 0);
    this._drawCoordinateLine(vp, 2 * dL, 2 * dL, dL, 0);

    // vertical label:
    p = new Point(3 * dL, 0);
    s = new StaticAnnotationString(vLabel, p);
    s.setAlignment(AnnotationString.ALIGN_TOP_LEFT);
    s.setFont(new Font(null, Font.PLAIN, 24));
    s.setForegroundColor(Color.yellow);
    vp.addAnnotation(s);
  }

  /**
   * A helper routine that adds line annotations to a viewport.
   *
   * @param vp
   *          the view where the line will be drawn
   * @param x1
   *          the starting x-coordinate
   * @param y1
   *          the starting y-coordinate
   * @param x2
   *          the ending x-coordinate
   * @param y2
   *          the ending y-coordinate
   */
  private void _drawCoordinateLine(Viewport vp, int x1, int y1, int x2, int y2) {

    // This sets a stroke shared by all annotation shapes, not only this line.
    AnnotationShape.setOutliningStroke(new BasicStroke(1.0f));
    Line2D line = new Line2D.Double(x1, y1, x2, y2);
    StaticAnnotationShape shape = new StaticAnnotationShape(line);
    shape.setForegroundColor(Color.yellow);
    shape.setBackgroundColor(Color.yellow);
    vp.addAnnotation(shape);
  }

  /**
   * Remove the annotations of a given viewport.
   *
   * The coordinate system is drawn using viewport annotations.
   */
  private void _removeAnnotations(Viewport vp) {
    // The list is read again on each pass because removal changes it; the loop stops once it is
    // empty.
    while (vp.getAnnotations().size() > 0) {
      Annotation annotation = (Annotation) vp.getAnnotations().get(0);
      vp.removeAnnotation(annotation);
    }
  }
}
