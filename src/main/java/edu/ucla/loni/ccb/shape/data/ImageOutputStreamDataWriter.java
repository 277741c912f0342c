/*
 * Passes a DataWriter's bytes, flush and close straight to an ImageOutputStream, while byte order
 * and counting stay in the base class.
 */
package edu.ucla.loni.ccb.shape.data;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * A DataWriter to an ImageOutputStream.
 */
public class ImageOutputStreamDataWriter extends DataWriter
{
    protected ImageOutputStream _output;

    public ImageOutputStreamDataWriter(ImageOutputStream output)
    {
        _output = output;
    }

    protected void _write(byte[] b, int off, int len) throws IOException
    {
        // Raw bytes ignore the stream's own byte order, because numbers arrive already ordered by
        // the DataWriter.
        _output.write(b, off, len);
    }

    public void flush() throws IOException
    {
        _output.flush();
    }

    public void close() throws IOException
    {
        _output.close();
    }

    public Object getOutput()
    {
        return _output;
    }
}
