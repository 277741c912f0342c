package edu.ucla.loni.LOVE.viewport;

import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.LayerManager;
import edu.ucla.loni.LOVE.vecmath.Point3d;
import edu.ucla.loni.LOVE.widget.ActiveCursor2D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Base for one slice view of a layered volume. Subclasses supply orientation, image building and
 * screen-to-world mapping; this class wires the layer manager, picture, cursor and optional fMRI
 * sliders to itself as listener and routes their events.
 */
public abstract class SliceViewPanel
    extends JScrollPane
    implements PropertyChangeListener, MouseListener, MouseMotionListener,
               KeyListener {

  //
  //  class constants
  //
  public static final int SMALL_PANEL = 0;
  public static final int BIG_PANEL = 1;
  public static final int AXIAL = 0;
  public static final int SAGITTAL = 1;
  public static final int CORONAL = 2;

  //
  //  panel size constants
  //
  protected static final int WIDTH_SMALL = 300;
  protected static final int HEIGHT_SMALL = 200;
  protected static final int WIDTH_BIG = 900;
  protected static final int HEIGHT_BIG = 600;

  //
  //  protected class variables
  //
  protected double _zoom;
  protected int _orientation;
  protected final ScrollablePicture _picture;
  protected LayerManager _layerManager;
  protected final ActiveCursor2D _cursor;
  protected JFrame _fMRISliderFrame;
  protected JPanel _fMRISliderPanel;
  protected int _timeSlice;
  protected int _imageHeight;
  protected int _imageWidth;
  protected int _defaultHeight;
  protected int _defaultWidth;
  protected int _style;

  //
  //  private class variables
  //
  private Rule _columnRuler;
  private Rule _rowRuler;

  private boolean freeStyleDrawing = false;
  private int brainView = -1;

  public static final int OFF = 0;
  public static final int DISPLAY = 1;
  public static final int EDIT = 2;
  public static final int DRAWING = 3;

  /**
   * Static, so every panel shares one drawing state; a setState call on any view changes the
   * previous and current state seen by all of them.
   */
  private static int drawingState = OFF;
  private static int previousState = 0;
  private JDialog dialog;

  //
  public SliceViewPanel(LayerManager layerManager) {
    this(layerManager, SliceViewPanel.SMALL_PANEL);
  }

  /**
   * Style picks the fitting box for zoom: SMALL_PANEL fits 300x200, any other value is treated as
   * BIG_PANEL with 900x600 and rulers.
   */
  public SliceViewPanel(LayerManager layerManager, int style) {
    _style = style;

    //
    //   set the layerManager
    //
    _layerManager = layerManager;
    // The panel registers with the layer manager before the picture and cursor exist, so
    // propertyChange must not run from here until the constructor finishes.
    _layerManager.addPropertyChangeListener(this);

    //
    //  define the scrollablePicture
    //
    _picture = new ScrollablePicture(null, 36, this);
    _picture.addPropertyChangeListener(this);
    _picture.addMouseListener(this);
    _picture.addMouseMotionListener(this);
    _picture.addKeyListener(this);

    //
    // define the activeCursor
    //
    _cursor = new ActiveCursor2D(1, 0, 0);
    _cursor.addPropertyChangeListener(this);

    // shows text information from tooltip
    String toolTipString = "<html><b>Click:</b> Change Cursor Style" +
                           "<p><b>Drag: </b>Change View</html>";
    _cursor.setToolTipText(toolTipString);
    _picture.add(_cursor);

    //
    // create the scrollpane
    //
    setPreferredSize(new Dimension(WIDTH_SMALL, HEIGHT_SMALL + 50));
    setViewportBorder(BorderFactory.createLineBorder(Color.black));
    setViewportView(_picture);

    //
    //  define the particulars of the scrollpane and scrollablePicture
    //
    if (_style == SMALL_PANEL) {
      // _orientation is still its default 0 (AXIAL) here because no constructor line sets it, so
      // the first zoom is fitted to the axial extents.
      _zoom = _layerManager.getPreferredZoom(WIDTH_SMALL, HEIGHT_SMALL,
                                             _orientation);
      _cursor.setZoomFactor(_zoom);
    }
    else { // _style == BIG_PANEL
      _zoom = _layerManager.getPreferredZoom(WIDTH_BIG, HEIGHT_BIG,
                                             _orientation);
      _cursor.setZoomFactor(_zoom);

      //
      //  setup the rulers
      //
      _columnRuler = new Rule(0);
      // A fixed length of 2000 until _updateRuler replaces it with the larger of the image size
      // and 2000.
      _columnRuler.setPreferredLength(2000);

      _rowRuler = new Rule(1);
      _rowRuler.setPreferredLength(2000);

      setColumnHeaderView(_columnRuler);
      setRowHeaderView(_rowRuler);
      setCorner(JScrollPane.LOWER_LEFT_CORNER, new Corner());
      setCorner(JScrollPane.UPPER_RIGHT_CORNER, new Corner());

      // Rulers exist only for BIG_PANEL; _updateRuler checks the style again, so it must never be
      // reached on a small panel.
      _updateRuler();
    }

    dialog = new JDialog();
    // Calls the subclass's updateImage while the subclass's own fields are still uninitialized,
    // since the superclass constructor runs first.
    updateImage();
  }

  /**
   * Sets the image displayed by the scrollable picture.
   * @param image the Image to be displayed
   */
  public void setImage(Image image) {
    ImageIcon icon = new ImageIcon(image);
    _picture.setIcon(icon);
  }

  /**
   * Responds to changes from the cursor (center moves and slice steps),
   * from the layer manager and from the fMRI time slice sliders.
   */

  public void propertyChange(PropertyChangeEvent evt) {
    String propertyName = evt.getPropertyName();
    // Events are dispatched by source identity; one event from the cursor can both trigger a
    // circle-cursor refresh and a slice step.
    if (evt.getSource() == _cursor) {
      if (propertyName.equals("CenterChange")) {
        // style 4 is the circle cursor
        if (_cursor.getCursorStyle() == 4) {
          Character brainView;
          Image image;
          if (_orientation == AXIAL) {
            brainView = new Character('A');
            image = _layerManager.getAxialImage(_zoom);
            // updates the brain view direction label
            if (LOVE.getHistogramGUI() !=null){
              LOVE.getHistogramGUI().setBrainView('A');
              LOVE.getHistogramGUI().setHistogramTitle("Axial View");
            }
          }
          else if (_orientation == SAGITTAL) {
            brainView = new Character('S');
            image = _layerManager.getSagittalImage(_zoom);
            // updates the brain view direction label
            if (LOVE.getHistogramGUI() !=null){
              LOVE.getHistogramGUI().setBrainView('S');
              LOVE.getHistogramGUI().setHistogramTitle("Sagittal View");
            }
          }
          else {
            brainView = new Character('C');
            image = _layerManager.getCoronalImage(_zoom);
            // updates the brain view direction label
            if (LOVE.getHistogramGUI() !=null){
              LOVE.getHistogramGUI().setBrainView('C');
              LOVE.getHistogramGUI().setHistogramTitle("Coronal View");
            }
          }

          _cursor.updateDataForCircleCursor(brainView, image);
        }
        updateCursor(evt);

      }
      // A slice step is acted on only by the panel whose orientation matches, so one cursor event
      // moves exactly one axis by one voxel; stepping is done in voxel space and converted back to
      // world coordinates.
      if (propertyName.equals("AxialSliceInc")) {
        if (_orientation == AXIAL) {
          double zV = _layerManager.getZVoxel();
          zV += 1;
          _layerManager.setZWorld(_layerManager.voxelToWorldZ(zV));
        }
      }
      else if (propertyName.equals("CoronalSliceInc")) {
        if (_orientation == CORONAL) {
          double yV = _layerManager.getYVoxel();
          yV += 1;
          _layerManager.setYWorld(_layerManager.voxelToWorldY(yV));
        }
      }
      else if (propertyName.equals("SagittalSliceInc")) {
        if (_orientation == SAGITTAL) {
          double xV = _layerManager.getXVoxel();
          xV++;
          _layerManager.setXWorld(_layerManager.voxelToWorldX(xV));
        }
      }
      else if (propertyName.equals("AxialSliceDec")) {
        if (_orientation == AXIAL) {
          double zV = _layerManager.getZVoxel();
          zV -= 1;
          _layerManager.setZWorld(_layerManager.voxelToWorldZ(zV));
        }
      }
      else if (propertyName.equals("CoronalSliceDec")) {
        if (_orientation == CORONAL) {
          double yV = _layerManager.getYVoxel();
          yV -= 1;
          _layerManager.setYWorld(_layerManager.voxelToWorldY(yV));
        }
      }
      else if (propertyName.equals("SagittalSliceDec")) {
        if (_orientation == SAGITTAL) {
          double xV = _layerManager.getXVoxel();
          xV--;
          _layerManager.setXWorld(_layerManager.voxelToWorldX(xV));
        }
      }
    }

    else if (evt.getSource() == _layerManager) { // events from layerManager
      // Adding or removing a layer may change the volume extents, so the zoom is refitted to the
      // panel box; the image and cursor range are then refreshed for every layer manager event,
      // not only these two.
      if (propertyName.equals("AddLayer") ||
          propertyName.equals("RemoveLayer")) {
        if (_style == SMALL_PANEL) {
          _zoom = _layerManager.getPreferredZoom(WIDTH_SMALL, HEIGHT_SMALL,
                                                 _orientation);
        }

        else { // _style == BIG_PANEL
          _zoom = _layerManager.getPreferredZoom(WIDTH_BIG, HEIGHT_BIG,
                                                 _orientation);
          _updateRuler();
        }
        // Only the circle cursor takes the new zoom here; other cursor styles keep their earlier
        // zoom factor.
        if (_cursor.getCursorStyle() == 4) {
          _cursor.setZoomFactor(_zoom);
        }
      }
      updateImage(evt);
      updateCursorRange();

    }
    else if (evt.getSource() == _fMRISliderFrame ||
             evt.getSource() == _fMRISliderPanel) { // events from sliders
      if (propertyName.equals("T")) {
        // The new value must be an Integer; any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        Integer IntTimeSlice = (Integer) evt.getNewValue();
        _timeSlice = IntTimeSlice.intValue();
        updateImage(evt);
      }
    }
  }

  private void testPrintOut(String bView) {
    System.out.println("SliceViewPanel::" + bView);
    System.out.println("SliceViewPanel::xW: " + _layerManager.getXWorld());
    System.out.println("SliceViewPanel::yW: " + _layerManager.getYWorld());
    System.out.println("SliceViewPanel::zW: " + _layerManager.getZWorld());
    System.out.println("Axial: " + LayerManager.axialSlice);
    System.out.println("Sagittal: " + LayerManager.sagittalSlice);
    System.out.println("Coronal: " + LayerManager.coronalSlice);

  }

  /**
   * Updates the actual image to be displayed
   * @param evt the PropertyChangeEvent that triggered this request
   */
  public abstract void updateImage(PropertyChangeEvent evt);

  /**
   * Updates the actual image to be displayed
   */
  public abstract void updateImage();

  /**
   * Updates the active cursor after a cursor center change
   * @param evt the PropertyChangeEvent that triggered this request
   */
  public abstract void updateCursor(PropertyChangeEvent evt);

  /**
   * Returns the orientation associated with this panel
   * @return the panel's orientation
   */
  public abstract int getOrientation();

  /**
   * Converts a point from screen to world space
   * @param x the x-coordinate in screen space
   * @param y the y-coordinate in screen space
   * @return a three dimensional point in world space
   */
  public abstract Point3d screen2World(int x, int y);

  /**
   * Sets the location of the center of the cursor
   * @param x  the x-coordinate to use
   * @param y  the y-coordinate to use
   */
  public synchronized void setCursorLocation(int x, int y) {
    _cursor.setCenterLocation(x, y);
  }

  /**
   * Update the range of the cursor after an image has been changed
   */
  public synchronized void updateCursorRange() {

    // The range is read from the icon later on the event thread, so it reflects whatever image is
    // set by the time the runnable runs, not at the moment of this call.
    Runnable runnable = new Runnable() {
      public void run() {
        _cursor.setRange(_picture.getIcon());
      }
    };

    SwingUtilities.invokeLater(runnable);
  }

  /**
   * Sets the style of the cursor
   * @param style the new style
   */
  public void setCursorStyle(int style) {
    _cursor.setCursorStyle(style);
  }

  /**
   * Sets the radius of the cursor
   * @param radius the new radius
   */
  public void setRadius(int radius) {

    _cursor.setRadius(radius);
    updateCircleCursor();

  }

  /**
   * Used to update the cursor when the screen is zoomed
   */
  public void updateCircleCursor() {
    // Style 4 is the circle cursor; other styles ignore radius and zoom resets.
    if (_cursor.getCursorStyle() == 4) {
      _cursor.resetCircleCursor(_zoom);
    }
  }

  /**
   * Used to update the data used to change the color of the circle drawn by
   * the circle cursor
   */
  public void updateDataForCircleCursor(Character brainView, Image image) {
    if (_cursor.getCursorStyle() == 4) {
      _cursor.updateDataForCircleCursor(brainView, image);
    }
  }

  /**
   * Saves the lower limit to be used by the circle cursor when drawing
   * @param lowerLimit the new lower limit
   */
  public void setLowerLimit(int lowerLimit) {
    _cursor.setLowerLimit(lowerLimit);
  }

  /**
   * Saves the upper limit to be used by the circle cursor when drawing
   * @param upperLimit the new upper limit
   */
  public void setUpperLimit(int upperLimit) {
    _cursor.setUpperLimit(upperLimit);
  }

  /**
   * Gets the tooltip text to show the contour names
   * @param e the MouseEvent that triggered the request for tooltip text
   * @return String stating the contours of the current view over which the
   * mouse is located
   */
  public String getToolTipText(MouseEvent e) {

    Point p = e.getPoint();
    String toolTipText = null;
    toolTipText = _layerManager.getContourNames(p.x, p.y, _orientation, _zoom);
    return toolTipText;

  }

  /**
   * Gets the viewport for the view
   * @return the JComponent represented by the viewport
   */
  public JComponent getImageViewport() {
    return _picture;
  }

  /**
   * Gets the layerManager for this view
   * @return the layerManager of the view
   */
  public LayerManager getLayerManager() {
    return _layerManager;
  }

  /**
   * Gets the zoom factor for the current view
   * @return the current zoom factor
   */
  public double getZoom() {
    return _zoom;
  }

  /**
   * Saves the new zoom factor
   * @param zoom the new zoom factor
   */

  public void setZoom(double zoom) {
    // The new image is built first so the ruler and picture zoom that follow agree with it; the
    // cursor circle is hidden until redrawn.
    _zoom = zoom;
    updateImage();

    if (_style == BIG_PANEL) {
      _updateRuler();
    }
    _cursor.setDrawCirlce(false);
    _picture.setZoomMultiple(zoom);
    if (freeStyleDrawing) {
      LOVE.getInstance().getHistogramGUI().getHistogramDrawing().setZoom(zoom,
          this._orientation);
    }
  }

  /**
   * Update the ruler when zoom factor is changed
   */
  public void _updateRuler() {

    if (_style == BIG_PANEL) {

      _columnRuler.setUnits(_zoom);
      _rowRuler.setUnits(_zoom);

      // Ruler lengths never drop below 2000 pixels. Height goes to the column ruler and width to
      // the row ruler as written.
      int height = Math.max(_imageHeight, 2000);
      int width = Math.max(_imageWidth, 2000);

      _columnRuler.setPreferredLength(height);
      _rowRuler.setPreferredLength(width);

    }
  }

  /**
   * Method to add the slider that controls the time slice for fMRI data
   * after its construction
   */
  public void setSlider(JFrame frame, JPanel hslider) {

    _fMRISliderFrame = frame;
    _fMRISliderFrame.addPropertyChangeListener(this);

    _fMRISliderPanel = hslider;
    _fMRISliderPanel.addPropertyChangeListener(this);
  }

  /**
   * A method that returns a cursor instance
   */
  public ActiveCursor2D getInstanceCursor() {
    return _cursor;
  }

  /**
   * View codes here differ from the orientation constants: 1 is axial, 2 coronal, 3 sagittal;
   * other values only store the view.
   */
  public void setBrainView(int view) {
    brainView = view;
    if (freeStyleDrawing) {
      if (view == 1) {
        _picture.setImageForFreeDrawing(_layerManager.getAxialImage(_zoom), this.
                                        _layerManager, _zoom, 1);
      }
      else if (view == 2) {
        _picture.setImageForFreeDrawing(_layerManager.getCoronalImage(_zoom), this.
                                        _layerManager, _zoom, 2);
      }
      else if (view == 3) {
        _picture.setImageForFreeDrawing(_layerManager.getSagittalImage(_zoom), this.
                                        _layerManager, _zoom, 3);
      }
    }
  }

  public void setFreeStyleDrawing(boolean trigger) {
    freeStyleDrawing = trigger;
    this._picture.setFreeDrawing(trigger);
    if (freeStyleDrawing) {
      // Free drawing always starts on the coronal slice, whatever this panel's orientation, until
      // setBrainView picks another.
      _picture.setImageForFreeDrawing(_layerManager.getCoronalImage(_zoom),
                                      this._layerManager, _zoom, 2);
      _picture.startDrawing();
    }
    else {
      _picture.endDrawing();
    }
  }

  public void editFreeDrawing() {
    _picture.editDrawing();
  }

  public void undoEdit() {
    _picture.undoDrawing();
  }

  public void redoEdit() {
    _picture.redoDrawing();
  }

  /**
   * The picture is told the new state first. The window-level fill runs only when the change is
   * not one between OFF, EDIT and DRAWING that stays in editing or drawing, for example DRAWING to
   * DISPLAY or EDIT to OFF.
   */
  public void setState(int newState) {
    this._picture.setDrawingState(newState);
    previousState = drawingState;
    drawingState = newState;

    if (!
        ( (previousState == EDIT && drawingState == DRAWING) ||
         (previousState == DRAWING && drawingState == EDIT) ||
         (previousState == OFF && drawingState == DRAWING) ||
         (previousState == OFF && drawingState == EDIT) ||
         (previousState == DRAWING && drawingState == DRAWING) ||
         (previousState == EDIT && drawingState == EDIT))) {

      // if viewer leaves the drawing state, fill the color for drawing
      // in the window level.
      if (freeStyleDrawing) {
        _picture.fillWithThreeColor();
      }
    }

  }

  /**
   * Method called when mouse is clicked on the viewport.
   * Handles the free drawing operations selected by the modifier keys.
   * @param e the mouse event
   */
  public void mouseClicked(MouseEvent e) {
    if (freeStyleDrawing) {
      if (e.isControlDown()) {
      }
    }
    //clean the screen of slice view
    if (freeStyleDrawing && (e.isShiftDown() && !e.isAltDown())) {
      _picture.cleanFreeDrawing();
    }
    //operations for free drawing
    if (freeStyleDrawing && e.isMetaDown()) {
      if ( (e.isAltDown()) && !e.isShiftDown()) {
        LOVE.getHistogramGUI().getHistogramDrawing().
            setRightClikcedMouseLocation();
      }
      else if (!e.isAltDown() && e.isShiftDown()) {
        _picture.saveFreeDrawingImage();
      }
      else {
        _picture.chooseShape(e.getX(), e.getY());
      }
    }
    if (freeStyleDrawing && e.isAltDown()) {
      _picture.fillWithThreeColor();
    }
    if (freeStyleDrawing && e.isShiftDown() && e.isAltDown()) {
      _picture.helpTable();

    }
  }

  /**
   * Does nothing
   * @param e the mouse event
   */
  public void mouseEntered(MouseEvent e) {
    boolean flag = freeStyleDrawing;

  }

  /**
   * Does nothing
   * @param e  the MouseEvent
   */
  public void mouseExited(MouseEvent e) {
  }

  /**
   * Changes the alpha of the free drawing when the mouse moves with only
   * shift held down
   * @param evt the MouseEvent
   */
  public void mouseMoved(MouseEvent evt) {
    // Only plain Shift changes alpha, so it does not fire during Shift+Alt or Meta gestures.
    if (freeStyleDrawing && ( (evt.isShiftDown() && !evt.isAltDown()) && !
                             evt.isMetaDown())) {
      _picture.changeAlpha();
    }
  }

  public void mousePressed(MouseEvent evt) {
  }

  /**
   * Adds the dragged point to the free drawing unless in display state
   */
  public void mouseDragged(MouseEvent evt) {
    // Drags add points in every state but DISPLAY, including OFF.
    if (freeStyleDrawing && drawingState != DISPLAY) {
      _picture.addDrawingPoints(evt.getX(), evt.getY());
    }
    else {
    }

  }

  public void mouseReleased(MouseEvent evt) {

  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
    int keyCode = e.getKeyCode();
    String keyText = "key code = " + keyCode + " (" + KeyEvent.getKeyText(keyCode) +
        ")";
    // The A key changes cursor alpha; the picture must have keyboard focus for this listener to
    // receive it.
    if (keyCode == KeyEvent.VK_A) {
      _cursor.changeAlpha();
    }

  }

  public void keyReleased(KeyEvent e) {
  }
}
