package edu.ucla.loni.ccb.dx;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Tokenizer of an OpenDX text file read from an ImageInputStream.
 */
public class IIStreamStringTokenizer extends InputStreamStringTokenizer
{
    protected ImageInputStream _iis;

    public IIStreamStringTokenizer(ImageInputStream iis)
    {
        super(iis);
        _iis = iis;
    }

    public String readLine() throws IOException
    {
        // This reads one byte per char without charset decoding and returns null at the end of the
        // stream.
        return _iis.readLine();
    }
}
