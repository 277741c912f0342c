package edu.ucla.loni.ice.engine.network.train;

import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.sample.AdvancedVolume;
import edu.ucla.loni.ice.engine.network.sample.ClassifiedVolume;

/**
 * The NetworkerTrainer class defines an interface for all trainers.
 * Subclasses must implement trainAdvancer() and trainClassifier().
 */
public abstract class NetworkerTrainer
{


  /**
   * Creates a NetworkerTrainer
   * @param listener
   *      listener for updates and events during training.
   */
  protected NetworkerTrainer(NetworkerTrainerListener listener)
  {
    // Stored for subclasses; this base class never calls the listener itself.
    _listener = listener;
  }


  /**
   * Train the Advancer's Data Advancers with the specified samples for the
   * specified number of cycles.
   * @param advancer
   *      the Advancer which contains the DataAdvancers to train
   * @param samples
   *      the samples to use for training
   * @param trainingLevel
   *      the training level
   * @param numberOfCycles
   *      the number of training cycles
   * @param continueTraining
   *      true if TrainerListener.startTraining() should not be called
   * @see edu.ucla.loni.ice.engine.network.train#TrainingLevels
   */
  public abstract boolean
  trainAdvancer(Advancer advancer,
                AdvancedVolume[] samples,
                int trainingLevel,
                int numberOfCycles,
                boolean continueTraining);


  /**
   * Train the networker with the specified samples for the specified number
   * of cycles.
   * @param classifier
   *      the Classifier to train
   * @param samples
   *      the samples to use for training
   * @param trainingLevel
   *      the training level
   * @param numberOfCycles
   *      the number of training cycles
   * @param continueTraining
   *      true if TrainerListener.startTraining() should not be called
   * @see edu.ucla.loni.ice.engine.network.train#TrainingLevels
   */
  public abstract boolean
  trainClassifier(Classifier classifier,
                  ClassifiedVolume[] samples,
                  int trainingLevel,
                  int numberOfCycles,
                  boolean continueTraining);


  /**
   * Initializes and returns a NetworkerTrainer.
   * @param listener
   *      listener for updates and events during training.
   */
  public static NetworkerTrainer
  getTrainer(NetworkerTrainerListener listener)
  {
    // Every caller of this factory gets the combined JAMA/JOONE trainer regardless of networker
    // type.
    return (new CombinationNetworkerTrainer(listener));
  }


  //--------------------------------------------------------------------------
  // Protected instance variables
  //--------------------------------------------------------------------------
  /**
   * The listener for updates and events during training.
   */
  protected NetworkerTrainerListener _listener;


}
