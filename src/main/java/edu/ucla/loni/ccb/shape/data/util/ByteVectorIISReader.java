/*
 * Reads every remaining byte of the ImageInputStream and returns them as Byte objects in stream
 * order; an empty stream gives an empty array.
 */
package edu.ucla.loni.ccb.shape.data.util;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.stream.ImageInputStream;

// Reads all remaining bytes of the stream into an array of java.lang.Bytes.

public class ByteVectorIISReader extends INumberReader {

    /**
     * Advanced by each read, so read() leaves it at the end.
     */
    ImageInputStream _reader;

    public ByteVectorIISReader(ImageInputStream reader) {
        _reader = reader;
    }

    public Number[] read() {

        Vector<Byte> values = new Vector<>();
        boolean readMore = true;
        while (readMore) {
            try {
                values.add(new Byte(_reader.readByte()));
            } catch (EOFException eof) {
                readMore = false;
            } catch (IOException ioe) {
                readMore = false;
            }
        }
        Byte[] template = new Byte[0];
        return values.toArray(template);
    }
}
