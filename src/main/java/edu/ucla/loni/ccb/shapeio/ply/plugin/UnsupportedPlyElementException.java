package edu.ucla.loni.ccb.shapeio.ply.plugin;

/**
 * Signals that an element in a PLY file was not successfully processed.
 */
public class UnsupportedPlyElementException extends Exception
{

	/**
	 * Constructs a <code>UnsupportedPlyElementException</code> with the
	 * specified detail message.
	 *
	 * @param message the detail message (which is saved for later retrieval by
	 *            the {@link #getMessage()} method).
	 */
	public UnsupportedPlyElementException(String message)
	{
		// The message is kept for getMessage and no cause is set.
		super(message);
	}

	/**
	 * Constructs a <code>UnsupportedPlyElementException</code> with the
	 * specified detail message and cause.  <p> Note that the detail message
	 * associated with <code>cause</code> is <i>not</i> automatically
	 * incorporated into this exception's detail message.
	 *
	 * @param message the detail message (which is saved for later retrieval by
	 *            the {@link #getMessage()} method).
	 * @param cause the cause (which is saved for later retrieval by the {@link
	 *            #getCause()} method).  (A <tt>null</tt> value is permitted,
	 *            and indicates that the cause is nonexistent or unknown.)
	 */
	public UnsupportedPlyElementException(String message, Throwable cause)
	{
		// Both the message and the cause are kept; the cause's message is not added to this one.
		super(message, cause);
	}

	/**
	 * Constructs a <code>UnsupportedPlyElementException</code> with the
	 * specified cause and a detail message of
	 * <tt>(cause==null ? null : cause.toString())</tt> (which typically contains
	 * the class and detail message of <tt>cause</tt>).
	 *
	 * @param cause the cause (which is saved for later retrieval by the {@link
	 *            #getCause()} method).  (A <tt>null</tt> value is permitted,
	 *            and indicates that the cause is nonexistent or unknown.)
	 */
	public UnsupportedPlyElementException(Throwable cause)
	{
		// The detail message is taken from the cause, or is null when the cause is null.
		super(cause);
	}
}
