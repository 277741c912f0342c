package edu.ucla.loni.dataflow.exceptions;

import edu.ucla.loni.flow.exceptions.FlowException;

/**
 * Thrown when a mapping is registered where one is registered already.
 */
public class DuplicateMappingException extends FlowException
{
  /**
   * It extends FlowException, so handlers of FlowException catch it too.
   */
  public DuplicateMappingException(String message)
  {
    super(message);
  }
}
