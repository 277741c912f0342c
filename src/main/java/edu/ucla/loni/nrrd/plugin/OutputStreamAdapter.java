/*
 * Wraps an ImageOutputStream so that code expecting a plain OutputStream can write into it. Every
 * write, flush and close is passed straight to the wrapped stream, and the adapter adds no
 * buffering of its own.
 */
package edu.ucla.loni.nrrd.plugin;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;

/**
 * A simple adapter for turning an {@link javax.imageio.stream.ImageOutputStream} into an OutputStream.
 */
public class OutputStreamAdapter extends OutputStream {

  private ImageOutputStream _imageOutputStream;

  /**
   * Constructs an OutputStreamAdapter from the specified ImageOutputStream.
   */
  public OutputStreamAdapter(ImageOutputStream imageOutputStream) {
    // Rejecting null here means the forwarding methods below need no checks of their own.
    if (imageOutputStream == null) {
      String msg = "A null Image Output Stream is not allowed.";
      throw new NullPointerException(msg);
    }

    _imageOutputStream = imageOutputStream;
  }

  public void write(int b) throws IOException {
    _imageOutputStream.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    _imageOutputStream.write(b, off, len);
  }

  public void flush() throws IOException {
    _imageOutputStream.flush();
  }

  /**
   * Closing the adapter also closes the wrapped ImageOutputStream.
   */
  public void close() throws IOException {
    _imageOutputStream.close();
  }
}
