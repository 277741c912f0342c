/*
 * Action with a label and an icon that calls exitLOVE() on the owning LOVE instance without
 * inspecting the event.
 */
package edu.ucla.loni.LOVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class LOVEClosure3 extends AbstractAction
{
    final LOVE this$0;

    LOVEClosure3(LOVE love, String s, Icon icon)
    {
        super(s, icon);
        this.this$0 = love;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.this$0.exitLOVE();
    }
}
