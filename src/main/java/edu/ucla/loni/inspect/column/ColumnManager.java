/*
 * Coordinates column changes against a shared MetaDataCache. Column add and delete events go to
 * every registered listener, and then adjustCachedMetaData reapplies the current search or compare
 * settings to the cache, drops unselected data and tells the keyword manager that filter and
 * search keywords changed. loadFiles drops the original data the cache reports as removed for the
 * given sets, then hands only the sets the cache reports as not yet loaded to a MetaDataLoader on
 * a new thread, so it returns before loading finishes. exportColumnData writes one cached column
 * to an xml or csv file.
 */
package edu.ucla.loni.inspect.column;

import edu.ucla.loni.inspect.convert.FileConverter;
import edu.ucla.loni.inspect.convert.FileNotReadableException;
import edu.ucla.loni.inspect.convert.IllegalDataFormatException;
import edu.ucla.loni.inspect.convert.MetaDataFilter;
import edu.ucla.loni.inspect.convert.XmlFileWriter;
import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.keyword.KeyWordManager;
import edu.ucla.loni.inspect.metadata.CompareOptions;
import edu.ucla.loni.inspect.metadata.FilterField;
import edu.ucla.loni.inspect.metadata.FilterOptions;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;

public class ColumnManager
{
    /**
     * Registered ColumnListener objects, held without duplicates and notified in registration
     * order.
     */
    private Vector _columnListeners = new Vector();
    private MetaDataCache _cache;
    /**
     * Source sets from the latest loadFiles call that the cache reported as not yet loaded;
     * replaced on each call.
     */
    private SourceSet[] _unloadedSourceSet;
    
    public ColumnManager(MetaDataCache cache)
    {
        _cache = cache;
    }
    
    public void addColumnListener(ColumnListener l)
    {
        // Vector.contains compares with equals, so registering an equal listener again is ignored
        // and it is not notified twice.
        if(!_columnListeners.contains(l))
        {
            _columnListeners.add(l);
        }
    }
    
    public void columnAdded()
    {
        Iterator itr = _columnListeners.iterator();
        while(itr.hasNext())
        {
            ColumnListener l = (ColumnListener)itr.next();
            l.columnAdded();
        }
        
        // Runs only after every listener has been notified of the addition.
        adjustCachedMetaData();
    }
    
    public void columnDeleted(String deletedFileName)
    {
        Iterator itr = _columnListeners.iterator();
        while(itr.hasNext())
        {
            ColumnListener l = (ColumnListener)itr.next();
            l.columnDeleted(deletedFileName);
        }
        
        adjustCachedMetaData();
    }
    
    public void adjustCachedMetaData()
    {
        // Filter settings are applied first so removeUnselectedData works on the refiltered cache;
        // the keyword notifications come last, after the cache content has settled.
        setFilterOptions();   
        
        _cache.removeUnselectedData();
   
        KeyWordManager keyWordManager = _cache.getKeyWordManager();
        keyWordManager.notifyFilterKeywordUpdated();
        keyWordManager.notifySearchKeywordUpdated();
    }
    
    public void loadFiles(SourceSet[] sourceSets) 
        throws FileNotConvertableException
    {
        // Removed data is taken out of the original store before the unloaded sets are computed.
        SourceSetMetaData[] removedData = _cache.getRemovedData(sourceSets);
        _cache.removeOriginalMetaData(removedData);
        _unloadedSourceSet = _cache.getUnloadedSourceSets(
            sourceSets);
        
        // Sets that cannot be converted are collected and reported by the loader thread through
        // ExceptionManager, not thrown from this method.
        MetaDataLoader metaDataLoader = new MetaDataLoader(_unloadedSourceSet,
            _cache);
        
        // Each call starts its own thread, so a second call while a load runs puts a second loader
        // to work on the same cache.
        Thread thread = new Thread(metaDataLoader);
        thread.start();
    }
    
    /**
     * Set the parameters for the search, and do the search
     */
    public void setFilterOptions()
    {
        FilterOptions filterOptions = _cache.getFilterOptions();
        CompareOptions compareOptions = _cache.getCompareOptions();
        
        // On the search tab with search on, the cache is only reset; with search off, the original
        // data is refiltered by keyword and field. With neither tab active nothing changes.
        if(filterOptions.isSearchTabActive())
        {
            if(filterOptions.isSearch())
            {
                _cache.resetCache();
            }
            else
            {
                // isSearch() is false in this branch, so this always passes false.
                _cache.setFilterOption(filterOptions.isSearch());
                _filterMetaData(filterOptions);
                _cache.removeUnselectedData();
            }
        }
        else if(filterOptions.isCompareTabActive())
        {
            // Show-diff is tested first, so when both show and highlight are set only show-diff
            // applies: the first argument is true only for highlight, the second only for
            // show-diff.
            if(compareOptions.isShowDiff())
            {
                _cache.setCompareOption(false, true);
            }
            else if(compareOptions.isHilightDiff())
            {
                _cache.setCompareOption(true, false);
            }
            else
            {
                _cache.setCompareOption(false, false);
            }
        }
    }
    
    /**
     * Exports the metadata of the column specified to the file 
     * specified. The type is either "xml" or "csv"
     * @param sourceName the name of the column's source
     * @param exportFileName the file to write to
     * @param exportType the type of file to export to, "xml" or "csv"
     * @throws FileNotReadableException if cannot create specified file
     */
    public void exportColumnData(String sourceName, File exportFileName, 
        String exportType) 
        throws FileNotReadableException, IOException,
            IllegalDataFormatException
    {   
        // The file is created before the lookup, so if conversion or writing later fails, or the
        // type is neither value, the file stays on disk.
        _createFile(exportFileName);
        
        SourceSetMetaData data = _cache.getCachedMetaData(sourceName);

        // Type matching is case-sensitive; any other value writes nothing.
        if(exportType.equals("xml"))
        {
            // XML export goes back to the source set and converts it to IIOMetadata, while CSV
            // writes the cached SourceSetMetaData elements as they are.
            SourceSet sourceSet = data.getSourceSet();
            IIOMetadata[] metadata = FileConverter.convertToIIOMetadata(
                sourceSet);
            
            XmlFileWriter.writeXmlFile(metadata, exportFileName);
        }
        else if(exportType.equals("csv"))
        {
            CsvFileWriter.writeCsvFile(data, exportFileName);
        }
    }
    
    private void _createFile(File file) 
        throws IOException, FileNotReadableException
    {
        // An existing file is kept as is; a false from createNewFile is reported as
        // FileNotReadableException with the absolute path.
        if(!file.exists())
            if(!file.createNewFile())
                throw new FileNotReadableException(file.getAbsolutePath());
        
    }
    
    /**
     * Rebuilds the cache from the original metadata: clears the cached data and its count, then,
     * for each original entry whose source type matches the cache's current file format, adds what
     * MetaDataFilter.filter returns for the keyword and field. Entries of other formats are left
     * out of the cache.
     */
    private void _filterMetaData(FilterOptions filterOptions)
    {
        FilterField filterField = filterOptions.getFilterField();
        MetaDataFilter filter = new MetaDataFilter();
        String _keyword = _cache.getKeyword();
        
        _cache.removeAllMetaData();
        _cache.resetCacheCount();
        SourceSetMetaData[] originalData = _cache.getOriginalMetaData();
        for(int i = 0; i < originalData.length; i++)
        {
            SourceSetMetaData data = originalData[i];
            String currentFileFormat = _cache.getFileFormat();
            if(_cache.sameFileFormat(data.getSourceType(), 
                currentFileFormat))
            {
                SourceSetMetaData filteredData = filter
                    .filter(data, _keyword, filterField);
                _cache.addMetaDataToCache(filteredData);
            }
        }
    }
}
