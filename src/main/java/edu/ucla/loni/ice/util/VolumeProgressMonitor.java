/*
 * Progress monitor for loading an image volume, scaled 0 to the image count, whose callback
 * reports each image read.
 */
package edu.ucla.loni.ice.util;

import edu.ucla.loni.ice.engine.io.VolumeReaderListener;

import java.awt.Component;

import javax.swing.ProgressMonitor;

public class VolumeProgressMonitor extends ProgressMonitor
    implements VolumeReaderListener
{
    public VolumeProgressMonitor(Component parent, int numberOfImages)
    {
        super(parent, "Loading image volume...", "", 0, numberOfImages);
        setMillisToDecideToPopup(0); // remove this to speed up performance
        setMillisToPopup(0); // remove this to speed up performance
    }

    public boolean imageRead(int imagesRead, int imagesToRead)
    {
        setProgress(imagesRead);
        setNote("Read " + imagesRead + " out of " + imagesToRead + " images.");

        // Returns false once the user cancels, so the caller can stop reading.
        return !isCanceled();
    }
}
