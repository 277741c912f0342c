/*
 * Collects preference tabs from plugin classes loaded once, when the class is first used, and
 * places one tab per loaded class in a tabbed pane each time a dialog is built.
 */
package edu.ucla.loni.LOVE;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Dialog for editing user preferences.
 * User can change preferences by extending PreferenceTab class.
 */
public class PreferenceDialog extends JDialog {
  /**
   * Static, so every dialog draws on the same tab objects built in the static block.
   */
  private static Vector _tabs = new Vector();
  private JTabbedPane _tabPane = new JTabbedPane();
  static {
    // Each loaded class must be a PreferenceTab with an accessible no-argument constructor; a
    // failure ends the loop, keeping the tabs created before it.
    Hashtable tabs =
      PluginLoader.loadDirectory("edu.ucla.loni.LOVE.plugins.preferences");
    System.out.println("Loaded "+tabs.size()+" preference tabs");
    try {
      Enumeration enumeration = tabs.elements();
      while (enumeration.hasMoreElements()) {
	Class tabClass = (Class)enumeration.nextElement();
	_tabs.add(tabClass.newInstance());
      }
    }
    catch (Exception e) {
      System.out.println("Error creating preference tabs");
      e.printStackTrace();
    }
  }

  public PreferenceDialog() {
    for (int i = 0; i < _tabs.size(); i++) {
      PreferenceTab tab = (PreferenceTab) _tabs.elementAt(i);
      _tabPane.addTab(tab.getTabName(), tab);
    }
    JPanel panel = new JPanel();
    panel.add(_tabPane);
    setContentPane(panel);
  }

  public static void main(String[] args) {
    JDialog p = new PreferenceDialog();
    p.pack();
    p.show();
  }
}
