package edu.ucla.loni.inspect.gui.value;

import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * The class LargerComboBoxUI is a special UI for a JComboBox.
 * 
 * @see #createPopup
 */

public class LargerComboBoxUI extends MetalComboBoxUI {

    /**
     * Override the inherited method to generate larger PopupMenu with longer
     * String to be displayed.
     */
    protected ComboPopup createPopup() {
          // Only the popup is replaced. All other combo box behaviour comes from MetalComboBoxUI.
          return new LargerComboPopup(comboBox);
    }
}
