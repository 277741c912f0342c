package edu.ucla.loni.ida.satellite.client;

import java.io.File;

/**
 * One can attach one a listener to the IdaFileDownloader to get download
 * events.  This is the interface used for the attached listener.
 */
public interface IdaFileDownloadListener {

    /**
     * This is called when a file is about to start downloading.
     * @param fileCount is the number of the file underway.
     * @param filesToDownloadCount is the number of files to download.
     */
    public void startFileDownload(int fileCount, int filesToDownloadCount);
    
    /**
     * This gets called while the bytes of a file are downloading.
     */
    public void fileIsDownloading(File file, long bytesCheckedOut, long fileSize);
    
    /**
     * This is called when the file download has completed.
     * @param fileCount is the number of the file underway.
     * @param filesToDownloadCount is the number of files to download.
     */
    public void endFileDownload(int fileCount, int filesToDownloadCount);
    
}
