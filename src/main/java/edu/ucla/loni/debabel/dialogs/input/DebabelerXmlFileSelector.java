/*
 * Runs a multi-select chooser for .xml files in its constructor and hands every chosen file to the
 * source file manager; the caller then asks wasCanceled. The path of the first chosen file is kept
 * in a PropertyManager property, and the next chooser opens in that file's directory.
 */
package edu.ucla.loni.debabel.dialogs.input;

import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Lets the user choose Debabeler XML files, which are added to the file
 * manager.
 */
public class DebabelerXmlFileSelector
{
  /**
   * Stays true unless files were approved, so any early return from the dialog reads as cancelled.
   */
  private boolean _wasCanceled = true;

  public DebabelerXmlFileSelector(String title, Frame parent,
                                  SourceFileManager manager,
                                  String propertyName)
  {
    PropertyManager pm = PropertyManager.getInstance();
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(title);
    chooser.setMultiSelectionEnabled(true);
    String last = pm.getStringProperty(propertyName);
    if (last != null && last.length() > 0) {
      chooser.setCurrentDirectory(new File(last).getParentFile());
    }
    chooser.setFileFilter(new FileFilter() {
        public boolean accept(File f)
        {
          return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
        }

        public String getDescription()
        {
          return "Debabeler XML files (*.xml)";
        }
      });
    if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    File[] files = chooser.getSelectedFiles();
    for (int i = 0; i < files.length; i++) {
      manager.addSourceFile(files[i]);
    }
    if (files.length > 0) {
      // Only the first of several chosen files is remembered.
      pm.setStringProperty(propertyName, files[0].getAbsolutePath());
    }
    // Approving with nothing selected still counts as cancelled.
    _wasCanceled = files.length == 0;
  }

  public boolean wasCanceled()
  {
    return _wasCanceled;
  }
}
