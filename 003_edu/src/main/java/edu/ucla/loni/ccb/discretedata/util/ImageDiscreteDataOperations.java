package edu.ucla.loni.ccb.discretedata.util;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

/**
 * Operations for dealing with images.
 */
public final class ImageDiscreteDataOperations {

   /** The index for width. */
   public static final int WIDTH_INDEX = 0;

   /** The index for height. */
   public static final int HEIGHT_INDEX = 1;

   /** The scalar index for grayscale images. */
   private static final int SCALAR_INDEX = 0;

   /** The image sampling dimension. */
   private static final int IMAGE_DIM = 2;

   /** The standard dimension for a Scalar field, eg the intensity field. */
   private static final int SCALAR_DIM = 1;

   /** The index for red. */
   private static final int RED = 0;

   /** The index for green. */
   private static final int GREEN = 1;

   /** The index for blue. */
   private static final int BLUE = 2;

   /** The index for gray. */
   private static final int GRAYSCALE = 0;

   /** The index for u. */
   private static final int U_INDEX = 0;

   /** The index for v. */
   private static final int V_INDEX = 1;

   /** Gray scale dim is 1: intensity. */
   private static final int GRAYSCALE_DIM = 1;

   /** The number of dimensions in RGB. */
   private static final int RGB_DIM = 3;

   /** Constant. */
   private static final float ONE = 1.0f;

   /** Constant. */
   private static final float ZERO = 0.0f;

   /** Constant. */
   private static final float EPSILON = 0.0001f;

   /** The dimension we expect of data. */
   private static final int DATA_DIM = 3;

   /**
    * Converts an image as a raster to discrete data.
    * @param image the image to convert.
    * @param output the output, where data is written if and only if the raster
    *               and dimensions match.
    * @exception IllegalArgumentException thrown when the image equals
    *            <code>null</code> or when the dimensions do not match the
    *            image dimensions.
    */
   public static void toDiscreteData(Raster image, IDiscreteData output) {

      // Null is checked first, because the getWidth call below would otherwise fail with a less
      // descriptive error.
      if (image == null) {
         throw new IllegalArgumentException("The argument cannot be null.");
      }

      // the dimensions that must match the output
      final int width = image.getWidth();
      final int height = image.getHeight();
      final int numBands = image.getNumBands();

      // Every check runs before anything is written, so on a width, height or data-dimension
      // mismatch the output is left untouched. Index 0 of the sampling is the raster's x (width)
      // and index 1 is its y (height).
      if (output.getSampling().getNum(WIDTH_INDEX) != width) {
         throw new IllegalArgumentException(
                       "The given raster width does not match the output "
                             + "width." + "  Raster width = " + width
                             + ", Output " + "width = "
                             + output.getSampling().getNum(WIDTH_INDEX));
      }
      if (output.getSampling().getNum(HEIGHT_INDEX) != height) {
         throw new IllegalArgumentException(
                       "The given raster height does not match the output "
                             + "height." + "  Raster height = " + height
                             + ", Output " + "height = "
                             + output.getSampling().getNum(HEIGHT_INDEX));
      }
      if (output.getDataDimension() != DATA_DIM) {
         throw new IllegalArgumentException(
                       "The given output object does not have the correct "
                             + "data dimension." + "  Expected = " + DATA_DIM
                             + ", Found = " + output.getDataDimension());
      }

      // create the values
      float[][][] values = new float[width][height][numBands];
      // Values are indexed [x][y][band], column first, to match the x and y order passed to
      // getPixel. getPixel fills the given numBands-long array in place.
      for (int x = 0; x < width; ++x) {
         for (int y = 0; y < height; ++y) {
            image.getPixel(x, y, values[x][y]);
         }
      }

      // copy to the output data object
      PrimitiveDiscreteDataOperations.copyFromArray(values, output);

   }

   /**
    * Assumes the given data is grayscale data, for each pixel in the given
    * data, subtract the minimum value, divide by the range and create a
    * BufferedImage from that data.
    *
    * @param data The discrete data.
    * @exception IllegalArgumentException If <code>null</code> input or input
    *                of a non-grayscale discrete data.
    */
   public static BufferedImage createNormalizedGrayscaleBufferedImage(
                                  IDiscreteData data) {

      // argument checking.
      if (data == null)
         throw new IllegalArgumentException("The argument cannot be null");
      if (data.getSampleDimension() != IMAGE_DIM)
         throw new IllegalArgumentException(
            "The samples must have dimension " + IMAGE_DIM);
      if (data.getDataDimension() != GRAYSCALE_DIM)
         throw new IllegalArgumentException(
            "The data must be scalar.");

      // the data storage object
      IDataPoint dataPoint = data.getDataPrototype();

      // the image dimensions
      int imageWidth = data.getSampling().getNum(WIDTH_INDEX);
      int imageHeight = data.getSampling().getNum(HEIGHT_INDEX);

      // determine the range
      boolean notSet = true;
      // These initial values are always overwritten by the first sample through notSet. They only
      // remain if the sampling is empty.
      float min = Float.MIN_VALUE;
      float max = Float.MAX_VALUE;
      for (ISample sample: data.getSampling()) {
         data.get(sample, dataPoint);
         if (notSet) {
            min = dataPoint.getFloat(SCALAR_INDEX);
            max = dataPoint.getFloat(SCALAR_INDEX);
            notSet = false;
         }
         else {
            min = Math.min(dataPoint.getFloat(SCALAR_INDEX), min);
            max = Math.max(dataPoint.getFloat(SCALAR_INDEX), max);
         }
      }
      // For example, data from 10 to 30 gives a range of 20, so a value of 20 maps to gray level
      // 0.5. A constant image has a range of 0, which is replaced by 1 so every pixel maps to 0
      // (black) instead of dividing by zero.
      float range = max - min;
      if (range == 0.0f)
         range = 1.0f;

      // create a grayscale image
      BufferedImage retVal = new BufferedImage(imageWidth,
                                               imageHeight,
                                               BufferedImage.TYPE_BYTE_GRAY);

      // write the graylevels
      float graylevel;
      // The sampling is traversed a second time because min and max must be known before any pixel
      // can be scaled. The dataPoint buffer is reused on every get.
      for (ISample sample: data.getSampling()) {
         data.get(sample, dataPoint);
         // Because min and max are the true extremes, the result lies in [0, 1], which the float
         // Color constructor requires.
         graylevel = (dataPoint.getFloat(SCALAR_INDEX) - min)/range;
         retVal.setRGB(sample.get(WIDTH_INDEX),
                       sample.get(HEIGHT_INDEX),
                       new Color(graylevel, graylevel, graylevel).getRGB());
      }

      return retVal;
   }

   /**
    * Creates a BufferedImage from the given discrete data.  Currently
    * grayscale (dimension one) and RGB (dimension three) are supported.  If
    * the data was of dimension one, each sample is first transfered to a
    * DataPoint.  Then, the brightness of the DataPoint is translated
    * to the RGB values in the BufferedImage via <code>Color.HSBtoRGB</code>.
    * If the data was of dimension three, each color component in the data
    * is directly copied to the image.
    * @param data the data to create the buffered image from.
    * @param normalize if set to true, normalize the image values to
    *                  their full range.
    * @return the created bufferred image.
    * @exception IllegalArgumentException thrown if the data does not have a
    *            supported dimension as listed above.
    */
   public static BufferedImage createBufferedImage(IDiscreteData data,
                                                   boolean normalize) {

      // ensure the sample dimension
      if (data.getSampleDimension() != IMAGE_DIM)
	 throw new IllegalArgumentException("The data was expected to have "
					    + "sample dimension two.");

      // create the variables for the min, max and range
      IDataPoint min = data.getDataPrototype();
      // min, max and range each come from their own getDataPrototype call and are written
      // separately below. Reusing one point for all three would overwrite the minimum with the
      // maximum.
      IDataPoint max = data.getDataPrototype();
      IDataPoint range = data.getDataPrototype();
      DiscreteDataOperations.computeMinimumValues(data, min);
      DiscreteDataOperations.computeMaximumValues(data, max);
      // The range is computed per channel. Any channel whose values are all equal gets range 1, so
      // normalizing it yields 0 rather than a division by zero.
      DataPointOperations.minus(max, min, range);

      // a zero range is replaced by 1
      for (int dim = 0; dim < range.getDimension(); ++dim)
	 if (range.getDouble(dim) == 0.0)
	    range.set(dim, 1.0f);

      // create the image
      int width = data.getSampling().getNum(WIDTH_INDEX);
      int height = data.getSampling().getNum(HEIGHT_INDEX);
      BufferedImage image = new BufferedImage(width, height,
					      BufferedImage.TYPE_INT_RGB);

      if (data.getDataDimension() == 1) {	// gray scale
	 IDataPoint dataValue = data.getDataPrototype();
	 for (ISample sample: data.getSampling()) {
	    data.get(sample, dataValue);
	    float brightness = dataValue.getFloat(0);
            // Normalization maps each value into [0, 1] and clamps away rounding overshoot.
            // Without normalize, the raw value must already be a brightness in [0, 1], or the
            // check below throws.
            if (normalize) {
               brightness = _fixUnitRoundOffError(
                                (brightness - min.getFloat(0))/
                                range.getFloat(0));
            }
	    if ((brightness < 0.0f) || (brightness > 1.0f))
	       throw new IllegalArgumentException("Data of dimension "
						  + "one is expected to "
						  + "encode brightness as "
						  + "a value from zero to "
						  + "one. Sample " + "= "
						  + sample + ", Value"
						  + " = " + brightness);
	    // Hue 0 with saturation 0 yields a pure gray whose level is the brightness, so all three
	    // RGB components are equal.
	    int rgb = Color.HSBtoRGB(0.0f, 0.0f, brightness);
	    image.setRGB(sample.get(WIDTH_INDEX),
			 sample.get(HEIGHT_INDEX), rgb);
	 }
      }
      else if (data.getDataDimension() == 3) { //colored

	 IDataPoint dataValue = data.getDataPrototype();
	 for (ISample sample: data.getSampling()) {
	    data.get(sample, dataValue);
	    float red = dataValue.getFloat(0);
	    float green = dataValue.getFloat(1);
	    float blue = dataValue.getFloat(2);
            // Each channel is normalized against its own minimum and range, so channels with
            // different spans are stretched independently. A channel running from 0 to 0.5 still
            // reaches full intensity.
            if (normalize) {
               red = _fixUnitRoundOffError(
                         (red - min.getFloat(0))/range.getFloat(0));
               green = _fixUnitRoundOffError(
                           (green - min.getFloat(1))/
                           range.getFloat(1));
               blue = _fixUnitRoundOffError(
                          (blue - min.getFloat(2))/range.getFloat(2));
            }

	    // These checks accept values within 0.0001 of 0 or 1, which is a looser test than the
	    // strict [0, 1] check used in the grayscale branch.
	    if (!_isUnitValued(red))
	       throw new IllegalArgumentException("Data of dimension "
						  + "three is expected to "
						  + "encode RGB brightness "
						  + "as a value from zero to "
						  + "one." + " Sample = "
						  + sample + ", Red = "
						  + red);
	    if (!_isUnitValued(green))
	       throw new IllegalArgumentException("Data of dimension "
						  + "three is expected to "
						  + "encode RGB brightness "
						  + "as a value from zero to "
						  + "one." + " Sample = "
						  + sample + ", Green = "
						  + green);
	    if (!_isUnitValued(blue))
	       throw new IllegalArgumentException("Data of dimension "
						  + "three is expected to "
						  + "encode RGB brightness "
						  + "as a value from zero to "
						  + "one." + " Sample = "
						  + sample + ", Blue = "
						  + blue);
	    int rgb = new Color(_fixUnitRoundOffError(red),
				_fixUnitRoundOffError(green),
				_fixUnitRoundOffError(blue)).getRGB();
	    image.setRGB(sample.get(WIDTH_INDEX),
			 sample.get(HEIGHT_INDEX), rgb);
	 }
      }
      else {
	 // Only data dimensions 1 and 3 are handled. Any other dimension is rejected here, after min,
	 // max and range have already been computed over the whole data set.
	 throw new IllegalArgumentException("There's no "
					    + "translation defined for data "
					    + "of dimension "
					    + data.getDataDimension());
      }

      return image;
   }

   /**
    * Clamps the value to the range from zero to one.
    */
   private static float _fixUnitRoundOffError(float value) {
      // Clamps into [0, 1]. For example, 1.0000001 becomes 1 and -0.00002 becomes 0. NaN fails
      // both comparisons and is returned unchanged.
      if (value > ONE) {
         return ONE;
      }
      if (value < ZERO) {
         return ZERO;
      }
      return value;
   }

   /**
    * Returns true only if the value lies between zero and one, or is less
    * than 0.0001 from one or zero.
    */
   private static boolean _isUnitValued(float value) {
      // For example, 1.00005 and -0.00005 pass because they fall within EPSILON of an end point,
      // while 1.001 fails. Values strictly between 0 and 1 always pass.
      return ((Math.abs(value-ONE) < EPSILON) ||
              (Math.abs(value) < EPSILON)) ||
             ((value < ONE) && (value > ZERO));
   }

   /**
    * Hide the constructor.
    */
   private ImageDiscreteDataOperations() {
      // empty
   }

}
