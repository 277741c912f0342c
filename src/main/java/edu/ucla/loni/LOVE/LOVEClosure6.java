/*
 * Label-only action that calls resetCursorStyle(0) on the owning LOVE instance; the event argument
 * is ignored.
 */
package edu.ucla.loni.LOVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LOVEClosure6 extends AbstractAction
{
    final LOVE this$0;

    LOVEClosure6(LOVE love, String s)
    {
        super(s);
        this.this$0 = love;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.this$0.resetCursorStyle(0);
    }
}
