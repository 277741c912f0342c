package edu.ucla.loni.ice.engine.network.train;

/**
 * Defines constants for various levels of training.
 */
public interface TrainingLevels
{


  /**
   * The most general level (fewest changes made to weights).
   */
  public static final int GENERAL_LEVEL = 0;
  /**
   * The semi-specific level (an intermediate level of change in weights).
   */
  public static final int SEMI_SPECIFIC_LEVEL = 1;
  /**
   * The most specific level (most changes made to weights).
   */
  public static final int SPECIFIC_LEVEL = 2;


}
