package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import edu.ucla.loni.ccb.roidraw.PointPick;
import edu.ucla.loni.ccb.roidraw.RoiController;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.plugin.IPluginCallback;
import edu.ucla.loni.ccb.shapeviewer.plugin.PickListener;
import edu.ucla.loni.ccb.shapeviewer.plugin.Plugin;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginInfo;

import java.util.prefs.Preferences;

import javax.media.j3d.BranchGroup;
import javax.swing.JPanel;
import javax.vecmath.Point3d;

/**
 * The ROI plugin entry point. Shape picks are passed on to the
 * {@link RoiController} while its panel is showing.
 */
public class RoiPlugin implements Plugin {
  /**
   * Must match the ID text printed by SelectionPluginsMain.
   */
  public static final String ID = "RoiDraw_v_1.0";

  /**
   * The info object.
   */
  private static final PluginInfo INFO = new PluginInfo(ID, "RoiDraw", "1.0");

  /**
   * Kept so that init() can build the controller lazily and pass it this callback.
   */
  private IPluginCallback callback;

  /**
   * The controller for all ROI plugin actions. This is created on init.
   */
  private RoiController controller;
  
  /**
   * Creates the ROI plugin.
   *
   * @param callback The plugin callback.
   */
  public RoiPlugin(IPluginCallback callback) {
    this.callback = callback;
  }

  /**
   * Initializes the ROI plugin controller.
   */
  public void init() {
    controller = new RoiController(callback);
  }

  /**
   * Delegates to the RoiController.
   *
   * @param shape The ShapeLabel that was picked.
   * @param meshIndex Ignored.
   * @param vertexIndex Ignored.
   * @param vertex The Point3d location that the shape was picked.
   * @param screenIndex The index of the picked vertex.
   */
  public void shapePicked(ShapeLabel shape, int meshIndex, int vertexIndex, Point3d vertex, int screenIndex) {
    // if no controller, initialize
    if (null == controller) {
      this.init();
    }

    // only handle picks while the plugin panel is showing
    if ( controller.getPanel().isShowing() ) {
      // ask the controller to handle the shape pick
      controller.handlePick(shape, new PointPick(screenIndex, vertex.x, vertex.y, vertex.z));
    }
  }

  /**
   * Returns the info object for the ROI plugin.
   *
   * @return The plugin info.
   */
  public PluginInfo getInfo() {
    return INFO;
  }

  /**
   * Returns the controller panel. If the controller is null, the ROI
   * plugin is initialized.
   *
   * @return The controller panel for the ROI plugin.
   */
  public JPanel getPanel() {
    if (null == controller) {
      // Lazy creation, so the panel exists before the first pick can be checked against isShowing.
      this.init();
    }

    return controller.getPanel();
  }

  /**
   * Delegates to the RoiController. This is toggles the display of ROI
   * plugin GUI.
   *
   * @param isVisible Boolean to set display.
   */
  public void setVisible(boolean isVisible) {
    if (null == controller) {
      this.init();
    }

    controller.setEnabled(isVisible);
  }

  /**
   * Disables the ROI plugin controller.
   */
  public void close() {
    if (null == controller) {
      // Closing before first use still creates a controller just to disable it.
      this.init();
    }

    controller.setEnabled(false);
  }

  /**
   * Not implemented at this time.
   */
  public void update() {
  }

  /**
   * Returns the Java3D controller.
   *
   * @return The java3D controller.
   */
  public BranchGroup getJava3D() {
    if (null == controller) {
      this.init();
    }

    return controller.getJava3D();
  }

  /**
   * Not implemented at this time. There are currently no commands for this
   * plugin.
   *
   * @param commands Ignored.
   */
  public void command(String[] commands) {
  }

  /**
   * Not implemented at this time, no pick listener exists for this plugin.
   */
  public void addPickListener(PickListener listener) {
  }

  /**
   * Not implemented at this time, no pick listener exists for this plugin.
   */
  public void removePickListener(PickListener listener) {
  }

  /**
   * Not implemented at this time, no message system exists for this
   * plugin.
   * @param arg0 Ignored.
   */
  public void message(String arg0) { }

  /**
   * Not implemented at this time.
   *
   * @param prefs The preferences.
   */
  public void setPreferences(Preferences prefs) {
  }

  /**
   * Not implemented at this time.
   *
   * @return The preferences object, currently always NULL.
   */
  public Preferences getPreferences() {
    // No preferences are kept, so callers must handle null.
    return null;
  }

}
