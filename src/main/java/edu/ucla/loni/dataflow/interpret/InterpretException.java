/*
 * Signals that metadata could not be interpreted, carrying a message and, optionally, the failure
 * that caused it.
 */
package edu.ucla.loni.dataflow.interpret;

import edu.ucla.loni.flow.exceptions.FlowException;

/**
 * Thrown when metadata cannot be interpreted.
 */
public class InterpretException extends FlowException
{
  public InterpretException(String message)
  {
    super(message);
  }

  public InterpretException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
