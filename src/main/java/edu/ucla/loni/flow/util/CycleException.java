package edu.ucla.loni.flow.util;

import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.exceptions.FlowException;

/**
 * Thrown when the Modules of a MacroModule depend on each other in a cycle,
 * so that the MacroModule cannot be run.
 */
public class CycleException extends FlowException
{
  /** The Modules and Connections that form the cycle. */
  private MacroModule _cycle;

  /**
   * Create a new CycleException.
   *
   * @param  message  the message of the exception
   * @param  cycle    the Modules and Connections that form the cycle
   */
  public CycleException( String message, MacroModule cycle )
  {
    super( message );
    // The cycle is kept so a caller can show the Modules involved. FlowEngine passes the result of
    // CycleDetector.getCycle, which is never null.
    _cycle = cycle;
  }

  /**
   * Get the Modules and Connections that form the cycle.
   *
   * @return the cycle
   */
  public MacroModule getCycle()
  {
    return _cycle;
  }
}
