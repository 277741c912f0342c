package edu.ucla.loni.ice.engine.network;

import edu.ucla.loni.ice.engine.jama.JamaNetworkerFactory;
import edu.ucla.loni.ice.engine.joone.JooneNetworkerFactory;

/**
 *  A NetworkerFactory which creates networkers by Jama for Advancers and Joone
 * for Classifiers
 */
public class CombinationNetworkerFactory extends NetworkerFactory {
    /**
     * Advancers are built by Jama.
     */
    private JamaNetworkerFactory _jamaFactory = new JamaNetworkerFactory();
    /**
     * Classifiers are built by Joone.
     */
    private JooneNetworkerFactory _jooneFactory = new JooneNetworkerFactory();
    
    /**
     *  Construct an Advancer, with a specific id.
     */
    public Advancer createAdvancer(Grid inputGrid, Grid sampleGrid, long id) {
        return _jamaFactory.createAdvancer(inputGrid, sampleGrid, id);
    }
    
    /**
     *  Construct a Classifier, with specific classification ids.
     */
    public Classifier createClassifier(Grid inputGrid, Grid sampleGrid, long id, long[] classificationIds) {
        return _jooneFactory.createClassifier(inputGrid, sampleGrid, id, classificationIds);
    }
}
