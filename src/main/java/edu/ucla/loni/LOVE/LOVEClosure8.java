/*
 * Action that lets the user pick a file in the shared LOVE chooser and opens it on a new
 * LOVEClosure9 thread, which calls LOVE.openFile.
 */
package edu.ucla.loni.LOVE;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class LOVEClosure8 extends AbstractAction
{
    final LOVE this$0;

    LOVEClosure8(LOVE love, String s, Icon icon)
    {
        super(s, icon);
        this.this$0 = love;
    }

    public void actionPerformed(ActionEvent e)
    {
        int retVal = this.this$0._fileChooser
                .showOpenDialog(LOVE._frame);
        // The value 0 is JFileChooser.APPROVE_OPTION, so a cancel or an error does nothing.
        if (retVal == 0)
        {
            File file = this.this$0._fileChooser.getSelectedFile();
            // Loading runs off the event thread, which keeps the UI responsive while the file
            // opens.
            Thread openThread = new LOVEClosure9(this, file);
            openThread.start();
        }
    }
}
