/*
 * Turns sample-writing callbacks into a 0 to 100 progress bar split evenly across boxes, then
 * across each box's networkers, then across that networker's samples. startSampleWriting(int) must
 * come first, then one startSampleWriting(String, int) per box, before that box's writeSample
 * calls.
 */
package edu.ucla.loni.ice.util;

import edu.ucla.loni.ice.engine.io.SampleWriterListener;

import java.awt.Component;

import javax.swing.ProgressMonitor;

public class SampleProgressMonitor extends ProgressMonitor
    implements SampleWriterListener
{
    private int _numberOfBoxes;
    private int _boxIndex;
    private int _numberOfNetworkers;

    public SampleProgressMonitor(Component parent)
    {
        super(parent, "Saving samples...", "", 0, 100);
        setMillisToDecideToPopup(0); // remove this to speed up performance
        setMillisToPopup(0); // remove this to speed up performance
    }

    public void startSampleWriting(int numberOfBoxes)
    {
        _numberOfBoxes = numberOfBoxes;
        // Starts at -1 so the first per-box start call raises it to 0, giving 0-based box indexes.
        _boxIndex = -1;
    }

    public void startSampleWriting(String boxName, int numberOfNetworkers)
    {
        _boxIndex++;
        _numberOfNetworkers = numberOfNetworkers;
    }

    public boolean writeSample(String boxName, int networkerIndex,
        int sampleIndex, int numberOfSamples)
    {
        float dB = 0;
        // Each step size stays zero when its count is zero, so an empty box or networker list
        // never divides by zero.
        if (_numberOfBoxes > 0) { dB = 100f / _numberOfBoxes; }
        float dN = 0;
        if (_numberOfNetworkers > 0) { dN = dB / _numberOfNetworkers; }
        float dS = 0;
        if (numberOfSamples > 0) { dS = dN / numberOfSamples; }

        // Example: 2 boxes, 4 networkers and 10 samples give steps of 50, 12.5 and 1.25. Box 1,
        // networker 2, sample 3 gives 50 + 25 + 5 = 80.
        float progress = _boxIndex * dB 
            + networkerIndex * dN 
            + (sampleIndex + 1) * dS;
        setProgress(Math.round(progress));

        setNote("Writing samples for \"" + boxName + "\" ...");

        return !isCanceled();
    }
}
