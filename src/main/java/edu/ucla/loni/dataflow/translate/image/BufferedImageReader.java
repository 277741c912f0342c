package edu.ucla.loni.dataflow.translate.image;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageReader;

/**
 * Reads the images of an Image Reader for BufferedImageAccessors, one at a
 * time, when they are asked for.
 */
public class BufferedImageReader
{
  private ImageReader _imageReader;

  public BufferedImageReader(ImageReader imageReader)
  {
    _imageReader = imageReader;
  }

  /**
   * Synchronized because one ImageReader is shared by all accessors, and an ImageReader is not
   * meant for concurrent use.
   */
  public synchronized BufferedImage read(int imageIndex) throws IOException
  {
    return _imageReader.read(imageIndex);
  }

  public int getNumberOfImages() throws IOException
  {
    // true allows the reader to search the whole input to count the images, which may be slow.
    return _imageReader.getNumImages(true);
  }
}
