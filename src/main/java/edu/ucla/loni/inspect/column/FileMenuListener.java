/*
 * Callback that FileMenuManager.notifyListener invokes on each registered listener.
 */
package edu.ucla.loni.inspect.column;

public interface FileMenuListener
{
    public void selectedFileUpdated();
}
