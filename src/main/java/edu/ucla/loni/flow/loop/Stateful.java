package edu.ucla.loni.flow.loop;

/**
 * A Module that keeps a state from one run to the next, such as a Processor
 * that collects the values of the runs of a loop.
 */
public interface Stateful
{
  /**
   * Put the Module back into its initial state.
   */
  public void reinitializeState();
}
