package edu.ucla.loni.ice.engine.network.train;

/**
 * Interface for class that monitors classifier training.
 */
public interface NetworkerTrainerListener
{

  /**
   * Called periodically during training.
   * @param trainingLevel
   *      the training level currently being used
   * @param cycle
   *      the current training cycle
   * @return
   *      true if training should continue
   * @see edu.ucla.loni.ice.engine.network.train#TrainingLevels
   */
  public boolean train(int trainingLevel, int cycle);

  /**
   * Called when training encounters an error.
   * @param exception
   *      the exception that caused the error
   */
  public void trainingError(Exception exception);

}
