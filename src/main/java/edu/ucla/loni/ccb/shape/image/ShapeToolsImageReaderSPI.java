/*
 * Declares the contract each format provider fills: first test whether a source can be decoded,
 * then create a reader bound to it.
 */
package edu.ucla.loni.ccb.shape.image;

import java.io.IOException;

public abstract class ShapeToolsImageReaderSPI
{
  abstract public boolean
  canDecodeInput( Object source)
    throws IOException, IllegalArgumentException;

  abstract public ShapeToolsImageReader
  createReaderInstance( Object source);

  public static ShapeToolsImageReader
  getReader( Object o)
  {
    return null;
  }
}
