/*
 * Renders axial, coronal and sagittal slices of a flat byte volume held in the inherited
 * _volumeBuffer. The voxel layout is x fastest, then y, then z, then time. No voxels are copied:
 * each view builds a ComponentSampleModel whose start offset, pixel stride and scanline stride
 * walk the shared buffer for one plane. That raster is drawn through _colorModel, which comes from
 * a BoundedColorMap, into a new ARGB image. Only the three-argument constructor builds the color
 * map here, and the view registers itself as a listener on it.
 */
package edu.ucla.loni.LOVE.volume;

import edu.ucla.loni.LOVE.colormap.BoundedColorMap;
import edu.ucla.loni.LOVE.colormap.ColorMapControlPanel;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JComponent;

public class ByteVolumeSliceView extends VolumeSliceView implements PropertyChangeListener {

    /**
     * Passed to BoundedColorMap when the color map is built; defaults to 1.
     */
    private int volumeIndex = 1;

    public ByteVolumeSliceView() {
    }
    
    /**
     * DataBufferByte wraps the given array without copying it, so later changes to the array show
     * up in later slices; this constructor does not build a color map.
     */
    public ByteVolumeSliceView(byte[] volume, RawVolumeProperty volumeProperty) {
        setVolume(new DataBufferByte(volume,volume.length), volumeProperty);
    }

    /**
     * volumeIndex must be assigned before _initColorMap, because that method reads the field.
     */
    public ByteVolumeSliceView(DataBuffer buffer, RawVolumeProperty property, int _volumeIndex) {
        setVolume(buffer, property);
        volumeIndex = _volumeIndex;
        _initColorMap();
    }
    
    protected void _initColorMap() {
        _colorMap = new BoundedColorMap(256, 8, volumeIndex);
        _colorMap.addPropertyChangeListener(this);
        _colorModel = _colorMap.getColorModel();
    }
    
	/**
	 * Same as _initColorMap() but takes the index from the argument, leaving the volumeIndex field
	 * unchanged.
	 */
	protected void _initColorMap(int volumeIndex) {
        _colorMap = new BoundedColorMap(256, 8, volumeIndex);
        _colorMap.addPropertyChangeListener(this);
        _colorModel = _colorMap.getColorModel();
    }
    
    /**
     * The slice starts at t*X*Y*Z + slice*X*Y, with pixel stride 1 and row stride X; for a 256^3
     * volume, slice 10 at time 0 starts at 655360.
     */
    public Image getAxialImage(int slice, int timeSlice) {
        BufferedImage bi = new BufferedImage(_volumeProperty.x_dim, 
                                             _volumeProperty.y_dim,
                                             BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) bi.getGraphics();
        int[] offset = new int[1];
        offset[0] = timeSlice * _volumeProperty.x_dim * _volumeProperty.y_dim * _volumeProperty.z_dim + slice * _volumeProperty.x_dim*_volumeProperty.y_dim;
        ComponentSampleModel sampleModel = 
            new ComponentSampleModel(0,_volumeProperty.x_dim,_volumeProperty.y_dim,1,_volumeProperty.x_dim,offset);
        WritableRaster wRaster = Raster.createWritableRaster(sampleModel,_volumeBuffer, new Point(0,0));
        // Drawing copies the colored pixels into bi, so the returned image does not change if the
        // buffer is edited later.
        g.drawImage(new BufferedImage(_colorModel, wRaster, false, null), 0, 0, null);
        
        return(bi);
    }
    
    /**
     * The image is X wide and Z tall; offset slice*X picks row y=slice, and row stride X*Y moves
     * one z plane per image row (256^3, slice 10: row k starts at 2560 + k*65536).
     */
    public Image getCoronalImage(int slice, int timeSlice) {
        BufferedImage bi = new BufferedImage(_volumeProperty.x_dim, 
                                             _volumeProperty.z_dim,                
                                             BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) bi.getGraphics();
        int[] offset = new int[1];
        offset[0] = timeSlice * _volumeProperty.x_dim * _volumeProperty.y_dim * _volumeProperty.z_dim + slice * _volumeProperty.x_dim;
        ComponentSampleModel sampleModel = 
            new ComponentSampleModel(0,_volumeProperty.x_dim,_volumeProperty.z_dim,1,_volumeProperty.y_dim*_volumeProperty.x_dim,offset);
        WritableRaster wRaster = Raster.createWritableRaster(sampleModel,_volumeBuffer, new Point(0,0));
        g.drawImage(new BufferedImage(_colorModel, wRaster, false, null), 0, 0, null);
        return(bi);
    }
    
    /**
     * The image is Y wide and Z tall; offset slice picks column x=slice, pixel stride X steps
     * along y, and row stride X*Y steps along z.
     */
    public Image getSagittalImage(int slice, int timeSlice) {
        BufferedImage bi = new BufferedImage(_volumeProperty.y_dim, 
                                             _volumeProperty.z_dim,                
                                             BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) bi.getGraphics();
        int[] offset = new int[1];
        offset[0] = timeSlice * _volumeProperty.x_dim * _volumeProperty.y_dim * _volumeProperty.z_dim + slice;
        ComponentSampleModel sampleModel = 
            new ComponentSampleModel(0,_volumeProperty.y_dim,_volumeProperty.z_dim,_volumeProperty.x_dim,_volumeProperty.x_dim*_volumeProperty.y_dim,offset);
        WritableRaster wRaster = Raster.createWritableRaster(sampleModel,_volumeBuffer, new Point(0,0));
        g.drawImage(new BufferedImage(_colorModel, wRaster, false, null), 0, 0, null);
        return(bi);
    }
    
    /**
     * A new control panel bound to the same color map is built on each call.
     */
    public JComponent getControlComponent() {
        return(new ColorMapControlPanel(_colorMap));
    }

    /**
     * Prints pixel values from the raster, separated by spaces and with no line breaks, to
     * standard output.
     */
    public void printRasterContent(Raster raster, int x, int y, int w, int h) {
        int[] pixels = raster.getPixels(x, y, w, h, (int[])null);
        int k = 0;
        for (int i = 0; i < (w-x); i++)
            for (int j = 0; j < (w-x); j++) {
                System.out.print(pixels[k] + " ");
                k ++;
            }
    }

    /**
     * Dumps one 192x192 byte slice as text to ../output/<where>_<slice>_win.txt, breaking the line
     * after every 192 values; slice 2 is read from offset 2*36864 = 73728.
     */
    public void printVolumeData(String where, int _slice) {
        // Throws ClassCastException if the buffer is not byte-backed.
        byte[] dataArray = ((DataBufferByte) _volumeBuffer).getData();
        String outFileName = new StringBuffer("../output/").append(where).append("_").append(_slice).append("_win.txt").toString();
        PrintStream out = null;
        try {
            out = new PrintStream(new FileOutputStream(outFileName));
        } catch (FileNotFoundException foe) {
            foe.printStackTrace();
            return;
        }
        int xDim = 192, yDim = 192;
        byte[] testArray = new byte[xDim*yDim];
        try {
            // If the slice is out of range, the exception is ignored and the file holds the zeros
            // of a fresh array.
            System.arraycopy(dataArray, _slice*xDim*yDim, testArray, 0, xDim*yDim);
        } catch (ArrayIndexOutOfBoundsException aoe) {
        }
        int row = 1;
        for(int k=0; k<testArray.length; k++) {
            out.print(testArray[k]);
            if(row%192 == 0)
                out.println("");
            else
                out.print(" ");
            row++;
        }
    }
}
