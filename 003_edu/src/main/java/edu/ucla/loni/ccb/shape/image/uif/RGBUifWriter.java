/*
 * Writes an image as an RGB UIF file: a 512-byte header block followed by three bytes per pixel,
 * row by row. Input may be a BufferedImage, an int[height][width][3] array or a byte array of that
 * shape. The first two are converted down to the byte form, which does the writing. Each
 * destination takes one image. After a write, further writes throw IllegalStateException until
 * setOutput gives a destination again.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class RGBUifWriter implements ShapeToolsImageWriter 
{        
    private Object _destination;

    private boolean _wasImageWritten = false;
    
    /**
     * Channel indexes within each pixel triple; since the triple is written whole, bytes go out
     * red, green, blue.
     */
    public static final int RED = 0;
    public static final int GREEN = 1;
    public static final int BLUE = 2;
    
    public RGBUifWriter()
    {
        _wasImageWritten = false;
    }

    public RGBUifWriter(Object destination) 
    {
        _destination = destination;
        _wasImageWritten = false;
    }

    public void write(int[][][] values) throws IllegalStateException, IOException 
    {
        // A destination must be set and not yet written to.
        if(_destination == null || _wasImageWritten)
        {
            throw new IllegalStateException("Image source null, or already written.");
        } else
        {
            int height = values.length;
            // Width is taken from row 0, so at least one row is needed and every row is expected
            // to have that width.
            int width = values[0].length;
            byte[][][] rgb = new byte[height][width][3];

            for(int row=0; row<height; row++)
            {
                for(int col=0; col<width; col++)
                {
                    // The cast keeps only the low 8 bits: 255 stays 0xFF, 300 becomes 44 and -1
                    // becomes 0xFF.
                    rgb[row][col][RED]   = (byte)values[row][col][RED];
                    rgb[row][col][BLUE]  = (byte)values[row][col][BLUE];
                    rgb[row][col][GREEN] = (byte)values[row][col][GREEN];
                }                
            }
            this.write(rgb);
        }
    }

    public void write( byte[][][] values ) throws IllegalStateException, IOException {
        if(_destination == null || _wasImageWritten)
        {
            throw new IllegalStateException("Image source null, or already written.");
        } else
        {
            int height = values.length;
            int width = values[0].length;
            
            // A depth of 24 bits means 3 bytes per pixel, matching the triples written below.
            UIFHeader uifHeader = new UIFHeader(width, height, 24, UIFReaderSpi.UIF_TYPES.RGB);
            String headerString = uifHeader.toUifHeaderString();
            // The header text is copied into the start of a zero-filled block of fixed 512 bytes,
            // and pixel data follows that block.
            byte[] headerBytes = new byte[512];
            System.arraycopy(headerString.getBytes(), 0, headerBytes, 0, headerString.length());
            
            // The factory chooses the wrapper from the destination's class.
            DataWriter writer  = DataReaderWriterFactory.getDataWriter(_destination);
            writer.write(headerBytes);
            
            byte[] rgb = new byte[3];
            for(int row=0; row<height; row++)
            {
                for(int col=0; col<width; col++)
                {
                    rgb[RED]   = values[row][col][RED];
                    rgb[BLUE]  = values[row][col][BLUE];
                    rgb[GREEN] = values[row][col][GREEN];
                    
                    // One 3-byte write per pixel, so the output holds width*height*3 bytes after
                    // the header.
                    writer.write(rgb);
                }                
            }

            // From here on, write calls fail until setOutput is called.
            _wasImageWritten = true;
        
            writer.flush();
            writer.close();
        } 
    }

    public void write(BufferedImage image) throws IllegalStateException, IOException 
    {
        int width = image.getWidth();
        int height = image.getHeight();
        int[][][] values = new int[height][width][];
        
        int pixel;
        
        for ( int row = 0; row < height; row++ )
        {
            for ( int col = 0; col < width; col++ )
            {
                // getRGB returns a packed ARGB int in the default RGB color model.
                pixel = image.getRGB(col, row);      // Read the packed ARGB value.
                values[row][col] = this._toRGB(pixel);  // Split into red, green and blue components and save.
            }
        }
        
        this.write(values);
    }
    
    private int[] _toRGB(int packedARGB)
    {
        // Color(int) ignores the alpha bits, so 0x80FF8000 gives red 255, green 128, blue 0.
        Color color = new Color(packedARGB);
        
        int[] rgb = new int[3];
        rgb[RED] = color.getRed();
        rgb[GREEN] = color.getGreen();
        rgb[BLUE] = color.getBlue();
        
        return rgb;
    }
    
    public void setOutput(Object destination) 
    {
        // Clearing the flag allows one new write to the new destination.
        _wasImageWritten = false;
        _destination = destination;
    }
}
