package edu.ucla.loni.ice.engine.network.train;

import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;

import java.util.Vector;

/**
 * The MainPathTrainerManager is a bridge between the GUI used to train the
 * Networkers in a MainPath and the edu.ucla.loni.ice.engine.network.train
 * module classes.
 */
public class MainPathTrainerManager
{


  /**
   * Creates a MainPathTrainerManager.
   * @param sampleManager
   *      the sample manager used to train the MainPath.
   */
  public MainPathTrainerManager(MainPathSampleManager sampleManager)
  {
    _sampleManager = sampleManager;


    // The state arrays are sized once from the networker count at construction; if the sample
    // manager later reports more networkers, indexes past this size would overflow these arrays.
    int size = sampleManager.getNetworkers().length;


    // Default state is level 0 (GENERAL_LEVEL) and not selected for training, because Java
    // zero-fills new arrays.
    _trainingLevels = new int[ size ];
    _toTrain = new boolean[ size ];
  }


  /**
   * Returns the sample manager for this trainer manager.
   */
  public MainPathSampleManager getSampleManager()
  {
    return (_sampleManager);
  }


  /**
   * Returns the Networkers set to be trained.
   */
  public Networker[] getNetworkersToTrain()
  {
    // Result keeps the sample manager's networker order, and is empty rather than null when
    // nothing is selected.
    Vector <Networker> networkersToTrain = new Vector<Networker>();


    Networker[] networkers = _sampleManager.getNetworkers();
    for (int i = 0; i < networkers.length; ++i)
    {
      if (toTrain(networkers[ i ]))
      {
        networkersToTrain.add(networkers[ i ]);
      }
    }


    return networkersToTrain.toArray(new Networker[ 0 ]);
  }


  /**
   * Sets the training level for the specified Networker.
   * @param networker
   *      the Networker to set the training level for.
   * @param trainingLevel
   *      the desired training level.
   * @see edu.ucla.loni.ice.engine.network.train.TrainingLevels
   */
  public void setTrainingLevel(Networker networker, int trainingLevel)
  {
    // Networkers not known to the sample manager are ignored silently rather than reported.
    int index = _getIndex(networker);
    if (index == -1)
    {
      return;
    }


    _trainingLevels[ index ] = trainingLevel;
  }


  /**
   * Returns the training level for the specified Networker.  If no training
   * level corresponds to the specified Networker, GENERAL_LEVEL is returned.
   * @param networker
   *      the Networker to get the training level for.
   * @return
   *      the training level for the specified Networker.
   * @see edu.ucla.loni.ice.engine.network.train.TrainingLevels
   */
  public int getTrainingLevel(Networker networker)
  {
    int index = _getIndex(networker);
    if (index == -1)
    {
      // Unknown networkers report the general level, matching the zero-filled default of known
      // ones.
      return (TrainingLevels.GENERAL_LEVEL);
    }


    return (_trainingLevels[ index ]);
  }


  /**
   * Sets the training state to toTrain for the given Networker.
   * @param networker
   *      the Networker to set the train state for.
   * @param toTrain
   *      if true, the given Networker will be trained.
   */
  public void setToTrain(Networker networker, boolean toTrain)
  {
    int index = _getIndex(networker);
    if (index == -1)
    {
      return;
    }


    _toTrain[ index ] = toTrain;
  }


  /**
   * Returns true when the given Networker is set to be trained.
   * @param networker
   *      the Networker to determine if it should be trained.
   * @return boolean
   *      true when the given Networker is set to be trained.
   */
  public boolean toTrain(Networker networker)
  {
    int index = _getIndex(networker);
    if (index == -1)
    {
      // An unknown networker is never treated as selected for training.
      return (false);
    }


    return (_toTrain[ index ]);
  }


  /**
   * Sets the number of training cycles for all given Networkers.
   * @param numberOfCycles
   *      the number of training cycles
   */
  public void setNumberOfCycles(int numberOfCycles)
  {
    _numberOfCycles = numberOfCycles;
  }


  /**
   * Returns the number of training cycles.
   */
  public int getNumberOfCycles()
  {
    return (_numberOfCycles);
  }


  /**
   * Sets the continue training state to continueTraining.
   * @param continueTraining
   *      when true, startTraining() will not be called before
   *      training begins.
   */
  public void setContinueTraining(boolean continueTraining)
  {
    _continueTraining = continueTraining;
  }


  /**
   * When true, startTraining() will not be called before training begins.
   */
  public boolean continueTraining()
  {
    return (_continueTraining);
  }


  /**
   * Returns the index into the arrays _toTrain and _trainingLevels where
   * the state for the given Networker is stored.  If no corresponding index
   * can be found, -1 is returned.
   * @param networker
   *      the Networker to get the corresponding index for.
   * @return int
   * an index into the arrays _toTrain and _trainingLevels or -1 if none
   * can be found.
   */
  private int _getIndex(Networker networker)
  {
    // Matching is by getId(), not by reference, so a different object with the same id maps to the
    // same slot; the first match wins if ids repeat. A null networker throws here.
    Networker[] networkers = _sampleManager.getNetworkers();
    for (int i = 0; i < networkers.length; ++i)
    {
      if (networkers[ i ].getId() == networker.getId())
      {
        return (i);
      }
    }


    return (-1);
  }


  //--------------------------------------------------------------------------
  // Private instance variables
  //--------------------------------------------------------------------------
  /**
   * The sample manager used to train the Networkers.
   */
  private MainPathSampleManager _sampleManager;
  /**
   * The set of training levels for the Networkers in this training manager.
   */
  private int[] _trainingLevels;
  /**
   * The boolean state of whether or not each Networker should be trained.
   */
  private boolean[] _toTrain;
  /**
   * The number of training cycles to perform.
   */
  private int _numberOfCycles;
  /**
   * When true, startTraining() will not be called before training.
   */
  private boolean _continueTraining;


}
