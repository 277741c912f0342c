package edu.ucla.loni.flow.exceptions;

/**
 * Thrown when an element is added twice to the same MacroModule.
 */
public class DuplicateElementException extends FlowException
{
  /**
   * Create a new DuplicateElementException with a message.
   *
   * @param  message  the message of the exception
   */
  public DuplicateElementException( String message )
  {
    // Checked through FlowException, so code that adds elements must catch or declare it.
    super( message );
  }

  /**
   * Create a new DuplicateElementException with a message and a cause.
   *
   * @param  message  the message of the exception
   * @param  cause    the exception that caused this one
   */
  public DuplicateElementException( String message, Throwable cause )
  {
    // The cause is kept for getCause() and appears in the stack trace.
    super( message, cause );
  }
}
