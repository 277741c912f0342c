/*
 * Asks the user for a single file through a JFileChooser and remembers the choice under a
 * PropertyManager property. The three public getters all go through _select and differ only in the
 * suffix filter. Each call opens a new chooser preselected with the last stored path, and on
 * approval stores the new absolute path back, so later selectors with the same property name start
 * there.
 */
package edu.ucla.loni.debabel.dialogs;

import edu.ucla.loni.debabel.events.PropertyManager;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Asks the user for one file to read or write, starting at the file last
 * chosen for the same purpose (a property of the PropertyManager) and
 * remembering the choice.
 */
public class FileSelector
{
  private Component _parent;
  private String _description;
  private boolean _selectForReading;
  private String _propertyName;

  public FileSelector(Component parent, String description,
                      boolean selectForReading, String propertyName)
  {
    _parent = parent;
    _description = description;
    _selectForReading = selectForReading;
    _propertyName = propertyName;
  }

  public File getSelectedXmlFile()
  {
    return _select(".xml", "XML files (*.xml)");
  }

  public File getSelectedJarFile()
  {
    return _select(".jar", "Jar files (*.jar)");
  }

  public File getAnySelectedFile()
  {
    return _select(null, null);
  }

  private File _select(final String suffix, final String filterName)
  {
    PropertyManager manager = PropertyManager.getInstance();
    String last = manager.getStringProperty(_propertyName);
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(_description);
    // A missing or empty stored path leaves the chooser at its default location.
    if (last != null && last.length() > 0) {
      chooser.setSelectedFile(new File(last));
    }
    if (suffix != null) {
      chooser.setFileFilter(new FileFilter() {
          public boolean accept(File f)
          {
            return f.isDirectory() ||
              f.getName().toLowerCase().endsWith(suffix);
          }

          public String getDescription()
          {
            return filterName;
          }
        });
    }
    int result = _selectForReading ? chooser.showOpenDialog(_parent)
                                   : chooser.showSaveDialog(_parent);
    // Cancelling or closing the dialog returns null and leaves the stored path unchanged.
    if (result != JFileChooser.APPROVE_OPTION) {
      return null;
    }
    File file = chooser.getSelectedFile();
    // A save dialog appends the suffix when it is missing, so "out" becomes "out.xml"; the check
    // ignores case, so "OUT.XML" is kept as typed.
    if (!_selectForReading && suffix != null &&
        !file.getName().toLowerCase().endsWith(suffix)) {
      file = new File(file.getPath() + suffix);
    }
    manager.setStringProperty(_propertyName, file.getAbsolutePath());
    return file;
  }
}
