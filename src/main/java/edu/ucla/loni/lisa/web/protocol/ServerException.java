/*
 * Signals a server-side failure and reuses LISAException's message format of object class, text
 * and optional cause message.
 */
package edu.ucla.loni.lisa.web.protocol;

public class ServerException extends LISAException
{
    public ServerException(Object obj, String msg, Exception e)
    {
        super(obj, msg, e);
    }

    public ServerException(Object obj, String msg)
    {
        super(obj, msg);
    }
}
