/*
 * Label-only action that calls resetCursorStyle(1) on the owning LOVE instance; the sibling cursor
 * actions pass other codes.
 */
package edu.ucla.loni.LOVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LOVEClosure13 extends AbstractAction
{
    final LOVE this$0;

    LOVEClosure13(LOVE love, String s)
    {
        super(s);
        this.this$0 = love;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.this$0.resetCursorStyle(1);
    }
}
