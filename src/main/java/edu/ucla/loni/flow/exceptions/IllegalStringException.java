package edu.ucla.loni.flow.exceptions;

/**
 * Thrown when a name or a description holds characters that are not allowed.
 */
public class IllegalStringException extends IllegalArgumentException
{
  /**
   * Create a new IllegalStringException with a message.
   *
   * @param  message  the message of the exception
   */
  public IllegalStringException( String message )
  {
    // Unchecked, because it extends IllegalArgumentException; a catch of FlowException does not
    // catch it.
    super( message );
  }

  /**
   * Create a new IllegalStringException with a message and a cause.
   *
   * @param  message  the message of the exception
   * @param  cause    the exception that caused this one
   */
  public IllegalStringException( String message, Throwable cause )
  {
    // The cause is kept for getCause() and appears in the stack trace.
    super( message, cause );
  }
}
