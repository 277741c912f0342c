/*
 * Status int at the start of each response read by SatelliteConnector.getResponse, which throws on
 * any value but SUCCESS.
 */
package edu.ucla.loni.ida.satellite.client;

/**
 * Return codes for server responses
 */
public interface ReturnCodes {
    public static final int SUCCESS = 0;
    public static final int INVALID_PASSWORD = 1;
    public static final int INVALID_KEY = 2;
    public static final int SERVER_ERROR = 3;
}
