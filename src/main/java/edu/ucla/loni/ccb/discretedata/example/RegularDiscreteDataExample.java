package edu.ucla.loni.ccb.discretedata.example;

import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.util.ImageDiscreteDataOperations;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Illustrates basic usage of the data component, including the creation of
 * objects, IO, and image modeling.
 */
public class RegularDiscreteDataExample {

    /** The range in the x-coordinate. */
    private static final float X_SIZE = 2f;

    /** The range in the y-coordinate. */
    private static final float Y_SIZE = 2f;

    /** The starting value of the x-coordinate. */
    private static final float X_ORIGIN = -.5f *X_SIZE;

    /** The starting value of the y-coordinate. */
    private static final float Y_ORIGIN = -.5f *Y_SIZE;

    /** The size of the raster domain. */
    private static final int X_NUM = 256 *(1 << 1);
    /**
     * This gives 512 samples per axis; the shift doubles the base of 256.
     */
    private static final int Y_NUM = 256 *(1 << 1);

    /** The spacing of the samples. */
    private static final float DX = X_SIZE /( X_NUM - 1 );
    /**
     * Dividing by N - 1 puts the last sample on the far edge: -1 + 511 * (2 / 511) = 1. The grid
     * therefore covers [-1, 1] with a spacing of about 0.003914.
     */
    private static final float DY = Y_SIZE /( Y_NUM - 1 );

    /** The filename where the first raster field will be written. */
    private static final String DATA_FILENAME = "output/example_data.rdd";

    /** The filename that the image will be written. */
    private static final String IMAGE_FILENAME = "output/example_image.png";

    /** The format of the image. */
    private static final String IMAGE_FORMAT = "PNG";

    /** The modulation frequency of the Gaussian. */
    private static final float MODULATION_FREQ = 2f;

    public static void main( final String[] args ) throws FileNotFoundException, IOException
    {
        // Create the raster descriptor. Note that the number of elements
        // need not be identical in each dimension.
        System.out.println( "Creating data object" );
        final ISampleDescriptor _descriptor = SampleDescriptorFactory.create( new double[] {
            X_ORIGIN, Y_ORIGIN
        }, new double[] {
            DX, DY
        }, new int[] {
            X_NUM, Y_NUM
        } );

        // Create the data by sampling a function.
        final IDiscreteData _data = DiscreteDataFactory.sample( new ModulatedGaussian(), _descriptor );

        // Write out and read in the data.  Notice that the RDD stores
        // the raster descriptor along with the data.
        System.out.println( "Demonstrating IO" );
        // The output directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        DiscreteDataIO.write( new FileOutputStream( DATA_FILENAME ), _data );
        // The rest of the example works on the data read back, so the image shows what survived
        // the round trip through the file.
        final IDiscreteData _in_data = DiscreteDataIO.read( new FileInputStream( DATA_FILENAME ) );

        // Accessing the data is accomplished by getting a ISample and
        // IDataPoint prototype, setting the ISample, and then calling get.
        System.out.println( "Demonstrating data access" );
        // A prototype from the original descriptor is used with the read-back data, which has the
        // same two dimensions.
        final ISample _sample_prototype = _descriptor.getSamplePrototype();
        // Index 128 of 512 corresponds to x = -1 + 128 * 2 / 511, which is about -0.499.
        _sample_prototype.set( 0, X_NUM /4 );
        _sample_prototype.set( 1, Y_NUM /4 );
        final IDataPoint _data_prototype = _in_data.getDataPrototype();
        _in_data.get( _sample_prototype, _data_prototype );
        System.out.println( "Sample: " + _sample_prototype + ", Data Value: " + _data_prototype );

        // The raw data field can be mapped to a normalized grayscale BufferedImage.
        System.out.println( "Demonstrating image creation" );
        ImageIO.write( ImageDiscreteDataOperations.createNormalizedGrayscaleBufferedImage( _in_data ),
            IMAGE_FORMAT, new File( IMAGE_FILENAME ) );
    }

    /**
     * A 2D static field of the constant modulated Gaussian.  The Gaussian is
     * centered at the origin and is modulated by a cosine of the radius with
     * the frequency MODULATION_FREQ.
     */
    private static class ModulatedGaussian implements IFunction
    {
        @Override
        public void evaluate( final float[] coordinates, final float[] values )
            throws IllegalArgumentException
        {
            // This expects at least two coordinates and writes only values[0], matching the
            // dimensions reported below.
            final double _radius = Math.sqrt( coordinates[0] *coordinates[0] + coordinates[1] *coordinates[1] );
            // The value is cos(4 pi r) * exp(-r^2). It is 1 at the centre, and at r = 0.25 the
            // cosine is -1, giving about -0.939.
            values[0] = (float)( Math.cos( MODULATION_FREQ *2.0 *Math.PI *_radius )
                                 *Math.exp( -( _radius *_radius ) ) );
        }

        @Override
        public int getInputDimension()
        {
            return( 2 );
        }

        @Override
        public int getOutputDimension()
        {
            return( 1 );
        }
    }
}
