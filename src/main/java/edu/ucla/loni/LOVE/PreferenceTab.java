/*
 * Base panel for preference tabs, carrying the name PreferenceDialog shows on each tab.
 */
package edu.ucla.loni.LOVE;

import javax.swing.JPanel;

/**
 * All preference tabs should extend this class.
 */
public abstract class PreferenceTab extends JPanel {
  protected String _tabName;

  /**
   * Leaves the name null until setTabName is called.
   */
  public PreferenceTab() {
  }

  public PreferenceTab(String tabName) {
    _tabName = tabName;
  }

  public String getTabName() {
    return _tabName;
  }

  public void setTabName(String tabName) {
    _tabName = tabName;
  }
}
