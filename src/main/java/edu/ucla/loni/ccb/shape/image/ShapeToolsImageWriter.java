/*
 * Declares the writer contract: set a destination object first, then write a BufferedImage to it.
 */
package edu.ucla.loni.ccb.shape.image;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface ShapeToolsImageWriter
{
  public void setOutput( Object destination);
  public void write( BufferedImage image)
    throws IllegalStateException, IOException;
}
