/*
 * Decodes an RGB UIF image from a source set through setInput into a BufferedImage. read() gets a
 * DataReader for the source from the factory and parses the header. It then reads
 * width*height*depth/8 raw bytes and splits the first three bytes of each pixel into red, green
 * and blue planes held in a DataBufferByte. Those planes are packed into ARGB ints that fill the
 * image row by row. The image, its dimensions and its buffer stay cached until setInput is called
 * again. Each getter calls read() first if nothing has been decoded yet.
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
import java.io.IOException;

public class RGBUifReader implements ShapeToolsImageReader 
{        
    private Object _source;
    private UIFHeader _header;    
    private BufferedImage _image = null;

    private DataBufferByte _volumeData;
    
    private int _width;
    private int _height;
    private int _bytesPerPixel;
    
    /**
     * Set only after a complete decode and cleared by setInput, so the next read decodes the new
     * source.
     */
    private boolean _wasImageRead = false;
    
    public RGBUifReader()
    {
    }

    public BufferedImage read() throws IllegalStateException, IOException
    {
        if(_source == null)
        {
            throw new IllegalStateException("Input source must be set.");
        } 
        
        if(_wasImageRead)
        {
            return _image;
        }
        
        byte[] byteVolume = _getByteImage();
        
        int numOfPixel = _width * _height;
        // _getByteImage guarantees at least 3 bytes per pixel, so banks 0 to 2 always exist; any
        // further banks are allocated but stay zero.
        byte[][] dataArray = new byte[_bytesPerPixel][numOfPixel];

        int pointer = 0;
        // Three bytes per pixel are kept; any extra bytes of a larger depth are skipped.
        for(int index = 0; index < numOfPixel; index++)
        {
            dataArray[0][index] = byteVolume[pointer++];
            dataArray[1][index] = byteVolume[pointer++];
            dataArray[2][index] = byteVolume[pointer++];
            // Skips the bytes beyond the third: with a 32-bit depth there are 4 bytes per pixel,
            // so pointer moves 3 and then 1, and pixel 1 starts at byte 4.
            pointer += _bytesPerPixel - 3;
        }
        
        _volumeData = new DataBufferByte(dataArray, numOfPixel);
        int[] rgb = _obtainPixelValue(_volumeData);

        _image = new BufferedImage(_width, _height, BufferedImage.TYPE_3BYTE_BGR);
        for ( int h = 0; h < _height; h++ )
        {
            for ( int w = 0; w < _width; w++ )
            {
                // rgb is row-major, so pixel (w, h) is at h*width+w; with width 4, pixel (1, 2) is
                // index 9.
                _image.setRGB(w, h, rgb[ h*_width + w ]);
            }
        }

        _wasImageRead = true;
        
        return _image;
    } 

    public int getWidth() throws IllegalStateException, IOException 
    {
        if(!_wasImageRead)
        {
            this.read();
        }
        return _width;        
    }

    public int getHeight() throws IllegalStateException, IOException
    {

        if(!_wasImageRead)
        {
            this.read();
        }
        return _height;        
    }

    public int getBytesPerPixel() throws IllegalStateException, IOException 
    {
        if(!_wasImageRead)
        {
            this.read();
        }
        return _bytesPerPixel;        
    }

    public DataBuffer getDataBuffer() throws IllegalStateException, IOException           
    {
        if(!_wasImageRead)
        {
            this.read();
        }
        
        return _volumeData;
    }
    
    public void setInput(Object source) 
    {
        // Clearing the flag makes the cached image stale, so the getters and read() decode again.
        _wasImageRead = false;
        _source = source;
    }
    
    private byte[] _getByteImage() throws IOException
    {
        DataReader dataReader = null;
        try
        {
            // The factory throws IllegalArgumentException for unsupported source classes; it is
            // rethrown naming the source class.
            dataReader = DataReaderWriterFactory.getDataReader(_source);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Cannot create a DataReader for  the source object class (\"" + 
                                               _source.getClass().getName() + "\"");
        }

        // Read header information
        _header = UIFHeaderReader.readUIFHeader(dataReader);

        // Initiate parameters
        _height = _header.getHeight();
        _width = _header.getWidth();
        // Depth is in bits, so 24 gives 3 bytes per pixel.
        _bytesPerPixel = _header.getDepth()/8;

        // Rejects empty images and depths under 24 bits before anything is allocated, because
        // read() takes three channel bytes from every pixel.
        if(_width <= 0 || _height <= 0 || _bytesPerPixel < 3)
        {
            throw new IOException("Invalid UIF image dimensions: width=" + _width + ", height=" + _height +
                                  ", depth=" + _header.getDepth());
        }

        // Multiplied as long so oversized headers are caught instead of wrapping: 4 * 30000 *
        // 30000 = 3600000000 exceeds 2147483647.
        long totalSize = (long)_bytesPerPixel * (long)_width * (long)_height;
        if(totalSize > Integer.MAX_VALUE)
        {
            throw new IOException("UIF image data size too large: " + totalSize + " bytes");
        }

        int dataSize = (int)totalSize;
        // The pixel block directly follows the header and is read in one readFully call, which
        // throws EOFException if fewer than dataSize bytes remain.
        byte[] byteVolume = new byte[dataSize];
        
        // Save image in bytes
        dataReader.readFully(byteVolume, 0, dataSize);
        
        return byteVolume;
    }

    private int[] _obtainPixelValue(DataBuffer dataBuffer) throws IOException
    {        
        // Banks 0, 1 and 2 hold red, green and blue, in the order read() filled them.
        byte[][] byteVolume = ((DataBufferByte)dataBuffer).getBankData();

        DataInputStream redStream   = new DataInputStream(new ByteArrayInputStream( byteVolume[0] ));
        DataInputStream greenStream = new DataInputStream(new ByteArrayInputStream( byteVolume[1] ));
        DataInputStream blueStream  = new DataInputStream(new ByteArrayInputStream( byteVolume[2] ));

        // Calculate the pixel value
        int dataSize = byteVolume[0].length;
        int[] rgb = new int[dataSize]; 
        // The do-while needs at least one pixel; the dimension check in _getByteImage ensures
        // dataSize is positive.
        int index = 0; 
        
        do{
            int red   = redStream.readUnsignedByte();
            int green = greenStream.readUnsignedByte();
            int blue  = blueStream.readUnsignedByte();

            // Return combined rgb value
            Color color = new Color(red, green, blue); 
            // Color(r, g, b) sets alpha to 255, so red 255, green 128, blue 0 gives 0xFFFF8000.
            rgb[index++] = color.getRGB(); 
        }while(index != dataSize);     
        
        // Close streams
        redStream.close();
        greenStream.close();
        blueStream.close();    
        
        return rgb;
    }
}
