/*
 * A window listener that sets its browser's mReturnValue to 1 when a window it listens to starts
 * closing.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class VFSBrowserClosure2 extends WindowAdapter {
  private final VFSBrowser browser;
  VFSBrowserClosure2(VFSBrowser browser) {
    this.browser = browser;
  }

  public void windowClosing(WindowEvent e) {
    this.browser.mReturnValue = 1;
  }
}
