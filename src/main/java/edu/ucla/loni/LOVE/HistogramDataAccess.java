/*
 * Collects pixel values inside a circle, a rectangle or an arbitrary Area of a 2-D image, for
 * histogram use. The circle and rectangle methods use 1-based coordinates. A point (col, row) is
 * kept only when it lies in 1..xDim by 1..yDim, and it maps to flat index (row - 1) * xDim + col -
 * 1 of a row-major array. Static methods read either a raw byte array or a BufferedImage whose RGB
 * pixels are reduced to grey by averaging the three channels. Values are gathered row by row, left
 * to right, into a Vector and then copied into a primitive array sized to the count. An instance
 * holds a center, a radius and an int array, and its setters keep the bounding box in step with
 * the center and radius.
 */
package edu.ucla.loni.LOVE;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class HistogramDataAccess
{
    // Data
    private int[] inf;
    private int xDim, yDim;
    // Radius and center coordinate
    private int r, cX, cY;
    private Vector vt;
    /**
     * Bounding square of the circle, inclusive on both ends; it is recomputed by resetBoundary
     * whenever the center or radius changes.
     */
    int startX, endX, startY, endY;

    public HistogramDataAccess(int _x, int _y, int _r, int _xDim, int _yDim)
    {
        cX = _x;
        cY = _y;
        r = _r;
        startX = cX - r;
        startY = cY - r;
        endX = cX + r;
        endY = cY + r;
        xDim = _xDim;
        yDim = _yDim;
        vt = new Vector();
        inf = new int[xDim * yDim];
    }

    /**
     * Walks the bounding square and appends the inf value of every point that checkCondition
     * accepts to vt, then returns vt.
     */
    private Vector grapInformation()
    {
        int row = startY;
        int col;
        while (row < endY + 1)
        {
            col = startX;
            while (col < endX + 1)
            {
                if (checkCondition(col, row))
                {
                    // Example: with xDim=4, col=2 and row=3, index is 2*4+2=10, and inf[9] is
                    // zero-based row 2, column 1.
                    int index = (row - 1) * xDim + col;
                    Integer _intValue = new Integer(inf[index - 1]);
                    vt.addElement(_intValue);
                }
                col++;
            }
            row++;
        }
        return vt;
    }

    /**
     * Keeps points whose squared distance from the center is at most r squared. With center (2,2)
     * and r=1, five points pass: (2,1), (1,2), (2,2), (3,2) and (2,3). Bytes are returned
     * unchanged, so they are still signed.
     */
    public static byte[] obtainData(int _cX, int _cY, int _r, int _xDim,
            int _yDim, byte[] _data)
    {
        int sX = _cX - _r;
        int eX = _cX + _r;
        int sY = _cY - _r;
        int eY = _cY + _r;
        Vector _vector = new Vector();
        int row = sY;
        int col;
        while (row < eY + 1)
        {
            col = sX;
            while (col < eX + 1)
            {
                if ((_cX - col) * (_cX - col) + (_cY - row) * (_cY - row) <= _r
                        * _r && col > 0 && row > 0 && col <= _xDim
                        && row <= _yDim)
                {
                    int index = (row - 1) * _xDim + col;
                    Byte _byteValue = new Byte(_data[index - 1]);
                    _vector.addElement(_byteValue);
                }
                col++;
            }
            row++;
        }
        byte[] subsetData = new byte[_vector.size()];
        for (int j = 0; j < _vector.size(); j++)
        {
            subsetData[j] = ((Byte) _vector.elementAt(j)).byteValue();
        }
        return subsetData;
    }

    private boolean checkCondition(int bX, int bY)
    {
        boolean value = false;
        // The bounds checks also drop points that the square reaches past the image edge, so the
        // result can be shorter near a border.
        if ((cX - bX) * (cX - bX) + (cY - bY) * (cY - bY) <= r * r && bX > 0
                && bY > 0 && bX <= xDim && bY <= yDim)
        {
            value = true;
        }
        return value;
    }

    /**
     * Uses the same circular test and indexing as obtainData, so it returns the same values for
     * the same arguments.
     */
    public static byte[] obtainDataInEllipse(int _cX, int _cY, int _r,
            int _xDim, int _yDim, byte[] _data)
    {
        int sX = _cX - _r;
        int eX = _cX + _r;
        int sY = _cY - _r;
        int eY = _cY + _r;
        Vector _vector = new Vector();
        int row = sY;
        int col;
        while (row < eY + 1)
        {
            col = sX;
            while (col < eX + 1)
            {
                if ((_cX - col) * (_cX - col) + (_cY - row) * (_cY - row) <= _r
                        * _r && col > 0 && row > 0 && col <= _xDim
                        && row <= _yDim)
                {
                    int index = (row - 1) * _xDim + col;
                    Byte _byteValue = new Byte(_data[index - 1]);
                    _vector.addElement(_byteValue);
                }
                col++;
            }
            row++;
        }
        byte[] subsetData = new byte[_vector.size()];
        for (int j = 0; j < _vector.size(); j++)
        {
            subsetData[j] = ((Byte) _vector.elementAt(j)).byteValue();
        }
        return subsetData;
    }

    /**
     * Scans the integer bounding rectangle of the Area, with the right and bottom edges excluded.
     * It keeps each pixel whose coordinates Area.contains accepts and turns each kept pixel into a
     * grey value.
     */
    public static byte[] obtainByteDataInFreeDrawing(Area area, Image img)
    {
        Area targetArea = area;
        Rectangle rectangle = area.getBounds();
        BufferedImage bImage = (BufferedImage) img;
        int x1 = (int) rectangle.getX();
        int y1 = (int) rectangle.getY();
        int x2 = (int) rectangle.getX() + (int) rectangle.getWidth();
        int y2 = (int) rectangle.getY() + (int) rectangle.getHeight();
        Vector _vector = new Vector();

        int intensity;

        for (int i = y1; i < y2; i++)
            for (int j = x1; j < x2; j++)
            {
                if (targetArea.contains(j, i))
                {
                    try
                    {
                        intensity = convertToIntensity(bImage.getRGB(j, i));
                        Integer _intValue = new Integer(intensity);
                        _vector.addElement(_intValue);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        byte[] subsetData = new byte[_vector.size()];
        for (int j = 0; j < _vector.size(); j++)
            subsetData[j] = (byte) ((Integer) _vector.elementAt(j)).intValue();

        return subsetData;
    }

    /**
     * Same scan as obtainByteDataInFreeDrawing, but the 0 to 255 grey values fit in a short
     * without wrapping.
     */
    public static short[] obtainShortDataInFreeDrawing(Area area, Image img)
    {
        Area targetArea = area;
        Rectangle rectangle = area.getBounds();
        BufferedImage bImage = (BufferedImage) img;
        int x1 = (int) rectangle.getX();
        int y1 = (int) rectangle.getY();
        int x2 = (int) rectangle.getX() + (int) rectangle.getWidth();
        int y2 = (int) rectangle.getY() + (int) rectangle.getHeight();
        Vector _vector = new Vector();

        int intensity;

        for (int i = y1; i < y2; i++)
            for (int j = x1; j < x2; j++)
            {
                if (targetArea.contains(j, i))
                {
                    try
                    {
                        intensity = convertToIntensity(bImage.getRGB(j, i));
                        Integer _intValue = new Integer(intensity);
                        _vector.addElement(_intValue);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        short[] subsetData = new short[_vector.size()];
        for (int j = 0; j < _vector.size(); j++)
            subsetData[j] = (short) ((Integer) _vector.elementAt(j))
                    .intValue();

        return subsetData;
    }

    /**
     * Applies the circle test with the image width and height as the bounds and passes the 1-based
     * col and row straight to getRGB. At col equal to width, getRGB throws, and the empty catch
     * drops that pixel.
     */
    public static byte[] obtainByteDataInEllipse(int _cX, int _cY, int _r,
            Image img)
    {
        int sX = _cX - _r;
        int eX = _cX + _r;
        int sY = _cY - _r;
        int eY = _cY + _r;

        BufferedImage bImage = (BufferedImage) img;
        int _xDim = bImage.getWidth();
        int _yDim = bImage.getHeight();

        Vector _vector = new Vector();

        int intensity;

        int row = sY;
        int col;
        while (row < eY + 1)
        {
            col = sX;
            while (col < eX + 1)
            {
                if ((_cX - col) * (_cX - col) + (_cY - row) * (_cY - row) <= _r
                        * _r && col > 0 && row > 0 && col <= _xDim
                        && row <= _yDim)
                {
                    try
                    {
                        intensity = convertToIntensity(bImage.getRGB(col, row));
                        Integer _intValue = new Integer(intensity);
                        _vector.addElement(_intValue);
                    }
                    catch (Exception e)
                    {
                    }
                }

                col++;
            }
            row++;
        }
        byte[] subsetData = new byte[_vector.size()];
        for (int j = 0; j < _vector.size(); j++)
        {
            subsetData[j] = (byte) ((Integer) _vector.elementAt(j)).intValue();
        }
        return subsetData;
    }

    /**
     * Same selection as obtainByteDataInEllipse, but returns the grey values as unsigned shorts.
     */
    public static short[] obtainShortDataInEllipse(int _cX, int _cY, int _r,
            Image img)
    {
        int sX = _cX - _r;
        int eX = _cX + _r;
        int sY = _cY - _r;
        int eY = _cY + _r;

        BufferedImage bImage = (BufferedImage) img;
        int _xDim = bImage.getWidth();
        int _yDim = bImage.getHeight();

        Vector _vector = new Vector();

        int intensity;

        int row = sY;
        int col;
        while (row < eY + 1)
        {
            col = sX;
            while (col < eX + 1)
            {
                if ((_cX - col) * (_cX - col) + (_cY - row) * (_cY - row) <= _r
                        * _r && col > 0 && row > 0 && col <= _xDim
                        && row <= _yDim)
                {
                    try
                    {
                        intensity = convertToIntensity(bImage.getRGB(col, row));
                        Integer _intValue = new Integer(intensity);
                        _vector.addElement(_intValue);
                    }
                    catch (Exception e)
                    {
                    }
                }
                col++;
            }

            row++;
        }

        short[] subsetData = new short[_vector.size()];
        for (int j = 0; j < _vector.size(); j++)
        {
            subsetData[j] = (short) ((Integer) _vector.elementAt(j))
                    .intValue();
        }
        return subsetData;
    }

    /**
     * Half-widths are the radius divided by the pixel steps and truncated. With r=5 and xStep=2,
     * a=2, so the block is 5 columns wide. Entries 0 and 1 hold the width and height. Points
     * outside the image are skipped, so trailing entries stay zero, and the number actually filled
     * is not returned.
     */
    public static int[] obtainDataInRectangel(int _cX, int _cY, int _r,
            double _xStep, double _yStep, int _xDim, int _yDim, byte[] _data)
    {
        int a = (int) (_r / Math.abs(_xStep));
        int b = (int) (_r / Math.abs(_yStep));

        int sX = _cX - a;
        int eX = _cX + a;
        int sY = _cY - b;
        int eY = _cY + b;

        int[] subsetData = new int[(2 * a + 1) * (2 * b + 1) + 2];
        int count = 2;
        subsetData[0] = 2 * a + 1;
        subsetData[1] = 2 * b + 1;
        int row = sY;
        int col;
        while (row < eY + 1)
        {
            col = sX;
            while (col < eX + 1)
            {
                if (col > 0 && row > 0 && col <= _xDim && row <= _yDim)
                {
                    int index = (row - 1) * _xDim + col;
                    int intValue = _data[index - 1];
                    // Turns a signed byte into 0 to 255: -56 becomes 200.
                    if (intValue < 0)
                        intValue += 256;
                    subsetData[count] = intValue;
                    count++;
                }
                col++;
            }
            row++;
        }

        return subsetData;
    }

    /**
     * Keeps the inclusive bounding square equal to the center plus or minus r.
     */
    private void resetBoundary()
    {
        startX = cX - r;
        startY = cY - r;
        endX = cX + r;
        endY = cY + r;
    }

    public void setXDim(int width)
    {
        // Only changes the size used for bounds and indexing; inf is not reallocated.
        xDim = width;
    }

    public void setYDim(int height)
    {
        yDim = height;
    }

    public void setXYDim(int width, int height)
    {
        xDim = width;
        yDim = height;
    }

    public void setCenterX(int _cX)
    {
        cX = _cX;
        resetBoundary();
    }

    public void setCenterY(int _cY)
    {
        cY = _cY;
        resetBoundary();
    }

    public void setCenter(int _cX, int _cY)
    {
        cX = _cX;
        cY = _cY;
        resetBoundary();
    }

    public void setRadius(int _r)
    {
        r = _r;
        resetBoundary();
    }

    public void setInfArray(int[] _inf)
    {
        // Stored by reference, and its length must be at least xDim*yDim for the indexes
        // grapInformation computes.
        inf = _inf;
    }

    /**
     * Extracts the red, green and blue bytes from a packed RGB int and returns their integer
     * average. For example, (30, 60, 90) gives 60.
     */
    private static int convertToIntensity(int rgbValue)
    {
        int r = (rgbValue & 0x00ff0000) >> 16;
        int g = (rgbValue & 0x0000ff00) >> 8;
        int b = (rgbValue & 0x000000ff);
        // convert the pixel to grayscale by averaging its channels
        int gray = (r + g + b) / 3;
        int max, min;
        if (r > g && r > b)
        {
            max = r;
            min = Math.min(g, b);
        }
        else if (g > b)
        {
            max = g;
            min = Math.min(r, b);
        }
        else
        {
            max = b;
            min = Math.min(r, g);
        }

        double d = (max / 255f) * 100;

        int intensity = (int) Math.round(d);

        return gray;
    }

}
