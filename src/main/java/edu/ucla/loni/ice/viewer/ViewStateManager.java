package edu.ucla.loni.ice.viewer;

import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.BoxListener;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.VolumeManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The ViewStateManager keeps track of the current view state of the
 * viewer, such as whether crosshairs or coordinate lines are
 * displayed.  This class also keeps track of other boolean view state
 * settings such as: drawing the mask image, drawing the spacing,
 * drawing the input grids and drawing the sample positions.
 * <p>
 * This class also keeps track of the boxes that should be displayed.
 * A box that does not have a position is never displayed.  A box that
 * does have a position is displayed if this manager says so.  A box
 * that already has a position when it is added is displayed.
 * <p>
 * There is one manager per volume manager, obtained through a static
 * accessor method.
 */
public class ViewStateManager implements BoxListener {

  /**
   * Zoom steps in ascending order; each entry pairs by index with PANS, so the two arrays must
   * stay the same length and in step.
   */
  private static double[] SCALES = { 0.3333333333333333, 0.6666666666666666, 1.0, 2.0,
                                     3.0, 4.0, 5.0, 6.0 };
  /**
   * Pan step in pixels for the scale at the same index in SCALES, e.g. scale 2.0 (index 3) pans in
   * steps of 6.
   */
  private static int[] PANS = { 1, 2, 3, 6, 9, 12, 15, 18 };


  /**
   * Map of volume managers to view state managers.  There is one
   * state manager per volume manager.
   */
  private static Hashtable _volumesToStates = new Hashtable();

  /**
   * True if displaying a cross in each panel to indicate the current
   * cross sections of X, Y and Z.
   */
  private boolean _displayCrossHairs;
  /**
   * True if displaying lines in each panel (crossing at current
   * slice) along with coordinate numbers so a user can tell exactly
   * where she is.
   */
  private boolean _displayCoordinateLines;

  /**
   * True if displaying the mask image.
   */
  private boolean _displayMask;

  /**
   * True if displaying the physical spacing.
   */
  private boolean _displaySpacing;

  /**
   * True if displaying the inputGrids;
   */
  private boolean _displayInputGrids;

  /**
   * True if displaying the sample points.
   */
  private boolean _displaySamplePoints;

  /**
   * Map of box names to Boolean objects.  Boolean is true if the box
   * should be displayed.
   */
  private Hashtable _boxNamesToDisplay;

  /**
   * List of {@link ViewStateListener} objects.
   */
  private Vector _listeners = new Vector();


  /**
   * Defaults show crosshairs, coordinate lines, input grids and sample points; the mask and
   * spacing start hidden.
   */
  private ViewStateManager() {
    _boxNamesToDisplay = new Hashtable();

    _displayCrossHairs = true;
    _displayCoordinateLines = true;
    _displayMask = false;
    _displaySpacing = false;
    _displayInputGrids = true;
    _displaySamplePoints = true;
  }

  /**
   * Returns the view state manager for the given volume manager.
   */
  public static ViewStateManager getManager(VolumeManager volumeManager) {
    // One manager per volume manager, created on first request and registered as that volume
    // manager's box listener so its box map follows adds, renames and removals.
    ViewStateManager mgr = (ViewStateManager)_volumesToStates.get(volumeManager);
    if (mgr == null) {
      mgr = new ViewStateManager();
      volumeManager.addBoxListener(mgr);
      _volumesToStates.put(volumeManager, mgr);
    }
    return mgr;
  }

  /**
   * Removes a manager from the hash map.
   *
   * @param volumeManager The VolumeManager associated with a manager.
   */
  public static void removeManager(VolumeManager volumeManager) {
    ViewStateManager mgr = (ViewStateManager)_volumesToStates.get(volumeManager);
    if (mgr != null) {
      // Unregister before dropping the map entry so the discarded manager no longer receives box
      // events.
      volumeManager.removeBoxListener(mgr);
      _volumesToStates.remove(volumeManager);
    }
  }

  /**
   * Returns the scale that shows a good initial image size.
   */
  public static double getOptimalScale() {
    // Index 1 is about two thirds scale.
    return SCALES[ 1 ];
  }

  /**
   * Returns the next larger scale value.  This method uses an array
   * of scale values to find the next larger scale.  If the given
   * scale is the largest possible the given scale is returned.
   */
  public static double getLargerScale(double scale) {
    // An unknown scale maps to index 2 (scale 1.0), so the next larger value returned is 2.0.
    int index = _getScaleIndex(scale);
    if (index+1 < SCALES.length) {
      return SCALES[ index+1 ];
    }
    return scale;
  }

  /**
   * Returns the next smaller scale value.  This method uses an array
   * of scale values to find the next small scale.  If the given scale
   * is the smallest possible the given scale is returned.
   */
  public static double getSmallerScale(double scale) {
    int index = _getScaleIndex(scale);
    // At index 0 there is no smaller step, so the given scale comes back unchanged.
    if (index-1 > -1) {
      return SCALES[ index-1 ];
    }
    return scale;
  }

  /**
   * Returns the increment to use for a given scale.
   */
  public static int getPanIncrement(double scale) {
    // Scales not in the table fall back to index 2, giving a pan step of 3.
    int index = _getScaleIndex(scale);
    return PANS[ index ];
  }

  /**
   * Adds the listener if it is not already registered.
   */
  public void addStateListener(ViewStateListener listener) {
    // Duplicates are ignored, so each listener hears each change once.
    if (!_listeners.contains(listener)) {
      _listeners.add(listener);
    }
  }

  /**
   * Returns true if cross-hairs are to be displayed.
   */
  public boolean displayCrossHairs() {
    return _displayCrossHairs;
  }

  /**
   * Sets the value for the display cross-hairs flag.
   *
   * @param displayCrossHairs true if cross-hairs are to be displayed.
   */
  public void setDisplayCrossHairs(boolean displayCrossHairs) {
    // Listeners are notified on every call, even when the value is unchanged.
    _displayCrossHairs=displayCrossHairs;

    // Notify listeners
    Iterator iter = _listeners.iterator();
    while (iter.hasNext()) {
      ViewStateListener listener = (ViewStateListener)iter.next();
      listener.crossHairsAreDisplayed(displayCrossHairs);
    }
  }


  /**
   * Returns true if coordinate lines are to be displayed.
   */
  public boolean displayCoordinateLines() {
    return _displayCoordinateLines;
  }

  /**
   * Sets the flag to display coordinate lines or not.
   *
   * @param displayCoordinateLines true if to display.
   */
  public void setDisplayCoordinateLines(boolean displayCoordinateLines) {
    _displayCoordinateLines = displayCoordinateLines;

    // Notify listeners
    Iterator iter = _listeners.iterator();
    while (iter.hasNext()) {
      ViewStateListener listener = (ViewStateListener)iter.next();
      listener.coordinateLinesAreDisplayed(displayCoordinateLines);
    }
  }

  /**
   * Returns true if the mask image to be displayed.
   */
  public boolean displayMask() {
    return _displayMask;
  }

  /**
   * Sets the flag to display the mask image or not.
   *
   * @param displayMask true if the mask is to be displayed.
   */
  public void setDisplayMask(boolean displayMask) {
    _displayMask = displayMask;

    // Notify listeners
    Iterator iter = _listeners.iterator();
    while (iter.hasNext()) {
      ViewStateListener listener = (ViewStateListener)iter.next();
      listener.maskIsDisplayed(displayMask);
    }
  }

  /**
   * Sets the flag to display the physical pixel spacing or not.
   *
   * @param displaySpacing true if the spacing is to be displayed.
   */
  public void setDisplayPixelSpacing(boolean displaySpacing) {
    _displaySpacing = displaySpacing;

    // Notify listeners
    Iterator iter = _listeners.iterator();
    while (iter.hasNext()) {
      ViewStateListener listener = (ViewStateListener)iter.next();
      listener.pixelSpacingIsDisplayed(displaySpacing);
    }
  }

  /**
   * Returns true if the pixel spacing is to be displayed.
   */
  public boolean displayPixelSpacing() {
    return _displaySpacing;
  }

  /**
   * Sets the flag to display the input grids or not.
   *
   * @param displayInputGrids true if the input grids is be displayed.
   */
  public void setDisplayInputGrids(boolean displayInputGrids) {
    _displayInputGrids=displayInputGrids;

    // Notify listeners
    Iterator iter = _listeners.iterator();
    while (iter.hasNext()) {
      ViewStateListener listener = (ViewStateListener)iter.next();
      listener.inputGridsCanBeDisplayed(displayInputGrids);
    }
  }

  /**
   * Returns true if the input grids is to be displayed.
   */
  public boolean displayInputGrids() {
    return _displayInputGrids;
  }

  /**
   * Sets the flag to display the sample points or not.
   *
   * @param displaySamplePoints true if the sample points is be displayed.
   */
  public void setDisplaySamplePoints(boolean displaySamplePoints) {
    _displaySamplePoints=displaySamplePoints;

    // Notify listeners
    Iterator iter = _listeners.iterator();
    while (iter.hasNext()) {
      ViewStateListener listener = (ViewStateListener)iter.next();
      listener.samplePointsCanBeDisplayed(displaySamplePoints);
    }
  }

  /**
   * Returns true if the sample points are to be displayed.
   */
  public boolean displaySamplePoints() {
    return _displaySamplePoints;
  }

  /**
   * Determines if the box should be displayed.
   */
  public boolean isBoxDisplayed(String boxName) {
    // Names never added, or removed, count as not displayed.
    Boolean isDisplayed = (Boolean)_boxNamesToDisplay.get(boxName);
    if (isDisplayed == null) {
      return false;
    } else {
      return isDisplayed.booleanValue();
    }
  }

  /**
   * Sets whether the box should be displayed.
   *
   * @param boxName The name of the box.
   * @param isDisplayed True if the box should be displayed.
   */
  public void setBoxDisplayed(String boxName, boolean isDisplayed) {
    // Only update display if already exists.  Box display
    // is turned on only if there is a box with that name.
    if (_boxNamesToDisplay.get(boxName) != null) {
      // A name with no entry is left absent, so this cannot create a display entry for a box that
      // was never added; listeners are still notified either way.
      _boxNamesToDisplay.put(boxName, new Boolean(isDisplayed));
    }

    // Fires displayed box has changed.
    Iterator iter = _listeners.iterator();
    while (iter.hasNext()) {
      ViewStateListener listener = (ViewStateListener)iter.next();
      listener.displayedBoxesHaveChanged();
    }
  }

  /**
   * The given box has been just added.
   */
  public void boxIsAdded(Box box) {
    // Only display if it has a rectangle already.
    boolean isDisplayed = true;
    // A box without a rectangle has no position and is recorded as hidden.
    Rectangle3d rect = box.getRect();
    if (rect == null) {
      isDisplayed = false;
    }
    _boxNamesToDisplay.put(box.getName(), new Boolean(isDisplayed));
    // Don't fire change if the box is not displayed.
    if (!isDisplayed) {
      return;
    }

    // Fires displayed box has changed.
    Iterator iter = _listeners.iterator();
    while (iter.hasNext()) {
      ViewStateListener listener = (ViewStateListener)iter.next();
      listener.displayedBoxesHaveChanged();
    }
  }

  /**
   * The given box has been modified.
   */
  public void boxIsModified(Box oldBox, Box newBox) {
    // Has the box been renamed, make sure to keep its same display
    // state.
    if (!oldBox.getName().equals(newBox.getName())) {
      // The display flag moves from the old name to the new name; an unknown old name leaves the
      // new name without an entry.
      Object isDisplayed = _boxNamesToDisplay.remove(oldBox.getName());
      if (isDisplayed != null) {
        _boxNamesToDisplay.put(newBox.getName(), isDisplayed);
      }

      // If the rectangles are not the same then fire change.  If
      // just a rename, then do not fire change.
      Rectangle3d oldRect = oldBox.getRect();
      Rectangle3d newRect = newBox.getRect();
      // A pure rename with an unchanged, non-null rectangle fires nothing; a null old rectangle
      // always falls through to the checks below.
      if ((oldRect != null) && (oldRect.equals(newRect))) {
        return;
      }
    }

    // Only fire change if displaying box.
    Boolean isDisplayed = (Boolean)_boxNamesToDisplay.get(newBox.getName());
    // A name with no entry counts as not displayed.
    if (isDisplayed == null || !isDisplayed.booleanValue()) {
      return;
    }

    // Fires displayed box has changed.
    Iterator iter = _listeners.iterator();
    while (iter.hasNext()) {
      ViewStateListener listener = (ViewStateListener)iter.next();
      listener.displayedBoxesHaveChanged();
    }
  }

  /**
   * The given box has been just removed.
   */
  public void boxIsRemoved(Box box) {
    // Listeners are notified even if the box was hidden or unknown.
    _boxNamesToDisplay.remove(box.getName());

    // Fires displayed box has changed.
    Iterator iter = _listeners.iterator();
    while (iter.hasNext()) {
      ViewStateListener listener = (ViewStateListener)iter.next();
      listener.displayedBoxesHaveChanged();
    }
  }


  /**
   * Returns the array index of the given scale or index 2 which is scale 1.
   */
  private static int _getScaleIndex(double scale) {
    for (int i=0; i < SCALES.length; i++) {
      // Matching uses a tolerance of 0.01 because values such as 2/3 cannot be compared exactly as
      // doubles.
      if (Math.abs(SCALES[i]-scale) < 0.01) {
        return i;
      }
    }
    // Any scale outside the table is treated as 1.0.
    return 2;
  }

}
