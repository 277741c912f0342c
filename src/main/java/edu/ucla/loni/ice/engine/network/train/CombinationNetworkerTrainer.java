package edu.ucla.loni.ice.engine.network.train;

import edu.ucla.loni.ice.engine.jama.JamaAdvancer;
import edu.ucla.loni.ice.engine.jama.JamaNetworkerTrainer;
import edu.ucla.loni.ice.engine.joone.JooneNetworkerTrainer;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.sample.AdvancedVolume;
import edu.ucla.loni.ice.engine.network.sample.ClassifiedVolume;

/**
 * Trainer that uses JAMA to train JAMA advancers and JOONE to train
 * Classifiers and all other advancers.
 */
public class CombinationNetworkerTrainer extends NetworkerTrainer
{


  //--------------------------------------------------------------------------
  // private
  //--------------------------------------------------------------------------
  /**
   * The trainer used to train JAMA advancers.
   */
  private NetworkerTrainer _jamaTrainer;
  /**
   * The trainer used to train Classifier objects and non-JAMA advancers.
   */
  private NetworkerTrainer _jooneTrainer;


  /**
   * Creates a CombinationNetworkerTrainer.
   * @param listener
   *      listener for updates and events during training
   */
  public CombinationNetworkerTrainer(NetworkerTrainerListener listener)
  {
    super(listener);
    // Both delegates get the same listener as this object, so progress and error callbacks reach
    // one listener whichever trainer does the work.
    _jamaTrainer = new JamaNetworkerTrainer(listener);
    _jooneTrainer = new JooneNetworkerTrainer(listener);
  }


  /**
   * Train the networker with the specified samples for the specified
   * number of cycles.
   * @param advancer
   *      the DataAdvancer to train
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
  public boolean trainAdvancer(Advancer advancer,
                               AdvancedVolume[] samples,
                               int trainingLevel,
                               int numberOfCycles,
                               boolean continueTraining)
  {
    // The initial true is always overwritten by the delegate's result; this class adds no success
    // logic of its own.
    boolean success = true;


    // JAMA advancers use the JAMA trainer; all others use JOONE.
    if (advancer instanceof JamaAdvancer)
    {
      // The instanceof test is the only dispatch rule: a JamaAdvancer goes to the JAMA trainer and
      // every other Advancer, including null, goes to JOONE.
      success = _jamaTrainer.
        trainAdvancer(advancer, samples, trainingLevel,
                      numberOfCycles, continueTraining);
    }
    else
    {
      // All arguments pass through unchanged, so trainingLevel, cycle count and continueTraining
      // keep the meaning defined by the delegate.
      success = _jooneTrainer.
        trainAdvancer(advancer, samples, trainingLevel,
                      numberOfCycles, continueTraining);
    }


    return success;
  }


  /**
   * Train the networker with the specified samples for the specified
   * number of cycles.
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
  public boolean trainClassifier(Classifier classifier,
                                 ClassifiedVolume[] samples,
                                 int trainingLevel,
                                 int numberOfCycles,
                                 boolean continueTraining)
  {
    boolean success = true;


    // Classifiers are never routed to the JAMA trainer, whatever their type.
    success = _jooneTrainer.
      trainClassifier(classifier, samples, trainingLevel,
                      numberOfCycles, continueTraining);


    return success;
  }


}
