/*
 * Callback that receives a panel name and its collected objects.
 */
package edu.ucla.loni.debabel.deidentify;

public interface CountPanelListener {
    public void open(String name, Object[] objects);
}
