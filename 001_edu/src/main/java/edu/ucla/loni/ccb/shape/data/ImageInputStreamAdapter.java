package edu.ucla.loni.ccb.shape.data;

import java.io.InputStream;

import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * An ImageInputStream over a plain InputStream (cached in memory, so that
 * mark/reset and seeking back work).
 */
public class ImageInputStreamAdapter extends MemoryCacheImageInputStream
{
    public ImageInputStreamAdapter(InputStream input)
    {
        super(input);
    }
}
