/*
 * Writes FreeSurfer MGH volumes through the Java Image I/O writer API, gzip-compressing the output
 * when the target file name ends in gz. Writing is a sequence: prepareWriteSequence turns
 * MghMetadata stream metadata into a header and writes the fixed 284-byte header, writeToSequence
 * appends each image's samples in big-endian order, and endWriteSequence appends the header's
 * trailing floats and tags. The _header field carries state between these calls and is non-null
 * only from prepare to end, and write runs all three for a single image. setOutput replaces an
 * ImageOutputStream output with an OutputStream that every later step casts to.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.freesurfer.MghFloat;
import edu.ucla.loni.freesurfer.MghRasVolumeHeader;
import edu.ucla.loni.freesurfer.MghTag;
import edu.ucla.loni.freesurfer.MghVolumeHeader;
import edu.ucla.loni.imageio.FileImageOutputStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

/**
 *
 * <p>
 * An image writer for Freesurfer MGH and MGZ image files.
 * </p>
 *
 */
public class MghImageWriter extends ImageWriter {
    /**
     * Constructor.
     */
    public MghImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
        if (!(originatingProvider instanceof  MghImageWriterSpi)) {
            String msg = "Originating provider must an MGH Image Writer SPI.";
            throw new IllegalArgumentException(msg);
        }
    }


    public void setOutput(Object output) {
        // The adapter lets header, data and footer all go through DataOutputStream and
        // GZIPOutputStream; output then holds the adapter, not the stream that was passed in.
        if (output instanceof ImageOutputStream) {
            ImageOutputStream ios = (ImageOutputStream)output;
            OutputStream os = new OutputStreamAdapter(ios);

            if (output instanceof FileImageOutputStream) {
                FileImageOutputStream fStream = (FileImageOutputStream)output;
                String fileName = fStream.getFile().getName();
                // Only a FileImageOutputStream exposes a file name, so names such as scan.mgz or
                // scan.mgh.gz get compressed while other streams are written plain.
                if (fileName.toLowerCase().endsWith("gz")) {
                    try {
                        os = new GZIPOutputStream(os);
                    } catch (Exception e) {
                        String msg = "Unable to construct GZIP output stream.";
                        RuntimeException re = new RuntimeException(msg);
                        re.initCause(e);
                        throw re;
                    }
                }
            }

            this.output = os;
        } else {
            super.setOutput(output);
        }
    }


    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return new MghMetadata((MghVolumeHeader)null);
    }


    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
                                               ImageWriteParam param) {
        return null;
    }


    public IIOMetadata convertStreamMetadata(IIOMetadata inData,
                                             ImageWriteParam param) {
        // Only MghMetadata passes; anything else yields null, which prepareWriteSequence rejects.
        if (inData instanceof MghMetadata) {
            return inData;
        }
        else {
            return null;
        }
    }


    public IIOMetadata convertImageMetadata(IIOMetadata inData,
                                            ImageTypeSpecifier imageType,
                                            ImageWriteParam param) {
        return null;
    }


    public boolean canWriteRasters() {
        return true;
    }


    public void write(IIOMetadata streamMetadata,
                      IIOImage image,
                      ImageWriteParam param) throws IOException {
        // The order matters: the header must be written before the data, and the footer after it.
        prepareWriteSequence(streamMetadata);
        writeToSequence(image, param);
        endWriteSequence();
    }


    public boolean canWriteSequence() {
       return true;
    }


    public void prepareWriteSequence(IIOMetadata streamMetadata)
               throws IOException {

        // make sure there is a stream metadata set
        IIOMetadata metadata = convertStreamMetadata(streamMetadata, null);
        if (metadata == null) {
            String msg = "Unable to convert the stream metadata for encoding.";
            throw new IllegalArgumentException(msg);
        }

        // construct an MGH header from the metadata
        try {
            String rootName = "edu_ucla_loni_mgh_1.0";
            // The root name matches the native format name declared by the reader SPI; any
            // conversion failure is reported as IllegalArgumentException.
            Node tree = metadata.getAsTree(rootName);
            _header = FreeSurferMetadataConversions.toMghVolumeHeader(tree);
        } catch (Exception e) {
            String msg = "Unable to construct an MGH Header from the metadata.";
            throw new IllegalArgumentException(msg);
        }

        // make sure there is an output that we can write to
        if (output == null) {
            String msg = "No output has been set.";
            throw new IllegalStateException(msg);
        }

        // write the header
        _writeHeader(_header, (OutputStream)output);
        // The counter serves as the image index in progress events for this sequence.
        _numberOfImagesWritten = 0;
    }


    public void writeToSequence(IIOImage image,
                                ImageWriteParam param) throws IOException {

        // make sure everything is okay
        if (_header == null) {
            // _header is null before prepareWriteSequence and after endWriteSequence, so images
            // can only be written inside a prepared sequence.
            String msg = "The image sequence has not been prepared.";
            throw new IllegalStateException(msg);
        }
        if (image == null) {
            String msg = "Cannot write a null image.";
            throw new IllegalArgumentException(msg);
        }

        // get the data buffer
        Raster raster = image.getRaster();
        if (raster == null) {
            // Without a raster in the IIOImage, the pixels come from the rendered image's data.
            RenderedImage renderedImage =
                image.getRenderedImage();
            if (renderedImage instanceof BufferedImage) {
                raster = ((BufferedImage)renderedImage).getRaster();
            }
            raster = renderedImage.getData();
        }
        DataBuffer dataBuffer = raster.getDataBuffer();

        // write the image by writing the individual image pixel values
        processImageStarted(_numberOfImagesWritten);
        OutputStream os = (OutputStream)output;

        // The buffer class picks the encoder: bytes go out as stored and wider types are split
        // into big-endian bytes. The whole backing array is written, so its length must equal one
        // slice's voxel count to line up with the reader's slice offsets.
        if (dataBuffer instanceof DataBufferByte) {
            os.write(((DataBufferByte)dataBuffer).getData());
        }
        else if (dataBuffer instanceof DataBufferShort) {
            short[] data = ((DataBufferShort)dataBuffer).getData();
            _writeShorts(data, os);
        }
        else if (dataBuffer instanceof DataBufferInt) {
            int[] data = ((DataBufferInt)dataBuffer).getData();
            _writeInts(data, os);
        }
        else if (dataBuffer instanceof DataBufferFloat) {
            float[] data = ((DataBufferFloat)dataBuffer).getData();
            _writeFloats(data, os);
        }
        else {
            String msg = "Unable to write the IIOImage.";
            throw new IllegalArgumentException(msg);
        }
        // The count advances before the abort check, so an aborted image still counts as written.
        _numberOfImagesWritten++;

        // a few progress details
        if (abortRequested()) {
            processWriteAborted();
        }
        else {
            processImageComplete();
        }
    }


    public void endWriteSequence() throws IOException {
        // The footer follows all images because the reader finds it by seeking past
        // nframes*width*height*depth voxels.
        _writeFooter(_header, (OutputStream)output);
        _header = null;
    }


    public void dispose() {
        try {
            // Closing finishes a GZIPOutputStream's compressed data, so dispose is what completes
            // a compressed file; errors while closing are swallowed.
            if (output != null) ((OutputStream)output).close();
        } catch (Exception e) {
            // ignore
        }

        this.output = null;
    }


    private static void _writeHeader(
        MghVolumeHeader header,
        OutputStream outputStream) throws IOException {

        DataOutputStream dos = new DataOutputStream(outputStream);
        dos.writeInt(header.getVersion());
        dos.writeInt(header.getWidth());
        dos.writeInt(header.getHeight());
        dos.writeInt(header.getDepth());
        dos.writeInt(header.getNframes());
        dos.writeInt(header.getType());
        dos.writeInt(header.getDof());

        if (header instanceof MghRasVolumeHeader) {
            MghRasVolumeHeader rasHeader = (MghRasVolumeHeader)header;
            // A flag of 1 makes the reader load the RAS block, while -1 makes it skip it, since
            // the reader tests for a positive value.
            dos.writeShort(1);
            dos.writeFloat(rasHeader.getSpacingX());
            dos.writeFloat(rasHeader.getSpacingY());
            dos.writeFloat(rasHeader.getSpacingZ());
            dos.writeFloat(rasHeader.getXr());
            dos.writeFloat(rasHeader.getXa());
            dos.writeFloat(rasHeader.getXs());
            dos.writeFloat(rasHeader.getYr());
            dos.writeFloat(rasHeader.getYa());
            dos.writeFloat(rasHeader.getYs());
            dos.writeFloat(rasHeader.getZr());
            dos.writeFloat(rasHeader.getZa());
            dos.writeFloat(rasHeader.getZs());
            dos.writeFloat(rasHeader.getCr());
            dos.writeFloat(rasHeader.getCa());
            dos.writeFloat(rasHeader.getCs());
        } else {
            dos.writeShort(-1);
            // the unused RAS block keeps the data at byte 284, where readers seek
            dos.write(new byte[60]);
        }

        // The header totals 28 + 2 + 60 + 194 = 284 bytes, the fixed voxel offset the reader seeks
        // to.
        byte[] zeroes = new byte[194];
        dos.write(zeroes);
    }


    private static void _writeFooter(
        MghVolumeHeader header,
        OutputStream outputStream) throws IOException {

        DataOutputStream dos = new DataOutputStream(outputStream);

        // write the floats
        MghFloat[] floats = header.getFloats();
        for (int i = 0; i < floats.length; i++) {
            // Floats go out in the order getFloats returns; the reader takes them as tr, flip
            // angle, te, ti, fov and stops at end of stream, so a shorter list is allowed.
            dos.writeFloat(floats[i].getValue());
        }

        // write the tags
        MghTag[] tags = header.getTags();
        for (int i = 0; i < tags.length; i++) {
            // write the code
            int code = tags[i].getCode();
            dos.writeInt(code);

            // write the length
            byte[] valueBytes = tags[i].getValue().getBytes();
            // Same length table as the reader; for codes 20, 2 and 1 the reader takes the value as
            // empty.
            if (code == 30) {
                dos.writeInt(valueBytes.length);
            }
            else if (code == 20 ||
                     code == 2 ||
                     code == 1) {
                // these codes carry no length field
            }
            else {
                dos.writeLong(valueBytes.length);
            }

            // write the value
            dos.write(valueBytes);
        }
    }


    /**
     * Writes the specified short array as a byte array in Big Endian byte
     * order.
     */
    private static void _writeShorts(short[] s,
                                     OutputStream outputStream)
                                     throws IOException {

        // The high byte goes first: 0x1234 becomes 0x12, 0x34, and -2 (0xFFFE) becomes 0xFF, 0xFE,
        // since the cast keeps only the low 8 bits.
        byte[] b = new byte[2 * s.length];
        for (int i = 0, boff = 0; i < s.length; i++) {
            b[boff++] = (byte)(s[i]>>> 8);
            b[boff++] = (byte)(s[i]>>> 0);
        }
        outputStream.write(b);
    }


    /**
     * Writes the specified int array as a byte array in Big Endian byte
     * order.
     */
    private static void _writeInts(int[] i,
                                   OutputStream outputStream)
                                   throws IOException {

        byte[] b = new byte[4 * i.length];
        for (int j = 0, boff = 0; j < i.length; j++) {
            b[boff++] = (byte)(i[j]>>> 24);
            b[boff++] = (byte)(i[j]>>> 16);
            b[boff++] = (byte)(i[j]>>>  8);
            b[boff++] = (byte)(i[j]>>>  0);
        }
        outputStream.write(b);
    }


    /**
     * Writes the specified float array as a byte array in Big Endian byte
     * order.
     */
    private static void _writeFloats(float[] f,
                                     OutputStream outputStream)
                                     throws IOException {
        byte[] b = new byte[4 * f.length];
        for (int i = 0, boff = 0; i < f.length; i++) {
            // Example: 1.0f has bits 0x3F800000 and is written as 3F 80 00 00.
            int v = Float.floatToIntBits(f[i]);
            b[boff++] = (byte)(v >>> 24);
            b[boff++] = (byte)(v >>> 16);
            b[boff++] = (byte)(v >>>  8);
            b[boff++] = (byte)(v >>>  0);
        }
        outputStream.write(b);
    }


    /**
     * Header of the sequence in progress; set by prepareWriteSequence and cleared by
     * endWriteSequence.
     */
    private MghVolumeHeader _header;
    /**
     * Images written since the last prepareWriteSequence.
     */
    private int _numberOfImagesWritten;
}
