package edu.ucla.loni.ccb.shapeviewer.plugin;

/**
 * <code>PluginID</code>s are how Plugins are identified within ShapeViewer.
 *
 */
public class PluginID {
    /** String identifying the <code>Plugin</code> */
    private String _id;
    
    /**
     * Creates a PluginID from the given string.
     * 
     * @param id the string identifying the plugin
     */
    public PluginID(String id) {
        // Throws NullPointerException on a null id, so every PluginID holds a non-null string.
        _id = new String(id);
    }
    
    /**
     * Creates a copy of the given PluginID.
     * 
     * @param id the PluginID to copy
     */
    public PluginID(PluginID id) {
        // Copies by string value, so the copy equals the original and has the same hash code.
        _id = new String(id.toString());
    }
    
    /**
     * Two plugin IDs are equal if their String IDs match.
     * 
     * @param obj the object to compare to 
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof and returns false; subclasses of PluginID compare by
        // string alone.
        if (! (obj instanceof PluginID))
            return(false);
        
        String objString = ((PluginID) obj).toString();
        
        return( _id.equals(objString) );
    }

    /**
     * Return the HashCode for the underlying String.
     * 
     * @return hashCode the value, as an int
     */
    @Override
    public int hashCode() {
        // Matches equals, which compares only the string, so equal IDs share a hash and work as
        // map keys.
        return(_id.hashCode());
    }
    
    /**
     * Return a String representation of the PluginID.
     */
    @Override
    public String toString() {
        return(new String(_id));
    }
}
