/*
 * Parameter names and request type values shared with the server: TYPE, SERIES_ID and
 * COLLECTION_ID go in the URL query string, while the USER_ names and the repeated SERIES_ID pairs
 * go in the form-encoded POST body built by SatelliteConnector.
 */
package edu.ucla.loni.ida.satellite.client;

public interface RequestParams {
    public static final String TYPE = "type";
    public static final String SERIES_ID = "seriesId";
    public static final String COLLECTION_ID = "collectionId";
    public static final String USER_EMAIL = "userEmail";
    public static final String USER_PWD = "userPassword";
    public static final String USER_KEY = "userKey";
    
    /**
     * Each GET_ value is sent as the TYPE parameter and selects which response the server writes
     * back.
     */
    public static final String GET_AUTHOR_KEY = "getAuthorizationKey";
    public static final String GET_COLLECTION_TAGS =    "getCollectionTags";
    public static final String GET_SHARED_COLLECTION_TAGS = "getSharedCollectionTags";
    public static final String GET_COLLECTIONS =        "getCollections";
    public static final String GET_SHARED_COLLECTIONS =   "getSharedCollections";
    public static final String GET_COLLECTION =         "getCollection";        
    public static final String GET_LISA_IDS =           "getLisaIds";
    public static final String GET_LISA_URL =           "getLisaUrl";
    public static final String GET_METADATA_XML =       "getMetadataXml";   
    /**
     * Plural form: the series ids travel in the body, one seriesId pair per id, rather than in the
     * URL.
     */
    public static final String GET_METADATA_XMLS =       "getMetadataXmls";   
}
