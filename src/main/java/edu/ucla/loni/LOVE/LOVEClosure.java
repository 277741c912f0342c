/*
 * Menu action that shows a message dialog holding the LOVE version string followed by a pointer to
 * the online page, assembled with a StringBuffer chain.
 */
package edu.ucla.loni.LOVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class LOVEClosure extends AbstractAction {
	

	final LOVE this$0;
	
	LOVEClosure(LOVE love, String s) {
		super(s);
		this.this$0 = love;
	}

	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(null,new StringBuffer(
				"LOVE version::\n").append(LOVE.version_String).append("\n").append("http://www.viewer-home.example/LOVE.html\n").append("More information is available online.").toString());
	}
}
