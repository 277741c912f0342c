package edu.ucla.loni.ice.engine.jama;

import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.Grid;
import edu.ucla.loni.ice.engine.network.NetworkerFactory;

/**
 * Class for generating advancers solved with the Jama matrix package; classifiers are built by
 * Joone (see CombinationNetworkerFactory)
 *
 */
public class JamaNetworkerFactory extends NetworkerFactory
  {
  /**
   * Constructor
   */
  public JamaNetworkerFactory() {}
  //end---- Constructor


  /**
   * Function to generate advancer
   * @param inputGrid object defining grid of data inputs
   * @return advancer object ready to train
   */
  public Advancer createAdvancer(Grid inputGrid, Grid sampleGrid, long id)
    {
    // The advancer comes back untrained; isTrained stays false until a trainer or decoder sets its
    // weights.
    return new JamaAdvancer(inputGrid, sampleGrid, id);
    }
  //end---- createAdvancer


  /**
   * Jama builds no classifiers
   * @throws UnsupportedOperationException always
   */
  public Classifier createClassifier(Grid inputGrid, Grid sampleGrid,
   long id, long[] classificationIds)
    {
    // This always throws, so classifiers must come from another factory.
    throw new UnsupportedOperationException("Jama networks hold advancers only");
    }
  //end---- createClassifier
  }
//end==== JamaNetworkerFactory
