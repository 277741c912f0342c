package edu.ucla.loni.ccb.shapeviewer.plugin;

import java.util.EventListener;

/**
 * Listener that provides picking capability for a Plugin by forwarding
 * <code>pick()</code> calls to the <code>PluginManager</code>.
 *
 */
public class PickListener implements EventListener {
    /** The PluginManager that receives the pick() calls */
    private PluginManager _pluginManager;
    
    /**
     * Construct the PickListener with its PluginManager.
     * 
     * @param manager the plugin's PluginManager
     */
    public PickListener(PluginManager manager) {
        _pluginManager = manager;
    }
    
    /**
     * To pick a geometric location, specified in shape-space
     * co-ordinates.
     * 
     * @param x the x-dimension
     * @param y the y-dimension
     * @param z the z-dimension
     */
    public void pick(float x, float y, float z) {
        // Every pick is forwarded with its shape-space coordinates unchanged; a listener built
        // with a null manager throws NullPointerException here, not at construction.
        _pluginManager.pick(x, y, z);
    }
    
}
