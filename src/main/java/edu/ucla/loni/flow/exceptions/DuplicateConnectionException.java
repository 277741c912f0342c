package edu.ucla.loni.flow.exceptions;

/**
 * Thrown when a Connection is added twice to the same MacroModule.
 */
public class DuplicateConnectionException extends FlowException
{
  /**
   * Create a new DuplicateConnectionException with a message.
   *
   * @param  message  the message of the exception
   */
  public DuplicateConnectionException( String message )
  {
    // Checked through FlowException, so code that adds Connections must catch or declare it.
    super( message );
  }

  /**
   * Create a new DuplicateConnectionException with a message and a cause.
   *
   * @param  message  the message of the exception
   * @param  cause    the exception that caused this one
   */
  public DuplicateConnectionException( String message, Throwable cause )
  {
    // The cause is kept for getCause() and appears in the stack trace.
    super( message, cause );
  }
}
