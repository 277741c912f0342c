/*
 * Pairs a collection's tag data with its series, taking the tag's series count from the array
 * length, so a null array throws NullPointerException.
 */
package edu.ucla.loni.ida.satellite.client;

/**
 * This is a collection of series.
 */
public class IdaCollection
        extends IdaCollectionTag
{

    private IdaSeries[] _series;

    public IdaCollection(int id, String name, IdaSeries[] series)
    {
        super(id, name, series.length);
        _series = series.clone();
    }


    public IdaSeries[] getSeries()
    {
        // Each call returns a new shallow copy; the IdaSeries elements themselves are shared.
        return _series.clone();
    }

}
