package edu.ucla.loni.ice.engine.network.train;

/**
 * Interface for class that monitors classifier training.
 */
public interface TrainerListener extends NetworkerTrainerListener
{

  /**
   * Called when training starts.
   * @param numberOfCycles
   *      the number of training cycles
   * @return true if training should continue
   */
  public boolean startTraining(int numberOfCycles);

  /**
   * Called when training starts.
   * @param id
   *      the engine ice networker id
   * @param numberOfCycles
   *      the number of training cycles
   */
  public void startTraining(long id, int numberOfCycles);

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
   * Called when training stops normally.
   * @param elapsedTime
   *      the total training time
   */
  public void doneTraining(long elapsedTime);

  /**
   * Called when training stops normally.
   */
  public void doneTraining();

  /**
   * Called when training is canceled.
   */
  public void cancelTraining();

  /**
   * Called when training encounters an error.
   * @param exception
   *      the exception that caused the error
   */
  public void trainingError(Exception exception);

}
