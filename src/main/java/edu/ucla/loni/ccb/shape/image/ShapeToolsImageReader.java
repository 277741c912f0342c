package edu.ucla.loni.ccb.shape.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;

/**
 * ShapeToolsImageReader
 *
 * ShapeToolsImageReader is an interface that enables image reading
 * functionality for ShapeTools. It resembles
 * javax.imageio.ImageReader, but does not inherit it.
 */
public interface ShapeToolsImageReader
{
  /**
   * Setting a new source must clear any cached image, so that the next read() decodes again.
   */
  void setInput( Object source);

  BufferedImage read()
    throws IllegalStateException, IOException;

  /**
   * Returns the raw pixel buffer. In the implementations shown, this triggers read() if no image
   * has been read yet.
   */
  DataBuffer getDataBuffer()
    throws IllegalStateException, IOException;
}
