/*
 * Action with a label and an icon that asks the owning LOVE instance to show its layer control
 * through showLayerControl(true).
 */
package edu.ucla.loni.LOVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class LOVEClosure11 extends AbstractAction
{
    final LOVE this$0;

    LOVEClosure11(LOVE love, String s, Icon icon)
    {
        super(s, icon);
        this.this$0 = love;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.this$0.showLayerControl(true);
    }
}
