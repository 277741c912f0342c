package edu.ucla.loni.xml.plugin;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * Presents an ImageInputStream as a plain InputStream, passing reads, skips and close straight
 * through. Mark support is emulated: mark records the underlying position plus the read limit, and
 * reset rewinds only while the position has not passed that bound.
 */
public class InputStreamAdapter extends InputStream {
  private ImageInputStream _imageInputStream;
  /**
   * Highest stream position at which reset is still allowed; -1 means there is no usable mark.
   */
  private long _markLimitPosition;

  /* -------------------------------------------------------------------------*
   |                              Constructors                                |
   *--------------------------------------------------------------------------*/

  public InputStreamAdapter(ImageInputStream imageInputStream) {
    if (imageInputStream == null) {
      String msg = "A null Image Input Stream is not allowed.";
      throw new NullPointerException(msg);
    }

    _imageInputStream = imageInputStream;
    _markLimitPosition = -1;
  }

  /* -------------------------------------------------------------------------*
   |                           Inherited Methods                              |
   *--------------------------------------------------------------------------*/

  public int read() throws IOException {
    return _imageInputStream.read();
  }

  public int read(byte[] bytes, int offset, int length) throws IOException {
    return _imageInputStream.read(bytes, offset, length);
  }

  public long skip(long n) throws IOException {
    return _imageInputStream.skipBytes(n);
  }

  public void close() throws IOException {
    _imageInputStream.close();
  }

  public synchronized void mark(int readLimit) {
    _imageInputStream.mark();
    try {
      // For example, mark(100) at position 20 sets a limit of 120, and a reset at position 150
      // then throws. If the position cannot be read, the mark is left invalid.
      _markLimitPosition = (_imageInputStream.getStreamPosition() + readLimit);
    } catch (IOException e) {
      _markLimitPosition = -1;
    }
  }

  public synchronized void reset() throws IOException {
    // Reset also fails if mark was never called, because the constructor sets the limit to -1.
    if (_markLimitPosition == -1 ||
        _imageInputStream.getStreamPosition() > _markLimitPosition) {
      throw new IOException("Unable to reset because of an invalid mark.");
    } else {
      _imageInputStream.reset();
    }
  }

  public boolean markSupported() {
    return true;
  }
}
