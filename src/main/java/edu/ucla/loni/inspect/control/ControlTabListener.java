/*
 * Callback that ControlTabManager.notifyListener calls on every registered listener.
 */
package edu.ucla.loni.inspect.control;

public interface ControlTabListener
{
    public void optionTabSwitched();
}
