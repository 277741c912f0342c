/*
 * Receives one-based slice progress; a false reply makes getVolume return null.
 */
package edu.ucla.loni.ice.engine.io;

public interface VolumeReaderListener
{
    public boolean imageRead(int imageNumber, int totalImages);
}
