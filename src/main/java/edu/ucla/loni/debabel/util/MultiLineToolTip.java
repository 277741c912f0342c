package edu.ucla.loni.debabel.util;

import javax.swing.JToolTip;

/**
 * A tool tip that is drawn by a MultiLineToolTipUI.
 */
public class MultiLineToolTip extends JToolTip
{
  // -----------------------------------------------------------------------
  // Constructors
  // -----------------------------------------------------------------------

  /**
   * Create a MultiLineToolTip instance
   */
  public MultiLineToolTip()
  {
    super();
    // Installing the UI here makes every instance draw through MultiLineToolTipUI rather than the
    // look-and-feel default.
    setUI( new MultiLineToolTipUI() );
  }
}
