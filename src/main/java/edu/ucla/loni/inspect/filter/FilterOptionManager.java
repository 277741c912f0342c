package edu.ucla.loni.inspect.filter;

import edu.ucla.loni.inspect.keyword.KeyWordManager;
import edu.ucla.loni.inspect.metadata.FilterField;
import edu.ucla.loni.inspect.metadata.FilterOptions;
import edu.ucla.loni.inspect.metadata.MetaDataCache;

import java.util.Vector;

/**
 *  This class manages filtering fields according to GUI.
 */
public class FilterOptionManager {
    
    /**
     * A list object holding listeners which want to be
     * notified of some changes in MetaDataCache.
     */
    private Vector _filterOptionListener = new Vector();
    
    /**
     * A reference of the MetaDataCache instance which manages
     * all data required in this program.
     */
    private MetaDataCache _cache;
    
    /**
     * A reference for notify the change of filter or search.
     * This object will be used for notify the change.
     */
    private KeyWordManager _keyWordManager;
    
    /**
     * The cache must already hold its KeyWordManager; it is fetched once here and reused by every
     * setter below, so a later replacement in the cache is not seen.
     */
    public FilterOptionManager(MetaDataCache cache) {
        _cache = cache;
        _keyWordManager = cache.getKeyWordManager();
    }

    /**
     * Add the given listener for receiving notifications of some changes
     * in the MetaDataCache.
     *
     * @param l the FilterOptionListener
     */
    public void addFilterOptionListener(FilterOptionListener l) {
        // A listener that is already registered is not added again, so registering it twice cannot
        // make it appear twice in the list.
        if ( !_filterOptionListener.contains(l) ) _filterOptionListener.add(l);
    }
    
    /**
     * Each setter changes the FilterField held by the cache in place. Change notice goes through
     * the KeyWordManager, not through the listeners in this class.
     */
    public void setNameOption(boolean flag) {
        FilterOptions filterOptions = _cache.getFilterOptions();
        FilterField filterField = filterOptions.getFilterField();
        
        // The flag is stored before the notice is sent, so anything reacting to the notice reads
        // the new value.
        filterField.setFilterName(flag);
        
        _keyWordManager.notifyEitherSearchOrFilter();
    }
    
    public void setDescriptionOption(boolean flag) {
        FilterOptions filterOptions = _cache.getFilterOptions();
        FilterField filterField = filterOptions.getFilterField();
        
        filterField.setFilterDescription(flag);
        
        _keyWordManager.notifyEitherSearchOrFilter();
    }
    
    public void setValueOption(boolean flag) {
        FilterOptions filterOptions = _cache.getFilterOptions();
        FilterField filterField = filterOptions.getFilterField();
        
        filterField.setFilterValue(flag);
        
        _keyWordManager.notifyEitherSearchOrFilter();
    }
}
