/*
 * Keeps the divider of every registered split pane at one location. A dividerLocation change on
 * any pane is copied to each other registered pane and recorded in the metadata cache.
 */
package edu.ucla.loni.inspect.gui.synchronizer;

import edu.ucla.loni.inspect.metadata.MetaDataCache;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

public class DividerSynchronizer extends AbstractSynchronizer implements PropertyChangeListener
{
    private MetaDataCache _cache;


    public DividerSynchronizer(MetaDataCache cache)
    {
        super();
        _cache = cache;
    }


    public void propertyChange(PropertyChangeEvent evt)
    {
        if(evt.getPropertyName().equals("dividerLocation"))
        {
            JSplitPane source = (JSplitPane)evt.getSource();
            int newValue = ((Integer)evt.getNewValue()).intValue();
            for(int i = 0; i < cache.size(); i++)
            {
                JSplitPane split = (JSplitPane)cache.get(i);
                // Skipping the source and any pane already at the new value stops endless echoing
                // if those panes report their own change back here. The cache is written only when
                // some pane actually moves.
                if(!split.equals(source) && split.getDividerLocation() != newValue)
                {
                    split.setDividerLocation(newValue);
                    _cache.setCurrentDividerLocation(newValue);
                }
            }
        }
    }
}
