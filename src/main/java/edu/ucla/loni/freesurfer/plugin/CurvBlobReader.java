/*
 * Reads a curv file as one stream metadata object plus a sequence of raw byte blobs. _getMeta
 * parses the header once per input, caching the vertex, face and per-vertex value counts and
 * recording where the four-byte values begin and end. getNumberOfBlobs and getBlob split that
 * range into chunks of at most maxSize bytes. setInput clears the cache so a new input is parsed
 * again, and dispose closes the stream.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobReader;
import edu.ucla.loni.freesurfer.CurvMeta;

import java.awt.image.DataBufferByte;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

public class CurvBlobReader
    extends BlobReader
{

	private CurvMeta _meta;

	/**
	 * Absolute stream positions bounding the value data; valid only after _getMeta has run for the
	 * current input.
	 */
	private long _beginBlobOffset;
	private long _endBlobOffset;

	public CurvBlobReader(CurvBlobReaderSpi origProvider)
    {
        super(origProvider);
    }


    public void setInput(Object input)
    {
        super.setInput(input);
        _meta = null;
    }


    public int getNumberOfBlobs(int maxSize)
        throws IOException
    {
        if (maxSize <= 0)
        {
            return 0;
        }

        _getMeta();
        long blobSize = _endBlobOffset - _beginBlobOffset;

        // For example, 4000 bytes of values with maxSize 1500 gives ceil(2.67) = 3 blobs; with no
        // values the result is 0.
        return (int)Math.ceil((double)blobSize / maxSize);
    }


    public IIOMetadata getStreamMetadata()
        throws IOException
    {
        return new CurvMetadata(_getMeta());
    }


    public IIOMetadata getBlobMetadata(int blobIndex, int maxSize)
        throws IOException
    {
        return null;
    }


    public DataBufferByte getBlob(int blobIndex, int maxSize)
        throws IOException
    {
        if (maxSize <= 0)
        {
            return new DataBufferByte(0);
        }

        int numOfBlobs = getNumberOfBlobs(maxSize);

        // With zero blobs every index fails, and the message then shows the range (0,-1).
        if (!(blobIndex >= 0 && blobIndex < numOfBlobs))
        {
            String msg = "Blob index of " + blobIndex + " is not in the " +
                "range (0," + (numOfBlobs - 1) + ")";
            throw new IndexOutOfBoundsException(msg);
        }

        ImageInputStream imageStream = _getInputStream();
        imageStream.seek(_beginBlobOffset + (long)blobIndex * maxSize);

        // Every blob but the last is exactly maxSize bytes; in the example, blobs 0 and 1 hold
        // 1500 bytes each and blob 2 holds 1000.
        if (blobIndex < numOfBlobs - 1)
        {
            DataBufferByte blob = new DataBufferByte(maxSize);
            imageStream.readFully(blob.getData());
            return blob;
        }

        // The last blob holds whatever remains up to the end of the data
        long blobSize =
            _endBlobOffset - imageStream.getStreamPosition();

        DataBufferByte blob = new DataBufferByte((int)blobSize);
        imageStream.readFully(blob.getData());

        return blob;
    }


    public void dispose()
    {
        try
        {
            if (_input != null)
            {
                ((ImageInputStream)_input).close();
            }
        }
        catch (Exception e)
        { }

        _input = null;
    }


    private CurvMeta _getMeta()
        throws IOException
    {
        if (_meta != null)
        {
            return _meta;
        }

        ImageInputStream imageStream = _getInputStream();

        // The three leading bytes are skipped without a check here; the three header ints follow
        // in the stream's byte order.
        byte[] magicBytes = new byte[3];
        imageStream.readFully(magicBytes);

        int vertexCount = imageStream.readInt();
        int faceCount = imageStream.readInt();
        int valsPerVertex = imageStream.readInt();

        if (vertexCount < 0 || valsPerVertex < 0)
        {
            throw new IOException("Invalid vertex or value count");
        }

        // For a stream starting at position 0 the header is 3 + 3 * 4 = 15 bytes, so the values
        // begin at 15.
        _beginBlobOffset = imageStream.getStreamPosition();
        long valueCount = (long)valsPerVertex * vertexCount;

        // The product of two non-negative ints always fits in a long; this test keeps begin + 4 *
        // valueCount from overflowing.
        if (valueCount > (Long.MAX_VALUE - _beginBlobOffset) / 4)
        {
            throw new IOException("Not enough data exists");
        }

        long valueSize = 4 * valueCount;
        _endBlobOffset = _beginBlobOffset + valueSize;

        // length() returns -1 when the stream size is unknown, and the size check is then skipped.
        if (imageStream.length() >= 0 && _endBlobOffset > imageStream.length())
        {
            throw new IOException("Not enough data exists");
        }

        _meta = new CurvMeta(vertexCount, faceCount, valsPerVertex);

        return _meta;
    }


    private ImageInputStream _getInputStream()
    {
        if (_input == null)
        {
            String msg = "No input has been set.";
            throw new IllegalStateException(msg);
        }

        return (ImageInputStream)_input;
    }
}
