/*
 * Reads a UIF image of 8-bit samples into a byte DataBuffer and a BufferedImage of type
 * TYPE_BYTE_GRAY. read() reads the header and then width×height bytes through one DataReader,
 * caches image, buffer and sizes in fields, and sets _wasImageRead. Each getter calls read() first
 * if nothing is cached. setInput clears the flag, so the next access reads the new source.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageReader;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.io.File;
import java.io.IOException;

public class PICUifReader
  implements ShapeToolsImageReader
{
  private Object        _source;
  private UIFHeader     _header;
  private BufferedImage 
      _image            = null;
  private DataBuffer    _volumeData;
  private int           _width;
  private int           _height;
  private int           _bytesPerPixel;
  private boolean       
      _wasImageRead     = false;

  public BufferedImage
  read()
    throws IllegalStateException, IOException
  {
    // With no source set this throws, because there is no constructor that takes a source.
    if( _source == null) {

      throw new IllegalStateException( "Input source must be set.");

    } else if( _wasImageRead) {
      // A cached image is returned as-is until setInput clears the flag.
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

      // Checked in long before the int product, e.g. 70000 × 40000 = 2.8e9 exceeds
      // Integer.MAX_VALUE and throws IOException instead of overflowing.
      if( _width < 0 || _height < 0 ||
          (long) _width * _height > Integer.MAX_VALUE) {
        throw new IOException(
          "Invalid image dimensions: " + _width + " x " + _height);
      }

      int numOfPixels = _width * _height;
      // One byte per sample, fixed here rather than taken from the header's depth.
      _bytesPerPixel  = 1;

      _volumeData = new DataBufferByte( numOfPixels);
      // readFully fills the buffer's backing array directly, so no copy is made, one byte per
      // pixel in row-major order.
      reader.readFully( ((DataBufferByte) _volumeData).getData(), 0, numOfPixels);
    } finally {
      // A reader opened here on a file is closed; a stream or reader handed in stays open.
      if( _source instanceof File || _source instanceof String) {
        reader.close();
      }
    }

    // One band with stride equal to the width, so byte index y*width+x is pixel (x, y).
    SampleModel sampleModel = 
      new BandedSampleModel(
        DataBuffer.TYPE_BYTE,
        _width,
        _height,
        1);

    Point origin = new Point( 0, 0);

    Raster raster = 
        Raster.createWritableRaster(
        sampleModel,
        _volumeData,
        origin);

    _image = 
      new BufferedImage(
        _width,
        _height,
        BufferedImage.TYPE_BYTE_GRAY);

    // setData copies the samples, so _volumeData and the image's raster are separate arrays.
    _image.setData( raster);

    // Set only after the whole read succeeds, so an earlier exception leaves the next call to
    // retry.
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

    return _volumeData;
  }

  public void
  setInput( Object source)
  {
    _wasImageRead = false;
    _source = source;
  }
}
