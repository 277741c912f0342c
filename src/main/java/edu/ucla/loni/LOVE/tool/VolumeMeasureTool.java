/*
 * Puts a volume-measure entry on the toolbar with its icon and text. Activation, deactivation and
 * mouse clicks are overridden with empty bodies, so choosing the tool has no further effect here.
 */
package edu.ucla.loni.LOVE.tool;

import edu.ucla.loni.LOVE.LONIToolBar;
import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.LOVE_Tool;
import edu.ucla.loni.LOVE.utility.Utilities;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class VolumeMeasureTool
    extends LOVE_Tool {
  private LOVE _love = LOVE.getInstance();

  Vector points;

  public VolumeMeasureTool(LONIToolBar toolBar) {
    super("Volume Measure", Utilities.getResourceAsIcon("images/Volume.gif"),
          "Measure Volume", toolBar);

  }

  public void activated() {
  }

  public void deActivated() {
  }

  public void mouseClicked(MouseEvent e) {}

}
