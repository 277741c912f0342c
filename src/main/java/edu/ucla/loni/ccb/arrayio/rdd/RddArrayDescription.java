package edu.ucla.loni.ccb.arrayio.rdd;

import edu.ucla.loni.ccb.arrayio.ArrayDescription;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.impl.SampleDescriptorImpl;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 *  This class does some very minimal parsing of the header of 'rdd' files,
 *  returning information as an ArrayDescription.
 */
public class RddArrayDescription
{
    //--- RddArrayDescription PUBLIC CONSTANTS
    
    /** The standard suffix for rdd files. */
    public static final String SUFFIX = "rdd";
    
    /** The magic string used at the start of the file header */
    public static final String MAGIC_STRING = "RDDF";

    //--- RddArrayDescription PRIVATE VARIABLES
    
    /** Number of dimensions in the array. */
    private int _numDimensions;

    /** Counts along each dimension. */
    int[] _counts;

    /** Starting coordinates along each direction. */
    double[] _starts;

    /** Spacings along each dimension. */
    double[] _spacing;

    /** Bytes per element. */
    int _bytesPerSample;

    /** Total number of data samples. */
    int _numSamples;

    //--- RddArrayDescription CONSTRUCTORS

    /**
     *  Create the array header information from the start of a rdd file.
     */
    public RddArrayDescription(File file) throws IOException, IllegalArgumentException
    {
        // Buffered because the header is read in many small reads of 2 to 8 bytes; the finally
        // block closes the file even when the header is rejected.
        DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            for (int i=0; i<MAGIC_STRING.length(); i++) {
                // Same magic check as DiscreteDataIO: four characters read with readChar, 8 bytes
                // in all.
                if (dis.readChar() != MAGIC_STRING.charAt(i)) {
                    throw new IOException("Cannot read data from the stream.  The magic string does not match.");
                }
            }

            // Read the data precision
            DataPrecision prec = DataPrecision.getMode(dis.readChar());
            // Maps the precision id to a byte width: 'f' gives 4 bytes per value, 'd' gives 8. Any
            // other id is rejected, so the width used by getDescription is never zero.
            if (prec.getId() == 'f') {
                _bytesPerSample = 4;
            } else if (prec.getId() == 'd') {
                _bytesPerSample = 8;
            } else {
                throw new IllegalArgumentException("Unrecognized precision \"" + prec.getId() 
                    + "\" in file \"" + file + "\".");
            }

            // The data dimension, written by DiscreteDataIO before the sample description.
            dis.readInt();

            // Read the sample description
            ISampleDescriptor sampling = readSampleDescriptor(dis, prec);

            // Store information about the sampling
            _numDimensions = sampling.getDimension();
            // The arrays are sized from the dimension read from the header, so they always have
            // one entry per dimension.
            _counts = new int[_numDimensions];
            _starts = new double[_numDimensions];
            _spacing = new double[_numDimensions];
            for (int dim=0; dim<_numDimensions; dim++) {
                _counts[dim] = sampling.getNum(dim);
                _spacing[dim] = sampling.getSpacing(dim);
                _starts[dim] = 0;
            }
            // Total number of samples, taken from the descriptor; for counts 256 and 256 this is
            // 65536.
            _numSamples = sampling.size();
        } finally {
            dis.close();
        }
    }

    //--- RddArrayDescription PUBLIC METHODS

    /**
     *  Get the array description information associated with this class.
     */
    public ArrayDescription getDescription()
    {
        // Built fresh on every call from the fields read in the constructor; the file is not
        // opened again.
        ArrayDescription description = new ArrayDescription(_numDimensions);
        description.setRank(0);
        description.setBytesPerDatum(_bytesPerSample);

        // Calculate the header size and store it in the description.
        int offset = 2*MAGIC_STRING.length() + 8;   // magic chars, data and sample dimension ints
        offset += 2;                                // add in 'char' length
        offset += 2*_bytesPerSample*_numDimensions; // starts and spacings
        offset += _numDimensions*4;                 // number of samples

        // The offset tells a reader how many bytes to skip before the data values begin.
        description.setOffset(offset);
        description.setStarts(_starts);
        description.setSpacing(_spacing);
        description.setCounts(_counts);
        description.setNumValues(_numSamples);

        return description;
    }

    //--- RddArrayDescription PRIVATE STATIC METHODS
    

    /**
     *  Read a sample descriptor from the stream.
     */
    private static ISampleDescriptor readSampleDescriptor(
        DataInputStream dis, DataPrecision prec) throws IOException
    {
        // Read the sample dimension
        int dim  = dis.readInt();
        if (dim <= 0) {
            throw new IOException("The sample dimension must be positive.");
        }

        // Allocate the arrays for the sample descriptor
        double[] center = new double[dim];
        double[] spacing = new double[dim];
        int[] num  = new int[dim];

        // Read the centers and spacings of the sample locations
        switch (prec) {
            // Same layout as the writer: all centers, then all spacings, then counts.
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
}
