package edu.ucla.loni.ccb.shapeviewer.plugin;

import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;

import java.util.prefs.Preferences;

import javax.media.j3d.BranchGroup;
import javax.swing.JPanel;
import javax.vecmath.Point3d;

/**
 * The interface to ShapeViewer plugins.
 *
 */
public interface Plugin {
    
    /**
     * Explicitly defining the Plugin interface version, in case it evolves
     * over time.
     */
    public static final String ShapeViewerPluginInterfaceVersion = "1.0";
    
    /**
     * Installs the specified <code>PickListener</code> for
     * this plugin.
     * 
     * @param pickListener the PickListener specific to this plugin
     */
    public void addPickListener(PickListener pickListener);
    
    /**
     * @param arguments : Program arguments (as a String array).
     */
    public void command(String[] arguments);
    
    /**
     * Shuts down the plugin.
     */
    public void close();

    /**
     * Return the PluginInfo for this plugin.
     * 
     * @return the PluginInfo
     */
    public PluginInfo getInfo();

   /** 
    * Obtain the representation of Java3D elements associated with this plugin.
    * 
    * @return the Java3D scene graph
    */
    public BranchGroup getJava3D();
    
    /**
     * Obtain the <code>JPanel</code> that will be associated plugin GUI 
     * interface.
     * 
     * @return the <code>JPanel</code> for the plugin
     */
    public JPanel getPanel();

    /**
     * Gathers the <code>Preferences</code> for the <b>Plugin</b>.
     * 
     * @return this plugin's <code>Preferences</code>
     */
    public Preferences getPreferences();

    /**
     * Initialize the plugin, after this method is called, it will accept commands.
     */
    public void init();
    
    /**
     * Receives a manager message from the ShapeViewer
     * 
     * @param message the message
     */
    public void message(String message);

    /**
     * Removes the specified <code>PickListener</code>.
     * 
     * @param pickListener the PickListener specific to this plugin
     */
    public void removePickListener(PickListener pickListener);

    /**
     * Sets the <code>Preferences</code> for the <b>Plugin</b>.
     * 
     * @param prefs the preferences
     */
    public void setPreferences(Preferences prefs);

    /**
     * Shows or hides the <b>Plugin</b>.
     * 
     * @param flag <code>true</code> shows the <b>Plugin</b>
     */
    public void setVisible(boolean flag);

    /**
     * Notifies the plugin that a shape was picked.
     * 
     * @param source the ShapeLabel that was picked
     * @param mouseButtonID the button that was pressed
     * @param clickCount the number of mouse clicks
     * @param point where this shape was picked
     * @param modifierBits the modifierBits
     */
    public void shapePicked(ShapeLabel source, int mouseButtonID, int clickCount, Point3d point, int modifierBits);
    
    /**
     * Poll the plugin. The nature of the polling is up to the
     * plugin and what it does.
     */
    public void update();

}
