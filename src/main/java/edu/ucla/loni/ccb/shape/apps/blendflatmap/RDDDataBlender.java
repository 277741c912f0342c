package edu.ucla.loni.ccb.shape.apps.blendflatmap;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.FlatMapSampledDataIO;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Blends non-dual and dual RDD flatmap data and writes the result as an RDD file.
 */
public class RDDDataBlender extends DataBlender
{
    /** Size of IO buffer while reading and writing RDD files */
    private static final int IO_BUFFER_SIZE = 0x10000;

    /**
     * Set by either constructor; blend fails if they were never set.
     */
    private FlatMapSampledData _nonDual = null;
    private FlatMapSampledData _dual = null;
    /**
     * Stays null until blend has run.
     */
    private double[][][] _blendedData = null;

    /**
     * Instantiates a new RDD data blender instance
     * 
     * @param nonDualFileName
     *            name of the non-dual RDD input file
     * @param dualFileName
     *            name of the dual RDD input file
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws FileNotFoundException
     *             is thrown if the specified input files do not exist
     * @throws InappropriateGeometryException
     *             thrown while reading the flatmap data
     */
    public RDDDataBlender(String nonDualFileName, String dualFileName)
            throws IOException, FileNotFoundException,
            InappropriateGeometryException
    {
        // Reads both files at construction, so a missing file fails here rather than in blend.
        _readRDD(nonDualFileName, dualFileName);
    }

    /**
     * Instantiates a new RDD blender with the input data coming from the
     * objects given as the arguments
     * 
     * @param nonDual
     *            the non-dual data
     * @param dual
     *            the dual data
     */
    public RDDDataBlender(FlatMapSampledData nonDual, FlatMapSampledData dual)
    {
        _nonDual = nonDual;
        _dual = dual;
    }

    /**
     * Blends the non-dual and dual data and writes the result to the given
     * file.
     * 
     * @param outputFileName
     *            name of the file where the RDD output should be written
     */
    @Override
    public void blend(String outputFileName) throws InappropriateGeometryException,
            IOException
    {
        // _enableRotationMap comes from the superclass and chooses whether non-dual lookups are
        // rotated.
        _blendedData = FlatMapSampledDataBlender.blend(_nonDual, _dual, _enableRotationMap);
        // reuse the geometry of the non-dual data to write the output
        FlatMapSampledData inDataAccess = new FlatMapSampledData(_nonDual.getSampling(),
                _nonDual.getDimension());
        _writeRDDFromDataArray(_blendedData, inDataAccess, outputFileName);
    }

    /**
     * Gets the blended data
     * 
     * @return the blended data
     */
    public double[][][] getBlendedData()
    {
        return _blendedData;
    }

    /**
     * Writes a RDD from an input data array and a flatmap data object. Note
     * that this function can be used outside the blending class.
     * 
     * @param inData
     *            the input data
     * @param outDataAccess
     *            a flatmap data object with the chart geometry consistent
     *            with the input data
     * @param outputFileName
     *            name of the file where the RDD output should be written
     * 
     * @throws IllegalArgumentException
     *             if the array and the data object do not have the same
     *             dimensions
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void writeRDDFromDataArray(double[][][] inData,
            FlatMapSampledData outDataAccess, String outputFileName)
            throws IllegalArgumentException, IOException
    {
        // Reading inData[0] and inData[0][0] needs at least one row and one column; an empty array
        // fails with an index error before this check can reject it.
        if ((outDataAccess.getSampling().getNumSamplesX() != inData.length)
                || (outDataAccess.getSampling().getNumSamplesY() != inData[0].length)
                || (outDataAccess.getDimension() != inData[0][0].length))
        {
            throw new IllegalArgumentException(
                    "The array and flatmap data object do not have "
                            + "the same dimensions.");
        }
        FlatMapSampling sampling = outDataAccess.getSampling();
        FlatMapSample sample = new FlatMapSample(sampling);
        IDataPoint dataPoint = DataPointFactory.create(DataPrecision.DOUBLE,
                outDataAccess.getDimension());

        int numSamplesX = sampling.getNumSamplesX();
        int numSamplesY = sampling.getNumSamplesY();

        for (int i = 0; i < numSamplesX; ++i)
        {
            for (int j = 0; j < numSamplesY; ++j)
            {
                // Only valid samples are copied; array entries at invalid positions are never
                // written out.
                if (sampling.isValidSample(i, j))
                {
                    sample.set(i, j);
                    // The data point is reused for every sample, so set must take the values and
                    // not keep the array.
                    dataPoint.set(inData[i][j]);
                    outDataAccess.set(sample, dataPoint);
                }
            }
        }

        // write outDataAccess to file
        FileOutputStream fos = new FileOutputStream(outputFileName);
        FlatMapSampledDataIO.write(outDataAccess,
                new BufferedOutputStream(fos, IO_BUFFER_SIZE));
        fos.close();
    }

    /**
     * Reads 2 RDD files:
     * 
     * @param nonDualDataFileName
     *            non-dual data file name
     * @param dualDataFileName
     *            dual data file name
     * @throws FileNotFoundException
     *             the file not found exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws InappropriateGeometryException
     *             thrown while reading the flatmap data
     */
    private void _readRDD(String nonDualDataFileName, String dualDataFileName)
            throws FileNotFoundException, IOException,
            InappropriateGeometryException
    {
        if (_verbose)
        {
            System.out.println("Read non-dual file from " + nonDualDataFileName);
        }
        FileInputStream fis = new FileInputStream(nonDualDataFileName);
        // The input streams are never closed, so each read leaves its file handle open.
        _nonDual = FlatMapSampledDataIO.read(new BufferedInputStream(fis,
                IO_BUFFER_SIZE));

        if (_verbose)
        {
            System.out.println("Read dual file from " + dualDataFileName);
        }
        fis = new FileInputStream(dualDataFileName);
        _dual = FlatMapSampledDataIO.read(new BufferedInputStream(fis,
                IO_BUFFER_SIZE));
    }

    /**
     * Writes output RDD data to a specified file.
     * 
     * @param inData
     *            the array of data to be written
     * @param outDataAccess
     *            a flatmap data object with the chart geometry consistent
     *            with the input data
     * @param outputFileName
     *            name of the file where the RDD output should be written to
     * 
     * @throws IllegalArgumentException
     *             if the array and the data object do not have the same
     *             dimensions
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private void _writeRDDFromDataArray(double[][][] inData,
            FlatMapSampledData outDataAccess, String outputFileName)
            throws IllegalArgumentException, IOException
    {
        // The same checks and loop as writeRDDFromDataArray, plus verbose output; the two copies
        // must be changed together.
        if ((outDataAccess.getSampling().getNumSamplesX() != inData.length)
                || (outDataAccess.getSampling().getNumSamplesY() != inData[0].length)
                || (outDataAccess.getDimension() != inData[0][0].length))
        {
            throw new IllegalArgumentException(
                    "The array and flatmap data object do not have "
                            + "the same dimensions.");
        }
        FlatMapSampling sampling = outDataAccess.getSampling();
        FlatMapSample sample = new FlatMapSample(sampling);
        IDataPoint dataPoint = DataPointFactory.create(DataPrecision.DOUBLE,
                outDataAccess.getDimension());

        int numSamplesX = sampling.getNumSamplesX();
        int numSamplesY = sampling.getNumSamplesY();

        for (int i = 0; i < numSamplesX; ++i)
        {
            for (int j = 0; j < numSamplesY; ++j)
            {
                if (sampling.isValidSample(i, j))
                {
                    sample.set(i, j);
                    dataPoint.set(inData[i][j]);
                    outDataAccess.set(sample, dataPoint);
                }
            }
        }

        if (_verbose)
        {
            System.out.println("Writing output file " + outputFileName);
        }
        // write outDataAccess to file
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                outputFileName), IO_BUFFER_SIZE);
        FlatMapSampledDataIO.write(outDataAccess, bos);
        // Closing the buffered stream flushes it and closes the file stream as well.
        bos.close();
    }

}
