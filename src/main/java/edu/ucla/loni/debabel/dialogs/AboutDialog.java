/*
 * Shows a modal information box that describes the Debabeler; the constructor does all the work
 * and returns only once the user closes the box.
 */
package edu.ucla.loni.debabel.dialogs;

import edu.ucla.loni.debabel.Debabeler;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Shows what the Debabeler is.
 */
public class AboutDialog
{
  public AboutDialog(String title, Frame parent)
  {
    // The display name heads the text, followed by a blank line and a fixed description.
    String text = Debabeler.DISPLAY_NAME + "\n\n" +
      "Translates files from one format into another through mappings:\n" +
      "a source identification names the source of the input files,\n" +
      "group assignments group them, and translations convert each group\n" +
      "into output files.  The mappings are flows of processors shown\n" +
      "on the canvas.";
    JOptionPane.showMessageDialog(parent, text, title,
                                  JOptionPane.INFORMATION_MESSAGE);
  }
}
