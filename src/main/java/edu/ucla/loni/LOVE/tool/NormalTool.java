/*
 * Puts a plain "Normal" entry on the given toolbar with its icon and text, and adds no event
 * handling of its own.
 */
package edu.ucla.loni.LOVE.tool;

import edu.ucla.loni.LOVE.LONIToolBar;
import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.LOVE_Tool;
import edu.ucla.loni.LOVE.utility.Utilities;

public class NormalTool
    extends LOVE_Tool {
  private LOVE _love = LOVE.getInstance();

  public NormalTool(LONIToolBar toolBar) {
    super("Normal",
          Utilities.getResourceAsIcon("images/NormalArrow24.gif"),
          "Normal Tool", toolBar);
  }
}
