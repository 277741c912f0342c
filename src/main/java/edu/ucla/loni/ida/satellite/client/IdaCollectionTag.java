package edu.ucla.loni.ida.satellite.client;

/**
 * This is just a tag from a collection.
 * From this tag, you can get the collection that has the data.
 */
public class IdaCollectionTag {

    private int _id;
    private String _name;
    private int _numberOfSeries;

    /**
     * The series count is stored as given; IdaCollection passes its array length, the broker
     * passes the server's count.
     */
    public IdaCollectionTag(int id, String name, int numberOfSeries) {
        _id = id;
        _name = name;
        _numberOfSeries = numberOfSeries;
    }

    /**
     * This is the name of the collection.
     */
    public String getName() {
        return _name;
    }

    /**
     * Each collection has an id.
     */
    public int getId() {
        return _id;
    }

    /**
     * This is the number of series in the collections
     */
    public int getNumberOfSeries() {
        return _numberOfSeries;
    }
}
