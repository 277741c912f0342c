/*
 * Writes a small three-image 16-bit gray TIFF with the ImageIO TIFF writer and checks the viewer
 * on it in two ways. One test builds a LittleLoniViewer on the Swing event thread and finds its
 * thumbnail list by walking its component tree. Another calls the LittleLoniViewerSpi entry points
 * directly, including the scaling of one 16-bit image to an 8-bit gray display image. A third test
 * shows that a file no reader knows is refused.
 */
package edu.ucla.loni.view.little;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LittleLoniViewerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a 3 image 16 bit gray TIFF; image k holds values 1000 + 100 * k up to 2000. */
    private File _writeVolume() throws Exception {
        File file = tmp.newFile("volume.tif");
        ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("tiff").next();
        ImageOutputStream out = ImageIO.createImageOutputStream(file);
        writer.setOutput(out);
        // One prepareWriteSequence, a writeToSequence per image and endWriteSequence put all three
        // images into the same file.
        writer.prepareWriteSequence(null);
        for (int k = 0; k < 3; k++) {
            BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_USHORT_GRAY);
            WritableRaster raster = image.getRaster();
            // Only rows 0 and 3 are set; rows 1 and 2 keep the raster's initial 0, which gives
            // each image its minimum of 0.
            for (int x = 0; x < 8; x++) {
                raster.setSample(x, 0, 0, 1000 + 100 * k);
                raster.setSample(x, 3, 0, 2000);
            }
            writer.writeToSequence(new javax.imageio.IIOImage(image, null, null), null);
        }
        writer.endWriteSequence();
        out.close();
        return file;
    }

    @Test
    public void viewerShowsEveryImageOfTheFileAsAThumbnail() throws Exception {
        final String name = _writeVolume().getAbsolutePath();
        final LittleLoniViewer[] viewer = new LittleLoniViewer[1];
        // The viewer is built on the event thread and the test waits for it; the one-element array
        // lets the anonymous Runnable hand the instance back.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                viewer[0] = new LittleLoniViewer(name, true);
            }
        });
        try {
            assertTrue(viewer[0].isVisible());
            JList thumbnails = (JList) _find(viewer[0].getContentPane(), JList.class);
            assertEquals(3, thumbnails.getModel().getSize());
            assertEquals(0, thumbnails.getSelectedIndex());
        } finally {
            // Disposing in finally releases the window even when an assertion fails.
            viewer[0].dispose();
        }
    }

    @Test
    public void thumbnailsComeFromTheImagesScaledToEightBits() throws Exception {
        String name = _writeVolume().getAbsolutePath();
        LittleLoniViewerSpi spi = new LittleLoniViewerSpi();
        assertTrue(spi.canDisplay(name));
        assertEquals(3, spi.getNumberOfImages(name));
        assertNotNull(spi.getViewer(name, 2));

        // Image 1 has 1100 in row 0, 0 in rows 1 and 2, and 2000 in row 3.
        BufferedImage image = LittleLoniViewerSpi.getImageReader(name).read(1);
        BufferedImage shown = LittleLoniViewerSpi.getDisplayImage(image);
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, shown.getType());
        // The expected values fit a linear map of the image's range 0..2000 onto 0..255: 1100 *
        // 255 / 2000 = 140.25, checked as 140.
        assertEquals(0, shown.getRaster().getSample(0, 1, 0));     // 0, the minimum
        assertEquals(140, shown.getRaster().getSample(0, 0, 0));   // 1100 of 0..2000
        assertEquals(255, shown.getRaster().getSample(0, 3, 0));   // 2000, the maximum
    }

    @Test
    public void fileThatNoReaderKnowsCannotBeDisplayed() throws Exception {
        File file = tmp.newFile("notes.xyz");
        FileOutputStream out = new FileOutputStream(file);
        out.write("no image".getBytes());
        out.close();
        assertFalse(new LittleLoniViewerSpi().canDisplay(file.getAbsolutePath()));
    }

    /**
     * Depth first: each child is tested, then searched inside before its next sibling, so the
     * first match in component order is returned; null when there is none.
     */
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
