/*
 * Reads a UIF image of 32-bit float samples into a float DataBuffer and a grayscale BufferedImage.
 * read() reads the header and then width×height floats through one DataReader, caches the image,
 * buffer and sizes in fields, and sets _wasImageRead. Each getter calls read() first if nothing is
 * cached, so any of them can be the first call. setInput clears the flag, so the next access reads
 * the new source.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageReader;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.io.File;
import java.io.IOException;

public class FPICUifReader
  implements ShapeToolsImageReader
{
  private Object        _source;
  private BufferedImage 
      _image            = null;
  private DataBuffer    _imageData;
  private int           _width;
  private int           _height;
  private int           _bytesPerPixel;
  private boolean       
      _wasImageRead     = false;

  public
  FPICUifReader()
  {
  }

  public
  FPICUifReader( Object source)
  {
    setInput( source);
  }

  public BufferedImage
  read()
    throws IllegalStateException, IOException
  {
    // A reader built with the no-argument constructor must get setInput before any read or getter,
    // or this throws.
    if( _source == null) {

      throw new IllegalStateException( "Input source must be set.");

    } else if( _wasImageRead) {
      // Repeated calls return the cached image without touching the source again, until setInput
      // is called.
      return _image;
    }

    // The header and the samples are read through one DataReader, so the samples follow the
    // header whatever the kind of source.
    DataReader reader = 
      DataReaderWriterFactory.getDataReader( _source);
    try {
      UIFHeader uifHeader =
        UIFHeaderReader.readUIFHeader( reader);

      _width  = uifHeader.getWidth();
      _height = uifHeader.getHeight();
      // The product is computed in long before the int multiply below, e.g. 50000 × 50000 = 2.5e9
      // exceeds Integer.MAX_VALUE (2147483647) and throws IOException instead of wrapping
      // negative.
      if( _width < 0 || _height < 0 ||
          (long) _width * _height > Integer.MAX_VALUE) {
        throw new IOException(
          "Invalid image dimensions: " + _width + " x " + _height);
      }
      int numOfPixels = _width * _height;
      // Fixed at four bytes per float sample, not taken from the header.
      _bytesPerPixel  = 4;

      _imageData = new DataBufferFloat( numOfPixels);

      int pixel;
      for( pixel=0; pixel<numOfPixels; pixel++) {
        // Samples land in file order, so with the banded model below, index y*width+x is column x
        // of row y.
        _imageData.setElemFloat( pixel, reader.readFloat());
      }
    } finally {
      // A reader opened here on a file is closed; a stream or reader handed in stays open.
      if( _source instanceof File || _source instanceof String) {
        reader.close();
      }
    }

    // One band whose scanline stride equals the width, so the buffer is read as row-major.
    SampleModel sampleModel = 
      new BandedSampleModel(
        DataBuffer.TYPE_FLOAT,
        _width,
        _height,
        1);

    Point origin = new Point( 0, 0);

    Raster raster =
        Raster.createWritableRaster(
        sampleModel,
        _imageData,
        origin);

    _image = 
      new BufferedImage(
        _width,
        _height,
        BufferedImage.TYPE_USHORT_GRAY);

    // setData copies the raster's samples into the image's own raster, so _imageData stays a
    // separate buffer.
    _image.setData( raster);

    // The flag is set only after every step has succeeded, so an exception earlier leaves the next
    // call to read again.
    _wasImageRead = true;

    return _image;
  }

  public int
  getWidth()
    throws IllegalStateException, IOException
  {
    if( !_wasImageRead) {
      read();
    }
    return _width;
  }

  public int
  getHeight()
    throws IllegalStateException, IOException
  {
    if( !_wasImageRead) {
      read();
    }
    return _height;
  }

  public int
  getBytesPerPixel()
    throws IllegalStateException, IOException
  {
    if( !_wasImageRead) {
      read();
    }
    return _bytesPerPixel;
  }

  public DataBuffer
  getDataBuffer()
    throws IllegalStateException, IOException
  {
    if( !_wasImageRead) {
      read();
    }

    return _imageData;
  }

  public void
  setInput( Object source)
  {
    // Clearing the flag first makes every getter re-read from the new source.
    _wasImageRead = false;
    _source = source;
  }
}
