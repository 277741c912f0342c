package edu.ucla.loni.inspect.metadata;

import java.util.Iterator;
import java.util.Vector;

/**
 ** The class managing CacheCountListeners and notifying them.
 **/
public class CacheCountManager {

    private Vector _cacheCountListener;
    /**
     ** Constructor for creating a CacheCountManager.
     **/
    public CacheCountManager() {

	_cacheCountListener = new Vector();
    }
    public void addCacheCountListener(CacheCountListener l) {

	// A listener that is already registered is ignored.
	if ( !_cacheCountListener.contains(l) ) {
	    _cacheCountListener.add(l);
	}
    }
    /**
     ** Notifies every listener of the updated cache counts.
     **/
    public void notifyListener(CacheCount[] cacheCounts) {

	// The same array is handed to every listener, so a change one listener makes to it is seen by
	// the listeners after it.
	Iterator itr = _cacheCountListener.iterator();
	while ( itr.hasNext() ) {
	    CacheCountListener listener = (CacheCountListener)itr.next();
	    listener.cacheCountUpdated(cacheCounts);
	}
    }
}
