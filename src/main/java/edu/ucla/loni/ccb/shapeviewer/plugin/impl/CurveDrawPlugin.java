/*
 * Wraps a CurveDrawController as a viewer plugin, creating it from the stored callback the first
 * time a pick, panel, visibility, close, update or Java3D call finds the field null. Picks are
 * passed on only while the controller's panel is on screen. Visibility, close and update all work
 * by toggling the controller's enabled state. Command, message, listener and preference calls do
 * nothing.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import edu.ucla.loni.ccb.curvedraw.CurveDrawController;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel;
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
 * The plugin wrapper for CurveDraw.
 *
 * @see CurveDrawController
 */
public final class CurveDrawPlugin implements Plugin {
  /**
   * The unique identifier for this plugin.
   */
  public static final String ID = "CurveDraw_v_1.1b";

  /**
   * One info object is shared by every instance, reusing ID as its identifier.
   */
  private static final PluginInfo INFO =
    new PluginInfo(ID, "CurveDraw", "1.1b");

  /**
   * The actual curve draw controller.
   */
  private CurveDrawController controller;

  /**
   * The callback for allowing the controller to handle external actions.
   */
  private IPluginCallback _callback;

  /**
   * Creates a <code>CurveDrawPlugin</code>.
   *
   * @param callback The callback.
   */
  public CurveDrawPlugin(IPluginCallback callback) {
    _callback = callback;
  }

  /**
   * {@inheritDoc}.
   */
  public void init() {
    // This always builds a new controller, so calling it again replaces the existing one; the
    // other methods call it only while the field is null.
    controller = new CurveDrawController(_callback);
  }

  /**
   * {@inheritDoc}.
   */
  public void shapePicked(ShapeLabel shape, int meshIndex,
    int vertexIndex, Point3d vertex, int screenIndex) {
    if (controller == null)
      this.init();
    // isShowing is false while the panel is hidden or off screen, so picks made then are dropped.
    // The double vertex coordinates are narrowed to float, and meshIndex and vertexIndex go
    // unused.
    if (controller.getPanel().isShowing())
      controller.handlePick(shape, new CurveDrawDataModel.PointPick(
        screenIndex, (float) vertex.x, (float) vertex.y,
        (float) vertex.z));
  }

  /**
   * {@inheritDoc}.
   */
  public PluginInfo getInfo() {
    return INFO;
  }

  /**
   * {@inheritDoc}.
   */
  public JPanel getPanel() {
    if (controller == null)
      this.init();
    return controller.getPanel();
  }

  /**
   * {@inheritDoc}.
   */
  public void setVisible(boolean visible) {
    if (controller == null)
      this.init();
    controller.setEnabled(visible);
  }

  /**
   * {@inheritDoc}.
   */
  public void close() {
    if (controller == null)
      this.init();
    controller.setEnabled(false);
  }

  /**
   * {@inheritDoc}.
   */
  public void update() {
    if (controller == null)
      this.init();
    // Enabling before refreshing means update also undoes an earlier close or setVisible(false).
    controller.setEnabled(true);
    controller.updateShape();
  }

  /**
   * {@inheritDoc}.
   */
  public BranchGroup getJava3D() {
    if (controller == null)
      this.init();
    return controller.getJava3D();
  }

  /**
   * {@inheritDoc}.
   */
  public void command(String[] args) {
  }

  /**
   * {@inheritDoc}.
   */
  public void message(String msg) {
  }

  /**
   * {@inheritDoc}.
   */
  public void addPickListener(PickListener pl) {
  }

  /**
   * {@inheritDoc}.
   */
  public void removePickListener(PickListener pl) {
  }

  /**
   * {@inheritDoc}.
   */
  public void setPreferences(Preferences prefs) {
  }

  /**
   * {@inheritDoc}.
   */
  public Preferences getPreferences() {
    // Returns null rather than an empty Preferences, so callers must check for it.
    return null;
  }
}
