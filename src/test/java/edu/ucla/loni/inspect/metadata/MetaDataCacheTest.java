package edu.ucla.loni.inspect.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.inspect.column.MetaDataLoader;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The inspector's cache as its window drives it: files are loaded by the
 * MetaDataLoader, shown in the format of the first one, compared and exported
 * by the column manager. Runs under a display (Xvfb): the loader shows its
 * progress and reports failures in dialogs.
 */
public class MetaDataCacheTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    windows[i].dispose();
                }
            }
        });
    }

    @Test
    public void loadedFilesGetTheTagsOfTheirFormat() throws Exception {
        File mgh = _mgh("a.mgh", 16, 12, 5);
        File png = _png("b.png", 40);
        MetaDataCache cache = _load(new File[] {mgh, png, _jpeg("c.jpg")});

        assertEquals(3, cache.getOriginalMetaData().length);
        MetaData mghData = cache.getOriginalMetaData(mgh.getAbsolutePath());
        assertNotNull(_element(mghData, "MGH"));
        assertEquals("16", _element(mghData, ">width").getValueAt(0));
        assertEquals("5", _element(mghData, ">numberOfImages").getValueAt(0));
        MetaData pngData = cache.getOriginalMetaData(png.getAbsolutePath());
        assertEquals("40", _element(pngData, ">>width").getValueAt(0));
        // the files of the first file's format are shown, the others are kept apart
        assertEquals(1, cache.getOnlyDisplayedMetaData().length);
    }

    @Test
    public void loadedColumnIsExportedAsXmlAndCsv() throws Exception {
        File png = _png("a.png", 40);
        MetaDataCache cache = _load(new File[] {png});
        File xml = tmp.newFile("a.xml");
        File csv = tmp.newFile("a.csv");

        cache.getColumnManager().exportColumnData(png.getAbsolutePath(), xml, "xml");
        cache.getColumnManager().exportColumnData(png.getAbsolutePath(), csv, "csv");

        String xmlText = _read(xml);
        assertTrue(xmlText, xmlText.indexOf("<javax_imageio_png_1.0>") != -1);
        assertTrue(xmlText, xmlText.indexOf("width=\"40\"") != -1);
        String csvText = _read(csv);
        assertTrue(csvText, csvText.indexOf(">>width,The width of the image in pixels,40,") != -1);
    }

    @Test
    public void compareKeepsOnlyTheTagsThatDiffer() throws Exception {
        File a = _png("a.png", 40);
        MetaDataCache cache = _load(new File[] {a, _png("b.png", 50)});
        cache.setSelectedTabIndex(1);

        cache.setCompareOption(false, true);
        MetaData shown = cache.getCachedMetaData(a.getAbsolutePath());
        assertNotNull(_element(shown, ">>width"));
        assertNull(_element(shown, ">>height"));

        cache.setCompareOption(false, false);
        assertNotNull(_element(cache.getCachedMetaData(a.getAbsolutePath()), ">>height"));
    }

    @Test
    public void fileThatNoReaderKnowsIsReportedInADialog() throws Exception {
        File unknown = tmp.newFile("notes.xyz");
        FileOutputStream out = new FileOutputStream(unknown);
        out.write("no image".getBytes());
        out.close();

        final MetaDataCache cache = new MetaDataCache();
        SourceFileManager manager = new SourceFileManager();
        manager.addSourceFile(unknown);
        new Thread(new MetaDataLoader(manager.getSourceSets(), cache)).start();

        JOptionPane pane = null;
        for (int i = 0; i < 100 && pane == null; i++) {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                if (windows[j].isShowing() && windows[j] instanceof JDialog) {
                    pane = (JOptionPane) _find((Container) windows[j], JOptionPane.class);
                }
            }
        }
        assertNotNull("no dialog", pane);
        assertTrue(pane.getMessage().toString().indexOf(unknown.getAbsolutePath()) != -1);
        assertEquals(0, cache.getOriginalMetaData().length);
    }

    /** Loads the files as the window does; the window shows the format of the first. */
    private MetaDataCache _load(File[] files) throws Exception {
        SourceFileManager manager = new SourceFileManager();
        for (int i = 0; i < files.length; i++) {
            manager.addSourceFile(files[i]);
        }
        MetaDataCache cache = new MetaDataCache();
        new MetaDataLoader(manager.getSourceSets(), cache).run();
        cache.setFileFormat(cache.getFirstOriginalMetaData().getSourceType());
        cache.resetCache();
        return cache;
    }

    private static MetaDataElement _element(MetaData data, String name) {
        for (int i = 0; i < data.getNumberOfElements(); i++) {
            if (name.equals(data.getElementAt(i).getMetaDataIndex().getName())) {
                return data.getElementAt(i);
            }
        }
        return null;
    }

    /** A FreeSurfer MGH volume of bytes: the 284 byte header, then the voxels. */
    private File _mgh(String name, int width, int height, int depth) throws Exception {
        File file = new File(tmp.getRoot(), name);
        java.io.DataOutputStream out =
            new java.io.DataOutputStream(new FileOutputStream(file));
        int[] ints = {1, width, height, depth, 1, 0, 0};
        for (int i = 0; i < ints.length; i++) {
            out.writeInt(ints[i]);
        }
        out.writeShort(1);
        float[] floats = {1, 1, 2, -1, 0, 0, 0, 0, -1, 0, 1, 0, 0, 0, 0};
        for (int i = 0; i < floats.length; i++) {
            out.writeFloat(floats[i]);
        }
        out.write(new byte[284 - 30 - 4 * floats.length]);
        out.write(new byte[width * height * depth]);
        out.close();
        return file;
    }

    private File _png(String name, int width) throws Exception {
        File file = new File(tmp.getRoot(), name);
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private File _jpeg(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_GRAY), "jpeg", file);
        return file;
    }

    private static String _read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    private static Component _find(Container c, Class type) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = _find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
