package edu.ucla.loni.debabel;

import javax.swing.SwingUtilities;

/**
 * Starts the Debabeler editor: one window showing the mappings of the
 * translation engine (the default mappings.xml of the class path).
 */
public class Debabeler
{
  /**
   * Used as the plain window title and as the prefix of every view title.
   */
  public static final String DISPLAY_NAME = "LONI Debabeler";

  public static void main(String[] args)
  {
    // The first frame is built and shown on the event dispatch thread, where Swing components are
    // meant to be created and used.
    SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          DebabelerFrameManager manager = DebabelerFrameManager.getInstance();
          DebabelerFrame frame = manager.createDebabelerFrame();
          frame.setVisible(true);
        }
      });
  }
}
