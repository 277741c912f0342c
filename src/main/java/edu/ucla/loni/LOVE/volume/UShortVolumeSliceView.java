/*
 * Renders slices of a 16-bit unsigned volume held in a DataBuffer, with voxels stored x fastest,
 * then y, then z, then time. Each image getter builds a ComponentSampleModel whose offset and
 * strides select one slice of the shared buffer in place. It wraps that model and _colorModel in a
 * BufferedImage and draws it into a new ARGB image. The color model comes from a BoundedColorMap
 * that _initColorMap creates, which is why volumeIndex must be set first.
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
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.swing.JComponent;

public class UShortVolumeSliceView extends VolumeSliceView
{
    /**
     * Passed to BoundedColorMap when the color map is built, so it must be set before
     * _initColorMap runs.
     */
    private int volumeIndex = 1;

    public UShortVolumeSliceView()
    {}

    public UShortVolumeSliceView(short[] volume, RawVolumeProperty property, int _volumeIndex)
    {
        // The inherited setShortVolume runs first; the volume index is assigned afterwards.
        setShortVolume(volume, property);
        volumeIndex = _volumeIndex;
    }

    public UShortVolumeSliceView(DataBuffer buffer, RawVolumeProperty property,int _volumeIndex)
    {
        // The buffer is stored first, and volumeIndex is assigned before _initColorMap because
        // that method reads it.
        setVolume(buffer, property);

        volumeIndex = _volumeIndex;
        _initColorMap();
    }

    protected void _initColorMap()
    {
        // The map's color model turns raw samples into colors in every image getter.
        _colorMap = new BoundedColorMap(65536, 16, volumeIndex);
        
        _colorMap.addPropertyChangeListener(this);

        _colorMap.addPropertyChangeListener(this);
        // Cached so each image getter can build its raster-backed image directly from it.
        _colorModel = _colorMap.getColorModel();
    }

    protected void _initColorMap(int volIndex)
    {
        // Same steps as _initColorMap(), but builds the map with 1048576 as its first argument and
        // the volumeIndex field as its third.
        _colorMap = new BoundedColorMap(1048576, 16, volumeIndex);

        _colorMap.addPropertyChangeListener(this);
        _colorModel = _colorMap.getColorModel();
    }


    public Image getAxialImage(int slice, int timeSlice)
    {
        // Each call builds a new ARGB image; the raster below reads the shared buffer in place.
        BufferedImage bi = new BufferedImage(_volumeProperty.x_dim, _volumeProperty.y_dim, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)bi.getGraphics();

        int [] offset = new int[1];
        // Skips earlier time points and then earlier z planes: with dims 256, 256, 100, timeSlice
        // 1 and slice 10 gives 6553600 + 655360 = 7208960.
        offset[0] = timeSlice * _volumeProperty.x_dim * _volumeProperty.y_dim *_volumeProperty.z_dim  + slice * _volumeProperty.x_dim * _volumeProperty.y_dim;
        // Pixel stride 1 and scanline stride x_dim step along x and then y within the z plane.
        ComponentSampleModel sampleModel = new ComponentSampleModel(DataBuffer.TYPE_USHORT, _volumeProperty.x_dim, _volumeProperty.y_dim,1, _volumeProperty.x_dim, offset);
        WritableRaster wRaster = Raster.createWritableRaster(sampleModel, _volumeBuffer, new Point(0, 0));

        // The raw ushort image is drawn through _colorModel into the ARGB image that is returned.
        g.drawImage(new BufferedImage(_colorModel, wRaster, false, null), 0, 0, null);
        return bi;
    }

    public Image getCoronalImage(int slice, int timeSlice)
    {
        BufferedImage bi = new BufferedImage(_volumeProperty.x_dim, _volumeProperty.z_dim, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)bi.getGraphics();

        int [] offset = new int[1];
        // Here slice is a y index, so offset adds slice rows of x_dim samples inside the time
        // point.
        offset[0] = timeSlice * _volumeProperty.x_dim * _volumeProperty.y_dim *_volumeProperty.z_dim  + slice * _volumeProperty.x_dim;
        // Scanline stride x_dim * y_dim moves one z plane per image row, so image row k reads z =
        // k on the chosen y row.
        ComponentSampleModel sampleModel = new ComponentSampleModel(DataBuffer.TYPE_USHORT, _volumeProperty.x_dim, _volumeProperty.z_dim,1, _volumeProperty.y_dim * _volumeProperty.x_dim, offset);
        WritableRaster wRaster = Raster.createWritableRaster(sampleModel, _volumeBuffer, new Point(0, 0));

        g.drawImage(new BufferedImage(_colorModel, wRaster, false, null), 0, 0, null);
        return bi;

    }

    public Image getSagittalImage(int slice, int timeSlice)
    {
        BufferedImage bi = new BufferedImage(_volumeProperty.y_dim, _volumeProperty.z_dim, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)bi.getGraphics();

        int [] offset = new int[1];
        // Here slice is an x index, so offset adds slice samples inside the time point.
        offset[0] = timeSlice * _volumeProperty.x_dim * _volumeProperty.y_dim *_volumeProperty.z_dim  + slice;
        // Pixel stride x_dim steps along y and scanline stride x_dim * y_dim steps along z; with
        // dims 256 by 256, pixel (j, k) reads offset + 256j + 65536k.
        ComponentSampleModel sampleModel = new ComponentSampleModel(DataBuffer.TYPE_USHORT, _volumeProperty.y_dim, _volumeProperty.z_dim,_volumeProperty.x_dim, _volumeProperty.x_dim * _volumeProperty.y_dim, offset);
        WritableRaster wRaster = Raster.createWritableRaster(sampleModel, _volumeBuffer, new Point(0, 0));

        g.drawImage(new BufferedImage(_colorModel, wRaster, false, null), 0, 0, null);
        return bi;
    }

    /**
     * Each call wraps the current color map in a new control panel.
     */
    public JComponent getControlComponent()
    {
        return new ColorMapControlPanel(_colorMap);
    }


    public void printRasterContent(Raster raster, int x, int y, int w, int h)
    {
        // Prints the first w*h values that getPixels returns, which for a single-band raster is
        // the whole region row by row, separated by spaces on one line with no trailing newline.
        int[] pixels = raster.getPixels(x, y, w, h, (int[])null);
        int k=0;
        
        for(int i=0; i<h; i++) {
            for(int j=0; j<w; j++) {
                System.out.print(pixels[k] + " ");
                k++;
            }
        }
    }
}
