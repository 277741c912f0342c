/*
 * Swing action carrying a label and an icon for LOVE; its actionPerformed has an empty body, so
 * triggering it changes nothing.
 */
package edu.ucla.loni.LOVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class LOVEClosure10 extends AbstractAction
{
    final LOVE this$0;

    LOVEClosure10(LOVE love, String s, Icon icon)
    {
        super(s, icon);
        this.this$0 = love;
    }

    public void actionPerformed(ActionEvent e)
    {
    }
}
