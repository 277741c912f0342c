/*
 * Callbacks for checkout progress: the start and end of each file with its position among all
 * files, byte counts, and retry attempts.
 */
package edu.ucla.loni.lisa.web.client;

import java.io.File;

/**
 * Interface used for receiving updates about file checkouts.
 *
 */
public interface LISAWebClientListener
{
    public void fileCheckOutStarted(File file, int totalFiles,
        int fileNumber);

    /**
     * Reports the file's total size and the bytes downloaded so far.
     */
    public void fileBytesCheckedOut(File file, long totalBytes,
        long totalBytesDownloaded);

    public void fileCheckOutEnded(File file, int totalFiles,
        int fileNumber);

    public void fileRetry(int retryCount, int totalRetries);
}
