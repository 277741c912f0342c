/*
 * Toggle button tied to one tool; clicking it reports itself to its tool bar as the selected
 * button, and getTool lets the bar reach the tool behind it.
 */
package edu.ucla.loni.LOVE;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Toggle button for a LOVE tool; clicking it makes it the selected
 * button of its tool bar.
 */
public class LOVEToolButton extends JToggleButton
    implements ActionListener {

  protected LOVE_Tool _tool;
  protected LONIToolBar _toolBar;

  public LOVEToolButton(LOVE_Tool tool, LONIToolBar toolBar) {
    // Uses the tool's own icon and no text.
    this(tool, toolBar, tool.getIcon(), null);
  }

  public LOVEToolButton(
      LOVE_Tool tool, LONIToolBar toolBar, Icon icon, String text) {
    super(text, icon);
    // Zero margin keeps the icon flush with the button edge.
    this.setMargin(new Insets(0, 0, 0, 0));
    _tool = tool;
    _toolBar = toolBar;
    setToolTipText(_tool.getToolTipText());
    addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    // With no tool bar the click changes only the button's own toggle state.
    if (_toolBar != null) {
      _toolBar.setSelectedButton(this);
    }
  }

  public LOVE_Tool getTool() {
    return _tool;
  }
}
