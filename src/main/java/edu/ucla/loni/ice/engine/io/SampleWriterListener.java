/*
 * Callbacks through which SampleWriter reports progress; a false reply from writeSample stops
 * writing.
 */
package edu.ucla.loni.ice.engine.io;

public interface SampleWriterListener
{
    public void startSampleWriting(int numberOfBoxes);

    public void startSampleWriting(String boxName, int numberOfNetworkers);

    public boolean writeSample(String boxName, int networkerIndex, int sampleIndex, int numberOfSamples);
}
