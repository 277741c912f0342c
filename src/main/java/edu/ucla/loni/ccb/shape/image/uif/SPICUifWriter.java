/*
 * Writes 16-bit single-band images as SPIC-type UIF files: a 512-byte ASCII header declaring
 * width, height, depth 16 and type SPIC, then one short per pixel in row-major order. This is the
 * layout SPICUifReader reads back. A BufferedImage is reduced to a short[][] of its single band
 * and passed to write(short[][]), while write(int, int, short[]) takes an already flattened array.
 * Each write needs a destination and closes its writer when done, so a second write throws
 * IllegalStateException until setOutput is called.
 */
package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;

/**
 * @see edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter
 */
@SuppressWarnings("deprecation")
public class SPICUifWriter implements ShapeToolsImageWriter {

    private Object          _destination;
    private boolean         _wasImageWritten  = false;

    public SPICUifWriter(){
        _wasImageWritten = false;
    }

    public SPICUifWriter(Object destination){
        _destination = destination;
        _wasImageWritten = false;
    }

    /**
     * The header takes width and height as given, but the loop writes every element of values. The
     * caller must therefore keep values.length equal to width*height, e.g. 68121 shorts for
     * 261x261, or the file disagrees with its header.
     */
    public void write(int width, int height, short[] values) throws IllegalStateException, IOException{

        if(_destination==null || _wasImageWritten) {
            throw new IllegalStateException("Image source null, or already written.");
        }
        
        UIFHeader uifHeader = new UIFHeader(width, height, 16, UIFReaderSpi.UIF_TYPES.SPIC);
        String headerString = uifHeader.toUifHeaderString();
        byte[] headerBytes = new byte[UIFReaderSpi.UIF_HEADER_SIZE];
        // Zero-filled past the header text, so the samples follow a fixed block of UIF_HEADER_SIZE
        // bytes.
        System.arraycopy(headerString.getBytes(), 0, headerBytes, 0, headerString.length());
        
        DataWriter writer = DataReaderWriterFactory.getDataWriter(_destination);
        writer.write(headerBytes);
        
        for(int i=0; i<values.length; i++){
            writer.write(values[i]);
        }

       // Marked as written before flush and close, so a failure in either still blocks reuse until
       // setOutput.
       _wasImageWritten = true; 
       writer.flush();
       writer.close();
    }

    /* (non-Javadoc)
     * @see edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter#write(short[][])
     */
    public void write(short[][] values) throws IllegalStateException, IOException {

        if(_destination==null || _wasImageWritten) {
            throw new IllegalStateException("Image source null, or already written.");
        }
        
        int height = values.length;
        // Width is read from row 0 only, and an array with no rows throws
        // ArrayIndexOutOfBoundsException.
        int width = values[0].length;
        
        UIFHeader uifHeader = new UIFHeader(width, height, 16, UIFReaderSpi.UIF_TYPES.SPIC);
        String headerString = uifHeader.toUifHeaderString();
        byte[] headerBytes = new byte[UIFReaderSpi.UIF_HEADER_SIZE];
        System.arraycopy(headerString.getBytes(), 0, headerBytes, 0, headerString.length());
        
        DataWriter writer = DataReaderWriterFactory.getDataWriter(_destination);
        writer.write(headerBytes);
        
        for(int row=0; row<height; row++) {
            for(int col=0; col<width; col++) {
                writer.write(values[row][col]);
            }
        }            
        _wasImageWritten = true;
        writer.flush();
        writer.close();
    }


    /* (non-Javadoc)
     * @see edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter#write(java.awt.image.BufferedImage)
     */
    public void write(BufferedImage image) throws IllegalStateException, IOException {

        // getData returns a copy of the whole image, so the samples below are read from a
        // snapshot.
        Raster raster = image.getData();
        int numBands = raster.getNumBands();
        
        // Checked before any output is opened, so a colour image leaves the destination untouched
        // and the writer still usable.
        if(numBands>1) {
            throw new IllegalArgumentException("image contains "+numBands+" data bands. Only single band images are supported");
        }
        
        int [] pixelSamples = new int[numBands];
        int width = raster.getWidth();
        int height = raster.getHeight();
        short [][] values = new short[height][width];
        
        for(int row=0; row<height; row++) {
            for(int col=0; col<width; col++) {
                pixelSamples = raster.getPixel(col, row, pixelSamples);
                // The cast keeps the low 16 bits: 65535 becomes -1, the same bit pattern, which
                // reads back as 65535 when taken as unsigned.
                values[row][col] = (short)pixelSamples[0];
            }
        }
        write(values);
    }

     
    /* (non-Javadoc)
     * @see edu.ucla.loni.ccb.shape.image.ShapeToolsImageWriter#setOutput(java.lang.Object)
     */
    public void setOutput(Object destination){
        _wasImageWritten = false;
        _destination = destination;
    }
}
