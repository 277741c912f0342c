package edu.ucla.loni.ida.satellite.client;

import edu.ucla.loni.lisa.web.client.LISAWebClient;
import edu.ucla.loni.lisa.web.client.LISAWebClientListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One can use this class to download imaging and metadata files.
 */
public class IdaFileDownloader
        implements LISAWebClientListener {

    private SatelliteConnector _connector;
    private IdaSeries _series;
    private IdaFileDownloadListener _listener;

    //initialized in constructor...
    private long _authorKey;
    private long[] _lisaIds;

    //may be initialized by methods...
    private LISAWebClient _lisaWebClient;

    //if download should be halted
    private volatile boolean _stopDownloads;

    /**
     * One can use this class to download imaging and metadata for
     * one series.
     * @throws BadPasswordException if authorization fails.
     * @throws IOException if a network/server error occurs.
     */
    public IdaFileDownloader(IdaSeries series, SatelliteConnector connector)
            throws BadPasswordException, IOException {

        // The constructor makes a network call, so authentication errors surface here rather than
        // at download time.
        _connector = connector;

        if (series == null) {
            throw new NullPointerException("Null series.");
        }
        _series = series;

        String[] paramNames = new String[]{
            RequestParams.TYPE, RequestParams.SERIES_ID};
        String[] paramValues = new String[]{
            RequestParams.GET_LISA_IDS, "" + series.getId()};
        DataInputStream dis = _connector.getResponse(paramNames, paramValues);
        // The response carries the authorization key first, then the id count and ids. The key is
        // later passed to checkOut.
        _authorKey = dis.readLong();
        int numberOfIds = dis.readInt();
        // A negative count from the server throws NegativeArraySizeException.
        _lisaIds = new long[numberOfIds];
        for (int i = 0; i < _lisaIds.length; i++) {
            _lisaIds[i] = dis.readLong();
        }
        dis.close();
    }

    /**
     * You can set a listener so one gets download events.
     */
    public void setDownloadListener(IdaFileDownloadListener listener) {
        _listener = listener;
    }

    /**
     * Number of files to download not including metadata.
     */
    public int getNumberOfFiles() {
        return _lisaIds.length;
    }

    /**
     * Check an id to see if it's in this series.
     */
    public boolean isFileId(long fileId) {
        return _isInArray(fileId, _lisaIds);
    }

    /**
     * If a download in progress, then this tries to stop it.
     */
    public void stopDownloads() {
        // The client is stopped if one exists. The flag is set regardless, so later calls return
        // early even if no download has started yet.
        if (_lisaWebClient != null) {
            _lisaWebClient.stopCheckOut();
        }
        _stopDownloads = true;
    }

    /**
     * If you downloading metadata files, then this will download them.
     * You need to pass in the full path and file name.
     * If the downloader is stopped, this returns immediately.
     * @throws BadPasswordException if authization fails.
     * @throws IOException if a network/server error occurs.
     */
    public void downloadMetadata(String xmlFileName)
            throws BadPasswordException, IOException {

        // No directory check here: the given path is written directly and any existing file is
        // replaced.
        if (_stopDownloads) return;

        String[] paramNames = new String[]{
            RequestParams.TYPE, RequestParams.SERIES_ID};
        String[] paramValues = new String[]{
            RequestParams.GET_METADATA_XML, "" + _series.getId()};
        DataInputStream dis = _connector.getResponse(paramNames, paramValues);
        // Payload is an int size followed by exactly that many bytes.
        int metadataSize = dis.readInt();
        byte[] metadata = new byte[metadataSize];
        dis.readFully(metadata);
        dis.close();

        //write out the file
        FileOutputStream fos = new FileOutputStream(xmlFileName);
        fos.write(metadata);
        fos.flush();
        fos.close();
    }

    /**
     * If you downloading the imaging files, then this will download them.
     * @param directory is the path to save the file.
     * @throws BadPasswordException if authization fails.
     * @throws IOException if a network/server error occurs.
     * @return This returns the file names along with a corresponding index
     * of the lisaIds.  This can be used to get the corresponding LisaId per
     * file name.
     */
    public IdaFileDownload downloadFiles(String directory)
            throws BadPasswordException, IOException {
        return downloadFiles(new long[0], directory);
    }

    /**
     * If you downloading files from a series, then this will download them.
     * @param directory is the path to save the file.
     * @param fileIdsToIgnore are fileIds to ignore since they have previously
     * been downloaded.
     * @throws BadPasswordException if authization fails.
     * @throws IOException if a network/server error occurs.
     * @return This returns the file names along with a corresponding index
     * of the lisaIds.  This can be used to get the corresponding LisaId per
     * file name.
     */
    public IdaFileDownload downloadFiles(long[] fileIdsToIgnore, String directory)
            throws BadPasswordException, IOException {

        // A stopped downloader returns an empty result rather than throwing.
        if (_stopDownloads) return new IdaFileDownload(new String[0], new long[0]);
        
        File dir = new File(directory);
        if (dir.exists() && dir.canWrite() && dir.isDirectory()) {
            //ok...
        } else {
            String msg = "Directory \"" + directory + "\" is not writable.";
            throw new IOException(msg);
        }

        String[] paramNames = new String[]{
            RequestParams.TYPE, RequestParams.SERIES_ID};
        String[] paramValues = new String[]{
            RequestParams.GET_LISA_URL, "" + _series.getId()};
        // The check-out URL comes from the server on each call.
        DataInputStream dis = _connector.getResponse(paramNames, paramValues);
        String lisaUrl = dis.readUTF();
        dis.close();

        // Keeps the server's id order and drops ignored ids. Ignored ids not in this series have
        // no effect.
        Vector lisaIdVector = new Vector(_lisaIds.length);
        for (int i = 0; i < _lisaIds.length; i++) {
            if (!_isInArray(_lisaIds[i], fileIdsToIgnore)) {
                lisaIdVector.add(new Long(_lisaIds[i]));
            }
        }
        long[] lisaIds = new long[lisaIdVector.size()];
        for (int i = 0; i < lisaIds.length; i++) {
            lisaIds[i] = ((Long)lisaIdVector.get(i)).longValue();
        }

        try {

            //be sure to set the listener
            _lisaWebClient = new LISAWebClient(lisaUrl);
            // The listener must be set before checkOut so progress events reach _listener.
            _lisaWebClient.setListener(this);

            // Catches a stop requested after the early check but before the client existed, when
            // stopDownloads had no client to stop.
            if (_stopDownloads) {
                return new IdaFileDownload(new String[0], new long[0]);
            }
            String[] fileNames = _lisaWebClient.checkOut(lisaIds, _authorKey, directory);
            
            //a null result gives an empty download
            if (fileNames == null) {
                fileNames = new String[0];
                lisaIds = new long[0];
            }

            // A non-null result must have one name per requested id, or IdaFileDownload throws
            // IllegalArgumentException, which the catch wraps.
            return new IdaFileDownload(fileNames, lisaIds);

        } catch (Exception e) {
            String msg = "Unable to check out data from LISA.";
            IOException ioe = new IOException(msg);
            ioe.initCause(e);
            throw ioe;
        }
    }

    /**
     * ***** Lisa WEb Client Listener *****
     */
    public void fileCheckOutStarted(File file, int fileCount, int total) {
        // Start and end events pass only the counts; the File argument is dropped.
        if (_listener != null) {
            _listener.startFileDownload(fileCount, total);
        }
    }

    public void fileBytesCheckedOut(File file, long written, long total) {
        if (_listener != null) {
            _listener.fileIsDownloading(file, written, total);
        }
    }

    public void fileCheckOutEnded(File file, int fileCount, int total) {
        if (_listener != null) {
            _listener.endFileDownload(fileCount, total);
        }
    }

    /**
     * Retries are not forwarded to the download listener.
     */
    public void fileRetry(int fileCount, int total) {
        //not implemented for now
    }

    /**
     * @param id is the key to find.
     * @param array is the vector of the current keys.
     * @return this returns true if the id is in the array.
     */
    private boolean _isInArray(long id, long[] array) {
        for (int i = 0; i < array.length; i++) {
            if (id == array[i]) {
                return true;
            }
        }
        return false;
    }

}
