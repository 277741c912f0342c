/*
 * Action with a label and an icon that calls the static LOVE.drawHistogram(), so the stored LOVE
 * reference goes unused here.
 */
package edu.ucla.loni.LOVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class LOVEClosure14 extends AbstractAction {
	

	final LOVE this$0;

	LOVEClosure14(LOVE love, String s, Icon icon) {
		super(s, icon);
		this.this$0 = love;
	}

	public void actionPerformed(ActionEvent e) {
		LOVE.drawHistogram();
	
	}
}
