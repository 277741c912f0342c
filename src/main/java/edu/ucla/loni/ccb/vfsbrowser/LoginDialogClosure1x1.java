/*
 * A Runnable that asks its component to take focus within its window, queued by
 * LoginDialog.requestFocus.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import java.awt.Component;

class LoginDialogClosure1x1 implements Runnable {
  private final Component comp;

  LoginDialogClosure1x1(Component comp) {
    this.comp = comp;
  }

  public void run() {
    comp.requestFocusInWindow();
  }
}
