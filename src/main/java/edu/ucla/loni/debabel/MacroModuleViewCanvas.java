package edu.ucla.loni.debabel;

import edu.ucla.loni.debabel.events.CanvasEventHandler;
import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.debabel.util.MultiLineToolTip;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.MacroModuleViewManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * The canvas of a Debabeler window: it draws the modules and connections of
 * one macro module view (e.g. a mapping) and passes its tool and menu
 * commands to the CanvasEventHandler.
 */
public class MacroModuleViewCanvas extends JComponent implements ActionListener
{
  private DebabelerFrame _frame;
  private MacroModuleView _view;
  private MacroModuleViewCanvasTool _tool;

  public MacroModuleViewCanvas(DebabelerFrame frame)
  {
    _frame = frame;
    _tool = new MacroModuleViewCanvasTool(this);
    // An empty, non-null tip text registers the canvas with the tool tip manager, so tips appear
    // at all.
    setToolTipText("");
  }

  public DebabelerFrame getDebabelerFrame()
  {
    return _frame;
  }

  public void setMacroModuleView(MacroModuleView view)
  {
    _view = view;
    refresh();
  }

  public MacroModuleView getMacroModuleView()
  {
    return _view;
  }

  /** Sizes the canvas to its views and draws it again. */
  public void refresh()
  {
    revalidate();
    repaint();
  }

  public Dimension getPreferredSize()
  {
    if (_view == null) {
      // An empty canvas asks for the initial size of a frame less the
      // control panel, so that a new frame packs to that size.
      PropertyManager pm = PropertyManager.getInstance();
      // For a 900x700 initial frame and a 100 pixel control panel, the canvas asks for 900x600.
      Dimension size = pm.getDimensionProperty(
        "Initial size of a Debabeler frame.");
      size.height -= pm.getIntegerProperty(
        "Initial height (in pixels) of the control panel.");
      return size;
    }
    // With a view, the size comes from the view's manager, so refresh() resizes the canvas to fit
    // the view.
    return _view.getMacroModuleViewManager().getPreferredSize();
  }

  public JToolTip createToolTip()
  {
    JToolTip tip = new MultiLineToolTip();
    tip.setComponent(this);
    return tip;
  }

  protected void paintComponent(Graphics g)
  {
    if (_view == null) {
      return;
    }
    MacroModuleViewManager manager = _view.getMacroModuleViewManager();
    // Drawing goes to a copy, so the scale and antialias hint stay off the tool, which paints at
    // 173 in unscaled coordinates.
    Graphics2D g2 = (Graphics2D)g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
    g2.scale(manager.getScale(), manager.getScale());
    manager.paint(g2);
    g2.dispose();
    // The tool is painted after the view, so its marks appear on top.
    _tool.paint(g);
  }

  public void actionPerformed(ActionEvent e)
  {
    // The action command string is the event name the handler dispatches on.
    CanvasEventHandler.getInstance().handleEvent(e.getActionCommand(), this);
  }
}
