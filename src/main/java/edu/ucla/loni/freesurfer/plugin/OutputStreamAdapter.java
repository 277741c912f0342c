package edu.ucla.loni.freesurfer.plugin;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;

/**
 * An OutputStream that wraps an ImageOutputStream.
 */
public class OutputStreamAdapter extends OutputStream {
  /**
   * Non-null after construction.
   */
  private ImageOutputStream _imageOutputStream;

  /**
   * Constructs an instance of this class.
   *
   * @param imageOutputStream The original ImageOutputStream.
   *
   * @throws   NullPointerException If the supplied image output stream is null.
   */
  public OutputStreamAdapter(ImageOutputStream imageOutputStream) {
    if (imageOutputStream == null) {
      String msg = "A null Image Output Stream is not allowed.";
      throw new NullPointerException(msg);
    }
    _imageOutputStream = imageOutputStream;
  }

  /**
   * ImageOutputStream writes only the low 8 bits of b.
   */
  public void write(int b) throws IOException {
    _imageOutputStream.write(b);
  }

  public void write(byte b[], int off, int len) throws IOException {
    _imageOutputStream.write(b, off, len);
  }

  /**
   * ImageOutputStream.flush also discards the data before the current position, so the stream can
   * no longer seek back past it.
   */
  public void flush() throws IOException {
    _imageOutputStream.flush();
  }

  /**
   * Closing this adapter closes the wrapped stream as well.
   */
  public void close() throws IOException {
    _imageOutputStream.close();
  }
}
