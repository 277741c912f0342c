/*
 * Writes two 3-D contours into one ROI file with the writer that ContourIO finds for the "roi"
 * suffix. It then takes a reader chosen from the file's content and checks the contour count,
 * every coordinate, and the volume dimensions of the stream header against what was written.
 * Points travel as DataBufferFloat banks, with one bank per coordinate axis.
 */
package edu.ucla.loni.medx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.contourio.ContourIO;
import edu.ucla.loni.contourio.ContourReader;
import edu.ucla.loni.contourio.ContourWriter;
import edu.ucla.loni.medx.MedxContourStream;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.io.File;
import java.util.Iterator;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MedxContourIOTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void contourSetWrittenAsRoiReadsBack() throws Exception {
        // contours[c][p] is point p of contour c as {x, y, z}. Values such as 7.5 and 12.25 are
        // exact in binary floats, which is why the read-back comparison uses a tolerance of zero.
        float[][][] contours = {
            {{1, 2, 4}, {5, 2, 4}, {5, 7.5f, 4}},
            {{10, 10, 4}, {12.25f, 10, 4}, {12, 12, 4}, {10, 12, 4}},
        };
        // Writers are looked up by file suffix, and the test needs at least one.
        Iterator writers = ContourIO.getContourWriterByFileSuffix("roi");
        assertTrue(writers.hasNext());
        ContourWriter writer = (ContourWriter) writers.next();
        File f = new File(tmp.getRoot(), "set.roi");
        FileImageOutputStream out = new FileImageOutputStream(f);
        writer.setOutput(out);
        for (int c = 0; c < contours.length; c++) {
            // The buffer has three banks, each as long as the contour; bank b holds coordinate b
            // of every point.
            DataBufferFloat db = new DataBufferFloat(contours[c].length, 3);
            for (int p = 0; p < contours[c].length; p++) {
                for (int b = 0; b < 3; b++) {
                    db.setElemFloat(b, p, contours[c][p][b]);
                }
            }
            // The stream metadata goes with the first contour only.
            MedxContourStreamMetadata stream =
                (c == 0) ? new MedxContourStreamMetadata(new MedxContourStream(64, 32, 8)) : null;
            // Only the first argument varies between calls; the remaining metadata arguments stay
            // null for every contour.
            writer.write(stream, null, null, db);
        }
        out.close();

        FileImageInputStream in = new FileImageInputStream(f);
        // Readers are picked from the stream content rather than from the file name.
        Iterator readers = ContourIO.getContourReaders(in);
        assertTrue(readers.hasNext());
        ContourReader reader = (ContourReader) readers.next();
        reader.setInput(in);
        assertEquals(2, reader.getNumberOfContours(true, 0));
        for (int c = 0; c < contours.length; c++) {
            // Contour c of image 0 comes back as a buffer laid out like the one that was written.
            DataBuffer back = reader.getContour(0, c);
            assertEquals(contours[c].length, back.getSize());
            for (int p = 0; p < contours[c].length; p++) {
                for (int b = 0; b < 3; b++) {
                    // Zero delta: each coordinate has to match exactly.
                    assertEquals(contours[c][p][b], back.getElemFloat(b, p), 0);
                }
            }
        }
        // Converts the native stream metadata tree back into a MedxContourStream so the 64, 32 and
        // 8 given at write time can be compared.
        MedxContourStream header = MedxContourConversions.toMedxContourStream(reader.getStreamMetadata()
            .getAsTree(MedxContourStreamMetadataFormat.NATIVE_METADATA_FORMAT_NAME));
        assertEquals(64, header.getVolumeDimension0());
        assertEquals(32, header.getVolumeDimension1());
        assertEquals(8, header.getVolumeDimension2());
    }
}
