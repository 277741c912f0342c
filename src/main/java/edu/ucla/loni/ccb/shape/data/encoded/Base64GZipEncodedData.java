package edu.ucla.loni.ccb.shape.data.encoded;

import java.io.IOException;
import java.nio.ByteOrder;

/**
 * Binary numbers compressed with zlib and encoded as Base64 text.
 */
public class Base64GZipEncodedData extends Base64EncodedData
{
    /**
     * Decodes and uncompresses the text.
     * @throws EncodedDataException if the text is no such encoding
     */
    public Base64GZipEncodedData(String encoded, Class numberType, ByteOrder byteOrder)
        throws EncodedDataException
    {
        super(_inflate(encoded), numberType, byteOrder);
    }

    private static byte[] _inflate(String encoded) throws EncodedDataException
    {
        try
        {
            // The whole decoded text is a single zlib stream. Base64 errors already come out of
            // _decode as EncodedDataException.
            return ZLibCompression.inflate(_decode(encoded));
        }
        catch (IOException e)
        {
            throw new EncodedDataException("Cannot uncompress data: " + e.getMessage());
        }
    }
}
