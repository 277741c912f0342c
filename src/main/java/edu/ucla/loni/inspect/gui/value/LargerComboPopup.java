package edu.ucla.loni.inspect.gui.value;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * A combo box popup that is as wide as its longest item, even when the
 * combo box itself is narrower.
 */
public class LargerComboPopup extends BasicComboPopup {

    public LargerComboPopup(JComboBox comboBox) {
        super(comboBox);
    }

    /**
     * Widens the popup bounds to the preferred width of the list.
     */
    protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
        Dimension listSize = list.getPreferredSize();
        // The popup is the list's preferred width plus 20, and never narrower than pw. A list 150
        // wide in a box 100 wide gives a popup 170 wide.
        int width = Math.max(pw, listSize.width + 20);
        return super.computePopupBounds(px, py, width, ph);
    }
}
