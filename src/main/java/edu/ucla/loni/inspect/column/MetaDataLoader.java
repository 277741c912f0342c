/*
 * Runnable that converts a batch of source sets into metadata off the calling thread and then
 * refreshes the application state. Each set FileConverter can convert is added to the cache's
 * original data, while sets it cannot convert, or whose conversion throws IOException, are
 * collected. A progress monitor tracks the count, and the loop stops early when its update returns
 * true. Afterwards the cache is reset, the file-menu, control-tab and frame managers are notified,
 * and any collected failures are passed to ExceptionManager as a FileNotConvertableException.
 */
package edu.ucla.loni.inspect.column;

import edu.ucla.loni.inspect.control.ControlTabManager;
import edu.ucla.loni.inspect.convert.FileConverter;
import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.frame.FrameManager;
import edu.ucla.loni.inspect.gui.ExceptionManager;
import edu.ucla.loni.inspect.gui.LoadProgressMonitor;
import edu.ucla.loni.inspect.metadata.FilterOptions;
import edu.ucla.loni.inspect.metadata.MetaData;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;

import java.io.IOException;
import java.util.Vector;

public class MetaDataLoader
    implements Runnable
{
    private SourceSet[] _unloadedSourceSet;
    /**
     * Sets that could not be converted, filled during run and reported at its end.
     */
    private Vector _unconvertedSourceSets;
    private MetaDataCache _cache;
    
    
    public MetaDataLoader(SourceSet[] unloadedSourceSet, MetaDataCache cache)
    {
        _unloadedSourceSet = unloadedSourceSet;
        _cache = cache;
        
        _unconvertedSourceSets = new Vector();
    }
    
    @Override
    public void run()
    {
        LoadProgressMonitor _progressMonitor = 
            new LoadProgressMonitor(_unloadedSourceSet.length);
        
        for (int loadedFiles = 0; loadedFiles < _unloadedSourceSet.length; 
            loadedFiles++)
        {    
            if(FileConverter.canConvert(_unloadedSourceSet[loadedFiles]))
            {
                MetaData metaData = null;
                
                try
                {
                    metaData = FileConverter.convertToMetaData(
                        _unloadedSourceSet[loadedFiles]);
                }
                catch(IOException e)
                {
                    // An IOException leaves metaData null, so nothing is added, yet
                    // firstDataLoaded is still set true below.
                    _unconvertedSourceSets.add(_unloadedSourceSet[loadedFiles]);
                }
                
                if (metaData != null)
                {
                    _cache.addMetaDataToOriginal((SourceSetMetaData)metaData);
                }
                // Set true after each convertible set whether or not it converted, and set false
                // once the loop ends.
                _cache.setFirstDataLoaded(true);
            }
            else
            {
                _unconvertedSourceSets.add(_unloadedSourceSet[loadedFiles]);
            }
            
            // update receives the number of sets processed so far; when it returns true, the
            // remaining sets are neither loaded nor listed as unconverted.
            if (_progressMonitor.update(loadedFiles + 1))
            {
                _progressMonitor.close();
                break;
            }
        }
        _progressMonitor.close();
        _cache.setFirstDataLoaded(false);

        _cache.resetCache();
        
        FileMenuManager fileMenuManager = _cache.getFileMenuManager();
        fileMenuManager.notifyListener();
        
        FilterOptions filterOption = _cache.getFilterOptions();
        
        // The first tab is selected and control-tab listeners notified only when search is off and
        // the cache reports exactly one panel.
        if(!filterOption.isSearch() && _cache.getNumberOfPanels() == 1)
        {
            _cache.setSelectedTabIndex(0);
        
            ControlTabManager controlTabManager = _cache
                .getControlTabManager();
            controlTabManager.notifyListener();
        }
        FrameManager frameManager = _cache.getFrameManager();
        frameManager.frameIsVisible();
        
        if(_progressMonitor.isCanceled())
        {
            _progressMonitor.close();
        }
        
        // The exception is built only to be handed to ExceptionManager; run cannot throw it, since
        // Runnable.run declares no checked exceptions.
        try
        {
            if(_unconvertedSourceSets.size() != 0)
            {
                throw new FileNotConvertableException(
                    (SourceSet[])
                        _unconvertedSourceSets.toArray(new SourceSet[0]));
            }
        }
        catch(Exception e)
        {
            ExceptionManager.handleException(e);
        }
    }
}
