package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.tool.AreaMeasureTool;
import edu.ucla.loni.LOVE.tool.PelriniaToolForFrame;
import edu.ucla.loni.LOVE.tool.LengthMeasureTool;
import edu.ucla.loni.LOVE.tool.NormalTool;
import edu.ucla.loni.LOVE.tool.VolumeMeasureTool;
import edu.ucla.loni.LOVE.tool.ZoomTool;

import javax.swing.JButton;

/**
 * Tool bar for PelriniaViewer. Besides the basic tools it offers area and volume measuring and the
 * frame variant of the Pelrinia tool.
 */
public class PelriniaViewerToolBar extends LONIToolBar{
  private PelriniaViewer _parent;

  public PelriniaViewerToolBar(PelriniaViewer parent) {
    super();
    _parent = parent;

    // The parent's action field is set by its initialiser, which runs before the PelriniaViewer
    // constructor builds this tool bar.
    JButton showLayerControlButton = new LOVEActionButton(_parent.showLayerControlAction);
    showLayerControlButton.setToolTipText("Show layer control");
    add(showLayerControlButton);

    this.addSeparator();
    this.addTool(new NormalTool(this));
    this.addTool(new ZoomTool(this));
    this.addSeparator();
    this.addTool(new LengthMeasureTool(this));
    this.addTool(new AreaMeasureTool(this));
    this.addTool(new VolumeMeasureTool(this));
    this.addSeparator();
    this.addTool(new PelriniaToolForFrame(this));
  }
}
