/*
 * Builds a read-only, word-wrapping text area with a label's background, so multi-line text shows
 * like a label.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin.impl.histogram;

import javax.swing.JLabel;
import javax.swing.JTextArea;

class MyLabel extends JTextArea {

    private static final long serialVersionUID = 1L;

    public MyLabel(String text) {
        JLabel label = new JLabel();// for getting background color
        setBackground(label.getBackground());
        // Sets various properties ...
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        // One column keeps the preferred width small, leaving the width to the layout and wrapping
        // to fit it.
        setColumns(1);
        // Null or empty text is shown as a single space.
        if (text == null || text.length() == 0) {
        	append(" ");
        } else {
        	 // Appends the words.
            append(text);
        }
    }
}
