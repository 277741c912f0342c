package edu.ucla.loni.ccb.shapeviewer.plugin;

/**
 * <b>PluginInfo</b> is used by a <b>Plugin</b> to provide metadata to
 * ShapeViewer, usually see <b>Plugin.getInfo()</b>
 *
 */
public class PluginInfo {
    
    /** The author of the plugin */
    private String _author;
    
    /** The description of the plugin */
    private String _description;

    /** The plugin menu title */
    private String _menuTitle;
    
    /** The Plugin ID */
    private PluginID _id;

    /** The plugin version description */
    private String _version;
    
    /**
     * Plugin Info for initialization.
     * 
     * @param id the ID
     * @param menuTitle the menu title for the plugin
     * @param version the version designating this plugin
     */
    public PluginInfo(PluginID id, String menuTitle, String version) {        
        // The given PluginID is stored as is, not copied; getID still hands out a copy.
        _id = id;
        _menuTitle = menuTitle;
        _version = version;
    }
    
    
    /**
     * Plugin Info for initialization.
     * 
     * @param id the ID
     * @param menuTitle the menu title for the plugin
     * @param version the version designating this plugin
     */
    public PluginInfo(String id, String menuTitle, String version) {        
        // A null id throws NullPointerException here, through the PluginID constructor.
        _id = new PluginID(id);
        _menuTitle = menuTitle;
        _version = version;
    }

    /**
     * Return the unique PluginID for this plugin.
     * 
     * @return a new PluginID as a copy of this plugin's PluginID
     */
    public PluginID getID() {
        // Returns a new PluginID each call, so callers cannot change this plugin's stored ID.
        return(new PluginID(_id));
    }

    /**
     * Return the menu title for this plugin.
     * 
     * @return a new String as a copy of this plugin's menu title
     */
    public String getMenuTitle() {
        // Throws NullPointerException if a null menu title was given at construction.
        return(new String(_menuTitle));
    }

    /**
     * Return the version for this plugin.
     * 
     * @return a new String as a copy of this plugin's version
     */
    public String getVersion() {
        return(new String(_version));
    }
    
    /**
     * Sets the author of the plugin.
     * 
     * @param author the author of the plugin
     * @return a handle to the <code>PluginInfo</code>
     */
    public PluginInfo setAuthor(String author) {
        _author = author;
        
        // Returning this lets setAuthor and setDescription be chained on a new PluginInfo.
        return(this);
    }
    
    /**
     * Return the plugin's author info
     * 
     * @return a new String as a copy of this plugin's author
     */
    public String getAuthor() {
        // Throws NullPointerException when setAuthor was never called, because the constructors
        // leave the author null.
        return(new String(_author));
    }

    /**
     * Sets the description of the plugin.
     * 
     * @param description the initial plugin description
     * @return a handle to the <code>PluginInfo</code>
     */
    public PluginInfo setDescription(String description) {
        _description = description;
        
        return(this);
    }
    
    /**
     * Return the plugin's current description
     * 
     * @return a new String as a copy of this plugin's description
     */
    public String getDescription() {
        // Throws NullPointerException when setDescription was never called, because the
        // constructors leave the description null.
        return(new String(_description));
    }
}
