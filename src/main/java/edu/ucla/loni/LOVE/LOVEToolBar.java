/*
 * Fills the main window's tool bar with buttons for shared LOVE actions (open, save, exit, layer
 * control, memory monitor, histogram) and with tools registered through addTool. Each tool is
 * given this bar so it can refer back to it, and the separators set the visual grouping. The two
 * nested listeners flip a contour button between selected and unselected and recolour it to match.
 */
package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.tool.FreeDrawingEditTool;
import edu.ucla.loni.LOVE.tool.FreeDrawingTool;
import edu.ucla.loni.LOVE.tool.PelriniaTool;
import edu.ucla.loni.LOVE.tool.LengthMeasureTool;
import edu.ucla.loni.LOVE.tool.NormalTool;
import edu.ucla.loni.LOVE.tool.ZoomTool;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class LOVEToolBar extends LONIToolBar implements ActionListener {

  /**
   * LOVE singleton whose action objects these buttons share with the menu bar, so the same Action
   * drives both.
   */
  private LOVE love;

  /**
   * Buttons that the toggle listeners below select, deselect and recolour.
   */
  private JButton ContourButton;
  private JButton ContourEditButton;

  public LOVEToolBar() {
    super();

    love = LOVE.getInstance();

    JButton openButton = new LOVEActionButton(love.openFileAction);
    openButton.setToolTipText("Open File");
    add(openButton);

    JButton saveButton = new LOVEActionButton(love.saveFileAction);
    saveButton.setToolTipText("Save MCF Contour");
    add(saveButton);

    JButton exitButton = new LOVEActionButton(love.exitAction);
    exitButton.setToolTipText("Exit LOVE");
    add(exitButton);

    this.addSeparator();

    JButton showLayerControlButton = new LOVEActionButton(love.showLayerControlAction);
    showLayerControlButton.setToolTipText("Switch visibility of layer control");
    add(showLayerControlButton);

    JButton showMemoryMonitorButton = new LOVEActionButton(love.showMemoryMonitorAction);
    showMemoryMonitorButton.setToolTipText("Switch visibility of memory monitor");
    add(showMemoryMonitorButton);

    this.addSeparator();

    // Tools appear on the bar in the order they are added here. The separators group navigation,
    // measuring, drawing and Pelrinia tools.
    this.addTool(new NormalTool(this));
    this.addTool(new ZoomTool(this));
    this.addSeparator();
    this.addTool(new LengthMeasureTool(this));
    this.addSeparator();
    this.addTool(new FreeDrawingTool(this));
    this.addTool(new FreeDrawingEditTool(this));
    this.addSeparator();
    this.addTool(new PelriniaTool(this));
    this.addSeparator();

    JButton HistogramButton = new LOVEActionButton(love.HistogramAction);
    HistogramButton.setToolTipText("Show Histogram");
    add(HistogramButton);
  }

  /**
   * Only prints the action command to standard output.
   */
  public void actionPerformed(ActionEvent e) {
    System.out.println("LOVEToolBar::actionPerformed::e: " + e.getActionCommand());
  }

  /**
   * Toggles the selection of the contour button, showing it in blue
   * while selected.
   */
  static class BlueToggleListener implements ActionListener {
    /**
     * Holds the tool bar so this static nested class can reach its private contour button.
     */
    private final LOVEToolBar toolBar;

    BlueToggleListener(LOVEToolBar bar) {
      toolBar = bar;
    }

    /**
     * Inverts the current selection: a selected button is deselected and goes back to the light
     * grey 0xf3f3f3 background, an unselected one becomes selected and blue.
     */
    public void actionPerformed(ActionEvent ae) {
      if(toolBar.ContourButton.isSelected()){
        toolBar.ContourButton.setSelected(false);
        toolBar.ContourButton.setBackground( new Color(0xf3, 0xf3,0xf3));
      } else {
        toolBar.ContourButton.setSelected(true);
        toolBar.ContourButton.setBackground(Color.blue);
      }
    }
  }

  /**
   * Toggles the selection of the contour edit button, showing it in red
   * while selected.
   */
  static class RedToggleListener implements ActionListener {
    private final LOVEToolBar toolBar;

    RedToggleListener(LOVEToolBar bar) {
      toolBar = bar;
    }

    /**
     * Same flip as the blue listener, with red marking the selected state of the edit button.
     */
    public void actionPerformed(ActionEvent ae) {
      if(toolBar.ContourEditButton.isSelected()){
        toolBar.ContourEditButton.setSelected(false);
        toolBar.ContourEditButton.setBackground( new Color(0xf3, 0xf3, 0xf3));
      } else {
        toolBar.ContourEditButton.setSelected(true);
        toolBar.ContourEditButton.setBackground(Color.RED);
      }
    }
  }
}
