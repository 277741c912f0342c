/*
 * Holds tab listeners, each registered only once, and calls optionTabSwitched on every one, in the
 * order added, whenever notifyListener is invoked.
 */
package edu.ucla.loni.inspect.control;

import java.util.Iterator;
import java.util.Vector;

public class ControlTabManager
{
    private Vector _controlTabListener = new Vector();

    public void addControlTabListener(
        ControlTabListener listener)
    {
        if (!_controlTabListener.contains(listener))
            _controlTabListener.add(listener);
    }

    public void notifyListener()
    {
        Iterator itr = _controlTabListener.iterator();
        while (itr.hasNext())
        {
            ControlTabListener listener =
                (ControlTabListener)itr.next();
            listener.optionTabSwitched();
        }
    }
}
