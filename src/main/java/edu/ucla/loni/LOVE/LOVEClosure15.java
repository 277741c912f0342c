/*
 * Action with a label and an icon that forwards to drawFreeDrawing() on the LOVE instance it was
 * created with, ignoring the event.
 */
package edu.ucla.loni.LOVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class LOVEClosure15 extends AbstractAction {
	 
	final LOVE this$0;

	LOVEClosure15(LOVE love, String s, Icon icon) {
		super(s, icon);
		this.this$0 = love;
	}

	public void actionPerformed(ActionEvent e) {
		this.this$0.drawFreeDrawing();
        
    }
}
