package edu.ucla.loni.ccb.shape.data;

import java.io.InputStream;

/**
 * An ImageInputStream over an InputStream of a text shape file, handed to
 * the readers of text formats (lines are read with readLine()).
 */
public class ImageInputStreamReaderAdapter extends ImageInputStreamAdapter
{
    public ImageInputStreamReaderAdapter(InputStream input)
    {
        // Behaves exactly like ImageInputStreamAdapter.
        super(input);
    }
}
