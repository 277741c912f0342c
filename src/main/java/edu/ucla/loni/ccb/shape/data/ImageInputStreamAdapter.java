package edu.ucla.loni.ccb.shape.data;

import java.io.InputStream;

import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * An ImageInputStream over a plain InputStream (cached in memory, so that
 * mark/reset and seeking back work).
 */
public class ImageInputStreamAdapter extends MemoryCacheImageInputStream
{
    private InputStream _input;

    public ImageInputStreamAdapter(InputStream input)
    {
        super(input);
        // Closing a MemoryCacheImageInputStream leaves its source open, so this reference lets
        // callers close the source themselves.
        _input = input;
    }

    /** @return the stream this one reads */
    public InputStream getInputStream()
    {
        return _input;
    }
}
