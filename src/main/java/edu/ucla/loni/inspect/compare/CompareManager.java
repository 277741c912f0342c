/*
 * Keeps the metadata cache in step with the compare options and tells registered listeners when
 * those options change. filterCachedData reads the options from the shared MetaDataCache. It then
 * either resets the cache, or rebuilds it with each original entry filtered against the displayed
 * entries. A third path does that rebuild, passes the resulting value offsets to the cache's count
 * manager, and resets the cache. Listeners are stored once each and called in the order they were
 * added.
 */
package edu.ucla.loni.inspect.compare;

import edu.ucla.loni.inspect.convert.MetaDataFilter;
import edu.ucla.loni.inspect.metadata.CacheCount;
import edu.ucla.loni.inspect.metadata.CacheCountManager;
import edu.ucla.loni.inspect.metadata.CompareOptions;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;

import java.util.Iterator;
import java.util.Vector;

public class CompareManager
{
    private Vector _compareOptionListener = new Vector();
    private MetaDataCache _cache;

    public CompareManager(MetaDataCache cache)
    {
        _cache = cache;
    }

    public void addCompareOptionListener(
        CompareOptionListener listener)
    {
        // The contains check stops a listener from being registered twice, so each one gets
        // exactly one compareOptionUpdated call per notifyListener.
        if (!_compareOptionListener.contains(listener))
            _compareOptionListener.add(listener);
    }

    public void notifyListener()
    {
        Iterator itr = _compareOptionListener.iterator();
        while (itr.hasNext())
        {
            CompareOptionListener listener =
                (CompareOptionListener)itr.next();
            listener.compareOptionUpdated();
        }
    }

    public void filterCachedData()
    {
        CompareOptions compareOptions = _cache.getCompareOptions();
        // Highlighting wins when both options are set; with neither set the cache is only reset.
        if (!compareOptions.isHilightDiff() && !compareOptions.isShowDiff())
            _cache.resetCache();
        else if (compareOptions.isHilightDiff())
            _hilightDifferences();
        else if (compareOptions.isShowDiff())
            _filterDifferences();
    }

    private void _hilightDifferences()
    {
        _filterDifferences();
        // Offsets are taken while the cache still holds the filtered rebuild, before resetCache
        // runs.
        CacheCount[] cacheCounts = _cache.getValueOffsets();
        _cache.resetCache();
        CacheCountManager cacheCountManager =
            _cache.getCacheCountManager();
        cacheCountManager.notifyListener(cacheCounts);
    }

    private void _filterDifferences()
    {
        MetaDataFilter filter = new MetaDataFilter();

        _cache.removeAllMetaData();
        _cache.resetCacheCount();
        SourceSetMetaData[] displayedData =
            _cache.getOnlyDisplayedMetaData();
        SourceSetMetaData[] originalData =
            _cache.getOriginalMetaData();

        boolean added = false;
        // Each original entry yields one cached entry, in original order: the filtered match if an
        // equal displayed entry exists (only the first such match), otherwise an empty entry with
        // the same source set and type.
        for (int i=0; i<originalData.length; i++)
        {
            for (int j=0; j<displayedData.length; j++)
            {
                if (originalData[i].equals(displayedData[j]))
                {
                    SourceSetMetaData targetData = displayedData[j];
                    SourceSetMetaData filteredData =
                        filter.filterDifferences(
                            targetData, displayedData);
                    _cache.addMetaDataToCache(filteredData);
                    added = true;
                    break;
                }
            } //for j

            if (!added)
            {
                SourceSetMetaData elementsRemoved =
                    new SourceSetMetaData(
                        originalData[i].getSourceSet(),
                        originalData[i].getSourceType());
                _cache.addMetaDataToCache(elementsRemoved);
            }
            // Cleared for the next original entry; without this, every later entry would count as
            // matched and no empty entry would be added.
            added = false;
        } //for i
    }
}
