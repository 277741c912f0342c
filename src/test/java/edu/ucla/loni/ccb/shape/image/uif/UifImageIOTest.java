/*
 * Writes UIF images with the RGB, FPIC and SPIC writers, plus a PIC file built by hand from a
 * UIFHeader, and checks that ShapeToolsImagePluginIO offers the matching reader and that the
 * pixels come back. Further tests read through a stream that returns at most 100 bytes per read,
 * check through /proc/self/fd that reading from a File or a path leaves no descriptor open on it,
 * and read a header whose line ends are CRLF. The /proc checks rely on a Linux-style process file
 * system.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.ucla.loni.ccb.shape.image.ShapeToolsImagePluginIO;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageReader;

public class UifImageIOTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The reader lookup is given a buffered stream over the file.
     */
    private static BufferedInputStream in(File f) throws Exception {
        return new BufferedInputStream(new FileInputStream(f));
    }

    @Test
    public void writtenUifImagesAreFoundAndReadBack() throws Exception {
        File rgb = tmp.newFile("a.uif");
        // Indexed [row][column][channel]: two rows of three pixels, so the image is 3 wide and 2
        // high.
        new RGBUifWriter(rgb).write(new int[][][] {{{255, 0, 0}, {0, 255, 0}, {0, 0, 255}},
                {{10, 20, 30}, {40, 50, 60}, {70, 80, 90}}});
        Iterator readers = ShapeToolsImagePluginIO.getShapeImageReaders(in(rgb));
        ShapeToolsImageReader reader = (ShapeToolsImageReader) readers.next();
        assertTrue(reader instanceof RGBUifReader);
        // Exactly one reader is offered for the RGB file.
        assertFalse(readers.hasNext());
        BufferedImage image = reader.read();
        assertEquals(3, image.getWidth());
        assertEquals(2, image.getHeight());
        // Pixel (x 1, y 0) is {0, 255, 0}; the mask drops the alpha byte.
        assertEquals(0x00ff00, image.getRGB(1, 0) & 0xffffff);
        assertEquals((40 << 16) | (50 << 8) | 60, image.getRGB(1, 1) & 0xffffff);

        File fpic = tmp.newFile("f.uif");
        new FPICUifWriter(fpic).write(new float[][] {{1.5f, -2f}, {3f, 4.25f}});
        reader = (ShapeToolsImageReader) ShapeToolsImagePluginIO.getShapeImageReaders(in(fpic)).next();
        assertTrue(reader instanceof FPICUifReader);
        DataBuffer floats = reader.getDataBuffer();
        // Elements are row-major: index 3 is row 1, column 1 (4.25) and index 1 is row 0, column 1
        // (-2).
        assertEquals(4.25f, floats.getElemFloat(3), 0);
        assertEquals(-2f, floats.getElemFloat(1), 0);
        // The File constructor reads the same data as the reader the lookup offered.
        assertEquals(4.25f, new FPICUifReader(fpic).getDataBuffer().getElemFloat(3), 0);

        File spic = tmp.newFile("s.uif");
        new SPICUifWriter(spic).write(new short[][] {{7, 8}, {9, 1000}});
        reader = (ShapeToolsImageReader) ShapeToolsImagePluginIO.getShapeImageReaders(in(spic)).next();
        assertTrue(reader instanceof SPICUifReader);
        assertEquals(1000, reader.getDataBuffer().getElem(3));
        // Input set through setInput(File) instead of the constructor; index 2 is row 1, column 0.
        SPICUifReader fromFile = new SPICUifReader();
        fromFile.setInput(spic);
        assertEquals(9, fromFile.getDataBuffer().getElem(2));

        File pic = tmp.newFile("p.uif");
        // The header block is a fixed HEADER_BYTES long; the bytes after the text stay zero.
        byte[] header = new byte[UIFHeader.HEADER_BYTES];
        String text = new UIFHeader(2, 1, 8, UIFReaderSpi.UIF_TYPES.PIC).toUifHeaderString();
        // Copying text.length() bytes is right because US-ASCII gives one byte per character.
        System.arraycopy(text.getBytes("US-ASCII"), 0, header, 0, text.length());
        FileOutputStream out = new FileOutputStream(pic);
        out.write(header);
        // Two one-byte pixels follow the header. (byte) 200 is stored as -56, so reading back 200
        // shows the elements are read unsigned.
        out.write(new byte[] {5, (byte) 200});
        out.close();
        // This lookup takes the File itself rather than a stream.
        reader = (ShapeToolsImageReader) ShapeToolsImagePluginIO.getShapeImageReaders(pic).next();
        assertTrue(reader instanceof PICUifReader);
        assertEquals(200, reader.getDataBuffer().getElem(1));
    }

    @Test
    public void rgbUifImageIsReadWholeFromAStreamThatGivesFewBytesPerRead() throws Exception {
        File rgb = tmp.newFile("b.uif");
        // Only the last pixel is non-zero, so it comes back right only if the reader keeps reading
        // until the whole pixel block is in.
        int[][][] pixels = new int[20][20][3];
        pixels[19][19] = new int[] {1, 2, 3};
        new RGBUifWriter(rgb).write(pixels);
        RGBUifReader reader = new RGBUifReader();
        reader.setInput(new FilterInputStream(new FileInputStream(rgb)) {
            public int read(byte[] b, int off, int len) throws IOException {
                // Caps each read at 100 bytes, fewer than the image's data.
                return super.read(b, off, Math.min(len, 100));
            }
        });
        assertEquals(0x010203, reader.read().getRGB(19, 19) & 0xffffff);
    }

    @Test
    public void spicUifImageReadFromAFileLeavesNoHandleOpen() throws Exception {
        File spic = tmp.newFile("c.uif");
        new SPICUifWriter(spic).write(new short[][] {{7, 8}, {9, 1000}});
        assertEquals(1000, new SPICUifReader(spic).getDataBuffer().getElem(3));
        // Each entry is a link for one of this process's open descriptors; the canonical path
        // resolves it to the file it points to.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().equals(spic.getCanonicalPath()));
        }
    }

    @Test
    public void rgbUifImageReadFromAPathLeavesNoHandleOpen() throws Exception {
        File rgb = tmp.newFile("d.uif");
        new RGBUifWriter(rgb).write(new int[][][] {{{1, 2, 3}, {4, 5, 6}}});
        RGBUifReader reader = new RGBUifReader();
        // Input given as a path string rather than a File or a stream.
        reader.setInput(rgb.getPath());
        assertEquals(0x040506, reader.read().getRGB(1, 0) & 0xffffff);
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().equals(rgb.getCanonicalPath()));
        }
    }

    @Test
    public void headerWrittenWithWindowsLineEndsIsRead() throws Exception {
        File pic = tmp.newFile("w.uif");
        byte[] header = new byte[UIFHeader.HEADER_BYTES];
        // Every LF in the header text becomes CRLF. The longer text must still fit in HEADER_BYTES
        // for the arraycopy below.
        String text = new UIFHeader(2, 1, 8, UIFReaderSpi.UIF_TYPES.PIC).toUifHeaderString().replace("\n", "\r\n");
        System.arraycopy(text.getBytes("US-ASCII"), 0, header, 0, text.length());
        FileOutputStream out = new FileOutputStream(pic);
        out.write(header);
        out.write(new byte[] {5, (byte) 200});
        out.close();
        PICUifReader reader = new PICUifReader();
        reader.setInput(pic);
        // The width read back is the first UIFHeader argument, so the header fields were parsed
        // past the CRLFs.
        assertEquals(2, reader.getWidth());
        assertEquals(200, reader.getDataBuffer().getElem(1));
    }
}
