/*
 * Checks that AIRLinearTransformation reads a 720-byte .air file and refuses files of any other
 * size. The file can come from a path in either byte order, or from a stream that hands out bytes
 * in small pieces. airFile builds a file holding a known matrix: the identity with an x
 * translation of 5, standard pixel sizes of 1 and reslice voxel sizes of 2. Each case then checks
 * the stored result, which has 0.5 on the diagonal and -5 as the x translation, whether it is
 * printed by main or read from the fields.
 */
package edu.ucla.loni.ccb.shapeviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AIRLinearTransformationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 720-byte .air file: identity matrix with a translation of 5 along x, voxel sizes 2. */
    private File airFile(ByteOrder order) throws IOException {
        // The sixteen relative putDouble calls fill bytes 0 to 127 in the order of the columns
        // array; the absolute puts that follow do not move the buffer position.
        ByteBuffer b = ByteBuffer.allocate(720).order(order);
        double[] columns = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 5, 0, 0, 1};
        for (int i = 0; i < 16; i++) {
            b.putDouble(columns[i]);
        }
        b.putInt(256, 16);                  // standard file bits, the byte-order probe
        b.putDouble(272, 1.0).putDouble(280, 1.0).putDouble(288, 1.0);   // standard pixel sizes
        b.putDouble(440, 2.0).putDouble(448, 2.0).putDouble(456, 2.0);   // reslice voxel sizes
        // The byte order is part of the name because TemporaryFolder.newFile throws when the name
        // already exists, and littleEndianFileGivesTheSameMatrix creates one file of each order in
        // the same folder.
        File f = tmp.newFile("t-" + order + ".air");
        FileOutputStream out = new FileOutputStream(f);
        out.write(b.array());
        out.close();
        return f;
    }

    @Test
    public void mainPrintsTheInvertedScaledMatrix() throws Exception {
        // System.out is swapped for a buffer and put back in finally, so output stays redirected
        // for no later test even if main throws.
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            AIRLinearTransformation.main(new String[] {airFile(ByteOrder.BIG_ENDIAN).getPath()});
        } finally {
            System.setOut(old);
        }
        // trim drops the last line break and \R matches any line separator, so the four matrix
        // rows give exactly four strings.
        String[] rows = bytes.toString().trim().split("\\R");
        assertEquals(4, rows.length);
        // Entries that come out as negated zeros print as -0.0, so they are turned into 0.0 before
        // comparing; the first row keeps only the -5.0 translation.
        assertEquals("0.5 0.0 0.0 -5.0", rows[0].replace("-0.0", "0.0"));
        assertEquals("0.0 0.5 0.0 0.0", rows[1].replace("-0.0", "0.0"));
    }

    @Test
    public void littleEndianFileGivesTheSameMatrix() throws Exception {
        AIRLinearTransformation big = new AIRLinearTransformation(airFile(ByteOrder.BIG_ENDIAN).getPath());
        AIRLinearTransformation little = new AIRLinearTransformation(airFile(ByteOrder.LITTLE_ENDIAN).getPath());
        double[] a = big.getMatrixAsDoubleArray();
        double[] c = little.getMatrixAsDoubleArray();
        for (int i = 0; i < 16; i++) {
            assertEquals(a[i], c[i], 1e-12);
        }
        assertEquals(-5.0, little.m03, 1e-12);
    }

    @Test
    public void streamDeliveredInChunksGivesTheSameMatrix() throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(airFile(ByteOrder.BIG_ENDIAN).toPath());
        // read never returns more than 100 bytes and available always reports 0, so the 720 bytes
        // arrive only if the reader keeps calling read, at least eight times, rather than relying
        // on one read or on available.
        java.io.InputStream chunks = new java.io.ByteArrayInputStream(bytes) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 100));
            }
            public synchronized int available() {
                return 0;
            }
        };
        assertEquals(-5.0, new AIRLinearTransformation(chunks).m03, 1e-12);
    }

    @Test
    public void fileOfTheWrongSizeIsRefused() throws Exception {
        File f = tmp.newFile("short.air");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[100]);
        out.close();
        try {
            new AIRLinearTransformation(f.getPath());
            fail("a 100-byte file is no .air file");
        } catch (IOException expected) {
            // The message is the given path followed by " is not a .air file".
            assertEquals(f.getPath() + " is not a .air file", expected.getMessage());
        }
    }
}
