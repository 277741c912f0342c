package edu.ucla.loni.ccb.discretedata.io;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.impl.SampleDescriptorImpl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implement IO operations to read and write raster data
 * sets.  The stream starts with the magic string, "RDDF", followed by the
 * data precision, the data dimension, the sample descriptor and the data points.
 */
public final class DiscreteDataIO {

    /** The suffix indicating that this file is data. */
    public static final String SUFFIX = "rdd";

    /** The magic string identifies this file. */
    public static final String MAGIC_STRING = "RDDF";

    /**
     * Write a IDiscreteData object to a stream using the same data precision
     * as the data.
     *
     * @param out the output stream
     * @param data the values to write
     * @throws IOException if an IO error occurs
     */
    public static void write( OutputStream out, IDiscreteData data ) throws IOException
    {
        write( out, data, data.getDataPrototype().getPrecision() );
    }

    /**
     * Write a IDiscreteData object in a user-specified precision.
     *
     * @param out the output stream
     * @param data the values to write
     * @param precision the precision to write the data
     * @throws IOException if an IO error occurs
     */
    public static void write( OutputStream out, IDiscreteData data, DataPrecision precision )
        throws IOException
    {
        // The stream is not closed here; the caller owns it.
        final DataOutputStream _output = new DataOutputStream( out );
        // writeChars emits two bytes per character, so the magic string takes 8 bytes; read
        // matches it with readChar, one character at a time.
        _output.writeChars( MAGIC_STRING );
        // The header order is magic string, precision id, data dimension, then the sample
        // descriptor, and read consumes the fields in the same order.
        _output.writeChar( precision.getId() );
        _output.writeInt( data.getDataDimension() );
        // With FLOAT precision the descriptor values and data are narrowed to float, so a double
        // data set written this way loses precision.
        writeSampleDescriptor( _output, data.getSampling(), precision );

        final ISample _sample_prototype = data.getSampling().getSamplePrototype();
        final IDataPoint _data_point_prototype = data.getDataPrototype();

        // Points are written in sample index order, the same order read uses to place them.
        for( int _index = 0; _index < data.getSampling().size(); _index++ ) {
            data.getSampling().mapIndexToSample( _index, _sample_prototype );
            data.get( _sample_prototype, _data_point_prototype );
            writeDataPoint( _output, _data_point_prototype, precision );
        }
    }

    /**
     * Reads a IDiscreteData object from an input stream.  The precision of the
     * field is determined from the dataset.
     *
     * @param in the input stream
     * @return the read data set
     * @throws IOException if there is any IO error
     */
    public static IDiscreteData read( InputStream in ) throws IOException
    {
        final DataInputStream _input = new DataInputStream( in );

        // Check for the magic string.
        for( int _i = 0; _i < MAGIC_STRING.length(); _i++ ) {
            final char _next = _input.readChar();

            if( _next != MAGIC_STRING.charAt( _i ) ) {
                throw new IOException( "Cannot read data from the stream.  The magic string does not match." );
            }
        }

        // Determine the precision and dimension of the data set.
        final char _precision_id = _input.readChar();
        final DataPrecision _precision = DataPrecision.getMode( _precision_id );
        final int _data_dimension = _input.readInt();

        // Zero is accepted; each sample then carries no values and nothing is read for it.
        if( _data_dimension < 0 )
            throw new IOException( "The data dimension cannot be negative." );

        final IDataPoint _data_point_prototype = DataPointFactory.create( _precision, _data_dimension );

        final ISampleDescriptor _sample_descriptor = readSampleDescriptor( _input, _precision );
        final ISample _sample_prototype = _sample_descriptor.getSamplePrototype();
        // Each sample is read into the point obtained from getPrototype, not into the one handed
        // to the factory.
        final IDataPoint _in_data_point_prototype = _data_point_prototype.getPrototype();
        final IDiscreteData _data = DiscreteDataFactory.create( _sample_descriptor, _data_point_prototype );

        // The descriptor fixes the number of points, so a stream that ends early throws
        // EOFException from the DataInputStream reads.
        for( int _index = 0; _index < _sample_descriptor.size(); _index++ ) {
            _sample_descriptor.mapIndexToSample( _index, _sample_prototype );
            readDataPoint( _input, _precision, _in_data_point_prototype );
            _data.set( _sample_prototype, _in_data_point_prototype );
        }

        return( _data );
    }

    /* Auxiliary IO methods
     *************************************************************************/

    /**
     * Writes the sample descriptor at the data's precision.
     *
     * @param output the output stream
     * @param descriptor the raster descriptor to write
     * @param precision the precision of the data
     * @throws IOException if an error occurs during writing
     */
    private static void writeSampleDescriptor( DataOutputStream output, ISampleDescriptor descriptor, DataPrecision precision )
        throws IOException
    {
        // The layout is the dimension, then all first-block values, then all spacings, then all
        // counts. readSampleDescriptor reads them in this grouping.
        output.writeInt( descriptor.getDimension() );

        switch( precision ) {
        case FLOAT:
            for( int _dim = 0; _dim < descriptor.getDimension(); _dim++ )
                output.writeFloat( (float)descriptor.getCenter( _dim ) );

            for( int _dim = 0; _dim < descriptor.getDimension(); _dim++ )
                output.writeFloat( (float)descriptor.getSpacing( _dim ) );

            break;
        case DOUBLE:
            for( int _dim = 0; _dim < descriptor.getDimension(); _dim++ )
                output.writeDouble( descriptor.getCenter( _dim ) );

            for( int _dim = 0; _dim < descriptor.getDimension(); _dim++ )
                output.writeDouble( descriptor.getSpacing( _dim ) );

            break;
        default:
            throw new IOException( "Data mode '" + precision + "' is not recognized." );
        }

        for( int _dim = 0; _dim < descriptor.getDimension(); _dim++ )
            output.writeInt( descriptor.getNum( _dim ) );
    }

    /**
     * Write a data point to the stream at the user-specified precision.
     *
     * @param output the output stream
     * @param data the data point to write
     * @param precision the number precision
     * @throws IOException if an IO error occurs
     */
    private static void writeDataPoint( DataOutputStream output, IDataPoint data, DataPrecision precision )
        throws IOException
    {
        switch( precision ) {
        case FLOAT:
            for( int _i = 0; _i < data.getDimension(); _i++ )
                output.writeFloat( data.getFloat( _i ) );
            break;
        case DOUBLE:
            for( int _i = 0; _i < data.getDimension(); _i++ )
                output.writeDouble( data.getDouble( _i ) );
            break;
        default:
            throw new IOException( "Data mode '" + precision + "' is not recognized." );
        }
    }

    /**
     * Reads the sample descriptor.
     *
     * @param input the input stream
     * @param precision the data precision
     * @return the raster descriptor
     * @throws  IOException if there is any error
     */
    private static ISampleDescriptor readSampleDescriptor( DataInputStream input, DataPrecision precision )
        throws IOException
    {
        // The value must be positive, and zero or negative values are rejected before any array is
        // sized from it.
        final int _positive_integer = input.readInt();

        if( _positive_integer <= 0 )
            throw new IOException( "The sample dimension must be positive." );

        // The origin values are collected as they arrive, so that the arrays
        // are only sized once the stream has supplied every dimension.
        final List<Double> _origin_values = new ArrayList<Double>();

        switch( precision ) {
        case  FLOAT:
            for( int _i = 0; _i < _positive_integer; _i++ )
                _origin_values.add( Double.valueOf( input.readFloat() ) );

            break;
        case DOUBLE:
            for( int _i = 0; _i < _positive_integer; _i++ )
                _origin_values.add( Double.valueOf( input.readDouble() ) );

            break;
        default:
            throw new IOException( "Data mode '" + precision + "' is not recognized." );
        }

        final double[] _origin = new double[_positive_integer];
        final double[] _spacing = new double[_positive_integer];
        final int[] _elements = new int[_positive_integer];

        for( int _i = 0; _i < _positive_integer; _i++ )
            _origin[ _i ] = _origin_values.get( _i ).doubleValue();

        switch( precision ) {
        case  FLOAT:
            for( int _i = 0; _i < _positive_integer; _i++ )
                _spacing[ _i ] = input.readFloat();

            break;
        case DOUBLE:
            for( int _i = 0; _i < _positive_integer; _i++ )
                _spacing[ _i ] = input.readDouble();

            break;
        default:
            throw new IOException( "Data mode '" + precision + "' is not recognized." );
        }

        long _total = 1;

        for( int _i = 0; _i < _positive_integer; _i++ ) {
            _elements[ _i ] = input.readInt();

            // Zero is allowed and yields an empty grid with no data points to read.
            if( _elements[ _i ] < 0 )
                throw new IOException( "The number of samples cannot be negative." );

            // The check runs after every factor. Both the running total and each factor are at
            // most Integer.MAX_VALUE, so the long product cannot overflow. For example, 65536 *
            // 65536 = 4294967296 is rejected.
            _total *= _elements[ _i ];

            if( _total > Integer.MAX_VALUE )
                throw new IOException( "The total number of samples exceeds the supported size." );
        }

        return( new SampleDescriptorImpl( _origin, _spacing, _elements ) );
    }

    /**
     * Reads a data point from a stream at the given precision.
     *
     * @param input the input stream
     * @param precision the number precision
     * @param data the data point to populate with data
     * @throws IOException if an IO error occurs
     */
    private static void readDataPoint( DataInputStream input, DataPrecision precision, IDataPoint data )
        throws IOException
    {
        // The point's own dimension, created from the header, decides how many values are read.
        switch( precision ) {
        case FLOAT:
            for( int _i = 0; _i < data.getDimension(); _i++ )
                data.set( _i, input.readFloat() );
            break;
        case DOUBLE:
            for( int _i = 0; _i < data.getDimension(); _i++ )
                data.set( _i, input.readDouble() );
            break;
        default:
            throw new IOException( "Data Precision '" + precision + "' is not recognized." );
        }
    }

    /**
     * This class should never be constructed and just provides a
     * namespace for the static methods.
     */
    private DiscreteDataIO() {
    }
}
