package edu.ucla.loni.flow.exceptions;

/**
 * The parent of the checked exceptions of a Flow.
 */
public class FlowException extends Exception
{
  /**
   * Create a new FlowException with a message.
   *
   * @param  message  the message of the exception
   */
  public FlowException( String message )
  {
    // Checked; the Flow exceptions built on IllegalArgumentException are unchecked and are not
    // caught as FlowException.
    super( message );
  }

  /**
   * Create a new FlowException with a message and a cause.
   *
   * @param  message  the message of the exception
   * @param  cause    the exception that caused this one
   */
  public FlowException( String message, Throwable cause )
  {
    super( message, cause );
  }
}
