/*
 * Keeps an ordered list of components for subclasses to hold in step; addComponent does not check
 * for duplicates.
 */
package edu.ucla.loni.inspect.gui.synchronizer;

import java.util.Vector;

public abstract class AbstractSynchronizer
{
    protected Vector cache;
    
    public AbstractSynchronizer()
    {
        cache= new Vector();
    }


    public void addComponent(Object component)
    {
        cache.add(component);
    }
}
