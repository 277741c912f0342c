/*
 * Passes a DataWriter's bytes, flush and close straight to a DataOutputStream, while byte order
 * and counting stay in the base class.
 */
package edu.ucla.loni.ccb.shape.data;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A DataWriter to a DataOutputStream.
 */
public class DataOutputStreamDataWriter extends DataWriter
{
    protected DataOutputStream _output;

    public DataOutputStreamDataWriter(DataOutputStream output)
    {
        _output = output;
    }

    protected void _write(byte[] b, int off, int len) throws IOException
    {
        // The stream's IOException reaches the caller before the base class counts the bytes.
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
