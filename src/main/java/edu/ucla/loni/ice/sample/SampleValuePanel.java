/*
 * Renders a sampled volume as a grid of gray squares in an RGB image. One axis runs across the
 * columns, and the other two are stacked down the rows in the chosen axis order. The constructor
 * and setAxisOrder build the gridded image with _createImage. _colorImage then walks every sample,
 * maps it to a cell with _getSampleLocation, and fills that cell through _colorSampleBox, which
 * writes straight into the image's pixel array. paintComponent draws the image and, when enabled,
 * overlays the scaled values; setSample recolors the existing image without rebuilding or resizing
 * it.
 */
package edu.ucla.loni.ice.sample;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Make a colormap covering the sampled area with each sample value
 * represented by a square with a unique color.
 */

public class SampleValuePanel
    extends JPanel
    implements Scrollable
{
    // Sample axis order flag definitions
    public static final int XYZ_ORDER = 0;
    /**
     * The first letter names the column axis. Down the rows, the middle letter varies fastest and
     * the last letter picks the block, as _getSampleLocation computes.
     */
    public static final int XZY_ORDER = 1;
    public static final int YXZ_ORDER = 2;
    public static final int YZX_ORDER = 3;
    public static final int ZXY_ORDER = 4;
    public static final int ZYX_ORDER = 5;

    private HorizontalAxis _hAxis;
    private VerticalAxis _vAxis;
    private SampledVolume _sample;
    private int _axisOrder;
    /**
     * Side in pixels of each colored square; cells repeat every _sampleBoxSize + 3 pixels,
     * counting the one-pixel grid line and two one-pixel borders.
     */
    private int _sampleBoxSize;
    private boolean _displayNumbers;

    /**
     * Holds the grid lines and squares; its size depends on both the axis order and the volume
     * dimensions.
     */
    private BufferedImage _image;

    public SampleValuePanel(SampledVolume sample, int axisOrder,
                            int sampleBoxSize)
    {
        _sample = sample;
        _axisOrder = axisOrder;
        _sampleBoxSize = sampleBoxSize;
        _displayNumbers = false;
        // The image must exist before the preferred size is set, because
        // getPreferredScrollableViewportSize reads its width and height.
        _image = _createImage(_sample, _axisOrder, _sampleBoxSize);

        setPreferredSize(getPreferredScrollableViewportSize());

        _colorImage();

        // Set vertical axis subDiv value based on dimensions of current
        // axis viewing order....
        int subDiv = _sample.getVolumeWidth();
        // subDiv is the count along the middle axis, so VerticalAxis can split a row index into
        // block and inner index; for example, XYZ with height 5 gives subDiv 5.
        if ((_axisOrder == XYZ_ORDER) || (_axisOrder == ZYX_ORDER)) {
            subDiv = _sample.getVolumeHeight();
        }
        if ((_axisOrder == XZY_ORDER) || (_axisOrder == YZX_ORDER)) {
            subDiv = _sample.getVolumeLength();
        }
        // Each axis unit covers one sample box plus its separating gap
        _vAxis = new VerticalAxis(_sampleBoxSize + 3, subDiv);
        _hAxis = new HorizontalAxis(_sampleBoxSize + 3);
    } // SampleValuePanel()

    public void setSample(SampledVolume sample)
    {
        // Reuses the current image and axes, so only the square colors change; the grid keeps the
        // previous sample's layout.
        _sample = sample;
        _colorImage();
    } // setSample()


    public void setAxisOrder(int axisOrder)
    {
        _axisOrder = axisOrder;

        // Set vertical axis subDiv value based on dimensions of current
        // axis viewing order....
        int subDiv = _sample.getVolumeWidth();
        if ((_axisOrder == XYZ_ORDER) || (_axisOrder == ZYX_ORDER)) {
            subDiv = _sample.getVolumeHeight();
        }
        if ((_axisOrder == XZY_ORDER) || (_axisOrder == YZX_ORDER)) {
            subDiv = _sample.getVolumeLength();
        }
        _vAxis.setSubLength(subDiv);

        // The image is rebuilt before sizing and coloring, since its dimensions change with the
        // order and the old buffer would no longer match the cell mapping.
        _image = _createImage(_sample, _axisOrder, _sampleBoxSize);
        setPreferredSize(getPreferredScrollableViewportSize());
        _colorImage();
    } // setAxisOrder()

    public int getAxisOrder()
    {
        return _axisOrder;
    } // getAxisOrder()


    /**
     * Only stores the flag; the overlay appears or disappears on the next repaint, which the
     * caller must request.
     */
    public void displayNumericalValues(boolean displayNumbers)
    {
        _displayNumbers = displayNumbers;
    } // displayNumericalValues()


    public HorizontalAxis getHorizontalAxis()
    {
        return _hAxis;
    } // getHorizontalAxis()


    public VerticalAxis getVerticalAxis()
    {
        return _vAxis;
    } // getVerticalAxis()


    /**
     * Full image width, but only one block of rows in height; for example, length 4 and box 20
     * give 3*3 + 4*20 + 4 = 93 pixels.
     */
    public Dimension getPreferredVisibleViewportSize()
    {
        int length = _sample.getVolumeWidth();

        if ((_axisOrder == XYZ_ORDER) || (_axisOrder == ZYX_ORDER)) {
            length = _sample.getVolumeHeight();
        }
        if ((_axisOrder == XZY_ORDER) || (_axisOrder == YZX_ORDER)) {
            length = _sample.getVolumeLength();
        }
        int imageHeight = ((length - 1) * 3) + (length * _sampleBoxSize) +
            2 + 2;


        return new Dimension(_image.getWidth(),
                             imageHeight);

    } // getPreferredVisibleViewportSize()


    /**
     * The whole image, so the panel never shrinks its drawing to fit the viewport.
     */
    public Dimension getPreferredScrollableViewportSize()
    {
        return new Dimension(_image.getWidth(),
                             _image.getHeight());
    } // getPreferredScrollableViewportSize()


    public int getScrollableUnitIncrement(Rectangle visibleRect,
                                          int orientation,
                                          int direction)
    {
        // Scrolls by exactly one grid cell per step.
        return _sampleBoxSize + 3;
    } // getScrollableUnitIncrement()


    public int getScrollableBlockIncrement(Rectangle visibleRect,
                                           int orientation,
                                           int direction)
    {
        // A block scroll moves one full block of rows, which matches the visible viewport height.
        return getPreferredVisibleViewportSize().height;
    } // getScrollableBlockIncrement()


    /**
     * Returning false keeps the panel at image width, so the scroll pane scrolls instead of
     * stretching it.
     */
    public boolean getScrollableTracksViewportWidth()
    {
        return false;
    } // getScrollableTracksViewportWidth()


    public boolean getScrollableTracksViewportHeight()
    {
        return false;
    } // getScrollableTracksViewportHeight()


    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D)g;
        g2d.drawImage(_image, 0, 0, null);

        if (_displayNumbers) {
            _drawValues(g2d);
        }
    } // paintComponent()


    /**
     * Prints each sample's intensity, scaled to 0..1 with one decimal, centered in its square. It
     * uses the same cell mapping as _colorImage, so numbers line up with the gray squares.
     */
    private void _drawValues(Graphics2D g2d)
    {
        int xCount = _sample.getVolumeWidth();
        int yCount = _sample.getVolumeHeight();
        int zCount = _sample.getVolumeLength();

        g2d.setColor(new Color(200, 200, 0)); // Pale yellow
        FontMetrics fm = g2d.getFontMetrics(g2d.getFont());

        Point3d pt = new Point3d(0, 0, 0);

        for (int x = 0; x < xCount; x++) {
            pt.x = x;

            for (int y = 0; y < yCount; y++) {
                pt.y = y;

                for (int z = 0; z < zCount; z++) {
                    pt.z = z;
                    Point loc = _getSampleLocation(pt);
                    // Masking with 0xff reads the byte as unsigned, so byte 200 gives 200/255 =
                    // 0.784, which rounds to 0.8, and byte -1 gives 1.0.
                    double value = ((int)_sample.getVolumeData(pt) & 0xff) / 255.0;
                    value = Math.round(10.0 * value) / 10.0;
                    String text = Double.toString(value);
                    if (text.length() > 3) {
                        text = text.substring(0, 3);
                    }

                    // Values that round to 0.0 are skipped, leaving the darkest cells unlabeled.
                    if (value >= 0.1) {
                        Rectangle b = fm.getStringBounds(text, g2d).getBounds();
                        int textX = (((_sampleBoxSize + 3) * loc.x) + 2);
                        int textY = (((_sampleBoxSize + 3) * loc.y) + 2);
                        // Centers the text in the square; the offsets go negative when the text is
                        // wider or taller than the box.
                        int dX = (_sampleBoxSize - b.width) / 2;
                        int dY = (_sampleBoxSize - b.height) / 2;
                        // Subtracting b.y, which is negative (the ascent), turns the centered top
                        // edge into a baseline.
                        g2d.drawString(text,
                                       (textX + dX),
                                       (textY + dY - b.y));
                    }
                }
            }
        }
    } // _drawValues()


    /**
     * Paints every sample once into its cell; grid lines are untouched because cells start inside
     * them.
     */
    private void _colorImage()
    {
        int xCount = _sample.getVolumeWidth();
        int yCount = _sample.getVolumeHeight();
        int zCount = _sample.getVolumeLength();

        Point3d pt = new Point3d(0, 0, 0);

        for (int x = 0; x < xCount; x++) {
            pt.x = x;

            for (int y = 0; y < yCount; y++) {
                pt.y = y;

                for (int z = 0; z < zCount; z++) {
                    pt.z = z;
                    Point loc = _getSampleLocation(pt);
                    byte color = _sample.getVolumeData(pt);
                    _colorSampleBox(loc.x, loc.y, color);
                }
            }
        }
    } // _colorImage()


    // Make a gray square of intensity "color" in the sample grid cell at
    // column wLoc and row hLoc.
    private void _colorSampleBox(int wLoc, int hLoc, byte color)
    {
        int imageWidth = _image.getWidth();
        int imageHeight = _image.getHeight();

        // The cast holds because _createImage makes a TYPE_INT_RGB image; pixels are stored
        // row-major, so index = row * width + column.
        DataBufferInt db = (DataBufferInt)_image.getRaster().getDataBuffer();
        int[] data = db.getData();

        // Equal red, green and blue give a gray whose level is the unsigned byte value.
        int rgb = new Color(color & 0xff,
                            color & 0xff,
                            color & 0xff).getRGB();

        // Cell origin is 2 + (box + 3) * index; with box 10 and column 2 that is pixel 28, just
        // past the grid line at 26 and a one-pixel border.
        int iStart = ((_sampleBoxSize + 3) * wLoc) + 2;
        int jStart = ((_sampleBoxSize + 3) * hLoc) + 2;

        for (int j = jStart; j < (jStart + _sampleBoxSize); j++) {
            for (int i = iStart; i < (iStart + _sampleBoxSize); i++) {
                data[(j * imageWidth) + i] = rgb;
            }
        }
    } // _colorSampleBox()


    /**
     * Builds a blank grid sized for the order: columns hold the first axis and rows hold the
     * product of the other two. For example, a 4x5x6 volume in XYZ with box 10 gives 4*13+1 = 53
     * by 30*13+1 = 391 pixels. Unfilled pixels stay at the image's initial black.
     */
    private static BufferedImage _createImage(SampledVolume sample,
                                              int axisOrder,
                                              int boxSize)
    {
        int xCount = sample.getVolumeWidth();
        int yCount = sample.getVolumeHeight();
        int zCount = sample.getVolumeLength();
        int wCount = xCount;
        int hCount = yCount * zCount;
        if ((axisOrder == YXZ_ORDER) || (axisOrder == YZX_ORDER)) {
            wCount = yCount;
            hCount = xCount * zCount;
        }
        else if ((axisOrder == ZXY_ORDER) || (axisOrder == ZYX_ORDER)) {
            wCount = zCount;
            hCount = xCount * yCount;
        }

        // Include a 3-pixel gap between samples, as well as a 2-pixel
        // margin around the picture
        int imageWidth = ((wCount - 1) * 3) + (wCount * boxSize) + 2 + 2;
        int imageHeight = ((hCount - 1) * 3) + (hCount * boxSize) + 2 + 2;
        int type = BufferedImage.TYPE_INT_RGB;
        BufferedImage image = new BufferedImage(imageWidth, imageHeight, type);

        DataBufferInt db = (DataBufferInt)image.getRaster().getDataBuffer();
        int[] data = db.getData();

        // Near-black grid color, distinct from the pure black of the one-pixel borders inside each
        // cell.
        int color = new Color(20, 0, 20).getRGB();

        // Draw horizontal black dividing lines on the image
        for (int j = 0; j <= imageHeight; j += (boxSize + 3)) {
            // Lines fall at multiples of boxSize + 3, the last at wCount * (boxSize + 3), which is
            // imageWidth - 1.
            for (int i = 0; i < imageWidth; i++) {
                data[(j * imageWidth) + i] = color;
            }
        }

        // Draw vertical black dividing lines on the image
        for (int i = 0; i <= imageWidth; i += (boxSize + 3)) {
            for (int j = 0; j < imageHeight; j++) {
                data[(j * imageWidth) + i] = color;
            }
        }

        return image;
    } // _createImage()


    // Depending on the _axisOrder variable, find the grid cell on _image
    // such that the square with color value data[point] appears at the
    // corresponding intersection of the horizontal and vertical axes.
    private Point _getSampleLocation(Point3d point)
    {
        int wLoc = 0;
        int hLoc = 0;

        // Returns the column and row of the cell for a point; any order outside the six constants
        // leaves both at 0.
        if ((_axisOrder == XZY_ORDER) || (_axisOrder == XYZ_ORDER)) {
            wLoc = point.x;

            if (_axisOrder == XZY_ORDER) {
                // XZY: z is inner and y picks the block; with length 6, point (1,2,3) goes to
                // column 1, row 3 + 2*6 = 15.
                hLoc = point.z + (point.y * _sample.getVolumeLength());
            }
            else {
                // XYZ: y is inner and z picks the block, each block being volume-height rows tall.
                hLoc = point.y + (point.z * _sample.getVolumeHeight());
            }
        }

        if ((_axisOrder == YXZ_ORDER) || (_axisOrder == YZX_ORDER)) {
            wLoc = point.y;

            if (_axisOrder == YXZ_ORDER) {
                hLoc = point.x + (point.z * _sample.getVolumeWidth());
            }
            else {
                hLoc = point.z + (point.x * _sample.getVolumeLength());
            }
        }

        if ((_axisOrder == ZYX_ORDER) || (_axisOrder == ZXY_ORDER)) {
            wLoc = point.z;

            if (_axisOrder == ZYX_ORDER) {
                hLoc = point.y + (point.x * _sample.getVolumeHeight());
            }
            else {
                hLoc = point.x + (point.y * _sample.getVolumeWidth());
            }
        }

        return new Point(wLoc, hLoc);
    } // _getSampleLocation()
} // SampleValuePanel
