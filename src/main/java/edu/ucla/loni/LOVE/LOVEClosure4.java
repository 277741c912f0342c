/*
 * Action that opens the online help page in an HTMLBrowser window titled "LOVE online help".
 */
package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.widget.HTMLBrowser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LOVEClosure4 extends AbstractAction
{
    final LOVE this$0;

    LOVEClosure4(LOVE love, String s)
    {
        super(s);
        this.this$0 = love;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            HTMLBrowser htmlFrame = new HTMLBrowser(
                    "http://www.viewer-home.example/LOVE.html", // url
                    "LOVE online help");
            // pack() lays out the window first, and setSize then replaces the packed size with a
            // fixed 500 by 400.
            htmlFrame.pack();

            htmlFrame.setSize(new Dimension(500, 400));
            htmlFrame.show();
        }
        catch (Throwable t)
        {
            // Any failure, errors included, is only printed, so it never reaches the event
            // dispatch caller.
            t.printStackTrace();
        }
    }
}
