package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.vecmath.Point3d;
import edu.ucla.loni.LOVE.viewport.ScrollablePicture;
import edu.ucla.loni.LOVE.viewport.SliceViewPanel;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * All LOVE Tools should extend this class.
 * This class provides a default implementation of actionlistener and
 * all the mouse events handler
 */
public abstract class LOVE_Tool implements ActionListener {

  protected String _toolName;
  protected String _toolTip;
  protected Icon _icon;
  protected LONIToolBar _toolBar;

  /**
   * The tool bar must not be null, since activated reads its monitored components.
   */
  public LOVE_Tool(
      String toolName, Icon icon, String toolTip, LONIToolBar toolBar)
  {
    _icon = icon;
    _toolName= toolName;
    _toolTip = toolTip;
    _toolBar = toolBar;
  }

  /**
   * @return tool name
   */
  public String getToolName() {
    return _toolName;
  }

  /**
   * @return the tooltip desription of this tool
   */
  public String getToolTipText() {
    return _toolTip;
  }

  /**
   * @return the icon for this tool
   */
  public Icon getIcon() {
    return _icon;
  }

  /**
   * @return the default cursor for this tool
   */
  public Cursor getCursor() {
    // Returns a new default cursor on each call. Subclasses override this to set their own cursor.
    return new Cursor(Cursor.DEFAULT_CURSOR);
  }

  /**
   * @return the popupmenu associated with this Tool. null if none.
   */
  public JPopupMenu getPopupMenu() {
    return null;
  }

  /**
   * can be overriden by subclass for actions to when this tool is activated
   */
  public void activated() {
    // Puts this tool's cursor on the viewport of every monitored panel. Each monitored component
    // must be a SliceViewPanel, or the cast throws. An override should call this to keep the
    // cursor change.
    Vector components = _toolBar.getMonitoredComponents();
    Enumeration myEnum = components.elements();
    while (myEnum.hasMoreElements()) {
      SliceViewPanel panel =(SliceViewPanel)myEnum.nextElement();
      panel.getImageViewport().setCursor(getCursor());
    }
  }

  /**
   * can be overriden by subclass for actions to when this tool is deactivated
   */
  public void deActivated() {

  }

  /**
   * default implementation
   */
  public void mouseDragged(MouseEvent e) {
  }

  /**
   * default implementation
   */
  public void mouseClicked(MouseEvent e) {
  }

  /**
   * default implementation
   */
  public void mouseMoved(MouseEvent e) {
    // Only mouse events from a slice picture are handled; other sources are ignored.
    if (e.getSource() instanceof ScrollablePicture) {
      ScrollablePicture source= (ScrollablePicture)e.getSource();
      SliceViewPanel panel = source.getSliceViewPanel();
      int x = e.getX();
      int y = e.getY();
      // Maps the screen pixel to world coordinates and shows the layer label at that point in the
      // status bar.
      Point3d wCoord = panel.screen2World(x, y);
      LayerManager layer = panel.getLayerManager();
      String name = layer.getLabel(wCoord.x, wCoord.y, wCoord.z);
      LOVE.getInstance().setStatus(name);
    }
  }

  /**
   * default implementation
   */
  public void mouseEntered(MouseEvent e) {
    // Highlights the picture under the mouse; mouseExited clears the highlight.
    if (e.getSource() instanceof ScrollablePicture) {
      ScrollablePicture picture = (ScrollablePicture) e.getSource();
      picture.setHighlighted(true);
    }
  }

  /**
   * default implementation
   */
  public void mouseExited(MouseEvent e) {
    if (e.getSource() instanceof ScrollablePicture) {
      ScrollablePicture picture = (ScrollablePicture) e.getSource();
      picture.setHighlighted(false);
    }
  }

  /**
   * default implementation
   */
  public void mousePressed(MouseEvent e) {
  }

  /**
   * default implementation
   */
  public void mouseReleased(MouseEvent e) {
  }

  /**
   * default implementation
   */
  public void actionPerformed(ActionEvent e) {
  }
}
