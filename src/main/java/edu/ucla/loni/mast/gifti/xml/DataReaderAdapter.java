/*
 * Presents a DataReader as an InputStream for the XML parser; each read call is passed on to the
 * DataReader.
 */
package edu.ucla.loni.mast.gifti.xml;

import edu.ucla.loni.ccb.shape.data.DataReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream over the bytes of a DataReader, for the XML parser.
 */
public class DataReaderAdapter extends InputStream {

    private DataReader _dataReader;

    public DataReaderAdapter(DataReader dataReader) {
        _dataReader = dataReader;
    }

    public int read() throws IOException {
        byte[] one = new byte[1];
        // Masking gives 0 to 255, so a byte of 0xFF is not mistaken for the end-of-stream -1.
        return read(one, 0, 1) < 0 ? -1 : (one[0] & 0xFF);
    }

    public int read(byte[] bytes, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        // The caller's array is filled directly only when the read covers it whole; otherwise a
        // temporary array of len bytes is filled and copied in at off.
        byte[] buffer = (off == 0 && len == bytes.length) ? bytes : new byte[len];
        int n = _dataReader.read(buffer);
        // A read of zero bytes from the DataReader is reported as end of stream.
        if (n <= 0) {
            return -1;
        }
        if (buffer != bytes) {
            System.arraycopy(buffer, 0, bytes, off, n);
        }
        return n;
    }

    public void close() throws IOException {
        _dataReader.close();
    }
}
