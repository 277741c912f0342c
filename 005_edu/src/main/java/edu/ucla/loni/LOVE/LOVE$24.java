/*
 * Window listener that starts the surf object reached through LOVE.access$1100 when the window is
 * restored and stops it when the window is minimized.
 */
package edu.ucla.loni.LOVE;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* package */class LOVE$24 extends WindowAdapter {
  
    private final LOVE this$0;

    /* package */LOVE$24(LOVE love)
    {
        this.this$0 = love;
    }

    public void windowDeiconified(WindowEvent e)
    {
        LOVE.access$1100().surf.start();
    }

    public void windowIconified(WindowEvent e)
    {
        LOVE.access$1100().surf.stop();
    }
}
