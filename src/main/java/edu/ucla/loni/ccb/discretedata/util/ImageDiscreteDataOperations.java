package edu.ucla.loni.ccb.discretedata.util;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

/**
 * Conversions between images and two dimensional discrete data objects.
 */
public final class ImageDiscreteDataOperations {

    public static final int WIDTH_INDEX = 0;

    public static final int HEIGHT_INDEX = 1;

    private static final int SCALAR_INDEX = 0;

    private static final int IMAGE_DIM = 2;

    private static final int SCALAR_DIM = 1;

    private static final int RED = 0;

    private static final int GREEN = 1;

    private static final int BLUE = 2;

    private static final int GRAYSCALE = 0;

    private static final int U_INDEX = 0;

    private static final int V_INDEX = 1;

    private static final int GRAYSCALE_DIM = 1;

    private static final int RGB_DIM = 3;

    private static final float ONE = 1.f;

    private static final float ZERO = 0.f;

    /**
     * Tolerance used by _isUnitValued so that values just outside zero or one still count as in
     * range.
     */
    private static final float EPSILON = 0.0001f;

    private static final int DATA_DIM = 3;

    /**
     * Sets an IDiscreteData object to the contents of a Raster. The
     * dimensions of the given argument need to match those of the output object
     * and the output object's data dimension is expected to match the number of
     * bands of the raster.
     * 
     * @param image
     *            a raster.
     * 
     * @param out_fn
     *            an output discrete data object that could hold the data.
     * 
     * @see Raster
     */
    public static void toDiscreteData(Raster image, IDiscreteData out_fn) {

        // --- BEGIN error checking -------------------------------------------
        if (image == null) {
            throw new IllegalArgumentException("The argument cannot be null.");
        }

        final int img_width = image.getWidth();
        final int img_height = image.getHeight();
        final int img_num_bands = image.getNumBands();

        if (out_fn.getSampling().getNum(WIDTH_INDEX) != img_width) {
            throw new IllegalArgumentException(
                    "The given raster width does not match the output width.  "
                            + "Raster width = " + img_width + ", Output "
                            + "width = " + out_fn.getSampling().getNum(WIDTH_INDEX));
        }
        if (out_fn.getSampling().getNum(HEIGHT_INDEX) != img_height) {
            throw new IllegalArgumentException(
                    "The given raster height does not match the output height.  "
                            + "Raster height = " + img_height + ", Output "
                            + "height = "
                            + out_fn.getSampling().getNum(HEIGHT_INDEX));
        }
        if (out_fn.getDataDimension() != img_num_bands) {
            throw new IllegalArgumentException(
                    "The given output object does not have the correct data dimension."
                            + "  Expected = " + img_num_bands + ", "
                            + "Found = " + out_fn.getDataDimension());
        }
        // --- END error checking ---------------------------------------------

        float values[][][] = new float[img_width][img_height][img_num_bands];
        for (int x = 0; x < img_width; ++x) {
            for (int y = 0; y < img_height; ++y) {
                // getPixel fills the existing band array in place, so no array is allocated for
                // each pixel.
                image.getPixel(x, y, values[x][y]);
            }
        }
        PrimitiveDiscreteDataOperations.copyFromArray(values, out_fn);
    }

    /**
     * Sets an IDiscreteData object to the RGB contents of a BufferedImage. The
     * dimensions of the given argument need to match those of the output object
     * and the output object's data dimension is expected to be three.
     * 
     * @param image
     *            a buffered image.
     * 
     * @param out_fn
     *            an output discrete data object that could hold the data.
     * 
     * @see BufferedImage
     */
    public static void toDiscreteData(BufferedImage image, IDiscreteData out_fn) {

        // --- BEGIN error checking -------------------------------------------
        if (image == null) {
            throw new IllegalArgumentException("The argument cannot be null.");
        }

        final int img_width = image.getWidth();
        final int img_height = image.getHeight();

        if (out_fn.getSampling().getNum(WIDTH_INDEX) != img_width) {
            throw new IllegalArgumentException(
                    "The given raster width does not match the output width.  "
                            + "Raster width = " + img_width + ", Output "
                            + "width = " + out_fn.getSampling().getNum(WIDTH_INDEX));
        }
        if (out_fn.getSampling().getNum(HEIGHT_INDEX) != img_height) {
            throw new IllegalArgumentException(
                    "The given raster height does not match the output height.  "
                            + "Raster height = " + img_height + ", Output "
                            + "height = "
                            + out_fn.getSampling().getNum(HEIGHT_INDEX));
        }
        // Only the packed RGB value is read below, so alpha is dropped and exactly three channels
        // are needed.
        if (out_fn.getDataDimension() != RGB_DIM) {
            throw new IllegalArgumentException(
                    "The given output object does not have the correct data dimension."
                            + "  Expected = " + RGB_DIM + ", " + "Found = "
                            + out_fn.getDataDimension());
        }
        // --- END error checking ---------------------------------------------

        float values[][][] = new float[img_width][img_height][DATA_DIM];

        for (int x = 0; x < img_width; ++x) {
            for (int y = 0; y < img_height; ++y) {
                Color c = new Color(image.getRGB(x, y));
                // getRGBColorComponents writes red, green and blue as floats from zero to one into
                // the given array.
                c.getRGBColorComponents(values[x][y]);
            }
        }
        PrimitiveDiscreteDataOperations.copyFromArray(values, out_fn);
    }

    public static BufferedImage createNormalizedGrayscaleBufferedImage(
            IDiscreteData fn) {

        // --- BEGIN error checking -------------------------------------------
        if (fn == null) {
            throw new IllegalArgumentException("The argument cannot be null");
        } else if (fn.getSampleDimension() != IMAGE_DIM) {
            throw new IllegalArgumentException(
                    "The samples must have dimension " + IMAGE_DIM);
        } else if (fn.getDataDimension() != SCALAR_DIM) {
            throw new IllegalArgumentException("The data must be scalar.");
        }
        // --- END error checking ---------------------------------------------

        // Start the values at a known data value
        IDataPoint t = fn.getDataPrototype();

        final int width = fn.getSampling().getNum(WIDTH_INDEX);
        final int height = fn.getSampling().getNum(HEIGHT_INDEX);

        // These starting values are overwritten by the first sample; they remain only if the
        // sampling is empty.
        float min_val = Float.MIN_VALUE;
        float max_val = Float.MAX_VALUE;
        {
            boolean has_value = false;
            for (ISample s : fn.getSampling()) {
                fn.get(s, t);
                if (!has_value) {
                    min_val = t.getFloat(SCALAR_INDEX);
                    max_val = t.getFloat(SCALAR_INDEX);
                    has_value = true;
                } else {
                    min_val = Math.min(t.getFloat(SCALAR_INDEX), min_val);
                    max_val = Math.max(t.getFloat(SCALAR_INDEX), max_val);
                }
            }
        }

        // If we have constant function, then we can shift the colors to 1 arbitrarily!
        float diff = max_val - min_val;
        // A constant function would divide by zero; with diff set to one, every value maps to 0,
        // which is black.
        if (diff == 0) {
            diff = 1.0f;
        }

        BufferedImage img = new BufferedImage(width, height,
                BufferedImage.TYPE_BYTE_GRAY);
        {
            for (ISample s : fn.getSampling()) {
                fn.get(s, t);
                // Scales to the unit range, for example a minimum of 2, a maximum of 6 and a value
                // of 5 give 0.75; the Color constructor requires values from zero to one.
                float val = (t.getFloat(SCALAR_INDEX) - min_val) / diff;
                Color color = new Color(val, val, val);
                img.setRGB(s.get(WIDTH_INDEX), s.get(HEIGHT_INDEX), color.getRGB());
            }
        }
        return img;
    }

    /**
     * Writes the data values as they are into the bands of an image's raster
     * (the reverse of toDiscreteData(Raster, IDiscreteData)); the image must
     * have the data's width, height and number of bands.
     * 
     * @param data
     *            a discrete data object of sample dimension two.
     * @param image
     *            the image to write into.
     */
    public static void writeToBufferedImage(IDiscreteData data, BufferedImage image) {
        if (data.getSampleDimension() != IMAGE_DIM) {
            throw new IllegalArgumentException(
                    "The data was expected to have sample dimension two.");
        }
        if (data.getSampling().getNum(WIDTH_INDEX) != image.getWidth()
                || data.getSampling().getNum(HEIGHT_INDEX) != image.getHeight()
                || data.getDataDimension() != image.getRaster().getNumBands()) {
            throw new IllegalArgumentException(
                    "The image must match the data's size and dimension.");
        }
        IDataPoint temp = data.getDataPrototype();
        float[] values = new float[data.getDataDimension()];
        for (ISample s : data.getSampling()) {
            data.get(s, temp);
            temp.get(values);
            image.getRaster().setPixel(s.get(WIDTH_INDEX), s.get(HEIGHT_INDEX), values);
        }
    }

    /**
     * Creates an image from an IDiscreteData object. The discrete data is
     * assumed to be of real coefficient. It either is scalar
     * (1.0)Tuple..tuple(x) where x is between 0 and 1, corresponding to the
     * brightness of the sample. Or, the discrete data's value at a vertex can
     * be a (3.0)Tuple..tuple(3.0)upple where each value is between zero and
     * one.
     * 
     * @param fn
     *            a discrete data object of sample dimension two.
     * @param normalize
     *            whether each data entry is scaled to the range zero to one.
     * @return the created image.
     */
    public static BufferedImage createBufferedImage(IDiscreteData fn,
            boolean normalize) {

        // Error checking
        if (fn.getSampleDimension() != IMAGE_DIM) {
            throw new IllegalArgumentException(
                    "The data was expected to have sample dimension two.");
        }

        IDataPoint local_min = fn.getDataPrototype();
        IDataPoint local_max = fn.getDataPrototype();
        IDataPoint local_diff = fn.getDataPrototype();

        // Minima and maxima are computed for every channel even when normalize is false, so the
        // data is scanned twice in any case.
        DiscreteDataOperations.computeMinimumValues(fn, local_min);
        DiscreteDataOperations.computeMaximumValues(fn, local_max);

        DataPointOperations.minus(local_max, local_min, local_diff);

        // A channel with no spread gets a divisor of one so that normalization yields zero rather
        // than NaN.
        for (int i = 0; i < local_diff.getDimension(); ++i) {
            if (local_diff.getDouble(i) == 0.0) {
                local_diff.set(i, 1.0f);
            }
        }

        final int width = fn.getSampling().getNum(WIDTH_INDEX);
        final int height = fn.getSampling().getNum(HEIGHT_INDEX);

        BufferedImage image = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);

        if (fn.getDataDimension() == GRAYSCALE_DIM) {

            IDataPoint temp = fn.getDataPrototype();
            for (ISample s : fn.getSampling()) {
                fn.get(s, temp);

                float f = temp.getFloat(0);
                if (normalize) {
                    // Clamping absorbs rounding that can push a normalized value slightly past
                    // zero or one.
                    f = _fixUnitRoundOffError((f - local_min.getFloat(0))
                            / local_diff.getFloat(0));
                }

                if (f < ZERO || f > ONE) {
                    throw new IllegalArgumentException(
                            "Data of dimension one "
                                    + "is expected to encode brightness as a value from"
                                    + " zero to one. " + "Sample = " + s
                                    + ", Value = " + f);
                }
                // With zero hue and saturation, HSBtoRGB gives a gray whose brightness is f.
                int I = Color.HSBtoRGB(0.0f, 0.0f, f);
                image.setRGB(s.get(WIDTH_INDEX), s.get(HEIGHT_INDEX), I);
            }
        } else if (fn.getDataDimension() == RGB_DIM) {

            IDataPoint temp = fn.getDataPrototype();
            for (ISample s : fn.getSampling()) {
                fn.get(s, temp);

                float f1 = temp.getFloat(0);
                float f2 = temp.getFloat(1);
                float f3 = temp.getFloat(2);

                if (normalize) {
                    f1 = _fixUnitRoundOffError((f1 - local_min.getFloat(0))
                            / local_diff.getFloat(0));
                    f2 = _fixUnitRoundOffError((f2 - local_min.getFloat(1))
                            / local_diff.getFloat(1));
                    f3 = _fixUnitRoundOffError((f3 - local_min.getFloat(2))
                            / local_diff.getFloat(2));
                }

                // Without normalization the input must already lie in the unit range, up to
                // EPSILON.
                if (!_isUnitValued(f1)) {
                    throw new IllegalArgumentException(
                            "Data of dimension three "
                                    + "is expected to encode RGB brightness as a value from"
                                    + " zero to one. " + "Sample = " + s
                                    + ", Red = " + f1);
                }
                if (!_isUnitValued(f2)) {
                    throw new IllegalArgumentException(
                            "Data of dimension three "
                                    + "is expected to encode RGB brightness as a value from"
                                    + " zero to one. " + "Sample = " + s
                                    + ", Green = " + f2);
                }
                if (!_isUnitValued(f3)) {
                    throw new IllegalArgumentException(
                            "Data of dimension three "
                                    + "is expected to encode RGB brightness as a value from"
                                    + " zero to one. " + "Sample = " + s
                                    + ", Blue = " + f3);
                }

                // Color(float, float, float) rejects components outside zero to one, so a value
                // accepted within EPSILON beyond that range is clamped first.
                Color color = new Color(_fixUnitRoundOffError(f1),
                        _fixUnitRoundOffError(f2), _fixUnitRoundOffError(f3));
                image.setRGB(s.get(WIDTH_INDEX), s.get(HEIGHT_INDEX), color.getRGB());
            }
        } else {
            throw new IllegalArgumentException(
                    "There's no translation defined for " + "data of dimension "
                            + fn.getDataDimension());
        }
        return image;
    }

    /**
     * Clamps to the range zero to one; NaN passes through unchanged because both comparisons are
     * false for it.
     */
    private static float _fixUnitRoundOffError(float x) {
        if (x > 1.0f) {
            return 1.0f;
        }
        if (x < 0.0f) {
            return 0.0f;
        }
        return x;
    }

    /**
     * True for values within EPSILON of zero or one, or strictly between them; for example
     * -0.00005 passes but -0.001 does not.
     */
    private static boolean _isUnitValued(float x) {
        boolean ret_val = false;
        ret_val = ret_val || Math.abs(x) < EPSILON;
        ret_val = ret_val || Math.abs(x - 1.0f) < EPSILON;
        ret_val = ret_val || (x < 1.f && x > 0.f);
        return ret_val;
    }

    /*----------------------------------------------------------------*/
    /*------------- BEGIN private section --------------------*/
    /*----------------------------------------------------------------*/

    private ImageDiscreteDataOperations() {

    }
}
