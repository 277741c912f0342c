/*
 * Creates advancers and classifiers through one shared factory instance built when the class
 * loads, filling in ids taken from the system clock. Subclasses supply the id-taking creation
 * methods; the convenience methods here only generate the ids.
 */
package edu.ucla.loni.ice.engine.network;

public abstract class NetworkerFactory
{
    public Advancer createAdvancer(Grid inputGrid, Grid sampleGrid)
    {
        return createAdvancer(inputGrid, sampleGrid, _createUniqueId());
    }

    public abstract Advancer createAdvancer(Grid inputGrid, Grid sampleGrid, long id);

    /**
     * Takes three clock ids, two for the classifications and then one for the classifier, each
     * after a one-millisecond pause.
     */
    public Classifier createClassifier(Grid inputGrid, Grid sampleGrid)
    {
        long[] classificationIds = new long[2];
        classificationIds[0] = _createUniqueId();
        classificationIds[1] = _createUniqueId();
		
        return createClassifier(inputGrid, sampleGrid, _createUniqueId(), classificationIds);
    }

    public abstract Classifier createClassifier(Grid inputGrid, Grid sampleGrid, long id, long[] subIds);

    public static NetworkerFactory getFactory()
    {
        return _factory;
    }

    //
    //  Non-Public Interface
    //
    protected NetworkerFactory()
    {
    }

    /**
     * The id is the wall-clock time in milliseconds, read after the pause.
     */
    private static long _createUniqueId()
    {
        // wait a millisecond so that consecutive ids differ
        try
        {
            Thread.currentThread().sleep(1);
        } catch (Exception e)
        {
        }
        long id = System.currentTimeMillis();
        return id;
    }

    //
    //  Member Variables
    //
    private static NetworkerFactory _factory = new CombinationNetworkerFactory();
}
