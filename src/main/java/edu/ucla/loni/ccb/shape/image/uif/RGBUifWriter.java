/*
 * Writes a colour image as a UIF file: a 512-byte ASCII header declaring 24 bits per pixel and
 * type RGB, then three bytes per pixel, row by row. A BufferedImage is unpacked into int channel
 * triples. Those triples are narrowed to bytes, so every write path ends in write(byte[][][]),
 * which does the actual output. A destination must be set through the constructor or setOutput
 * before writing. After one image the writer is closed, and further writes throw
 * IllegalStateException until setOutput is called again.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * @see edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter
 */
@SuppressWarnings("deprecation")
public class RGBUifWriter implements ShapeToolsImageWriter {

    /**
     * Channel indices into the last array dimension. The per-pixel buffer is written in index
     * order, so they also fix the order in the file as red, green, blue.
     */
    public static final int RED   = 0;
    public static final int GREEN = 1;
    public static final int BLUE  = 2;

    private Object          _destination;
    /**
     * Set after a completed write and cleared only by setOutput. While it is true, every write
     * throws IllegalStateException, because the writer for that destination has already been
     * closed.
     */
    private boolean         _wasImageWritten  = false;

    public RGBUifWriter(){
        _wasImageWritten = false;
    }

    public RGBUifWriter(Object destination){
        _destination = destination;
        _wasImageWritten = false;
    }
    
    /* (non-Javadoc)
     * @see edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter#write(int[][][])
     */
    public void write(int[][][] values) throws IllegalStateException, IOException {
        if(_destination==null || _wasImageWritten) {
            throw new IllegalStateException("Image source null, or already written.");
        }
        
        // Width comes from row 0 alone, so every row must be at least that long. An array with no
        // rows throws ArrayIndexOutOfBoundsException here.
        int height = values.length;
        int width = values[0].length;
        
        byte[][][] rgb = new byte[height][width][3];
        
        for(int row=0; row<height; row++) {
            for(int col=0; col<width; col++) {
                // The byte cast keeps the low 8 bits, so values 0..255 survive as unsigned bytes:
                // 200 is stored as -56, bit pattern 0xC8, while 256 would become 0.
                rgb[row][col][RED] = (byte)values[row][col][RED];
                rgb[row][col][BLUE] = (byte)values[row][col][BLUE];
                rgb[row][col][GREEN] = (byte)values[row][col][GREEN];
            }
        }
        
        write(rgb);
    }
    
    
    /* (non-Javadoc)
     * @see edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter#write(byte[][][])
     */
    public void write(byte[][][] values) throws IllegalStateException, IOException {
        
        if(_destination==null || _wasImageWritten) {
            throw new IllegalStateException("Image source null, or already written.");
        }
        
        int height = values.length;
        int width = values[0].length;
        
        UIFHeader uifHeader = new UIFHeader(width, height, 24, UIFReaderSpi.UIF_TYPES.RGB);
        String headerString = uifHeader.toUifHeaderString();
        // The header text goes into a zero-filled buffer of UIF_HEADER_SIZE bytes, so the pixel
        // bytes follow a fixed-size header block.
        byte[] headerBytes = new byte[UIFReaderSpi.UIF_HEADER_SIZE];
        System.arraycopy(headerString.getBytes(), 0, headerBytes, 0, headerString.length());
        
        DataWriter writer = DataReaderWriterFactory.getDataWriter(_destination);
        writer.write(headerBytes);
        
        byte[] rgb = new byte[3];
        
        for(int row=0; row<height; row++) {
            for(int col=0; col<width; col++) {
                rgb[RED] = values[row][col][RED];
                rgb[BLUE] = values[row][col][BLUE];
                rgb[GREEN] = values[row][col][GREEN];
                writer.write(rgb);
            }
        }          
        
        // The flag is set before flush and close, so the writer counts as used even if either of
        // those throws.
        _wasImageWritten = true;
        writer.flush();
        writer.close();
    }
    
    /* (non-Javadoc)
     * @see edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter#write(java.awt.image.BufferedImage)
     */
    public void write(BufferedImage image) throws IllegalStateException, IOException {

        int width = image.getWidth();
        int height = image.getHeight();
        
        int[][][] values = new int[height][width][];
        
        
        for(int row=0; row<height; row++) {
            for(int col=0; col<width; col++) {
                
                // getRGB returns a packed ARGB int in the default sRGB model, and _toRGB drops the
                // alpha. For example, 0xFF336699 gives 51, 102, 153.
                int pixel = image.getRGB(col, row);
                values[row][col] = _toRGB(pixel);
            }
        }
        write(values);
    }
    
    /* (non-Javadoc)
     * @see edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter#setOutput(java.lang.Object)
     */
    public void setOutput(Object destination){
        // Clearing the flag is what allows another image after a completed write.
        _wasImageWritten = false;
        _destination = destination;
    }
    
    private int[] _toRGB(int packedARGB) {

        Color color = new Color(packedARGB);
        int rgb[] = new int[3];
        rgb[RED] = color.getRed();
        rgb[GREEN] = color.getGreen();
        rgb[BLUE] = color.getBlue();
        return rgb;
    }
}
