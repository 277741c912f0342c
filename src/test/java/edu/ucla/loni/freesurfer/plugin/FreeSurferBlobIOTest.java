package edu.ucla.loni.freesurfer.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.blobio.BlobIO;
import edu.ucla.loni.blobio.BlobReader;
import edu.ucla.loni.blobio.BlobWriter;

import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class FreeSurferBlobIOTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes the metadata tree and blobs with the writer found for the suffix, returns the file. */
    private File write(String suffix, IIOMetadataNode tree, byte[][] blobs) throws IOException {
        Iterator writers = BlobIO.getBlobWriterByFileSuffix(suffix);
        assertTrue("no writer for " + suffix, writers.hasNext());
        BlobWriter writer = (BlobWriter) writers.next();
        IIOMetadata meta = writer.getDefaultStreamMetadata();
        meta.mergeTree(tree.getNodeName(), tree);
        File f = tmp.newFile("t." + suffix);
        f.delete();
        writer.setOutput(new FileImageOutputStream(f));
        writer.prepareWriteBlobSequence(meta);
        for (int i = 0; i < blobs.length; i++) {
            writer.writeToBlobSequence(null, new DataBufferByte(blobs[i], blobs[i].length));
        }
        writer.endWriteBlobSequence();
        writer.dispose();
        return f;
    }

    /** Opens the file with the reader found for the suffix, which must also accept its content. */
    private BlobReader read(File f, String suffix) throws IOException {
        Iterator readers = BlobIO.getBlobReadersByFileSuffix(suffix);
        assertTrue("no reader for " + suffix, readers.hasNext());
        BlobReader reader = (BlobReader) readers.next();
        FileImageInputStream in = new FileImageInputStream(f);
        assertTrue(reader.getOriginatingProvider().canDecodeInput(in));
        reader.setInput(in);
        return reader;
    }

    private static byte[] allBlobs(BlobReader reader, int maxSize) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < reader.getNumberOfBlobs(maxSize); i++) {
            out.write(reader.getBlob(i, maxSize).getData());
        }
        return out.toByteArray();
    }

    private static String attr(IIOMetadata meta, String format, String name) {
        return ((Element) meta.getAsTree(format)).getAttribute(name);
    }

    @Test
    public void xfmTransformWritesAndReadsBack() throws IOException {
        IIOMetadataNode root = new IIOMetadataNode(XfmFormat.NATIVE_METADATA_FORMAT_NAME);
        root.setAttribute(XfmFormat.TRANSFORM_TYPE, "Linear");
        IIOMetadataNode comment = new IIOMetadataNode(XfmFormat.COMMENT);
        comment.setAttribute(XfmFormat.COMMENT_TEXT, " made by the test");
        root.appendChild(comment);
        IIOMetadataNode transform = new IIOMetadataNode(XfmFormat.LINEAR_TRANSFORM);
        String[] elems = {"1.5", "0", "0", "-12.25", "0", "1", "0", "3", "0", "0", "1", "0.5"};
        String[] names = {"1_1", "1_2", "1_3", "1_4", "2_1", "2_2", "2_3", "2_4", "3_1", "3_2", "3_3", "3_4"};
        for (int i = 0; i < 12; i++) {
            transform.setAttribute("elem_" + names[i], elems[i]);
        }
        root.appendChild(transform);

        BlobReader reader = read(write("xfm", root, new byte[0][]), "xfm");
        Element back = (Element) reader.getStreamMetadata().getAsTree(XfmFormat.NATIVE_METADATA_FORMAT_NAME);
        assertEquals("Linear", back.getAttribute(XfmFormat.TRANSFORM_TYPE));
        Element c = (Element) back.getElementsByTagName(XfmFormat.COMMENT).item(0);
        assertEquals(" made by the test", c.getAttribute(XfmFormat.COMMENT_TEXT));
        Element t = (Element) back.getElementsByTagName(XfmFormat.LINEAR_TRANSFORM).item(0);
        for (int i = 0; i < 12; i++) {
            assertEquals(elems[i], t.getAttribute("elem_" + names[i]));
        }
        assertEquals(0, reader.getNumberOfBlobs(100));
    }

    @Test
    public void binaryCurvWritesAndReadsBack() throws IOException {
        IIOMetadataNode root = new IIOMetadataNode(CurvFormat.NATIVE_METADATA_FORMAT_NAME);
        root.setAttribute(CurvFormat.VERTEX_COUNT, "3");
        root.setAttribute(CurvFormat.FACE_COUNT, "1");
        root.setAttribute(CurvFormat.VALS_PER_VERTEX, "1");
        byte[] values = {0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 3};

        BlobReader reader = read(write("curv", root, new byte[][] {values}), "curv");
        IIOMetadata meta = reader.getStreamMetadata();
        String f = CurvFormat.NATIVE_METADATA_FORMAT_NAME;
        assertEquals("3", attr(meta, f, CurvFormat.VERTEX_COUNT));
        assertEquals("1", attr(meta, f, CurvFormat.FACE_COUNT));
        assertEquals("1", attr(meta, f, CurvFormat.VALS_PER_VERTEX));
        assertEquals(3, reader.getNumberOfBlobs(5));
        assertArrayEquals(values, allBlobs(reader, 5));
    }

    /** A curv stream whose length is unknown (length() is -1) is read as well. */
    @Test
    public void binaryCurvReadsFromAStreamOfUnknownLength() throws IOException {
        IIOMetadataNode root = new IIOMetadataNode(CurvFormat.NATIVE_METADATA_FORMAT_NAME);
        root.setAttribute(CurvFormat.VERTEX_COUNT, "2");
        root.setAttribute(CurvFormat.FACE_COUNT, "1");
        root.setAttribute(CurvFormat.VALS_PER_VERTEX, "1");
        byte[] values = {0, 0, 0, 1, 0, 0, 0, 2};
        File f = write("curv", root, new byte[][] {values});
        BlobReader reader = (BlobReader) BlobIO.getBlobReadersByFileSuffix("curv").next();
        reader.setInput(new javax.imageio.stream.MemoryCacheImageInputStream(
                new java.io.FileInputStream(f)));
        assertArrayEquals(values, allBlobs(reader, 5));
    }

    @Test
    public void asciiCurvLabelWritesAndReadsBack() throws IOException {
        IIOMetadataNode root = new IIOMetadataNode(AsciiCurvFormat.NATIVE_METADATA_FORMAT_NAME);
        root.setAttribute(AsciiCurvFormat.COMMENT, " label from the test");
        root.setAttribute(AsciiCurvFormat.VERTEX_COUNT, "2");
        byte[] values = "10 -1.5 2.0 3.25 0.5\n11 4 5 6 0\n".getBytes();

        BlobReader reader = read(write("label", root, new byte[][] {values}), "label");
        IIOMetadata meta = reader.getStreamMetadata();
        String f = AsciiCurvFormat.NATIVE_METADATA_FORMAT_NAME;
        assertEquals(" label from the test", attr(meta, f, AsciiCurvFormat.COMMENT));
        assertEquals("2", attr(meta, f, AsciiCurvFormat.VERTEX_COUNT));
        assertArrayEquals(values, allBlobs(reader, 8));
    }

    @Test
    public void triangleSurfaceWritesAndReadsBack() throws IOException {
        IIOMetadataNode root = new IIOMetadataNode(TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME);
        root.setAttribute(TriangleSurfaceFormat.CREATOR_USER, "created by test on today");
        root.setAttribute(TriangleSurfaceFormat.VERTEX_COUNT, "3");
        root.setAttribute(TriangleSurfaceFormat.FACE_COUNT, "1");
        root.setAttribute(TriangleSurfaceFormat.FOOTER, "\u0000\u00ffend");
        byte[] data = new byte[3 * 12 + 12];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }

        BlobReader reader = read(write("pial", root, new byte[][] {data}), "pial");
        IIOMetadata meta = reader.getStreamMetadata();
        String f = TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME;
        assertEquals("created by test on today", attr(meta, f, TriangleSurfaceFormat.CREATOR_USER));
        assertEquals("3", attr(meta, f, TriangleSurfaceFormat.VERTEX_COUNT));
        assertEquals("1", attr(meta, f, TriangleSurfaceFormat.FACE_COUNT));
        assertEquals("\u0000\u00ffend", attr(meta, f, TriangleSurfaceFormat.FOOTER));
        assertArrayEquals(data, allBlobs(reader, 1000));
    }
}
