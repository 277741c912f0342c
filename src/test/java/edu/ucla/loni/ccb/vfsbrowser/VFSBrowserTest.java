/*
 * Drives VFSBrowser's save dialog on a real display and checks that the chosen name leads to a
 * file written in the local folder. showSaveDialog blocks the test thread. Meanwhile a second
 * thread polls until the dialog is showing, then types a name into the browser panel and presses
 * OK on the event thread. After approval the test writes through getOutputStream and reads the
 * bytes back from the temporary folder.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Needs a display (Xvfb in CI). */
public class VFSBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first search of the component tree that returns the first FileBrowserPanel found, or
     * null when there is none.
     */
    private static FileBrowserPanel findPanel(Component c) {
        if (c instanceof FileBrowserPanel) {
            return (FileBrowserPanel) c;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                FileBrowserPanel p = findPanel(children[i]);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void savesToANameTypedInTheLocalFolder() throws Exception {
        final File folder = tmp.getRoot();
        final VFSBrowser browser = new VFSBrowser(folder.getPath());
        browser.setFileFilter("*.xml|*.colormap");
        // This runs on its own thread because showSaveDialog below does not return until the
        // dialog is closed.
        Thread user = new Thread() {
            public void run() {
                try {
                    // getDialog may still be null before showSaveDialog has built the dialog, so
                    // both null and not-yet-showing mean wait another 50 ms.
                    while (browser.getDialog() == null || !browser.getDialog().isShowing()) {
                        Thread.sleep(50);
                    }
                    // The panel's text field and button are Swing components, so they are changed
                    // on the event dispatch thread, and invokeAndWait blocks this thread until the
                    // click has run.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            FileBrowserPanel panel = findPanel(browser.getDialog());
                            panel.mEntry.setText("map.colormap");
                            panel.mOkButton.doClick();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        user.start();
        JFrame owner = new JFrame();
        assertEquals(JFileChooser.APPROVE_OPTION, browser.showSaveDialog(owner));
        owner.dispose();
        // Only the end of the selected name is checked against the name typed into the entry
        // field.
        assertTrue(browser.getSelectedFileName().endsWith("map.colormap"));
        OutputStream out = browser.getOutputStream();
        out.write("<colormap/>".getBytes("UTF-8"));
        out.close();
        // The typed name is looked up directly under the root of the temporary folder, the folder
        // the browser was opened on.
        File saved = new File(folder, "map.colormap");
        byte[] back = new byte[(int) saved.length()];
        FileInputStream in = new FileInputStream(saved);
        in.read(back);
        in.close();
        assertEquals("<colormap/>", new String(back, "UTF-8"));
    }
}
