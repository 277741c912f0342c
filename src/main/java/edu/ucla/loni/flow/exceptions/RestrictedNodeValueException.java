package edu.ucla.loni.flow.exceptions;

/**
 * Thrown when a value does not satisfy the Restriction of a Node.
 */
public class RestrictedNodeValueException extends IllegalArgumentException
{
  /**
   * Create a new RestrictedNodeValueException with a message.
   *
   * @param  message  the message of the exception
   */
  public RestrictedNodeValueException( String message )
  {
    // Unchecked, because it extends IllegalArgumentException; a catch of FlowException does not
    // catch it.
    super( message );
  }

  /**
   * Create a new RestrictedNodeValueException with a message and a cause.
   *
   * @param  message  the message of the exception
   * @param  cause    the exception that caused this one
   */
  public RestrictedNodeValueException( String message, Throwable cause )
  {
    // The cause is kept for getCause() and appears in the stack trace.
    super( message, cause );
  }
}
