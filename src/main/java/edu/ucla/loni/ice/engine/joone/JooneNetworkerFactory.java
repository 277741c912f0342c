package edu.ucla.loni.ice.engine.joone;

import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.Grid;
import edu.ucla.loni.ice.engine.network.NetworkerFactory;

/**
 * Class for generating advancers and classifiers from the Joone Package
 *
 */
public class JooneNetworkerFactory extends NetworkerFactory
  {
  /**
   * Constructor
   */
  public JooneNetworkerFactory() {}
  //end---- Constructor


  /**
   * Function to generate advancer
   * @param inputGrid object defining grid of data inputs
   * @return advancer object ready to train
   */
  public Advancer createAdvancer(Grid inputGrid, Grid sampleGrid, long id)
    {
    // Returns a Joone advancer, which the trainer and decoder later cast back to JooneAdvancer.
    return new JooneAdvancer(inputGrid, sampleGrid, id);
    }
  //end---- createAdvancer


  /**
   * Function to generate classifier
   * @param inputGrid object defining grid of data inputs
   * @param classificationIds array with ids of the classifications being detected
   * @return classifier object ready to train
   */
  public Classifier createClassifier(Grid inputGrid, Grid sampleGrid,
   long id, long[] classificationIds)
    {
    // Returns a Joone classifier; its network stays null until it is trained or decoded.
    return new JooneClassifier(inputGrid, sampleGrid, id, classificationIds);
    }
  //end---- createClassifier
  }
//end==== JooneNetworkerFactory
