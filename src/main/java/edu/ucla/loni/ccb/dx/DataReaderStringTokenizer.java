/*
 * Adapts a DataReader to the tokenizer base by handing mark, reset and readLine to it, so
 * tokenizing reads lines from that reader and rewinds it on reset.
 */
package edu.ucla.loni.ccb.dx;

import edu.ucla.loni.ccb.shape.data.DataReader;

import java.io.IOException;

public class DataReaderStringTokenizer extends InputStreamStringTokenizer {
    DataReader _reader;

    public DataReaderStringTokenizer(DataReader reader) {
        super(reader);
        _reader = reader;
    }

    @Override
    public void mark() throws IOException {
        _reader.mark();
    }

    @Override
    public void reset() throws IOException {
        _reader.reset();
    }

    @Override
    public String readLine() throws IOException {
        return _reader.readLine();
    }
}
