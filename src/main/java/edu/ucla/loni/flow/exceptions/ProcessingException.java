package edu.ucla.loni.flow.exceptions;

/**
 * Thrown when a Processor cannot generate its output values.
 */
public class ProcessingException extends FlowException
{
  /**
   * Create a new ProcessingException with a message.
   *
   * @param  message  the message of the exception
   */
  public ProcessingException( String message )
  {
    // Checked; generateOutputValues declares it, so every caller that runs a Processor must handle
    // it.
    super( message );
  }

  /**
   * Create a new ProcessingException with a message and a cause.
   *
   * @param  message  the message of the exception
   * @param  cause    the exception that caused this one
   */
  public ProcessingException( String message, Throwable cause )
  {
    super( message, cause );
  }
}
