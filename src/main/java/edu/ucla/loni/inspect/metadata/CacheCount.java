package edu.ucla.loni.inspect.metadata;

/**
 ** A count associated with a MetaDataIndex.
 **/
public class CacheCount implements Comparable {

    private MetaDataIndex _index;
    private int _count;

    /**
     ** Creates a CacheCount for the given MetaDataIndex.
     **/
    public CacheCount(MetaDataIndex index) {
	_index = index;
    }
    /**
     * Returns the MetaDataIndex this CacheCount represents.
     */
    public MetaDataIndex getIndex() {

	return _index;
    }
    /**
     * Sets the number of indices this CacheCount represents.
     * @param count the number of indices this CacheCount represents
     */
    public void setCount(int count) {

	_count = count;
    }
    /**
     * Gets the number of indices this CacheCount represents.
     * @return the number of indices this CacheCount represents
     */
    public int getCount() {

	return _count;
    }
    /**
     * Returns whether or not this CacheCount equals another.
     * @param o the other CacheCount to compare
     * @return whether or not this CacheCount equals the other
     */
    public boolean equals(Object o) {

	if ( o instanceof CacheCount ) {
	    CacheCount thatCount = (CacheCount)o;
	    // Equality and ordering depend only on the index. Two counts with the same index but
	    // different counts are equal.
	    return _index.equals( thatCount._index );
	}
	return super.equals(o);
    }
    public int compareTo(Object o) {

	if ( o instanceof CacheCount ) {
	    CacheCount thatCount = (CacheCount)o;
	    return _index.compareTo( thatCount._index );
	}
	// Any object that is not a CacheCount compares as equal to this one.
	return 0;
    }
}
