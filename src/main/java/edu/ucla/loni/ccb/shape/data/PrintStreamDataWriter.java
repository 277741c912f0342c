/*
 * Passes a DataWriter's bytes, flush and close to a PrintStream, turning its error flag into an
 * IOException.
 */
package edu.ucla.loni.ccb.shape.data;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A DataWriter to a PrintStream.
 */
public class PrintStreamDataWriter extends DataWriter
{
    protected PrintStream _output;

    public PrintStreamDataWriter(PrintStream output)
    {
        _output = output;
    }

    protected void _write(byte[] b, int off, int len) throws IOException
    {
        _output.write(b, off, len);
        // PrintStream swallows its IOExceptions, and checkError flushes and reports the flag,
        // which stays set, so later writes throw too.
        if (_output.checkError())
        {
            throw new IOException("Error writing to the print stream");
        }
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
