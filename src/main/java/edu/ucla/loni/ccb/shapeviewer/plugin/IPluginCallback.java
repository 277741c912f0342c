package edu.ucla.loni.ccb.shapeviewer.plugin;

import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.universe.SimpleUniverse;

import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.gui.IPluginPanel;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DShape;

import java.io.File;
import java.io.IOException;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.Transform3D;
import javax.swing.ImageIcon;

/**
 * An interface where, in plugin-land, Plugins can obtain 
 * resources from ShapeViewer. Although methods related
 * to Java3D and methods related to ShapeViewer GUI 
 * components are kept to a minimum, they do occasionally 
 * exist; the upside of this approach is that ShapeViewer 
 * can change and the Plugin can still compile and run
 * (even if undefined, the methods can be implemented to do nothing).
 *
 */
public interface IPluginCallback {

    /**
     * Explicitly defining the IPluginCallback interface, in case it evolves
     * over time.
     */
    public static final String ShapeViewerPluginCallbackVersion = "1.4";
    
    /**
     * Adds plugin-generated Java3D geometry into the ShapeViewer 
     * Java3D scene.
     * 
     * @param pluginID the ShapeViewer determined plugin ID
     */
    public void addJava3D(PluginID pluginID);
    
    /**
     * Removes plugin-generated Java 3D geometry from the ShapeViewer 
     * Java3D scene.
     * 
     * @param pluginID the ShapeViewer determined plugin ID
     */
    public void removeJava3D(PluginID pluginID);
    
    /**
     * Ask for the Java3D Version as supplied by ShapeViewer.
     * 
     * @return the Java3D version
     */
    public String getJava3DVersion();
    
    /**
     * Ask for the Java3D property as supplied by ShapeViewer.
     * 
     * @param key the property key
     * @return the Java3D property, as specified by key
     */
    public String getJava3DProperty(String key);
     
    /**
     * Ask for the PickResult from the last mouse selection on the shapepanel.
     * 
     * @return the PickResult
     */
    public PickResult getLastPickResult();
    
    /**
     * Asks for the plugin's menu title.
     * 
     * @param pluginID the ID of the plugin
     * @return the plugin's menu title
     */
    public String getPluginMenuTitle(PluginID pluginID);
    
    /**
     * Asks for the array of plugins loaded into ShapeViewer. 
     * 
     * @return the array of plugins
     */
    public Plugin[] getPlugins();
    
    /**
     * Asks for the plugin ID associated with this plugin menu title.
     * A NoSuchPluginException is thrown if no plugin can be found.
     * 
     * @param menuTitle the plugin's menu title
     * @return the plugin's ID
     * @throws NoSuchPluginException thrown if menuTitle not known to ShapeViewer
     */
    public PluginID getPluginIdFromTitle(String menuTitle) throws NoSuchPluginException;
    
    /**
     * Ask for the bounding box from ShapeViewer.
     * 
     * @return the bounding box
     */
    public BoundingBox getBoundingBox();
    
    /**
     * Ask for the bounding box of a shape from ShapeViewer.
     * 
     * @param label the ShapeLabel of the shape whose bounding box
     * is requested
     * @return the bounding box
     */
    public BoundingBox getBoundingBox(ShapeLabel label);
    
    /**
     * Ask for the current selected shape in the shapeviewer (if any)
     * 
     * @return the selected shape
     */
    public ShapeLabel getSelected();

    /**
     * Ask for the list of shapes currently in ShapeViewer
     * 
     * @return list of current shapes (look up shape from label)
     */
    public ShapeLabel[] getShapes();

    /**
     * Ask for a shape by its label.
     * 
     * @param label the label describing the shape
     * @return the shape
     */
    public Object getShape(ShapeLabel label);

    /**
     * Ask to run a <code>ShapeScript</code> command (or 
     * actually more than one).
     * 
     * @param command the command (or new-line delimited commands)
     */
    public void runCommand(String command);

    /**
     * Ask ShapeViewer to save the scene to a file.
     * 
     * @param sceneFile the scene to save
     * @throws java.io.IOException if there are problems
     */
    public void saveScene(File sceneFile) throws IOException;

    /**
     * To set the selected shape by the ShapeLabel's ID.
     * 
     * @param ID the ID, for the selected shape.
     */
    public void select(String ID);

    /**
     * To set the selected shape.
     * 
     * @param shape the shape to select
     */
    public void select(J3DShape shape);

    /**
     * To indicate to ShapeViewer that the Java3D geometry of 
     * <code>shape</code> has changed.
     * 
     * @param shape the shape that has changed
     */
    public void shapeChanged(ShapeLabel shape);

    /**
     * To change the Bounding Box container associated with this Plugin.
     * 
     * @param pluginID the plugin ID
     * @param bbox the plugin's bounding box
     */
    public void setBoundingBox(PluginID pluginID, BoundingBox bbox);
        
    
    /**
     * To set the plugin display panel.
     * 
     * @param display the panel
     * @see edu.ucla.loni.ccb.shapeviewer.gui.IPluginPanel
     */
    public void setPluginPanel(IPluginPanel display);
    
    /**
     * Sets the root transform, used to scale the view of everything.
     * 
     * @param transform the new root transform
     */
    public void setRootTransform(Transform3D transform);
                
    /**
     * Sets the view rotation.
     * 
     * @param rotationXYZ the amount of rotation about x-axis, y-axis and z-axis
     */
    public void setViewRotation(float[] rotationXYZ);
    
    /**
     * Print a message to the "Info" tab of the ShapeViewer.
     * 
     * @param message the message to display
     */
    public void info(String message);
    
    /**
     * Print a message to the "Debug" tab of the ShapeViewer.
     * 
     * @param message the message to display
     */
    public void debug(String message);

    /**
     * Print a message to the "Warning" tab of the ShapeViewer.
     * 
     * @param message the message to display
     */
    public void warning(String message);

    /**
     * Print a message to the "Error" tab of the ShapeViewer.
     * 
     * @param message the message to display
     */
    public void error(String message);
    
    /**
     * Gets an ImageIcon that ShapeViewer displays for Plugins.
     * 
     * @return the ImageIcon for Plugins
     */
    public ImageIcon getShapeToolsIcon();
    
    /**
     * Return the root transform, used to scale the view of everything.
     *
     * @return the root transform
     */
    public Transform3D getRootTransform();
    
    /**
     * Return the transform of the given shape.
     *
     * @param shape the shape whose transform is requested
     * @return the shape transform
     */
    public Transform3D getShapeTransform(ShapeLabel shape);
    
    /**
     * Return the origin's transform.
     * 
     * @return the origin's transform
     */
    public Transform3D getOriginTransform();
    
    /**
     * Return the SimpleUniverse of ShapeViewer.
     *
     * @return the SimpleUniverse instance
     */
    public SimpleUniverse getUniverse();
    
    /**
     * Is the PluginID specified plugin currently selected?
     * 
     * @param id the ShapeViewer determined <code>PluginID</code>
     * @return <code>true</code> if yes, <code>false</code> if no
     */
    public boolean isSelected(PluginID id);
}
