/*
 * Builds a SaveFileTypeDialog with no owner and finds its buttons by label prefix with a
 * depth-first search of the content pane. It clicks the UCF export choice and then Ok. The default
 * VTK choice and the unset OK flag must then read UCF and true.
 */
package edu.ucla.loni.ccb.curvedraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

import org.junit.Test;

/** Needs a display (Xvfb in CI). */
public class SaveFileTypeDialogTest {

    /**
     * Returns the first button, in component order, whose text starts with the prefix, or null if
     * there is none; a null result makes the caller's doClick throw.
     */
    private static AbstractButton button(Component c, String text) {
        if (c instanceof AbstractButton && ((AbstractButton) c).getText().startsWith(text)) {
            return (AbstractButton) c;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                AbstractButton b = button(children[i], text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void chosenTypeIsReportedAfterOk() {
        SaveFileTypeDialog dialog = new SaveFileTypeDialog(null);
        // Before any click the dialog reports VTK and no confirmation.
        assertEquals(SaveAsFileTypeEnum.VTK, dialog.getFileType());
        assertFalse(dialog.getOK());
        button(dialog.getContentPane(), "Export as UCF").doClick();
        button(dialog.getContentPane(), "Ok").doClick();
        assertTrue(dialog.getOK());
        assertEquals(SaveAsFileTypeEnum.UCF, dialog.getFileType());
        dialog.dispose();
    }
}
