package edu.ucla.loni.ccb.arrayio.io;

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

/**
 *  This class is responsible for reading / writing discrete data from / to a
 *  stream in the "rdd" format.
 *  
 */
public final class DiscreteDataIO
{
    /** The standard suffix for rdd files. */
    public static final String SUFFIX = "rdd";
    
    /** The magic string used at the start of the file header */
    public static final String MAGIC_STRING = "RDDF";

    //--- DiscreteDataIO PUBLIC STATIC METHODS
    
    /**
     *  Write the discrete data to the output stream.
     */
    public static void write(OutputStream os, IDiscreteData data) 
        throws IOException
    {
        // Uses the precision of the data's own prototype, so values are written at the precision
        // they are stored in.
        write(os, data, data.getDataPrototype().getPrecision());
    }

    /**
     *  Write the discrete data to the output stream using the given
     *  data precision.
     */
    public static void write(OutputStream os, IDiscreteData data, DataPrecision prec) 
        throws IOException
    {
        // Nothing here closes or flushes the stream; the caller owns it and must close it after
        // writing.
        DataOutputStream dos = new DataOutputStream(os);

        // Write the magic string
        dos.writeChars(MAGIC_STRING);
        
        // Write the data type to the stream
        dos.writeChar(prec.getId());

        // Write the dimensionality of the data set
        dos.writeInt(data.getDataDimension());
        
        // Write the sample dimension and shape
        writeSampleDescriptor(dos, data.getSampling(), prec);

        // Iterate over the samples
        ISample bufferSample = data.getSampling().getSamplePrototype();
        // These two buffers are reused for every sample, so no object is allocated per data point.
        IDataPoint bufferData = data.getDataPrototype();
        // Samples are written in index order 0..size-1; read() walks the same order, which keeps
        // the flat stream of values aligned with sample positions.
        for (int i=0; i<data.getSampling().size(); i++) {
            // Get each data point from the container
            data.getSampling().mapIndexToSample(i, bufferSample);
            data.get(bufferSample, bufferData);

            // Write that data point to the output stream
            writeDataPoint(dos, bufferData, prec);
        }
    }

    /**
     *  Read the data from the given stream and store it in a data container.
     */
    public static IDiscreteData read(InputStream is) throws IOException
    {
        // The stream is not closed here; the caller opened it and remains responsible for closing
        // it.
        DataInputStream dis = new DataInputStream(is);

        // Read the magic string
        for (int i=0; i<MAGIC_STRING.length(); i++) {
            // Any mismatch in the first four characters aborts before the precision or sizes are
            // read, so a non-rdd stream never reaches the allocations below.
            if (dis.readChar() != MAGIC_STRING.charAt(i)) {
                throw new IOException("Cannot read data from the stream.  The magic string does not match.");
            }
        }

        // Read the data precision
        DataPrecision prec = DataPrecision.getMode(dis.readChar());

        // Read the data dimension
        IDataPoint prototype = DataPointFactory.create(prec, dis.readInt());

        // Read the sample description
        ISampleDescriptor sampling = readSampleDescriptor(dis, prec);

        // Create a prototype sample
        ISample bufferSample = sampling.getSamplePrototype();

        // Create a prototype basket
        IDataPoint bufferData = prototype.getPrototype();

        // Create the container to hold the data
        IDiscreteData output = DiscreteDataFactory.create(sampling, prototype);

        // Iterate over the samples
        for (int i=0; i<sampling.size(); i++) {
            // Read each data point from the stream
            sampling.mapIndexToSample(i, bufferSample);
            // The same data buffer is filled for every index. The header fields must be consumed
            // exactly as write() produced them, or these values are read from the wrong offsets.
            readDataPoint(dis, prec, bufferData);
            output.set(bufferSample, bufferData);
        }

        return output;
    }

    //--- DiscreteDataIO PRIVATE STATIC METHODS
    
    /**
     *  Write the information from the sample descriptor to the output stream.
     */
    private static void writeSampleDescriptor(DataOutputStream dos, 
        ISampleDescriptor sampling, DataPrecision prec)
        throws IOException
    {
        // Write the sample dimension
        dos.writeInt(sampling.getDimension());

        // Write the centers and spacings of the sample locations
        switch (prec) {
            // Layout is every center first, then every spacing, each at the data precision: with
            // FLOAT and dimension 2 that is 4 floats, 16 bytes.
            case FLOAT:
                for (int i=0; i<sampling.getDimension(); i++) {
                    dos.writeFloat((float) sampling.getCenter(i));
                }
                for (int i=0; i<sampling.getDimension(); i++) {
                    dos.writeFloat((float) sampling.getSpacing(i));
                }
                break;
            case DOUBLE:
                for (int i=0; i<sampling.getDimension(); i++) {
                    dos.writeDouble(sampling.getCenter(i));
                }
                for (int i=0; i<sampling.getDimension(); i++) {
                    dos.writeDouble(sampling.getSpacing(i));
                }
                break;
            default:
                throw new IOException("Data mode '" + prec + "' is not recognized.");
        }

        // Write the number of samples along each dimension
        for (int i=0; i<sampling.getDimension(); i++) {
            // Counts are always 4-byte ints, whatever the precision, so a reader must switch back
            // to readInt here.
            dos.writeInt(sampling.getNum(i));
        }
    }

    /**
     *  Write the data point to the given data output stream.
     */
    private static void writeDataPoint(DataOutputStream outputStream, 
        IDataPoint data, DataPrecision prec)
        throws IOException
    {
        // One value per component of the data point, written in component order, at the chosen
        // precision.
        switch (prec) {
            case FLOAT:
                for (int i=0; i<data.getDimension(); i++) {
                    outputStream.writeFloat(data.getFloat(i));
                }
                break;
            case DOUBLE:
                for (int i=0; i<data.getDimension(); i++) {
                    outputStream.writeDouble(data.getDouble(i));
                }
                break;
            default:
                throw new IOException("Data mode '" + prec 
                    + "' is not recognized.");
        }
    }

    /**
     *  Read a sample descriptor from the stream.
     */
    private static ISampleDescriptor readSampleDescriptor(
        DataInputStream dis, DataPrecision prec) throws IOException
    {
        // Read the sample dimension
        int dim  = dis.readInt();
        // A zero or negative dimension is rejected before it is used as an array length, which
        // would otherwise throw NegativeArraySizeException or produce an empty sampling.
        if (dim <= 0) {
            throw new IOException("The sample dimension must be positive.");
        }

        // Allocate the arrays for the sample descriptor
        double[] center = new double[dim];
        double[] spacing = new double[dim];
        int[] num  = new int[dim];

        // Read the centers and spacings of the sample locations
        switch (prec) {
            // Must mirror writeSampleDescriptor exactly: all centers, then all spacings, then
            // counts.
            case FLOAT:
                for (int i=0; i<dim; i++) {
                    center[i] = dis.readFloat();
                }
                for (int i=0; i<dim; i++) {
                    spacing[i] = dis.readFloat();
                }
                break;
            case DOUBLE:
                for (int i=0; i<dim; i++) {
                    center[i] = dis.readDouble();
                }
                for (int i=0; i<dim; i++) {
                    spacing[i] = dis.readDouble();
                }
                break;
            default:
                throw new IOException("Data mode '" + prec + "' is not recognized.");
        }

        // Read the number of samples in each dimension
        for (int i=0; i<dim; i++) {
            // A count is read as a raw int with no range check here.
            num[i] = dis.readInt();
        }

        return new SampleDescriptorImpl(center, spacing, num);
    }

    /**
     *  Read a data point from the given data input stream.
     */
    private static void readDataPoint(DataInputStream inputStream, 
        DataPrecision prec, IDataPoint out)
        throws IOException
    {
        // Reads as many values as the output prototype has components, so the prototype's
        // dimension must equal the value written in the header.
        switch (prec) {
            case FLOAT:
                for (int i=0; i<out.getDimension(); i++) {
                    out.set(i, inputStream.readFloat());
                }
                break;
            case DOUBLE:
                for (int i=0; i<out.getDimension(); i++) {
                    out.set(i, inputStream.readDouble());
                }
                break;
            default:
                throw new IOException("Data Precision '" + prec 
                    + "' is not recognized.");
        }
    }

    //--- DiscreteDataIO PRIVATE CONSTRUCTORS
    
    /**
     *  This class should not be instantiated.
     */
    private DiscreteDataIO()
    {
    }
}
