package edu.ucla.loni.medx.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Vector;

/**
 * Reads postscript tokens from the stream to get the items that make up
 * the vector.
 * It terminates when it encounters an "]" token or the stream runs out
 * of elements.
 */
public class VectorReader extends PostscriptReader {
  /**
   * Constructor for VectorReader
   * @param inputStream
   */
  public VectorReader(InputStream inputStream) { super(inputStream); }
  /**
   * Constructor for VectorReader
   * @param inputStream
   */
  public VectorReader(PushbackInputStream inputStream) {
    super(inputStream);
  }

  /**
   * Parses the stream to build a vector of items.
   * @return Vector containing items in the declaration
   * @throws java.io.IOException
   */
  public Vector read() throws java.io.IOException {
    // readStream returning null ends the loop, so an unterminated vector yields the items read so
    // far.
    Vector theVector = new Vector();
    Object element = null;

    while ((element = readStream()) != null) {
      // The closing token ends the vector and is never added to it.
      if (element.equals(PostscriptReader.arrayEndToken)) {
        return theVector;
      }

      theVector.addElement(element);
    }

    // Stream ended before the closing token
    return theVector;
  }
}
