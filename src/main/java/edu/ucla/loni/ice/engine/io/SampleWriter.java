/*
 * Writes training samples to a binary file through a DataOutputStream, so each int is four
 * big-endian bytes and each string is modified UTF-8 with a length prefix. Callers open a file
 * once with openFile, which writes the volume dimensions and the box count. They then call
 * writeSamples once per box and finish with closeFile. Each box record holds its name and, for
 * each networker, an id, grid and cell sizes, a type flag and that networker's samples. A
 * SampleWriterListener hears when writing starts and is asked before each sample whether to go on.
 */
package edu.ucla.loni.ice.engine.io;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.sample.AdvancedVolume;
import edu.ucla.loni.ice.engine.network.sample.ClassifiedVolume;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SampleWriter
{
    /**
     * Used without a null check in openFile and writeSamples, so the constructor must be given a
     * non-null listener.
     */
    private SampleWriterListener _listener;
    /**
     * Null until openFile succeeds and again after closeFile; writeSamples tests it to refuse
     * writing when no file is open.
     */
    private DataOutputStream _outputStream;

    public SampleWriter(SampleWriterListener listener)
    {
        _listener = listener;
    }

    public void openFile(String fileName, Dimension3d dim, int numberOfBoxes) throws IOException
    {
        // open file
        try
        {
            FileOutputStream fStream = new FileOutputStream(fileName);
            // Buffering gathers the many small int and byte writes into 8192-byte chunks before
            // they reach the file.
            BufferedOutputStream bStream = new BufferedOutputStream(fStream, 8192);
            _outputStream = new DataOutputStream(bStream);
        }
        catch (Exception e)
        {
            // Any failure while opening is rethrown as an IOException that names the file and
            // keeps the original exception as its cause.
            String msg = "Unable to write to \"" + fileName + "\":  " + e.getMessage();
            IOException ioe = new IOException(msg);
            ioe.initCause(e);
            throw ioe;
        }

        // The listener hears the box count only after the stream opens, so a failed open sends it
        // no call.
        _listener.startSampleWriting(numberOfBoxes);

        // write volume dimensions
        _write(dim);

        // write number of boxes
        _outputStream.writeInt(numberOfBoxes);
    }

    public boolean writeSamples(String boxName, MainPathSampleManager sampleManager) throws IOException
    {
        if (_outputStream == null)
            throw new IOException("File is not open.");

        Networker[] networkers = sampleManager.getNetworkers();
        _listener.startSampleWriting(boxName, networkers.length);

        // write box name
        _outputStream.writeUTF(boxName);

        // write number of networkers
        _outputStream.writeInt(networkers.length);

        // write each networker
        for (int i = 0 ; i < networkers.length ; i++)
        {
            // write id
            _outputStream.writeLong(networkers[i].getId());

            // write grid size
            Dimension3d gridSize = networkers[i].getInputGrid().getGridSize();
            _write(gridSize);

            // write cell size
            Dimension3d cellSize = networkers[i].getInputGrid().getGridCellSize();
            _write(cellSize);

            // The flag is true for an Advancer and false for a Classifier; a reader needs it to
            // know whether each sample begins with a point or with a long classification.
            if (networkers[i] instanceof Advancer)
            {
                Advancer advancer = (Advancer) networkers[i];

                // write network type
                _outputStream.writeBoolean(true);

                // get samples
                AdvancedVolume[] samples = sampleManager.getSamples(advancer);

                // write number of samples
                _outputStream.writeInt(samples.length);

                for (int j = 0 ; j < samples.length ; j++)
                {
                    // A false reply stops writing mid-box and makes writeSamples return false; the
                    // stream stays open holding a partial record, and closing it is left to the
                    // caller.
                    if (!_listener.writeSample(boxName, i, j, samples.length))
                        return false;

                    // write advance point
                    Point3d advancePt = samples[j].getAdvancePoint();
                    _write(advancePt);

                    // write sampled volume
                    SampledVolume sampledVolume = samples[j].getSampledVolume();
                    _write(sampledVolume);
                }
            }
            else if (networkers[i] instanceof Classifier)
            {
                Classifier classifier = (Classifier) networkers[i];

                // write network type
                _outputStream.writeBoolean(false);

                // get samples
                ClassifiedVolume[] samples = sampleManager.getSamples(classifier);

                // write number of samples
                _outputStream.writeInt(samples.length);

                for (int j = 0 ; j < samples.length ; j++)
                {
                    if (!_listener.writeSample(boxName, i, j, samples.length))
                        return false;

                    // write classification
                    long classification = samples[j].getClassification();
                    _outputStream.writeLong(classification);

                    // write sampled volume
                    SampledVolume sampledVolume = samples[j].getSampledVolume();
                    _write(sampledVolume);
                }
            }
        }

        return true;
    }

    public void closeFile() throws IOException
    {
        // Calling closeFile before openFile or a second time does nothing except leave the stream
        // null.
        if (_outputStream != null)
        {
            _outputStream.flush();
            _outputStream.close();
        }
        _outputStream = null;
    }

    /**
     * A sampled volume is stored as its sampling point, its dimensions, a byte count and then the
     * voxels with x varying fastest, then y, then z. For a 2 x 3 x 4 volume the count is 24, and
     * voxel (1,2,3) lands at index 3*3*2 + 2*2 + 1 = 23, the last byte.
     */
    private void _write(SampledVolume sampledVolume) throws IOException
    {
        // write sampling point 
        Point3d samplingPt = sampledVolume.getSamplingPoint();
        _write(samplingPt);

        // write volume size
        Dimension3d dim = sampledVolume.getVolumeDimensions();
        _write(dim);

        // write volume
        byte[] data = new byte[dim.width * dim.height * dim.length];
        // One Point3d is reused for every lookup, with its fields set in place on each pass.
        Point3d pt = new Point3d(0, 0, 0);
        int count = 0;

        for (int k = 0 ; k < dim.length ; k++)
        {
            pt.z = k;
            for (int j = 0 ; j < dim.height ; j++)
            {
                pt.y = j;
                for (int i = 0 ; i < dim.width ; i++)
                {
                    pt.x = i;
                    data[count] = sampledVolume.getVolumeData(pt);
                    count++;
                }
            }
        }
        _outputStream.writeInt(data.length);
        _outputStream.write(data);
    }

    /**
     * Each Dimension3d takes three ints in width, height, length order, and each Point3d below
     * takes x, y, z.
     */
    private void _write(Dimension3d dim) throws IOException
    {
        _outputStream.writeInt(dim.width);
        _outputStream.writeInt(dim.height);
        _outputStream.writeInt(dim.length);
    }

    private void _write(Point3d pt) throws IOException
    {
        _outputStream.writeInt(pt.x);
        _outputStream.writeInt(pt.y);
        _outputStream.writeInt(pt.z);
    }
}
