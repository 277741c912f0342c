package edu.ucla.loni.inspect.gui;

import javax.swing.JOptionPane;

/**
 *  This class is for the dialog showing warning messages
 */
public class InspectorWarningDialog extends JOptionPane {

    /**
     * This is a dialog box title showing warning messages.
     */
    private static String _WARNING_DIALOG_TITLE = "Warning";

    /**
     * Private constructor to disable instantiation.
     */
    private InspectorWarningDialog() {
    }

    /**
     * Show a dialog window giving the warning messages to the user.
     * @param warnMsg the warning message to be shown in the dialog.
     */
    public static void showDialog(String warnMsg) {
        // The message dialog has no parent component and blocks the caller until the user
        // dismisses it.
        showMessageDialog(null, warnMsg, _WARNING_DIALOG_TITLE,
                JOptionPane.WARNING_MESSAGE);
    }
}
