package edu.ucla.loni.inspect.keyword;

import edu.ucla.loni.inspect.metadata.FilterOptions;
import edu.ucla.loni.inspect.metadata.MetaDataCache;

import java.util.Iterator;
import java.util.Vector;

/**
 ** The class managing a vector of KeyWordListeners and
 ** notifying the keyword update: filterKeywordUpdated() if the filter
 ** keyword is updated, and searchKeywordUpdated() when the search
 ** keyword is updated.
 **/
public class KeyWordManager {

    /**
     ** Vector managing KeyWordListeners.
     **/
    private Vector _keyWordListeners;
    /* Cache of source data */
    private MetaDataCache _cache;
    /**
     ** Constructor for creating a KeyWordManager.
     **/
    public KeyWordManager(MetaDataCache cache) {

	_keyWordListeners = new Vector();
	_cache = cache;
    }
    /**
     ** This method adds KeyWordListeners to the Vector.
     ** @param l KeyWordListener
     **/
    public void addKeyWordListener(KeyWordListener l) {
	// Adding a listener that is already present, by equals, has no effect, so each one is notified
	// once.
	if (_keyWordListeners.contains(l) == false) {
	    _keyWordListeners.addElement(l);
	}
    }
    /**
     ** This method notifies the change of keywords
     **/
    public void notifyEitherSearchOrFilter() {

	// Exactly one kind of notification is sent, chosen by the cache's current search flag.
	FilterOptions filterOptions = _cache.getFilterOptions();
	if (filterOptions.isSearch() == true) {
	    notifySearchKeywordUpdated();
	}
	else {
	    notifyFilterKeywordUpdated();
	}
    }
    /**
     ** Notify the filter keyword.
     **/
    public void notifyFilterKeywordUpdated() {
	// Listeners are called in the order they were added. Adding one during notification makes the
	// Vector iterator throw ConcurrentModificationException.
	Iterator listenerItr = _keyWordListeners.iterator();
	while (listenerItr.hasNext()) {
	    KeyWordListener l = (KeyWordListener) listenerItr.next();
	    l.filterKeywordUpdated();
	}
    }
    /**
     ** Notify the searching keyword.
     **/
    public void notifySearchKeywordUpdated() {

	Iterator itr = _keyWordListeners.iterator();
	while ( itr.hasNext() ) {
	    KeyWordListener listener = (KeyWordListener)itr.next();
	    listener.searchKeywordUpdated();
	}
    }
}
