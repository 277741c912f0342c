/*
 * Reads a UIF color image whose pixels hold red, green and blue bytes, followed by any padding
 * bytes, into a banked byte DataBuffer and a TYPE_3BYTE_BGR BufferedImage. read() gets the raw
 * bytes from _getByteImage, which also sets width, height and bytes per pixel from the header. It
 * then splits the bytes into banks, packs each pixel into an RGB int in _obtainPixelValue, and
 * sets every image pixel. Results are cached behind _wasImageRead; the getters call read() lazily
 * and setInput clears the flag.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageReader;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

public class RGBUifReader
  implements ShapeToolsImageReader
{
  private Object        _source;
  private UIFHeader     _header;
  private BufferedImage 
      _image            = null;
  private DataBufferByte    _volumeData;
  private int           _width;
  private int           _height;
  private int           _bytesPerPixel;
  private boolean       
      _wasImageRead     = false;

  public BufferedImage
  read()
    throws IllegalStateException, IOException
  {
    if( _source == null) {

      throw new IllegalStateException( "Input source must be set.");

    } else if( _wasImageRead) {
      return _image;
    }

    // This call sets _width, _height and _bytesPerPixel, so the lines after it depend on it
    // running first.
    byte [] byteVolume = _getByteImage();

    int numOfPixel     = _width * _height;
    // There is one bank per byte of a pixel, but only the first three are filled; with 4 bytes per
    // pixel the fourth bank stays zero.
    byte [][] dataArray = new byte[_bytesPerPixel][numOfPixel];
    int pointer = 0;

    // Split the interleaved RGB bytes into separate banks
    for( int index = 0; index < numOfPixel; index++){
      dataArray[0][index] = byteVolume[pointer++];
      dataArray[1][index] = byteVolume[pointer++];
      dataArray[2][index] = byteVolume[pointer++];
      // Skips the padding bytes, e.g. a depth of 32 gives 4 bytes per pixel, so pointer moves 3
      // plus 1 and lands on the next pixel's red byte.
      pointer += _bytesPerPixel - 3;
    }

    _volumeData = new DataBufferByte(dataArray, numOfPixel);
    // The packed values come back in pixel-index order, row by row.
    int[] rgb = _obtainPixelValue(_volumeData);

    _image = 
      new BufferedImage(
          _width,
          _height,
          BufferedImage.TYPE_3BYTE_BGR);

    for( int h = 0; h < _height; h++){
      for( int w = 0; w < _width; w++){
        // Index h*_width+w is row h, column w; setRGB converts each packed value into the image's
        // BGR byte layout.
        _image.setRGB(w, h, rgb[h*_width+w]);
      }
    }
    // Set only after every pixel is stored, so a failure leaves the next call to read again.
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

  private byte[] _getByteImage()
    throws IOException
  {
    DataReader dataReader = null;
    try {
      dataReader = 
        DataReaderWriterFactory.getDataReader( _source);
    } catch (IllegalArgumentException e){
      // Rethrows with the source's class name so the caller sees which type was rejected.
      throw new IllegalArgumentException(
        "Cannot create a DataReader for " +
        " the source object class (\"" +
        _source.getClass().getName()+ "\"");
    }

    try {
      _header = UIFHeaderReader.readUIFHeader( dataReader);

      _height = _header.getHeight();
      _width  = _header.getWidth();
      // Depth is in bits and integer division drops the remainder, e.g. 24 gives 3, 32 gives 4 and
      // 28 gives 3.
      _bytesPerPixel = _header.getDepth()/8;

      long pixelCount = (long) _width * _height;
      // The bytes-per-pixel test comes first, so a depth under 8 (giving 0) never reaches the
      // division. The count is checked against Integer.MAX_VALUE divided by bytes per pixel, so
      // the int dataSize below can't overflow; at 4 bytes at most 536870911 pixels pass.
      if( _width < 0 || _height < 0 || _bytesPerPixel < 3 ||
          pixelCount > Integer.MAX_VALUE / _bytesPerPixel) {
        throw new IOException(
          "Invalid image dimensions: " + _width + " x " + _height +
          " with " + _bytesPerPixel + " bytes per pixel");
      }

      int dataSize = _bytesPerPixel * _width * _height;
      byte[] byteVolume = new byte[ dataSize];
      dataReader.readFully( byteVolume, 0, dataSize);

      return byteVolume;
    } finally {
      // A reader opened here on a file is closed; a stream or reader handed in stays open.
      if( _source instanceof File || _source instanceof String) {
        // A reader opened here on a File or path String is closed; a stream or reader passed in
        // stays open for the caller.
        dataReader.close();
      }
    }
  }

  /**
   * Packs one unsigned byte from each of the first three banks per pixel into an ARGB int;
   * Color.getRGB sets alpha to 255, e.g. red 200, green 10, blue 0 gives 0xFFC80A00.
   */
  private int[] _obtainPixelValue(DataBuffer dataBuffer)
          throws IOException
  {
    byte[][] byteVolume = 
      ((DataBufferByte)dataBuffer).getBankData();

    DataInputStream redStream =
      new DataInputStream(new ByteArrayInputStream(byteVolume[0]));
    DataInputStream greenStream =
      new DataInputStream(new ByteArrayInputStream(byteVolume[1]));
    DataInputStream blueStream =
      new DataInputStream(new ByteArrayInputStream(byteVolume[2]));

    // The bank length equals the pixel count, so this is the number of values produced.
    int dataSize = byteVolume[0].length;

    int[] rgb = new int[dataSize];

    int index = 0;
    // The do-while reads before it tests, so with zero pixels readUnsignedByte throws EOFException
    // on the empty bank.
    do{
      int red = redStream.readUnsignedByte();
      int green = greenStream.readUnsignedByte();
      int blue = blueStream.readUnsignedByte();

      Color color = new Color(red, green, blue);
      rgb[index++] = color.getRGB();

    }while( index != dataSize);

    redStream.close();
    greenStream.close();
    blueStream.close();
    return rgb;
  }

}
