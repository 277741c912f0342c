/*
 * Supplies the OpenDX tokenizer with lines read as text from a DataInputStream.
 */
package edu.ucla.loni.ccb.dx;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Tokenizer of an OpenDX text file read from a DataInputStream.
 */
public class DataInputStreamStringTokenizer extends InputStreamStringTokenizer
{
    protected BufferedReader _reader;

    public DataInputStreamStringTokenizer(DataInputStream dis)
    {
        super(dis);
        // The BufferedReader reads ahead, so after this the stream's lines should be read only
        // through readLine.
        _reader = new BufferedReader(new InputStreamReader(dis));
    }

    public String readLine() throws IOException
    {
        return _reader.readLine();
    }
}
