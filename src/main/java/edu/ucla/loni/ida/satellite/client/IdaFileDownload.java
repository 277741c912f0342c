package edu.ucla.loni.ida.satellite.client;

/**
 * The IdaFileDownloader will perform the download and return the names of
 * the saved files together with their lisa ids in an IdaFileDownload object.
 */
public class IdaFileDownload {

    private String[] _fileNames;
    private long[] _lisaIds;

    /**
     * Arrays are kept without copying. Index i of fileNames pairs with index i of lisaIds, so
     * lengths must match; a null array throws NullPointerException.
     */
    public IdaFileDownload(String[] fileNames, long[] lisaIds) {
        _fileNames = fileNames;
        _lisaIds = lisaIds;
        if (_fileNames.length != _lisaIds.length) {
            throw new IllegalArgumentException("Name-id mismatch.");
        }
    }

    /**
     * This returns an array of all of the files' lisa ids (which is the same
     * order as the file names).
     */
    public long[] getFileIds() {
        return _lisaIds;
    }

    /**
     * Get a filename by Lisa id.  If a corresponding fileId is not in
     * getFileIds(), then this returns null.
     */
    public String getFileName(long fileId) {
        // Linear search; if an id repeats, the first matching name is returned.
        for (int i=0; i<_lisaIds.length; i++) {
            if (fileId == _lisaIds[i]) return _fileNames[i];
        }
        return null;
    }

}
