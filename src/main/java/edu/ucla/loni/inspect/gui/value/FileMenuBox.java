package edu.ucla.loni.inspect.gui.value;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * The class FileMenuBox is a specific JComboBox.
 * 
 * @see #addItem
 * @see #_isDuplicate
 */

public class FileMenuBox extends JComboBox {

    /**
     A simple constructor.
     * @param aModel specifies what elements are to be present in the menu box.
     */
    public FileMenuBox(final ComboBoxModel aModel) {
        super(aModel);
    }
    
    /**
     * Add a new element to this menu box, skipping null, empty and duplicate names.
     * @param item the element to be added to the menu box.
     */
    public void addItem(final String item) {
        // Null and empty names are rejected before the duplicate check, because that check calls
        // equals on the item.
        if (item == null || "".equals(item) || _isDuplicate(item) ) {
            return;
        } else {
            super.addItem(item);
        }
    }
    
    /**
     * Checks whether the object is duplicate within the elements already present in this menu box.
     * @param obj the object to be checked.
     *
     * @return whether the object already exists.
     */
    private boolean _isDuplicate(final Object obj) {
        
        // This is a linear scan using equals, so only an exact, case-sensitive match counts as a
        // duplicate.
        int count = getItemCount();
        for (int i = 0;  i < count; i++) {
            Object temp = getItemAt(i);
            if (obj.equals(temp)) {
                return true;
            }
        }
        
        return false;
    }

}
