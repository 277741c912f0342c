/*
 * Checks the landmark chooser's controller on a display without real mouse input. The viewer is
 * built on the event thread and attached to the controller. Mouse events are then passed straight
 * to the controller's listener methods rather than dispatched through a component. The test checks
 * how landmarks are added and dragged, written to a .lm file, cleared and read back. In finally,
 * every open frame is disposed.
 */
package edu.ucla.loni.ccb.warp.app.chooser;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The landmark chooser window (run under Xvfb): a press adds a landmark, a press on a landmark
 * and a drag moves it, Clear Landmarks empties the list, and landmarks go out to and come back
 * from a .lm file.
 */
public class ChooserControllerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The event is a single click with button 1 and no modifiers; its source is a throwaway panel
     * because the controller is called directly.
     */
    private static MouseEvent mouse(int id, int x, int y)
    {
        Component source = new javax.swing.JPanel();
        return new MouseEvent(source, id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    public void pressesPlaceAndDragLandmarksWhichExportAndImport() throws Exception
    {
        final ChooserController c = new ChooserController();
        // A one-element array lets the anonymous Runnable hand the viewer it creates back to this
        // method.
        final ChooserViewer[] v = new ChooserViewer[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                v[0] = new ChooserViewer(c, ChooserMain.TITLE);
                c.setViewer(v[0]);
            }
        });
        try
        {
            c.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 10, 20));
            c.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 10, 20));
            c.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 100, 50));
            c.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 100, 50));
            assertEquals(2, c.getNumLandmarks());
            // a press within the radius picks the second landmark; the drag moves it
            c.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 101, 51));
            c.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 120, 60));
            c.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 120, 60));
            assertEquals(2, c.getNumLandmarks());
            assertEquals(120, c.getX(1));
            assertEquals(60, c.getY(1));

            File lm = new File(tmp.getRoot(), "points.lm");
            c.exportLandmarks(lm);
            // Export writes each landmark as "x y" with the coordinates printed as floats, one
            // landmark per line.
            assertEquals("10.0 20.0\n120.0 60.0\n",
                new String(Files.readAllBytes(lm.toPath()), "UTF-8").replace("\r\n", "\n"));

            c.actionPerformed(new ActionEvent(this, 0, "Clear Landmarks"));
            assertEquals(0, c.getNumLandmarks());

            FileOutputStream out = new FileOutputStream(lm);
            out.write("3 4\n5.6 7.4\n".getBytes("UTF-8"));
            out.close();
            c.importLandmarks(lm);
            assertEquals(2, c.getNumLandmarks());
            // Imported coordinates are rounded to whole numbers: 5.6 becomes 6 and 7.4 becomes 7.
            assertEquals(6, c.getX(1));
            assertEquals(7, c.getY(1));
        }
        finally
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // Every frame is disposed, whether or not an assertion failed, so the chooser
                    // window does not stay open after the test.
                    for (java.awt.Frame f : java.awt.Frame.getFrames())
                    {
                        f.dispose();
                    }
                }
            });
        }
    }
}
