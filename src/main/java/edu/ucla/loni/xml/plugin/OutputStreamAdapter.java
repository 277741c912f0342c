package edu.ucla.loni.xml.plugin;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;

/**
 * Presents an ImageOutputStream as a plain OutputStream so stream-based serializers can write to
 * it. Every call is forwarded to the wrapped stream, and close closes that stream too.
 */
public class OutputStreamAdapter extends OutputStream {
  private ImageOutputStream _imageOutputStream;

  /* -------------------------------------------------------------------------*
   |                              Constructors                                |
   *--------------------------------------------------------------------------*/

  public OutputStreamAdapter(ImageOutputStream imageOutputStream) {
    if (imageOutputStream == null) {
      String msg = "A null Image Output Stream is not allowed.";
      throw new NullPointerException(msg);
    }

    _imageOutputStream = imageOutputStream;
  }

  /* -------------------------------------------------------------------------*
   |                           Inherited Methods                              |
   *--------------------------------------------------------------------------*/

  public void write(int b) throws IOException {
    // Only the low eight bits of b are written, as the OutputStream contract requires.
    _imageOutputStream.write(b);
  }

  public void write(byte[] bytes, int offset, int length) throws IOException {
    // Any exception from the array write, including unchecked ones such as a bad offset or length,
    // is rethrown as an IOException with the original as its cause.
    try {
      _imageOutputStream.write(bytes, offset, length);
    } catch (Exception e) {
      IOException ioe = new IOException("Unable to write the byte array.");
      ioe.initCause(e);
      throw ioe;
    }
  }

  public void flush() throws IOException {
    _imageOutputStream.flush();
  }

  public void close() throws IOException {
    _imageOutputStream.close();
  }
}
