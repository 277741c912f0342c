package edu.ucla.loni.inspect.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import edu.ucla.loni.inspect.column.MetaDataLoader;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The inspector's cache as its window fills it: files are loaded by the
 * MetaDataLoader and shown in the format of the first one. Runs under a
 * display (Xvfb): the loader shows its progress in a dialog.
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
}
