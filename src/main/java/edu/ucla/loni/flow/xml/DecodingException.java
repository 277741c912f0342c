package edu.ucla.loni.flow.xml;

/**
 * Thrown when Flow objects cannot be created from XML.
 */
public class DecodingException extends RuntimeException
{
  /**
   * Create a new DecodingException with a message.
   *
   * @param  message  the message of the exception
   */
  public DecodingException( String message )
  {
    // Unchecked, so decoding methods need not declare it; callers that can recover must catch it
    // themselves.
    super( message );
  }

  /**
   * Create a new DecodingException with a message and a cause.
   *
   * @param  message  the message of the exception
   * @param  cause    the exception that caused this one
   */
  public DecodingException( String message, Throwable cause )
  {
    super( message, cause );
  }
}
