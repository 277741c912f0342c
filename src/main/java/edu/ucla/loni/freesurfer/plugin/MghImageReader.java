/*
 * Reads FreeSurfer MGH volumes through the Java Image I/O reader API, wrapping every non-null
 * input in a GZipImageInputStream before handing it to the base class. _getMghHeader parses the
 * header on first use and caches it in _mghHeader until the next setInput, and every query (image
 * count, size, types, stream metadata) builds an MghMetadata view over that cached header. The
 * parse reads the fixed fields and the optional RAS block, then seeks past the voxel data to pick
 * up optional trailing scan floats and tags until the stream ends. read treats each image as one
 * width-by-height slice, stored back to back after the 284-byte header. It seeks to that slice and
 * returns the bytes raw when the param asks for it, or else converts them to a gray BufferedImage
 * of the type chosen by getImageTypes.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.freesurfer.MghRasVolumeHeader;
import edu.ucla.loni.freesurfer.MghVolumeHeader;
import edu.ucla.loni.imageio.Utilities;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 *
 * <p>
 * An image reader for Freesurfer MGH and MGZ image files.
 * </p>
 *
 */
public class MghImageReader extends ImageReader {
    /**
     * Constructor.
     */
    public MghImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
        // Ties this reader to its own SPI; any other provider, null included, is rejected after
        // the base constructor has run.
        if (!(originatingProvider instanceof MghImageReaderSpi)) {
            String msg = "Originating provider must be an MGH Image Reader SPI.";
            throw new IllegalArgumentException(msg);
        }
    }


    public void setInput(Object input,
                         boolean seekForwardOnly,
                         boolean ignoreMetadata) {

        // A null input only clears the base class input and skips the gzip wrapper.
        if (input == null) {
            super.setInput(input, seekForwardOnly, ignoreMetadata);
            return;
        }

        // decorate with a gzip uncompressor
        try {
            // The input must be an ImageInputStream; any other type fails the cast, and that or
            // any failure building the wrapper is rethrown as IllegalArgumentException with the
            // cause attached.
            input = new GZipImageInputStream((ImageInputStream)input);
        } catch (Exception e) {
            String msg = "Unable to set input data";
            IllegalArgumentException iae = new IllegalArgumentException(msg);
            iae.initCause(e);
            throw iae;
        }

        super.setInput(input, seekForwardOnly, ignoreMetadata);

        // clear the header so it is re-acquired the next time it is requested
        _mghHeader = null;
    }


    /**
     * allowSearch is ignored because the count comes straight from the header, which is parsed
     * only once per input.
     */
    public int getNumImages(boolean allowSearch) throws IOException {
        MghMetadata metadata = new MghMetadata(_getMghHeader());
        return metadata.getNumberOfImages();
    }


    /**
     * Width and height do not depend on the index, since every slice shares the header's
     * dimensions; the index is only range-checked.
     */
    public int getWidth(int imageIndex) throws IOException {
        _checkImageIndex(imageIndex);

        MghMetadata metadata = new MghMetadata(_getMghHeader());
        return metadata.getImageWidth();
    }


    public int getHeight(int imageIndex) throws IOException {
        _checkImageIndex(imageIndex);

        MghMetadata metadata = new MghMetadata(_getMghHeader());
        return metadata.getImageHeight();
    }


    public Iterator getImageTypes(int imageIndex) throws IOException {
        _checkImageIndex(imageIndex);

        // obtain basic info
        MghMetadata metadata = new MghMetadata(_getMghHeader());
        // getWidth and getHeight repeat the index check that was just done.
        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);
        int bitsPerPixel = metadata.getBitsPerPixel();
        int type = metadata.getDataType();

        // create the list of out image types (only one in the list for now)
        ArrayList list = new ArrayList(1);

        // gray 8 bits per pixel
        if (bitsPerPixel == 8) {
            // The 8-bit case is the only one that passes the slice dimensions to the helper.
            list.add(Utilities.getGrayImageType(width, height, bitsPerPixel));
        }

        // gray 16 bits per pixel
        if (bitsPerPixel == 16) {
            // When bitsPerPixel is 16 the type code is not consulted; otherwise the code chooses
            // the 32-bit kind, 1 giving int samples and 3 or 6 giving float samples.
            list.add(Utilities.getGrayImageType(DataBuffer.TYPE_SHORT));

        }

        // gray 32 bits per pixel (MRI_INT)
        else if (type == 1) {
            list.add(Utilities.getGrayImageType(DataBuffer.TYPE_INT));
        }

        // gray 32 bits per pixel (MRI_FLOAT or MRI_TENSOR)
        else if (type == 3 ||
                 type == 6) {
            list.add(Utilities.getGrayImageType(DataBuffer.TYPE_FLOAT));
        }

        // no image format has been found
        if (list.size() == 0) {
            // An empty list means no supported combination, so read fails here before any pixel
            // data is touched.
            String msg = "Unsupported MGH image type:  data type = " + type +
                         "; bits per voxel = " + bitsPerPixel + ".";
            throw new IOException(msg);
        }

        // return the list of image types
        return list.iterator();
    }


    public IIOMetadata getStreamMetadata() throws IOException {
        // The whole header, tags and scan floats included, is exposed as stream metadata.
        return new MghMetadata(_getMghHeader());
    }


    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        // No per-image metadata is offered; null is the Image I/O convention for none.
        return null;
    }


    public BufferedImage read(int imageIndex,
                              ImageReadParam param) throws IOException {
        // obtain basic info
        int width = getWidth(imageIndex);
        // Both size calls also validate imageIndex before any progress event is sent.
        int height = getHeight(imageIndex);
        processImageStarted(imageIndex);
        MghMetadata metadata = new MghMetadata(_getMghHeader());

        // compute the size of the image (in bytes); the header occupies
        // 284 bytes
        ImageTypeSpecifier spec = (ImageTypeSpecifier)getImageTypes(0).next();
        // The slice byte size follows the sample type of the first image type: DataBuffer type 2
        // (short) doubles width*height, 3 (int) and 4 (float) quadruple it, and byte leaves it
        // unchanged.
        int dataType = spec.getSampleModel().getDataType();
        int imageSize = width * height;
        if (dataType == 2) imageSize *= 2;
        else if (dataType == 3) imageSize *= 4;
        else if (dataType == 4) imageSize *= 4;

        // goto the start of the image
        ImageInputStream imageStream = (ImageInputStream)input;
        // Example: for 256x256 shorts a slice is 131072 bytes, so image 3 starts at 284 + 3*131072
        // = 393500; the long cast keeps large indexes from overflowing int, and the absolute seek
        // makes the position left by header parsing irrelevant.
        imageStream.seek(284 + (long)imageIndex * imageSize);

        // if the caller requests the raw bytes, yield the bytes
        if (Utilities.returnRawBytes(param)) {
            // Raw mode returns the slice bytes unconverted in a byte image sized to imageSize.
            BufferedImage bufferedImage = Utilities.getRawByteImage(
                imageSize);
            DataBuffer db = bufferedImage.getRaster().getDataBuffer();
            imageStream.readFully(((DataBufferByte)db).getData());

            // return the image after reading the bytes
            return bufferedImage;
        }

        // get the image type
        Iterator iter = getImageTypes(0);
        // With a null param, getDestination creates a new image of the first listed type, and its
        // raster is then filled by the Utilities converters.
        BufferedImage bufferedImage = getDestination(null, iter,
                                                     width, height);
        DataBuffer dataBuffer = bufferedImage.getRaster().getDataBuffer();

        // read the source image data
        byte[] srcBuffer = new byte[imageSize];
        // readFully throws EOFException if the stream ends before a full slice is read.
        imageStream.readFully(srcBuffer);

        // finish reading the image, in the proper format
        WritableRaster dstRaster = bufferedImage.getRaster();
        // The converter is picked by the destination buffer type; int and float destinations both
        // go through getGrayImage.
        if (dataBuffer.getDataType() == DataBuffer.TYPE_BYTE) {
            bufferedImage = Utilities.getGrayByteImage(srcBuffer, dstRaster);
        }
        else if (dataBuffer.getDataType() == DataBuffer.TYPE_SHORT) {
            bufferedImage = Utilities.getGrayShortImage(srcBuffer, dstRaster, 
                                                        false);
        }
        else {
            bufferedImage = Utilities.getGrayImage(srcBuffer, dstRaster, 
                                                   false);
        }

        // a few progress details
        if (abortRequested()) {
            processReadAborted();
        }
        else {
            processImageComplete(); 
        }

        // return the buffered image
        return bufferedImage;
    }


    public void dispose() {
        try {
            // Errors while closing are swallowed so dispose does not throw; input is cleared in
            // every case.
            if (input != null) ((ImageInputStream)input).close();
        } catch (Exception e) {
            // ignore
        }

        input = null;
    }


    /**
     * Load the MGH header into memory from the input stream.
     */
    private MghVolumeHeader _getMghHeader() throws IOException {
        // header already acquired
        if (_mghHeader != null) {
            // After the first call every query returns the cached header without touching the
            // stream.
            return _mghHeader;
        }

        // get the bytes we want
        ImageInputStream imageStream = (ImageInputStream)input;
        // Fields are read from the stream's current position, so the first call must come before
        // anything else moves the stream; every public query here calls this before seeking.
        int version      = imageStream.readInt();
        int width        = imageStream.readInt();
        int height       = imageStream.readInt();
        int depth        = imageStream.readInt();
        int nframes      = imageStream.readInt();
        int type         = imageStream.readInt();
        int dof          = imageStream.readInt();
        // Seven ints (28 bytes) plus this short bring the position to 30; the 15 RAS floats (60
        // bytes) take it to 90, and the remaining bytes up to 284 are never read.
        short goodRasFlag = imageStream.readShort();

        // the goodRasFlag indicates whether we need to read 4x4
        // tranformation information
        if (goodRasFlag > 0) {
            // Only a positive flag loads the RAS block; for zero or negative values those bytes
            // are skipped by the later seek.
            float spacingX            = imageStream.readFloat();
            float spacingY            = imageStream.readFloat();
            float spacingZ            = imageStream.readFloat();
            float xR                  = imageStream.readFloat();
            float xA                  = imageStream.readFloat();
            float xS                  = imageStream.readFloat();
            float yR                  = imageStream.readFloat();
            float yA                  = imageStream.readFloat();
            float yS                  = imageStream.readFloat();
            float zR                  = imageStream.readFloat();
            float zA                  = imageStream.readFloat();
            float zS                  = imageStream.readFloat();
            float cR                  = imageStream.readFloat();
            float cA                  = imageStream.readFloat();
            float cS                  = imageStream.readFloat();

            _mghHeader = new MghRasVolumeHeader(
                version, width, height, depth, nframes, type, dof, spacingX, 
                spacingY, spacingZ, xR, xA, xS, yR, yA, yS, zR, zA, zS, 
                cR, cA, cS);
        }
        else {
            _mghHeader = new MghVolumeHeader(
                version, width, height, depth, nframes, type, dof);
        }

        // Get to the end of the image data.
        int MRI_UCHAR = 0;
        int MRI_INT = 1;
        int MRI_FLOAT = 3;
        int MRI_SHORT = 4;
        int MRI_TENSOR = 6;
        // Any type code not listed keeps the 2-byte default.
        int bytesPerVoxel = 2;
        if (type == MRI_FLOAT) bytesPerVoxel = 4;
        if (type == MRI_UCHAR) bytesPerVoxel = 1;
        if (type == MRI_SHORT) bytesPerVoxel = 2;
        if (type == MRI_INT) bytesPerVoxel = 4;
        if (type == MRI_TENSOR) bytesPerVoxel = 4;
        // Example: one frame of 256x256x256 shorts is 33554432 bytes, so the trailer starts at
        // byte 33554716; the long cast keeps the product from overflowing int.
        long dataLength = (long)nframes * width * height * depth * bytesPerVoxel;

        imageStream.seek(284 + dataLength);

        // read the parameters; if the header file misses any, then
        // finish here
        try {
            // The optional floats come in the fixed order tr, flip angle, te, ti, fov; each nested
            // catch stores however many were read before end of stream and returns, so tags are
            // looked for only when all five are present.
            float tr = imageStream.readFloat();
            try {
                float flipAngle = imageStream.readFloat();
                try {
                    float te = imageStream.readFloat();
                    try {
                        float ti = imageStream.readFloat();
                        try {
                            float fov = imageStream.readFloat();
                            _mghHeader.setFloats(tr, flipAngle, te, ti, fov);
                        }
                        catch (EOFException eof) {
                            _mghHeader.setFloats(tr, flipAngle, te, ti);
                            return _mghHeader;
                        }
                    }
                    catch (EOFException eof) {
                        _mghHeader.setFloats(tr, flipAngle, te);
                        return _mghHeader;
                    }
                }
                catch (EOFException eof) {
                    _mghHeader.setFloats(tr, flipAngle);
                    return _mghHeader;
                }
            }
            catch (EOFException eof) {
                _mghHeader.setFloats(tr);
                return _mghHeader;
            }
        }
        catch (EOFException eof) {
            return _mghHeader;
        }

        // grab the tags
        try {
            // The loop ends only through EOFException, after the last tag or inside a truncated
            // one, whose partial value is then dropped.
            while (true) {
                // read the tagCode
                int tagCode = imageStream.readInt();

                // read the tag length
                long length;
                // The code decides the length field: 30 has a 4-byte int, 20, 2 and 1 have none
                // and an empty value, and any other code has an 8-byte long; _writeFooter uses the
                // same table.
                if (tagCode == 30) {
                    length = imageStream.readInt();
                }
                else if (tagCode == 20) {
                    length = 0;
                }
                else if (tagCode == 2) {
                    length = 0;
                }
                else if (tagCode == 1) {
                    length = 0;
                }
                else {
                    length = imageStream.readLong();
                }

                // read the tag value
                byte[] b = _readTagBytes(imageStream, length);
                // The bytes are decoded with the platform default charset, the same one the
                // writer's getBytes uses.
                String tagValue = new String(b);

                // add the tag
                _mghHeader.addTag(tagCode, tagValue);
            }
        }
        catch (EOFException eof) {
            return _mghHeader;
        }
    }


    /**
     * Reads the bytes of a tag value, growing the buffer only as data
     * is actually available in the stream.
     */
    private static byte[] _readTagBytes(ImageInputStream stream,
                                        long length) throws IOException {
        // A bad length throws IOException, which the tag loop does not catch, so it propagates out
        // of the header read.
        if (length < 0 || length > Integer.MAX_VALUE - 8) {
            throw new IOException("Invalid MGH tag length: " + length);
        }

        // Reading in 8192-byte chunks makes memory grow with bytes actually present rather than
        // the declared length; a length of 20000 reads 8192, 8192 and then 3616 bytes, and short
        // reads simply loop again.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        long remaining = length;
        while (remaining > 0) {
            int n = stream.read(chunk, 0,
                                (int)Math.min(chunk.length, remaining));
            if (n < 0) {
                // End of stream in mid-tag becomes EOFException, which ends the caller's tag loop.
                throw new EOFException();
            }
            bytes.write(chunk, 0, n);
            remaining -= n;
        }
        return bytes.toByteArray();
    }


    /**
     * Convenience method to check the legality of the index of an
     * image that we want to read.
     */
    private void _checkImageIndex(int imageIndex) throws IOException {
        // The count is taken from the cached header; getNumImages is called again only to build
        // the message.
        if (imageIndex >= getNumImages(false)) {
            String msg = "Image index of " + imageIndex + " >= the total " +
                         "number of images (" + getNumImages(false) + ")";
            throw new IndexOutOfBoundsException(msg);
        }
    }


    /**
     * Header parsed from the current input; null means it has not been read yet, and setInput
     * resets it.
     */
    private MghVolumeHeader _mghHeader;
}
