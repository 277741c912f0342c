package edu.ucla.loni.ccb.shape.apps.blendflatmap;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.image.uif.RGBUifReader;
import edu.ucla.loni.ccb.shape.image.uif.RGBUifWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * This class is built for blending one pair of flatmaps. It reads the UIF
 * file as input to process and incorporate at the same.
 */
public class UIFDataBlender extends DataBlender
{
    /** This constant is the sign bit for integer part of UIF file. */
    public static final int DEFAULT_INTEGER_OFFSET = 128;

    /** This constant is the factor for fraction part of UIF file. */
    public static final int DEFAULT_FRACTION_MULTIPLIER = 255;

    /** The adjusted integer offset. */
    private double _offset = DEFAULT_INTEGER_OFFSET;

    /** The adjusted fraction multiplier. */
    private double _multiplier = DEFAULT_FRACTION_MULTIPLIER;

    /** The original fractional data array. */
    private int[][] _originalFractionalData = null;

    /** The dual fractional data array. */
    private int[][] _dualFractionalData = null;

    /** The original integral data array. */
    private int[][] _originalIntegralData = null;

    /** The dual integral data array. */
    private int[][] _dualIntegralData = null;

    /** The instance of UIF blend map class. */
    private UIFBlendMap _dataMap = null;

    /**
     * Construct one instance with only original and dual integral UIF file and
     * size.
     *
     * @param originalIntegralPath    UIF file path which wrapping integer part
     *                                of original displacewment feild.
     * @param dualIntegralPath        UIF file path which wrapping integer part
     *                                of dual displacewment feild.
     * @param dimension               The dimension size for output image.
     */
    public UIFDataBlender(String originalIntegralPath,
                          String dualIntegralPath, int dimension)
        throws IOException, InappropriateGeometryException
    {
        // _dimension must be set before _read, because _read rejects any file whose width or
        // height differs from it.
        _dimension = dimension;
        // Each instance holds its own arrays.
        _originalIntegralData = _read(originalIntegralPath);
        _dualIntegralData = _read(dualIntegralPath);
        // This constructor leaves the fractional arrays null.
        _dataMap = new UIFBlendMap(_dimension);
    }

    /**
     * Construct one instance with wrapped original and dual UIF file
     * and dimension size.
     *
     * @param originalIntegralPath    UIF file path which wrapping integer part
     *                                of original displacewment feild.
     * @param originalFractionalPath  UIF file path which wrapping fraction part
     *                                of original displacewment feild.
     * @param dualIntegralPath        UIF file path which wrapping integer part
     *                                of dual displacewment feild.
     * @param dualFractionalPath      UIF file path which wrapping fraction part
     *                                of dual displacewment feild.
     * @param dimension               The dimension size for output image.
     */
    public UIFDataBlender(String originalIntegralPath,
                          String originalFractionalPath,
                          String dualIntegralPath,
                          String dualFractionalPath, int dimension)
        throws IOException, InappropriateGeometryException
    {
        _dimension = dimension;
        _originalIntegralData = _read(originalIntegralPath);
        _originalFractionalData = _read(originalFractionalPath);
        _dualIntegralData = _read(dualIntegralPath);
        _dualFractionalData = _read(dualFractionalPath);
        _dataMap = new UIFBlendMap(_dimension);
    }

    /**
     * Blend the original and dual integral and fractional data into
     * displacement values.
     *
     * @return double 3D-array with the blended values per pixel.
     */
    public double[][][] blend() throws InappropriateGeometryException
    {
        double[][][] result = new double[_dimension][_dimension][3];

        for(int i = 0; i < _dimension; i++) {
            for(int j = 0; j < _dimension; j++) {
                // blendFactor is the weight of the original data, and 1 - blendFactor is the
                // weight of the dual data.
                double blendFactor = _getProportionForNonDual(i, j);
                int location = UIFBlendMap.ORIGINAL_DOMINANT_REGION;

                // A factor of exactly 0.5 still counts as original dominant.
                if(blendFactor < 0.5) {
                    location = UIFBlendMap.DUAL_DOMINANT_REGION;
                }

                // Every overload passes the rotation flag on to the map before computing indexes.
                _dataMap.setRotationMap(_enableRotationMap);
                int[][] resultIndexes =
                        _dataMap.getBlendedValueIndexes(i, j, location);
                int r = resultIndexes[0][0];
                int c = resultIndexes[0][1];
                int dualR = resultIndexes[1][0];
                int dualC = resultIndexes[1][1];

                // The first index from _read is the x coordinate of the image and the second is y,
                // so r and c follow the same order.
                Color origColor = new Color(_originalIntegralData[r][c]);
                Color dualColor = new Color(_dualIntegralData[dualR][dualC]);
                // This overload reads the fractional arrays without checking them, so after the
                // two-file constructor it throws NullPointerException.
                Color origColorDec =
                    new Color(_originalFractionalData[r][c]);
                Color dualColorDec =
                    new Color(_dualFractionalData[dualR][dualC]);

                // Each channel is integer plus fraction divided by _multiplier, then shifted by
                // _offset. Example: integer 130, fraction 51 and factor 1 give 130 + 51/255 - 128
                // = 2.2.
                result[i][j][0] =
                    origColorDec.getRed() * blendFactor / _multiplier +
                    dualColorDec.getRed() * (1 - blendFactor) / _multiplier +
                    origColor.getRed() * blendFactor +
                    dualColor.getRed() * (1 - blendFactor) - _offset;
                result[i][j][1] =
                    origColorDec.getGreen() * blendFactor / _multiplier +
                    dualColorDec.getGreen() * (1 - blendFactor) / _multiplier +
                    origColor.getGreen() * blendFactor +
                    dualColor.getGreen() * (1 - blendFactor) - _offset;
                result[i][j][2] =
                    origColorDec.getBlue() / _multiplier * blendFactor +
                    dualColorDec.getBlue() / _multiplier * (1 - blendFactor) +
                    origColor.getBlue() * blendFactor +
                    dualColor.getBlue() * (1 - blendFactor) - _offset;
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void blend(String composedIntegralPath) throws
        InappropriateGeometryException, IOException, FileNotFoundException
    {
        // This method writes only the integer part; each channel is truncated, so fractional
        // detail is dropped.
        int[][][] result = new int[_dimension][_dimension][3];
        _dataMap.setRotationMap(_enableRotationMap);

        for(int i = 0; i < _dimension; i++) {
            for(int j = 0; j < _dimension; j++) {
                double blendFactor = _getProportionForNonDual(i, j);
                int location = UIFBlendMap.ORIGINAL_DOMINANT_REGION;

                if(blendFactor < 0.5) {
                    location = UIFBlendMap.DUAL_DOMINANT_REGION;
                }

                int[][] resultIndexes =
                        _dataMap.getBlendedValueIndexes(i, j, location);
                int r = resultIndexes[0][0];
                int c = resultIndexes[0][1];
                int dualR = resultIndexes[1][0];
                int dualC = resultIndexes[1][1];

                Color origColor = new Color(_originalIntegralData[r][c]);
                Color dualColor = new Color(_dualIntegralData[dualR][dualC]);
                // Each value is a weighted mean of two values in 0..255, so the result stays in
                // that range.
                int redComponent =
                    (int)(origColor.getRed() * blendFactor +
                          dualColor.getRed() * (1 - blendFactor));
                int greenComponent =
                    (int)(origColor.getGreen() * blendFactor +
                          dualColor.getGreen() * (1 - blendFactor));
                int blueComponent =
                    (int)(origColor.getBlue() * blendFactor +
                          dualColor.getBlue() * (1 - blendFactor));
                result[i][j][0] = redComponent;
                result[i][j][1] = greenComponent;
                result[i][j][2] = blueComponent;
            }
        }

        if(_verbose) {
            System.out.println("Writing blended UIF file " + composedIntegralPath);
        }

        RGBUifWriter writer = null;
        // The stream is never flushed or closed here, so whether buffered output reaches the file
        // depends on RGBUifWriter.
        PrintStream printStream =
            new PrintStream(new BufferedOutputStream(new FileOutputStream(
                    composedIntegralPath)));
        writer = new RGBUifWriter(printStream);
        writer.write(result);
    }

    /**
     * Blend the original and dual data array and output the result to the given
     * destination file and output one corresponding fraction file.
     *
     * @param composedIntegralPath     Path to the composed file.
     * @param composedFractionalPath   Path to the composed fraction file.
     */
    public void blend(String composedIntegralPath,
                      String composedFractionalPath)
        throws InappropriateGeometryException, IOException,
               FileNotFoundException
    {
        // Both fractional arrays are required; only the four-file constructor reads them.
        if(_originalFractionalData == null || _dualFractionalData == null) {
            throw new NullPointerException("Use the other construct which " +
                    "accept four files in order to this method.");
        }

        int[][][] result = new int[_dimension][_dimension][3];
        int[][][] dResult = new int[_dimension][_dimension][3];
        _dataMap.setRotationMap(_enableRotationMap);
        for(int i = 0; i < _dimension; i++) {
            for(int j = 0; j < _dimension; j++) {
                double blendFactor = _getProportionForNonDual(i, j);
                int location = UIFBlendMap.ORIGINAL_DOMINANT_REGION;

                if(blendFactor < 0.5) {
                    location = UIFBlendMap.DUAL_DOMINANT_REGION;
                }

                int[][] resultIndexes =
                        _dataMap.getBlendedValueIndexes(i, j, location);
                int r = resultIndexes[0][0];
                int c = resultIndexes[0][1];
                int dualR = resultIndexes[1][0];
                int dualC = resultIndexes[1][1];

                Color origColor = new Color(_originalIntegralData[r][c]);
                Color dualColor = new Color(_dualIntegralData[dualR][dualC]);
                Color origColorDec =
                    new Color(_originalFractionalData[r][c]);
                Color dualColorDec =
                    new Color(_dualFractionalData[dualR][dualC]);

                int[] redComponent = _blendChannel(origColor.getRed(),
                        origColorDec.getRed(), dualColor.getRed(),
                        dualColorDec.getRed(), blendFactor);
                int[] greenComponent = _blendChannel(origColor.getGreen(),
                        origColorDec.getGreen(), dualColor.getGreen(),
                        dualColorDec.getGreen(), blendFactor);
                int[] blueComponent = _blendChannel(origColor.getBlue(),
                        origColorDec.getBlue(), dualColor.getBlue(),
                        dualColorDec.getBlue(), blendFactor);
                result[i][j][0] = redComponent[0];
                result[i][j][1] = greenComponent[0];
                result[i][j][2] = blueComponent[0];

                // The fraction channels hold the blended fractions plus the remainder of the
                // integer blend, and are written to a separate file.
                dResult[i][j][0] = redComponent[1];
                dResult[i][j][1] = greenComponent[1];
                dResult[i][j][2] = blueComponent[1];
            }
        }

        if(_verbose) {
            System.out.println("Writing blended integer part of UIF file " +
                    composedIntegralPath);
        }

        RGBUifWriter writer = null;
        PrintStream printStream =
            new PrintStream(new FileOutputStream(composedIntegralPath));
        writer = new RGBUifWriter(printStream);
        writer.write(result);

        if(_verbose) {
            System.out.println("Writing blended frational part of UIF file " +
                    composedFractionalPath);
        }

        printStream = new PrintStream(new FileOutputStream(composedFractionalPath));
        writer = new RGBUifWriter(printStream);
        writer.write(dResult);
    }

    /**
     * Blend one channel into its integer part and fraction part.
     *
     * @return int array with the integer part and the fraction part.
     */
    private int[] _blendChannel(int orig, int origDec, int dual, int dualDec,
                                double blendFactor)
    {
        double integral = orig * blendFactor + dual * (1 - blendFactor);
        int integer = (int)integral;
        double fraction = (integral - integer) * _multiplier +
            origDec * blendFactor + dualDec * (1 - blendFactor);
        if(fraction > _multiplier) {
            integer++;
            fraction -= _multiplier;
        }
        return new int[] {integer, (int)fraction};
    }

    /**
     * Get the blend factor according to give coordinate.
     *
     * @param x            X-coordinate in image.
     * @param y            Y-coordinate in image.
     *
     * @return double value for blend factor.
     */
    private double _getProportionForNonDual(int x, int y)
    {
        // These bounds must match UIFBlendMap's quadrants, so the blend factor and the index
        // mapping agree on the split.
        int endPt = _dimension - 1;
        int halfPt = endPt / 2;

        double percent = 0.0;
        // In each quadrant the factor goes from 0 to 1 in steps of 0.1 across a band of nine
        // diagonals around c, the boundary diagonal, which gets 0.5.
        if(x >= 0 && x <= halfPt && y >= halfPt + 1 && y <= endPt) {
            /* Set the bounds. */
            int c = halfPt + 1;
            int lower = c - 4;

            // Example with dimension 256: c is 128, so y - x above 132 gives 0, below 124 gives 1,
            // and 130 gives 0.3.
            if((y - x) > c + 4) {
                percent = 0.0;
            }
            else if((y - x) < lower) {
                percent = 1.0;
            }
            else if((y - x) == c + 4) {
                percent = 0.1;
            }
            else if((y - x) == c + 3) {
                percent = 0.2;
            }
            else if((y - x) == c + 2) {
                percent = 0.3;
            }
            else if((y - x) == c + 1) {
                percent = 0.4;
            }
            else if((y - x) == c) {
                percent = 0.5;
            }
            else if((y - x) == c - 1) {
                percent = 0.6;
            }
            else if((y - x) == c - 2) {
                percent = 0.7;
            }
            else if((y - x) == c - 3) {
                percent = 0.8;
            }
            else if((y - x) == c - 4) {
                percent = 0.9;
            }
        }
        else if(x >= 0 && x <= halfPt && y >= 0 && y <= halfPt) {
            /* Set the bounds. */
            int c = halfPt;
            int lower = c - 4;
            int upper = c + 4;

            if((x + y) < lower) {
                percent = 0.0;
            }
            else if((x + y) > upper) {
                percent = 1.0;
            }
            else if((x + y) == c + 4) {
                percent = 0.9;
            }
            else if((x + y) == c + 3) {
                percent = 0.8;
            }
            else if((x + y) == c + 2) {
                percent = 0.7;
            }
            else if((x + y) == c + 1) {
                percent = 0.6;
            }
            else if((x + y) == c) {
                percent = 0.5;
            }
            else if((x + y) == c - 1) {
                percent = 0.4;
            }
            else if((x + y) == c - 2) {
                percent = 0.3;
            }
            else if((x + y) == c - 3) {
                percent = 0.2;
            }
            else if((x + y) == c - 4) {
                percent = 0.1;
            }
        }
        else if(x >= halfPt + 1 && x <= endPt && y >= 0 && y <= halfPt) {
            /* Set the bounds. */
            int c = halfPt + 1;
            int lower = c - 4;

            if((x - y) > c + 4) {
                percent = 0.0;
            }
            else if((x - y) < lower) {
                percent = 1.0;
            }
            else if((x - y) == c + 4) {
                percent = 0.1;
            }
            else if((x - y) == c + 3) {
                percent = 0.2;
            }
            else if((x - y) == c + 2) {
                percent = 0.3;
            }
            else if((x - y) == c + 1) {
                percent = 0.4;
            }
            else if((x - y) == c) {
                percent = 0.5;
            }
            else if((x - y) == c - 1) {
                percent = 0.6;
            }
            else if((x - y) == c - 2) {
                percent = 0.7;
            }
            else if((x - y) == c - 3) {
                percent = 0.8;
            }
            else if((x - y) == c - 4) {
                percent = 0.9;
            }
        }
        else if(x >= halfPt + 1 && x <= endPt &&
                y >= halfPt + 1 && y <= endPt) {
            /* Set the bounds. */
            int c = halfPt + 1 + endPt;
            int lower = c - 4;
            int upper = c + 4;

            if((x + y) > upper) {
            	percent = 0.0;
            }
            else if((x + y) < lower) {
            	percent = 1.0;
            }
            else if((x + y) == c + 4) {
            	percent = 0.1;
            }
            else if((x + y) == c + 3) {
            	percent = 0.2;
            }
            else if((x + y) == c + 2) {
            	percent = 0.3;
            }
            else if((x + y) == c + 1) {
            	percent = 0.4;
            }
            else if((x + y) == c) {
            	percent = 0.5;
            }
            else if((x + y) == c - 1) {
            	percent = 0.6;
            }
            else if((x + y) == c - 2) {
            	percent = 0.7;
            }
            else if((x + y) == c - 3) {
            	percent = 0.8;
            }
            else if((x + y) == c - 4) {
            	percent = 0.9;
            }
        }
        // Points outside the square return 0.0, which counts as dual dominant.
        return percent;
    }

    /**
     * Read UIF file by given data path.
     *
     * @param uifFilePath   Input UIF file path.
     * @return int 2D-array stands the UIF IO data in memory.
     * @throws InappropriateGeometryException
     */
    private int[][] _read(String uifFilePath)
        throws IOException, InappropriateGeometryException
    {
        RGBUifReader reader = null;
        if(_verbose) {
            System.out.println("Reading UIF file " + uifFilePath);
        }

        reader = new RGBUifReader();
        reader.setInput(uifFilePath);

        BufferedImage img = reader.read();
        int width = img.getWidth();
        int height = img.getHeight();

        // The images must be square and exactly _dimension in size, because all index arithmetic
        // assumes a square.
        if(width != _dimension || height != _dimension) {
            throw new InappropriateGeometryException("Uif file has " +
                    "width " + width + " and height " + height + " while " +
                    "expecting both " + _dimension);
        }

        int[][] pixels = new int[height][width];
        for(int r = 0; r < height; r++) {
            for(int c = 0; c < width; c++) {
                // getRGB takes (x, y), so pixels[r][c] holds the pixel at x = r, y = c, the
                // transpose of row-major order; readers of this array must index it the same way.
                pixels[r][c] = img.getRGB(r, c);
            }
        }
        return pixels;
    }
}
