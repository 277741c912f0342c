/*
 * Action that toggles the shared LOVE memory monitor through the LOVE instance it was built with.
 */
package edu.ucla.loni.LOVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class LOVEClosure12 extends AbstractAction
{
    final LOVE this$0;

    LOVEClosure12(LOVE love, String s, Icon icon)
    {
        super(s, icon);
        this.this$0 = love;
    }

    public void actionPerformed(ActionEvent e)
    {
        // A null monitor has no visibility to flip, so the action asks for it to be shown.
        if (LOVE._memoryMonitor == null)
        {
            this.this$0.showMemoryMonitor(true);
            return;
        }

        // Otherwise pass the opposite of the current state: a visible monitor leads to
        // showMemoryMonitor(false).
        boolean visible = LOVE._memoryMonitor.isVisible();
        visible = !visible;
        this.this$0.showMemoryMonitor(visible);
    }
}
