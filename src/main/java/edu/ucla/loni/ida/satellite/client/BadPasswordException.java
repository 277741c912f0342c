package edu.ucla.loni.ida.satellite.client;

/**
 * This exception is thrown if the email/password or email/key combination
 * is incorrect.
 */
public class BadPasswordException
        extends Exception
{

    /**
     * Thrown by SatelliteConnector when the server reports an invalid password or key.
     */
    public BadPasswordException(String msg)
    {
        super(msg);
    }
    
     public BadPasswordException(String msg, Exception e)
    {
        this(msg);
        initCause(e);
    }
    
}
