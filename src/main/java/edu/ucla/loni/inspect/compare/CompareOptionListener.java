/*
 * Callback that CompareManager.notifyListener calls on every registered listener.
 */
package edu.ucla.loni.inspect.compare;

public interface CompareOptionListener
{
    public void compareOptionUpdated();
}
