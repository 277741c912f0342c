package edu.ucla.loni.ccb.roidraw;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs.VFS;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;
import edu.ucla.loni.ccb.vfsbrowser.VFSBrowser;

/** A small made surface and answers to the dialogs of the CurveDraw and ROI panels. */
public final class PluginTestSupport {

    private PluginTestSupport() {
    }

    /**
     * @return a 5 x 5 grid of unit squares read from an OFF file, each square cut by the diagonal
     *         from (i, j) to (i + 1, j + 1); vertex (i, j, 0) has index i + 5 j
     */
    public static Shape grid() throws Exception {
        File off = File.createTempFile("grid", ".off");
        off.deleteOnExit();
        // OFF header: 25 vertices, 32 faces (4 x 4 squares, two triangles each) and 0 edges.
        StringBuilder text = new StringBuilder("OFF\n25 32 0\n");
        for (int j = 0; j < 5; j++) {
            for (int i = 0; i < 5; i++) {
                text.append(i + " " + j + " 0\n");
            }
        }
        // Squares run only to index 3 in each direction, because each one also uses the vertices
        // at i + 1 and j + 1.
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                int a = i + 5 * j;
                // Index a + 1 is the right neighbour, a + 5 the one above and a + 6 the diagonal
                // one. For a = 0 the triangles are (0, 1, 6) and (0, 6, 5).
                text.append("3 " + a + " " + (a + 1) + " " + (a + 6) + "\n");
                text.append("3 " + a + " " + (a + 6) + " " + (a + 5) + "\n");
            }
        }
        FileWriter w = new FileWriter(off);
        w.write(text.toString());
        w.close();
        return ShapeToolsReader.readShape(off.getPath());
    }

    /** Runs the command on the event thread, where it may open modal dialogs. */
    public static void later(Runnable command) {
        SwingUtilities.invokeLater(command);
    }

    /** Waits until the event thread has run everything queued so far. */
    public static void settle() throws Exception {
        // The empty task runs after everything queued before it, so returning means those events
        // are done.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** @return the first showing window of the type, waited for up to 10 s */
    public static <T extends Window> T showing(Class<T> type) throws Exception {
        // 100 tries of 100 ms give the 10 s limit.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /** Chooses the file in the chooser's dialog once it shows. */
    public static void choose(final VFSBrowser chooser, final File file) throws Exception {
        // Waits up to 10 s for the chooser's dialog. If it never shows, the selection is still
        // made.
        for (int i = 0; i < 100 && (chooser.getDialog() == null || !chooser.getDialog().isShowing()); i++) {
            Thread.sleep(100);
        }
        // The selection is made on the event thread. Runnable.run cannot throw checked exceptions,
        // so a failure to resolve the file is rethrown unchecked.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    chooser.setSelectedFile(VFS.getManager().resolveFile(file.getAbsolutePath()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                chooser.approveSelection();
            }
        });
    }
}
