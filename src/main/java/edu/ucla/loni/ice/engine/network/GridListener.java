package edu.ucla.loni.ice.engine.network;

/**
 *  Listen for Grid modifications.
 */
public interface GridListener {

    /**
     *  A grid has been modified.
     */
    public void gridIsModified(Grid grid);    
}
