package edu.ucla.loni.flow.xml;

/**
 * Thrown when Flow objects cannot be written to XML.
 */
public class EncodingException extends RuntimeException
{
  /**
   * Create a new EncodingException with a message.
   *
   * @param  message  the message of the exception
   */
  public EncodingException( String message )
  {
    // Unchecked, so encoding methods need not declare it; callers that can recover must catch it
    // themselves.
    super( message );
  }

  /**
   * Create a new EncodingException with a message and a cause.
   *
   * @param  message  the message of the exception
   * @param  cause    the exception that caused this one
   */
  public EncodingException( String message, Throwable cause )
  {
    super( message, cause );
  }
}
