/*
 * Shows slices of a volume whose ints are packed RGB pixels, held in the inherited _IntVolume.
 * Each view copies one plane into a new int array, stores it as _volumeBuffer, wraps it in a
 * packed raster with the red, green and blue masks, and pairs it with a DirectColorModel. Colors
 * therefore come straight from the pixel bits; the BoundedColorMap only backs the control panel.
 * timeSlice is never read. Each call replaces _volumeBuffer, so any other user of that buffer sees
 * the most recently shown plane.
 */
package edu.ucla.loni.LOVE.volume;

import edu.ucla.loni.LOVE.colormap.BoundedColorMap;
import edu.ucla.loni.LOVE.colormap.ColorMapControlPanel;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.swing.JComponent;

public class IntVolumeSliceView extends VolumeSliceView {

    private final int RED = 0;
    private final int GREEN = 1;
    private final int BLUE = 2;

    private int volumeIndex = 1;

    /**
     * Masks pick bits 23-16, 15-8 and 7-0; the top byte is ignored because the color model has no
     * alpha mask.
     */
    private final int[] bandMasks = {0x00FF0000, 0x0000FF00, 0x000000FF};

    /**
     * Copied from the volume property in the constructors; later changes to the property do not
     * update them.
     */
    private int xDim, yDim, zDim;
    
    public IntVolumeSliceView() {}
    
    public IntVolumeSliceView(int[] volume, RawVolumeProperty property, int volumeIndex) {
        setIntVolume(volume, property);
        this.volumeIndex = volumeIndex;
        xDim = _volumeProperty.x_dim;
        yDim = _volumeProperty.y_dim;
        zDim = _volumeProperty.z_dim;
        _initColorMap();
    }

    /**
     * Unlike the int[] constructor, this one neither sets up the color map nor calls setIntVolume,
     * yet the slice methods read _IntVolume.
     */
    public IntVolumeSliceView(DataBuffer buffer, RawVolumeProperty property, int volumeIndex) {
        setVolume(buffer, property);
        this.volumeIndex = volumeIndex;
        xDim = _volumeProperty.x_dim;
        yDim = _volumeProperty.y_dim;
        zDim = _volumeProperty.z_dim;
    }

    protected void _initColorMap() {
        _colorMap = new BoundedColorMap(256, 162);
        _colorMap.addPropertyChangeListener(this);
        ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        _colorModel = new DirectColorModel(colorSpace, 32, bandMasks[RED], bandMasks[GREEN], bandMasks[BLUE], 0, false, DataBuffer.TYPE_INT);
    }

    /**
     * An axial plane is contiguous, so a single copy of X*Y ints from slice*X*Y is enough.
     */
    public Image getAxialImage(int slice, int timeSlice) {
        Image image = null;
        int SliceDistance = xDim*yDim;
        int[] SlicedVolume = new int[SliceDistance];
        System.arraycopy(_IntVolume, slice*SliceDistance, SlicedVolume, 0, SliceDistance);
	    _volumeBuffer = new DataBufferInt(SlicedVolume, SlicedVolume.length);
        WritableRaster raster = Raster.createPackedRaster(_volumeBuffer, xDim, yDim, xDim, bandMasks, null);
        image = new BufferedImage(_colorModel, raster, false, null);
        return(image);
    }
    
    /**
     * Row i of the image is x row y=slice in plane z=i, starting at xDim*(i*yDim+slice); the copy
     * before the loop is the i=0 case. For X=Y=4, slice 1, i=2, the row starts at 36.
     */
    public Image getCoronalImage(int slice, int timeSlice) {
        int SliceDistance = xDim*zDim;
        int[] SlicedVolume = new int[SliceDistance];
        System.arraycopy(_IntVolume, slice*xDim, SlicedVolume, 0, xDim);
        for(int i=1; i<zDim; i++) {
            System.arraycopy(_IntVolume,xDim*(i*yDim+slice), SlicedVolume, xDim*i, xDim);
        }
        _volumeBuffer = new DataBufferInt(SlicedVolume, SlicedVolume.length);
        WritableRaster raster = Raster.createPackedRaster(_volumeBuffer, xDim, zDim, xDim, bandMasks, null);
        Image image = new BufferedImage(_colorModel, raster, false, null);
        return(image);
    }
    
    /**
     * Image pixel (i, j) is _IntVolume[j*X*Y + i*X + slice], that is y=i, z=j at x=slice; the
     * first loop handles j=0.
     */
    public Image getSagittalImage(int slice, int timeSlice) {
        int SliceDistance = yDim*zDim;
        int[] SlicedVolume = new int[SliceDistance];
        for(int i=0; i<yDim; i++)
            SlicedVolume[i] = _IntVolume[i*xDim + slice];
        for(int j=1; j<zDim; j++)
            for(int i=0; i<yDim; i++)
                SlicedVolume[i+j*yDim] = _IntVolume[j*xDim*yDim+i*xDim+slice];
        _volumeBuffer = new DataBufferInt(SlicedVolume, SlicedVolume.length);
        WritableRaster raster = Raster.createPackedRaster(_volumeBuffer, yDim, zDim, yDim, bandMasks, null);
        return(new BufferedImage(_colorModel, raster, false, null));
    }
    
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

}
