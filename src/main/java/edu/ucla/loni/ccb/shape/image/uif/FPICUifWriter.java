/*
 * Writes float image data as a UIF file of FPIC type: a 512-byte block holding the header text,
 * then one float per pixel through a DataWriter. It has three write entry points: a flat array
 * with explicit sizes, a 2-D array indexed [row][column], and a BufferedImage, which copies band 0
 * into a 2-D array and delegates. A destination takes one write; _wasImageWritten blocks a second
 * until setOutput supplies a destination. Each write flushes and closes the DataWriter it opened.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;

public class FPICUifWriter implements ShapeToolsImageWriter
{
    private Object _destination = null;
    /**
     * Set true by a write and cleared only by setOutput.
     */
    private boolean _wasImageWritten = false;

    public FPICUifWriter()
    {
        _wasImageWritten = false;
    }

    public FPICUifWriter( Object destination)
    {
        _destination = destination;
        _wasImageWritten = false;
    }

    // Write the data in the following order
    // UIFHeader, width x height array of FPIC data
    public void write( int width, int height, float [] values)
    throws IllegalStateException, IOException  
    {
        // The check runs before anything is opened, so a rejected call writes nothing.
        if (_destination == null || _wasImageWritten) {
            throw new IllegalStateException(
                "Image source null, or already written.");
        }

        // Depth is fixed at 32 bits, the size of one float sample.
        UIFHeader uifHeader = 
            new UIFHeader( 
                width, 
                height, 
                32, 
                UIFReaderSpi.UIF_TYPES.FPIC);

        String headerString = uifHeader.toUifHeaderString();

        // The header fills a fixed 512-byte block, and bytes after the header text stay zero. The
        // text must fit in 512 bytes for arraycopy to succeed.
        byte [] headerBytes = new byte[ 512];
        System.arraycopy(
            headerString.getBytes(), 0 , headerBytes, 0, headerString.length());

        DataWriter writer = DataReaderWriterFactory.getDataWriter( _destination);
        writer.write( headerBytes);
        // Every element of values is written in array order; the count comes from the array, not
        // from width and height.
        for (int i=0; i<values.length; i++) {                          
            writer.write( values[i]);
        }                                                              
                                                                       
        // The flag is set before flush and close, so a failure in either still counts the
        // destination as written.
        _wasImageWritten = true;
        writer.flush();
        writer.close();
    }
                                                                       
    // The values are written in the following order
    // UIFHeader, height x width array of FPIC data
    public void write( float [][] values)
    throws IllegalStateException, IOException  
    {
        if (_destination == null || _wasImageWritten) {
            throw new IllegalStateException(
                "Image source null, or already written.");
        }

        // Height is the row count and width the length of row 0; an empty outer array makes
        // values[0] throw ArrayIndexOutOfBoundsException.
        int height = values.length;
        int width = values[0].length;
        
        UIFHeader uifHeader =
            new UIFHeader(
                width, 
                height, 
                32, 
                UIFReaderSpi.UIF_TYPES.FPIC);

        String headerString = uifHeader.toUifHeaderString();              
        byte [] headerBytes = new byte[ 512];
        System.arraycopy(
            headerString.getBytes(), 0 , headerBytes, 0, headerString.length());
                                                                       
        DataWriter writer = DataReaderWriterFactory.getDataWriter( _destination);
        writer.write( headerBytes);

        // Rows are written top to bottom and each row left to right, the row-major order
        // FPICUifReader reads back.
        for (int row=0; row < height; row++) {                          
            for (int col=0; col < width; col++) {       
                writer.write( values[row][col]);
            }
        } 
        
        _wasImageWritten = true;
        writer.flush();
        writer.close();
    }

    public void write( BufferedImage image)
    throws IllegalStateException, IOException  
    {
        // getData returns a copy of the image's raster, so later changes to the image don't affect
        // the values written.
        Raster raster = image.getData();
                                                                       
        // Only single band images are supported
                                                                       
        int numBands = raster.getNumBands();
        // More than one band throws IllegalArgumentException before any output is opened.
        if( numBands > 1) {                                 
            throw new IllegalArgumentException(          
                "image contains " + numBands +                         
                " data bands. Only single "  +                         
                "band images are supported");                          
        }                                                              
                                                                       
        // Sized to the band count so getPixel fills this array in place instead of allocating one
        // per pixel.
        float [] pixelSamples = new float[numBands];                 
        int width  = raster.getWidth();                                
        int height = raster.getHeight();                               

        float [][] values = new float[height][width];
        int row, col;
        for( row=0; row<height; row++) {                               
        for( col=0; col<width; col++) {                                
                                                                    
            // getPixel takes column then row, the reverse of the values[row][col] index order.
            pixelSamples = 
                raster.getPixel( col, row, pixelSamples);
                                                                       
            values[row][col] = pixelSamples[0];
        }                                                              
        }
     
        // The 2-D write checks the destination and the once-only flag, so those rules also hold
        // for this path.
        write( values);
    }

  public void setOutput( Object destination)
  {
    // Clearing the flag allows exactly one more write, to the new destination.
    _wasImageWritten = false;
    _destination = destination;
  }
}
