package edu.ucla.loni.dataflow.exceptions;

/**
 * Thrown when values cannot be mapped between a DOM tree and a tree.
 */
public class BadMappingException extends RuntimeException
{
  /**
   * This exception is unchecked, so mapping code need not declare it.
   */
  public BadMappingException(String message)
  {
    super(message);
  }

  public BadMappingException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
