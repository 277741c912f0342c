/*
 * Builds small image files in a temporary folder and loads them into a MetaDataCache through a
 * SourceFileManager and MetaDataLoader, as the inspector's window does. It then checks the
 * elements read for each format. _load groups the files into source sets and runs the loader on
 * the test thread. It then sets the displayed format from the first loaded entry and resets the
 * cache. Every window is disposed after each test.
 */
package edu.ucla.loni.inspect.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        // Disposes every window on the event thread, the loader's progress dialog included, so no
        // window carries over into the next test.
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
    public void noFilterColumnMeansAllFlagsFalse() {
        FilterField field = new FilterField();
        // Three false flags count as all false; three true ones do not.
        assertTrue(field.isAllFalse(false, false, false));
        assertFalse(field.isAllFalse(true, true, true));
    }

    @Test
    public void loadedFilesGetTheTagsOfTheirFormat() throws Exception {
        // A 16 × 12 × 5 MGH volume, a 40-pixel-wide PNG and a JPEG put three formats into one
        // load.
        File mgh = _mgh("a.mgh", 16, 12, 5);
        File png = _png("b.png", 40);
        MetaDataCache cache = _load(new File[] {mgh, png, _jpeg("c.jpg")});

        assertEquals(3, cache.getOriginalMetaData().length);
        MetaData mghData = cache.getOriginalMetaData(mgh.getAbsolutePath());
        assertNotNull(_element(mghData, "MGH"));
        // Names are matched exactly as the index gives them, leading '>' marks included.
        assertEquals("16", _element(mghData, ">width").getValueAt(0));
        assertEquals("5", _element(mghData, ">numberOfImages").getValueAt(0));
        MetaData pngData = cache.getOriginalMetaData(png.getAbsolutePath());
        assertEquals("40", _element(pngData, ">>width").getValueAt(0));
        // the files of the first file's format are shown, the others are kept apart
        assertEquals(1, cache.getOnlyDisplayedMetaData().length);
    }

    @Test
    public void afniHeadAndBrikLoadAsOneImage() throws Exception {
        File head = new File(tmp.getRoot(), "vol+orig.HEAD");
        File brik = new File(tmp.getRoot(), "vol+orig.BRIK");
        _afni(head, brik);
        MetaDataCache cache = _load(new File[] {head, brik});

        // The HEAD and BRIK pair gives one cache entry, not two.
        assertEquals(1, cache.getOriginalMetaData().length);
        MetaData data = cache.getFirstOriginalMetaData();
        assertNotNull(_element(data, "AFNI"));
        assertEquals("4", _element(data, ">imageWidth").getValueAt(0));
        // 4 and 2 are the width and slice count that _afni writes.
        assertEquals("2", _element(data, ">numberOfImages").getValueAt(0));
    }

    /** Loads the files as the window does; the window shows the format of the first. */
    private MetaDataCache _load(File[] files) throws Exception {
        SourceFileManager manager = new SourceFileManager();
        for (int i = 0; i < files.length; i++) {
            manager.addSourceFile(files[i]);
        }
        MetaDataCache cache = new MetaDataCache();
        // run is called directly, so loading finishes before the format is chosen.
        new MetaDataLoader(manager.getSourceSets(), cache).run();
        // The first entry's source type becomes the displayed format, so the order of the files
        // passed in decides it.
        cache.setFileFormat(cache.getFirstOriginalMetaData().getSourceType());
        cache.resetCache();
        return cache;
    }

    private static MetaDataElement _element(MetaData data, String name) {
        // Returns the first element whose index name equals name, or null.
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
        // Seven ints (28 bytes) and one short (2 bytes) make the first 30 header bytes.
        int[] ints = {1, width, height, depth, 1, 0, 0};
        for (int i = 0; i < ints.length; i++) {
            out.writeInt(ints[i]);
        }
        out.writeShort(1);
        // The fifteen floats take 60 more bytes.
        float[] floats = {1, 1, 2, -1, 0, 0, 0, 0, -1, 0, 1, 0, 0, 0, 0};
        for (int i = 0; i < floats.length; i++) {
            out.writeFloat(floats[i]);
        }
        // Pads with 284 - 30 - 60 = 194 zero bytes, so the header ends at byte 284.
        out.write(new byte[284 - 30 - 4 * floats.length]);
        // One byte per voxel: 16 × 12 × 5 = 960 bytes for the test volume.
        out.write(new byte[width * height * depth]);
        out.close();
        return file;
    }

    /** An AFNI pair of 4x3 bytes and 2 slices, written by the AFNI plug-in. */
    private void _afni(File head, File brik) throws Exception {
        javax.imageio.metadata.IIOMetadataNode root =
            new javax.imageio.metadata.IIOMetadataNode("edu_ucla_loni_afni_1.0");
        String[][] attributes = {{"DATASET_RANK", "integer-attribute", "3 1"},
            {"DATASET_DIMENSIONS", "integer-attribute", "4 3 2"},
            {"BRICK_TYPES", "integer-attribute", "0"},
            {"BYTEORDER_STRING", "string-attribute", "MSB_FIRST~"}};
        for (int i = 0; i < attributes.length; i++) {
            javax.imageio.metadata.IIOMetadataNode a =
                new javax.imageio.metadata.IIOMetadataNode(attributes[i][0]);
            a.setAttribute("type", attributes[i][1]);
            // Each value string is split on spaces into one VALUE child per value, so "4 3 2"
            // becomes three children.
            String[] values = attributes[i][2].split(" ");
            for (int j = 0; j < values.length; j++) {
                javax.imageio.metadata.IIOMetadataNode v =
                    new javax.imageio.metadata.IIOMetadataNode("VALUE");
                v.setAttribute("value", values[j]);
                a.appendChild(v);
            }
            root.appendChild(a);
        }
        javax.imageio.ImageWriter w =
            (javax.imageio.ImageWriter) ImageIO.getImageWritersByFormatName("afni").next();
        javax.imageio.metadata.IIOMetadata meta = w.getDefaultStreamMetadata(null);
        meta.mergeTree("edu_ucla_loni_afni_1.0", root);
        // The writer's output is a Vector holding the BRIK file and then the HEAD file.
        java.util.Vector out = new java.util.Vector();
        out.add(brik);
        out.add(head);
        w.setOutput(out);
        w.prepareWriteSequence(meta);
        // Two blank 4 × 3 gray slices make the two images the test expects.
        for (int k = 0; k < 2; k++) {
            w.writeToSequence(new javax.imageio.IIOImage(
                new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_GRAY), null, null), null);
        }
        w.endWriteSequence();
        w.dispose();
    }

    private File _png(String name, int width) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // The height is fixed at 30; only the width is asserted.
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private File _jpeg(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // A 20 × 10 gray JPEG, present only as a third format.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_GRAY), "jpeg", file);
        return file;
    }
}
