/*
 * Window listener bound to LOVE that stops the surf of the static _monitor when the window is
 * iconified and starts it again when restored.
 */
package edu.ucla.loni.LOVE;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LOVEClosure22 extends WindowAdapter
{
    final LOVE this$0;

    LOVEClosure22(LOVE love)
    {
        this.this$0 = love;
    }

    public void windowDeiconified(WindowEvent e)
    {
        LOVE._monitor.surf.start();
    }

    public void windowIconified(WindowEvent e)
    {
        LOVE._monitor.surf.stop();
    }
}
