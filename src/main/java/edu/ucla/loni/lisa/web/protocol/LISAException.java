/*
 * Checked exception whose message is the reporting object's class name, then the text, then any
 * cause's message.
 */
package edu.ucla.loni.lisa.web.protocol;

public class LISAException extends Exception
{
    public LISAException(Object obj, String msg, Exception e)
    {
        // Only the cause's message is appended; e itself is not chained as this exception's cause.
        super(getFormattedMessage(obj, msg, e));
    }

    public LISAException(Object obj, String msg)
    {
        this(obj, msg, null);
    }

    public static String getFormattedMessage(Object obj, String msg, Exception e)
    {
        // obj must be non-null because its class name starts the message; e.g. a String obj with
        // msg "bad" gives "java.lang.String:  bad\n".
        String s = obj.getClass().getName() + ":  " + msg + "\n";
        if (e != null)
        {
            return (s + e.getMessage());
        }
        return s;
    }
}
