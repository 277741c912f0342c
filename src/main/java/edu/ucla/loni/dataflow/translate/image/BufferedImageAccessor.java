package edu.ucla.loni.dataflow.translate.image;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Gives one image of a BufferedImageReader when it is asked for, so that
 * images need not all be held in memory.
 */
public class BufferedImageAccessor
{
  private BufferedImageReader _reader;
  private int _imageIndex;

  public BufferedImageAccessor(BufferedImageReader reader, int imageIndex)
  {
    _reader = reader;
    _imageIndex = imageIndex;
  }

  public BufferedImage getBufferedImage() throws IOException
  {
    // This reads through the reader on every call, so each call reads the image again and may
    // throw IOException.
    return _reader.read(_imageIndex);
  }

  public int getImageIndex()
  {
    return _imageIndex;
  }
}
