package edu.ucla.loni.ida.satellite.client;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * One can use this class to retrieve collections and series metadata from IDA.
 */
public class IdaCollectionBroker {

    private SatelliteConnector _connector;

    public IdaCollectionBroker(
            String idaSatelliteUrl,
            String userEmail,
            String userPassword) {
        _connector = new SatelliteConnector(idaSatelliteUrl, userEmail,
                userPassword);
    }

    public IdaCollectionBroker(
            String idaSatelliteUrl,
            String userEmail,
            long userKey) {
        _connector = new SatelliteConnector(idaSatelliteUrl, userEmail, userKey);
    }

    /**
     * Get the user's authorization key.
     * @throws BadPasswordException if authization fails.
     * @throws IOException if a network/server error occurs.
     */
    public long getAuthorizationKey() throws BadPasswordException, IOException {
        // The connector has already read the return code, so the payload is a single long.
        String[] paramNames = new String[]{RequestParams.TYPE};
        String[] paramValues = new String[]{RequestParams.GET_AUTHOR_KEY};
        DataInputStream dis = _connector.getResponse(paramNames, paramValues);
        long key = dis.readLong();
        dis.close();
        return key;
    }

    /**
     * This gets the collection tags for a user.
     * @throws BadPasswordException if authization fails.
     * @throws IOException if a network/server error occurs.
     */
    public IdaCollectionTag[] getCollectionTags()
            throws BadPasswordException, IOException {
        return _getCollectionTags(RequestParams.GET_COLLECTION_TAGS);
    }

    /**
     * This gets the shared collection tags for a user.
     * @throws BadPasswordException if authization fails.
     * @throws IOException if a network/server error occurs.
     */
    public IdaCollectionTag[] getSharedCollectionsTags()
            throws BadPasswordException, IOException {
        return _getCollectionTags(RequestParams.GET_SHARED_COLLECTION_TAGS);
    }

    /**
     * This gets the collections for a user.
     * @throws BadPasswordException if authization fails.
     * @throws IOException if a network/server error occurs.
     */
    public IdaCollection[] getCollections()
            throws BadPasswordException, IOException {
        String[] paramNames = new String[]{RequestParams.TYPE};
        String[] paramValues = new String[]{RequestParams.GET_COLLECTIONS};
        return _getCollections(paramNames, paramValues);
    }

    /**
     * This gets the shared collections for a user.
     * @throws BadPasswordException if authization fails.
     * @throws IOException if a network/server error occurs.
     */
    public IdaCollection[] getSharedCollections()
            throws BadPasswordException, IOException {
        String[] paramNames = new String[]{RequestParams.TYPE};
        String[] paramValues = new String[]{RequestParams.GET_SHARED_COLLECTIONS};
        return _getCollections(paramNames, paramValues);
    }

    /**
     * Get a collection from collection tag.  This returns null if no
     * collection is returned by the server.
     * @throws BadPasswordException if authization fails.
     * @throws IOException if a network/server error occurs.
     */
    public IdaCollection getCollection(IdaCollectionTag collectionTag)
            throws BadPasswordException, IOException {

        String[] paramNames = new String[]{
            RequestParams.TYPE, RequestParams.COLLECTION_ID};
        // A null tag throws NullPointerException before any request is sent.
        String[] paramValues = new String[]{
            RequestParams.GET_COLLECTION, collectionTag.getId() + ""};
        IdaCollection[] collections = _getCollections(paramNames, paramValues);
        // The server replies in the getCollections format; only the first collection is used and
        // any others are ignored.
        if (collections.length > 0) {
            return collections[0];
        } else {
            return null;
        }
    }

    /**
     * Create an IdaFileDownloader which downloads imaging and metadata
     * files of a series.
     * @throws BadPasswordException if authization fails.
     * @throws IOException if a network/server error occurs.
     */
    public IdaFileDownloader getFileDownloader(IdaSeries series)
            throws BadPasswordException, IOException {
        return new IdaFileDownloader(series, _connector);
    }

    /**
     * This downloads the metadata XML files for a set of series.
     * @throws BadPasswordException if authorization fails.
     * @throws IOException if a network/server error occurs.
     */
    public void downloadMetadata(IdaSeries[] series, String directory)
            throws BadPasswordException, IOException {

        File dir = new File(directory);
        // Checked before the request, so a bad directory fails without contacting the server.
        if (dir.exists() && dir.canWrite() && dir.isDirectory()) {
            //ok...
        } else {
            String msg = "Directory \"" + directory + "\" is not writable.";
            throw new IOException(msg);
        }
        
        String[] paramNames = new String[]{RequestParams.TYPE};
        String[] paramValues = new String[]{RequestParams.GET_METADATA_XMLS};
        
        // Series ids are sent in the POST body as repeated seriesId parameters, not in the URL.
        int[] seriesIds = new int[series.length];
        for (int i=0; i<series.length; i++) {
            seriesIds[i] = series[i].getId();
        }
        
        DataInputStream dis = _connector.getResponse(paramNames, paramValues, 
                                                                   seriesIds);
        
        // Only failures after the response arrives are wrapped below; a BadPasswordException from
        // getResponse propagates unchanged.
        try {
            // Wire format: boolean "more" flag, then UTF name, int size and the bytes, repeated
            // until the flag is false.
            boolean hasMore = dis.readBoolean();
            while (hasMore) {
                String fileName = dis.readUTF();
                int fileSize = dis.readInt();
                // A negative size throws NegativeArraySizeException, which the catch turns into an
                // IOException.
                byte[] metadata = new byte[fileSize];
                dis.readFully(metadata);
                File file = new File(dir, fileName);
                // Names such as "../x" resolve outside the directory and are rejected before
                // anything is written.
                if (!_isInsideDirectory(dir, file)) {
                    throw new IOException("Invalid metadata file name \""
                            + fileName + "\".");
                }
                // An existing file of the same name is overwritten; files written before a failure
                // stay on disk.
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(metadata);
                fos.close();
                hasMore = dis.readBoolean();
            }
            
        } catch (Exception e) {
            String msg = "Unable to retrieve metadata files.";
            IOException ioe = new IOException(msg);
            ioe.initCause(e);
            throw ioe;
        } finally {
            dis.close();
        }

    }
    
    /**
     * The trailing separator stops a sibling with a longer name from matching. With dir "/data",
     * "/data2/x" starts with "/data" but not with "/data/". The directory itself also fails,
     * because "/data" doesn't start with "/data/".
     */
    private static boolean _isInsideDirectory(File dir, File file)
            throws IOException {
        String dirPath = dir.getCanonicalPath();
        // A root such as "/" already ends with the separator and is left as is.
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private IdaCollectionTag[] _getCollectionTags(String type)
            throws BadPasswordException, IOException {

        Vector<IdaCollectionTag> collectionTags = new Vector();

        String[] paramNames = new String[]{RequestParams.TYPE};
        String[] paramValues = new String[]{type};
        DataInputStream dis = _connector.getResponse(paramNames, paramValues);

        // Tag format per entry: int id, UTF name, int series count, then the next flag.
        boolean moreCollectionTags = dis.readBoolean();
        while (moreCollectionTags) {
            int collectionId = dis.readInt();
            String collectionName = dis.readUTF();
            int numberOfSeries = dis.readInt();
            collectionTags.add(new IdaCollectionTag(collectionId, collectionName,
                    numberOfSeries));
            moreCollectionTags = dis.readBoolean();
        }
        dis.close();
        return collectionTags.toArray(new IdaCollectionTag[0]);
    }

    private IdaCollection[] _getCollections(
            String[] paramNames,
            String[] paramValues)
            throws BadPasswordException, IOException {

        Vector<IdaCollection> collections = new Vector();

        DataInputStream dis = _connector.getResponse(paramNames, paramValues);

        // Field order must match the server exactly: collection id and name, then a nested series
        // list ended by its own false flag.
        boolean moreCollections = dis.readBoolean();
        while (moreCollections) {

            int collectionId = dis.readInt();
            String collectionName = dis.readUTF();

            Vector<IdaSeries> series = new Vector();
            boolean moreSeries = dis.readBoolean();
            while (moreSeries) {
                int seriesId = dis.readInt();
                String seriesDesc = dis.readUTF();
                int fileFormatId = dis.readInt();
                int modalityId = dis.readInt();
                String subRefId = dis.readUTF();
                String rGroup = dis.readUTF();
                int subjectSex = dis.readInt();
                int imageTypeId = dis.readInt();
                // The date arrives as milliseconds since the epoch.
                Date seriesDate = new Date(dis.readLong());
                int imageStatusId = dis.readInt();
                String projectCode = dis.readUTF();
                
                series.add(new IdaSeries(seriesId, seriesDesc, fileFormatId,
                        modalityId, subRefId, rGroup, subjectSex,
                        imageTypeId, seriesDate, imageStatusId, projectCode));
                moreSeries = dis.readBoolean();
            }
            // A collection with no series gets an empty array, never null.
            IdaSeries[] s = series.toArray(new IdaSeries[0]);
            collections.add(new IdaCollection(collectionId, collectionName, s));
            moreCollections = dis.readBoolean();
        }

        dis.close();
        return collections.toArray(new IdaCollection[0]);
    }

}
