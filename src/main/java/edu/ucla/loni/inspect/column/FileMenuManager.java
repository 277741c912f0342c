/*
 * Keeps a list of FileMenuListener objects without duplicates and, when notifyListener is invoked,
 * as MetaDataLoader does after a load, calls selectedFileUpdated on each in registration order.
 */
package edu.ucla.loni.inspect.column;

import edu.ucla.loni.inspect.metadata.MetaDataCache;

import java.util.Iterator;
import java.util.Vector;

public class FileMenuManager
{
    private Vector _fileMenuListeners = new Vector();
    private MetaDataCache _cache;
    
    public FileMenuManager(MetaDataCache cache)
    {
        _cache = cache;
    }
    
    public void addFileMenuListener(FileMenuListener l)
    {
        // contains compares with equals, so registering an equal listener again is ignored.
        if(!_fileMenuListeners.contains(l))
        {
            _fileMenuListeners.add(l);
        }
    }
    
    public void notifyListener()
    {
        Iterator itr = _fileMenuListeners.iterator();
        
        while(itr.hasNext())
        {
            FileMenuListener l = (FileMenuListener)itr.next();
            l.selectedFileUpdated();
        }
    }
}
