/*
 * Reads a single-band 16-bit grey UIF image. The 512-byte text header gives width, height and
 * depth, and one unsigned short per pixel follows in row-major order. The samples are loaded into
 * a DataBufferUShort, which backs a TYPE_USHORT_GRAY BufferedImage. read does the work once and
 * caches the result, and the size, depth and buffer getters call read on first use, so any of them
 * may perform I/O. setInput rebinds the source and forces the next access to read again.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageReader;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.io.File;
import java.io.IOException;

/**
 * @see edu.ucla.loni.ccb.shape.image.ShapeToolsImageReader
 */
public class SPICUifReader implements ShapeToolsImageReader {

    private Object              _source;
    private BufferedImage       _image = null;
    private DataBuffer          _imageData;
    private int                 _width;
    private int                 _height;
    /**
     * Header depth divided by 8, e.g. 16 bits gives 2. It is only reported and does not change how
     * samples are read.
     */
    private int                 _bytesPerPixel;

    private boolean             _wasImageRead  = false;


    public SPICUifReader(){

    }

    public SPICUifReader(Object source) {
        setInput(source);
    }

    public BufferedImage read() throws IllegalStateException, IOException {
        
        if(_source==null) {
            throw new IllegalStateException("Input source must be set.");
        }
        // A completed read returns the cached image. A failed read leaves the flag false, so the
        // next call reads from the source again.
        if(_wasImageRead) {
            return _image;
        }
        // The header and the samples are read through one DataReader, so the samples follow the
        // header whatever the kind of source.
        DataReader reader = DataReaderWriterFactory.getDataReader(_source);
        try {
            UIFHeader uifHeader = UIFHeaderReader.readUIFHeader(reader);
        
            _width = uifHeader.getWidth();
            _height = uifHeader.getHeight();
            _bytesPerPixel = uifHeader.getBitsPerPixel()/8;
        
            // The product is formed in long, so an overflowing size such as 70000x70000 (4.9
            // billion) is rejected instead of wrapping to a wrong int.
            if(_width <= 0 || _height <= 0 || (long)_width*(long)_height > Integer.MAX_VALUE) {
                throw new IOException("Invalid UIF image dimensions: "+_width+"x"+_height);
            }
        
            int numOfPixels = _width*_height;
            _imageData = new DataBufferUShort(numOfPixels);
        
            for(int pixel=0; pixel<numOfPixels; pixel++) {
                // Exactly one unsigned short, 0..65535, is taken per pixel in file order, whatever
                // depth the header declares.
                int s = reader.readUnsignedShort();
                _imageData.setElem(pixel, s);
            }
            SampleModel sampleModel = new BandedSampleModel(DataBuffer.TYPE_USHORT, _width, _height, 1);
            Point origin = new Point(0, 0);
            Raster raster = Raster.createWritableRaster(sampleModel, _imageData, origin);
            _image = new BufferedImage(_width, _height, BufferedImage.TYPE_USHORT_GRAY);
            // setData copies the raster samples into the image, while _imageData stays as the
            // buffer that getDataBuffer returns.
            _image.setData(raster);
            _wasImageRead = true;
        } finally {
            // A reader opened here on a file is closed; a stream or reader handed in stays open.
            if(_source instanceof File || _source instanceof String) {
                reader.close();
            }
        }
        
        return _image;
    }

    public int getWidth() throws IllegalStateException, IOException {
        if(!_wasImageRead) {
            read();
        }
        return _width;
    }

    public int getHeight() throws IllegalStateException, IOException {
        if(!_wasImageRead) {
            read();
        }
        return _height;
    }

    public int getBytesPerPixel() throws IllegalStateException, IOException {
        if(!_wasImageRead) {
            read();
        }
        return _bytesPerPixel;
    }

    public DataBuffer getDataBuffer() throws IllegalStateException, IOException{
        if(!_wasImageRead) {
            read();
        }
        return _imageData;
    }

    public void setInput(Object source){
        // The cached image is not cleared here, but the next access reads the new source and
        // replaces it.
        _wasImageRead = false;
        _source = source;

    }
}
