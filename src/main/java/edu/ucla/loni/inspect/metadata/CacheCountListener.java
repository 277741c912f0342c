package edu.ucla.loni.inspect.metadata;

/**
 ** The interface class for being notified of cache count updates.
 **/
public interface CacheCountListener {

    /**
     ** This method will be called when the cache counts are updated.
     **/
    public void cacheCountUpdated(CacheCount[] cacheCounts);
}
