/*
 * Signals a rejected identifier; both constructors pass through to LISAException, which puts the
 * class name of obj before the message.
 */
package edu.ucla.loni.lisa.web.protocol;

public class InvalidIdException extends LISAException
{
    public InvalidIdException(Object obj, String msg, Exception e)
    {
        super(obj, msg, e);
    }

    public InvalidIdException(Object obj, String msg)
    {
        super(obj, msg);
    }
}
