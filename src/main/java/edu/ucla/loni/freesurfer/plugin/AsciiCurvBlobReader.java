/*
 * Reads a text stream made of a seven-byte magic, a comment line, a vertex count line and then a
 * body of text bytes, handing the body out as fixed-size blobs. _getMeta parses the header once
 * per input, caching the comment and vertex count and recording where the body starts and where
 * the stream ends. getNumberOfBlobs and getBlob both depend on those two offsets. Each blob is a
 * raw slice of the body, checked byte by byte against a small set of numeric and whitespace
 * characters.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobReader;
import edu.ucla.loni.freesurfer.AsciiCurvMeta;

import java.awt.image.DataBufferByte;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

public class AsciiCurvBlobReader extends BlobReader {
    /**
     * Parsed header for the current input; null until _getMeta runs.
     */
    private AsciiCurvMeta _meta;
    /**
     * Byte range of the body, from just after the vertex count line to the stream length; valid
     * only once _getMeta has run.
     */
    private long _beginBlobOffset;
    private long _endBlobOffset;

    public AsciiCurvBlobReader(AsciiCurvBlobReaderSpi origProvider) {
        super(origProvider);
    }

    public void setInput(Object input) {
        super.setInput(input);
        // Clearing the cache makes the next call re-read the header and recompute the offsets for
        // the new stream.
        _meta = null;
    }

    public int getNumberOfBlobs(int maxSize) throws IOException {
        if (maxSize <= 0)
            return 0;
        _getMeta();
        // For a 2500-byte body and maxSize 1000 this is ceil(2.5) = 3 blobs; an empty body gives
        // 0.
        long blobSize = _endBlobOffset - _beginBlobOffset;
        return (int)Math.ceil((double) blobSize / maxSize);
    }

    public IIOMetadata getStreamMetadata() throws IOException {
        return new AsciiCurvMetadata(_getMeta());
    }

    public IIOMetadata getBlobMetadata(int blobIndex, int maxSize)
            throws IOException {
        return null;
    }

    public DataBufferByte getBlob(int blobIndex, int maxSize)
            throws IOException {
        if (maxSize <= 0)
            return new DataBufferByte(0);
        int numOfBlobs = getNumberOfBlobs(maxSize);
        // getNumberOfBlobs also parses the header, so the offsets are set before the seek below;
        // with zero blobs every index is rejected.
        if ((blobIndex < 0) || (blobIndex >= numOfBlobs)) {
            String msg = "Blob index of " + blobIndex + " is not in the " +
                    "range (0," + (numOfBlobs - 1) + ")";
            throw new IndexOutOfBoundsException(msg);
        }
        ImageInputStream imageStream = _getInputStream();
        imageStream.seek(_beginBlobOffset + (blobIndex * maxSize));
        long blobSize;
        DataBufferByte blob = new DataBufferByte(maxSize);
        // Only the last blob can be short: with a 2500-byte body and maxSize 1000, index 2 starts
        // 2000 bytes in and gets the remaining 500.
        if (blobIndex == (numOfBlobs - 1)) {
            blobSize = _endBlobOffset - imageStream.getStreamPosition();
            blob = new DataBufferByte((int)blobSize);
        }
        byte[] blobBytes = blob.getData();
        imageStream.readFully(blobBytes);
        // Make sure all characters are valid
        byte[] allowedBytes = _getAllowedBytes();
        // Any byte outside the allowed set aborts the read with an IOException naming that byte.
        for (int i=0; i<blobBytes.length; i++) {
            boolean isAllowed = false;
            for (int b=0; (b<allowedBytes.length) && !isAllowed; b++) {
                if (blobBytes[i] == allowedBytes[b]) {
                    isAllowed = true;
                }
            }
            if (!isAllowed) {
                String c = new String(new byte[]{blobBytes[i]});
                String msg = "Illegal character[" + blobBytes[i] + "]:  " + c;
                throw new IOException(msg);
            }
        }
        return blob;
    }

    public void dispose() {
        try {
            // Close errors are ignored; the input is cleared either way, so later calls throw
            // IllegalStateException.
            if (_input != null) {
                ImageInputStream imageStream = (ImageInputStream)_input;
                imageStream.close();
            }
        }
        catch (Exception e) {
            // Do nothing.
        }
        _input = null;
    }

    private AsciiCurvMeta _getMeta() throws IOException {
        if (_meta != null) {
            return _meta;
        }

        // Reads from the current stream position; the seven magic bytes are skipped unchecked, and
        // readLine returns the rest of that first line as the comment.
        ImageInputStream imageStream = _getInputStream();
        byte[] magicBytes = new byte[7];
        imageStream.readFully(magicBytes);
        String comment = imageStream.readLine();
        String verticesLine = imageStream.readLine().trim();
        int vertexCount;
        try {
            vertexCount = Integer.parseInt(verticesLine);
        }
        catch (Exception e) {
            throw new IOException("Cannot parse vertex count:  " +
                    verticesLine);
        }

        _beginBlobOffset = imageStream.getStreamPosition();
        _endBlobOffset = imageStream.length();

        _meta = new AsciiCurvMeta(comment.getBytes(), vertexCount);
        return _meta;
    }

    private ImageInputStream _getInputStream() {
        if (_input == null) {
            String msg = "No input has been set.";
            throw new IllegalStateException(msg);
        }
        return (ImageInputStream)_input;
    }

    private static byte[] _getAllowedBytes() {
        return new byte[]{'0','1','2','3','4','5','6','7','8','9',
                '+','-','.',' ','\0','\n','\t','\r','\f'};
    }
}
