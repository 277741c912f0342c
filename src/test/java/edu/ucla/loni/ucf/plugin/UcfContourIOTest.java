/*
 * Builds a UCF model with two contour sets, writes it through the contour writer ContourIO finds
 * for the "ucf" suffix, and reads the file back with the first reader ContourIO offers for the
 * stream. Writing follows a fixed nesting. First come setOutput and prepareWriteContourSetSequence
 * with the header metadata. Then, for each set, come prepareWriteContourSet, one writeToContourSet
 * per contour and endWriteContourSet, and last endWriteContourSetSequence before the stream is
 * closed. Reading checks the set and contour counts, every coordinate exactly, three header fields
 * rebuilt from the stream metadata tree, and the root names of two metadata formats.
 */
package edu.ucla.loni.ucf.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.contourio.ContourIO;
import edu.ucla.loni.contourio.ContourReader;
import edu.ucla.loni.contourio.ContourWriter;
import edu.ucla.loni.ucf.Ucf;
import edu.ucla.loni.ucf.UcfContourSet;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.io.File;
import java.util.Iterator;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UcfContourIOTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A contour of n points (x, y, level) in three float banks. */
    private static DataBuffer contour(float[][] points) {
        // Point i's coordinate b goes to bank b at index i, so bank 0 holds all x values, bank 1
        // all y values and bank 2 all levels; for contour a the buffer has size 3 and bank 1 holds
        // 2, 2, 7.5.
        DataBufferFloat db = new DataBufferFloat(points.length, 3);
        for (int i = 0; i < points.length; i++) {
            for (int b = 0; b < 3; b++) {
                db.setElemFloat(b, i, points[i][b]);
            }
        }
        return db;
    }

    @Test
    public void contoursWrittenByTheUcfWriterReadBack() throws Exception {
        float[][] a = {{1, 2, 0}, {5, 2, 0}, {5, 7.5f, 0}};
        float[][] b = {{10, 10, 0}, {12, 10, 0}, {12, 12, 0}, {10, 12, 0}};
        float[][] c = {{3.25f, 4, 2}, {6, 4, 2}, {6, 9, 2}};
        Ucf ucf = new Ucf(64, 32, 2, 0, 64, 0, 32, 0, 3);
        // The first argument matches the third coordinate of the set's points: 0 for a and b, 2
        // for c.
        ucf.addContourSet(new UcfContourSet(0, new DataBuffer[] {contour(a), contour(b)}));
        ucf.addContourSet(new UcfContourSet(2, new DataBuffer[] {contour(c)}));

        Iterator writers = ContourIO.getContourWriterByFileSuffix("ucf");
        assertTrue(writers.hasNext());
        ContourWriter writer = (ContourWriter) writers.next();
        File f = new File(tmp.getRoot(), "t.ucf");
        FileImageOutputStream out = new FileImageOutputStream(f);
        writer.setOutput(out);
        writer.prepareWriteContourSetSequence(new UcfMetadata(ucf));
        for (int s = 0; s < ucf.getNumberOfContourSets(); s++) {
            UcfContourSet set = ucf.getUcfContourSet(s);
            writer.prepareWriteContourSet(new UcfContourSetMetadata(set));
            for (int i = 0; i < set.size(); i++) {
                writer.writeToContourSet(null, (DataBuffer) set.elementAt(i));
            }
            writer.endWriteContourSet();
        }
        writer.endWriteContourSetSequence();
        // The output is closed before the same file is opened for reading, so everything written
        // is in the file.
        out.close();

        FileImageInputStream in = new FileImageInputStream(f);
        Iterator readers = ContourIO.getContourReaders(in);
        assertTrue(readers.hasNext());
        ContourReader reader = (ContourReader) readers.next();
        reader.setInput(in);
        assertEquals(2, reader.getNumberOfContourSets(true));
        assertEquals(2, reader.getNumberOfContours(true, 0));
        assertEquals(1, reader.getNumberOfContours(true, 1));
        // Indexed [set][contour][point][coordinate] in the order the contours were written,
        // matching getContour(s, i) and getElemFloat(k, p) below.
        float[][][][] expected = {{a, b}, {c}};
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < expected[s].length; i++) {
                DataBuffer back = reader.getContour(s, i);
                assertEquals(expected[s][i].length, back.getSize());
                for (int p = 0; p < expected[s][i].length; p++) {
                    for (int k = 0; k < 3; k++) {
                        // A delta of 0 demands exact equality, so values such as 7.5 and 3.25 must
                        // come back unchanged.
                        assertEquals(expected[s][i][p][k], back.getElemFloat(k, p), 0);
                    }
                }
            }
        }
        Ucf header = UcfMetadataConversions.toUcf(reader.getStreamMetadata().getAsTree(UcfMetadataFormat.NATIVE_METADATA_FORMAT_NAME));
        assertEquals(64, header.getWidth());
        assertEquals(32, header.getHeight());
        assertEquals(3, header.getZmax(), 0);
        // Every metadata level hands out its format.
        assertEquals(UcfMetadataFormat.NATIVE_METADATA_FORMAT_NAME, reader.getStreamMetadata()
            .getMetadataFormat(UcfMetadataFormat.NATIVE_METADATA_FORMAT_NAME).getRootName());
        assertEquals("edu_ucla_loni_ucf_contour_set_1.0", reader.getContourSetMetadata(1)
            .getMetadataFormat("edu_ucla_loni_ucf_contour_set_1.0").getRootName());
    }
}
