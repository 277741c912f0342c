package edu.ucla.loni.flow.exceptions;

/**
 * Thrown when two Nodes cannot be connected.
 */
public class IllegalConnectionException extends IllegalArgumentException
{
  /**
   * Create a new IllegalConnectionException with a message.
   *
   * @param  message  the message of the exception
   */
  public IllegalConnectionException( String message )
  {
    // Unchecked, because it extends IllegalArgumentException; a catch of FlowException does not
    // catch it.
    super( message );
  }

  /**
   * Create a new IllegalConnectionException with a message and a cause.
   *
   * @param  message  the message of the exception
   * @param  cause    the exception that caused this one
   */
  public IllegalConnectionException( String message, Throwable cause )
  {
    // The cause is kept for getCause() and appears in the stack trace.
    super( message, cause );
  }
}
