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
 * Stub class to extend (ie. don't have to define methods you don't need) and
 * not worry about changes at build time (run-time is another matter).
 * 
 *
 */
public class PluginCallbackStub implements IPluginCallback {
    
    /**
     * Explicitly defining the IPluginCallback interface, in case it evolves
     * over time.
     */
    public static final String ShapeViewerPluginCallbackVersion = "1.0";

    /**
     * Print a message to standard output.
     * 
     * @param message the message to display
     */
    @Override
    public void info(String message) {
        // Info, debug and warning all go to standard output, so in the stub they cannot be told
        // apart; only error goes to standard error.
        System.out.println(message);
    }
    
    /**
     * Print a message to standard output.
     * 
     * @param message the message to display
     */
    @Override
    public void debug(String message) {
        System.out.println(message);
    }

    /**
     * Print a message to standard output.
     * 
     * @param message the message to display
     */
    @Override
    public void warning(String message) {
        System.out.println(message);
    }

    /**
     * Print a message to standard error.
     * 
     * @param message the message to display
     */
    @Override
    public void error(String message) {
        // Standard error is kept separate so errors remain visible when standard output is
        // redirected.
        System.err.println(message);
    }

    /**
     * (NOOP) Adds plugin-generated Java3D geometry into the ShapeViewer
     * Java3D scene.
     */
    @Override
    public void addJava3D(PluginID id) {
    }
      
    /**
     * (NOOP) Removes plugin-generated Java 3D geometry from the ShapeViewer
     * Java3D scene.
     */
    @Override
    public void removeJava3D(PluginID id) {
    }
    
    /**
     * (NOOP, no PickResult) Ask for the PickResult from the last mouse
     * selection on the shapepanel.
     */
    @Override
    public PickResult getLastPickResult() {
        // Callers must handle null here, since the stub never has a pick to report.
        return null;
    }

    /**
     * Return a generic plugin menu title.
     */
    @Override
    public String getPluginMenuTitle(PluginID pluginID) {
        return "Generic Plugin Menu Title";
    }

    /**
     * Returns a generic PluginID.
     */
    @Override
    public PluginID getPluginIdFromTitle(String menuTitle) throws NoSuchPluginException {
        // Never throws NoSuchPluginException: every title, known or not, maps to the same ID, so
        // lookups by title cannot fail under the stub.
        return new PluginID("Generic Plugin ID");
    }

    /**
     * Returns an empty string.
     */
    @Override
    public String getJava3DProperty(String key) {
        // Every key yields the empty string rather than null, so callers never need a null check
        // but also cannot tell a missing property from an empty one.
        return "";
    }

    /**
     * Return a generic empty bounding box.
     */
    @Override
    public BoundingBox getBoundingBox() {
        // A fresh box is built on each call, so a caller that changes it affects no later result.
        return new BoundingBox();
    }

    /**
     * Return a generic empty bounding box.
     */
    @Override
    public BoundingBox getBoundingBox(ShapeLabel label) {
        return new BoundingBox();
    }

    /**
     * Returns "-1.0" as the Java3D version.
     */
    @Override
    public String getJava3DVersion() {
        // A negative version lets callers tell that no real Java3D runtime is reporting.
        return "-1.0";
    }

    /**
     * Returns a placeholder ShapeLabel.
     */
    @Override
    public ShapeLabel getSelected() {
        // A new label is made on each call, so a selection is always reported even though
        // getShapes returns none.
        return new ShapeLabel("A Shape Label");
    }

    /**
     * Returns an empty array of shapes.
     */
    @Override
    public ShapeLabel[] getShapes() {
        return new ShapeLabel[0];
    }

    /**
     * Returns no shape.
     */
    @Override
    public Object getShape(ShapeLabel label) {
        // Always null, matching getShapes, which lists no shapes to look up.
        return null;
    }

    /**
     * (NOOP) Ask to run a <code>ShapeScript</code> command (or actually more
     * than one)
     */
    @Override
    public void runCommand(String command) {
    }

    /**
     * (NOOP) Ask ShapeViewer to save the scene to a file.
     */
    @Override
    public void saveScene(File sceneFile) throws IOException {
    }

    /**
     * (NOOP) To set the selected shape by the ShapeLabel's ID.
     */
    @Override
    public void select(String ID) {
    }

    /**
     * (NOOP) To set the selected shape.
     */
    @Override
    public void select(J3DShape shape) {
    }

    /**
     * (NOOP) To indicate to ShapeViewer that the Java3D geometry of
     * <code>shape</code> has changed.
     */
    @Override
    public void shapeChanged(ShapeLabel shape) {
    }

    /**
     * (NOOP) To change the Bounding Box container associated with this Plugin.
     * 
     * @param pluginID the plugin ID
     * @param bbox the plugin's bounding box
     */
    @Override
    public void setBoundingBox(PluginID pluginID, BoundingBox bbox) {
    }

    /**
     * Nothing will be displayed.
     */
    @Override
    public void setPluginPanel(IPluginPanel panel) {
    }

    /**
     * (NOOP) Sets the rootTransform transform.
     */
    @Override
    public void setRootTransform(Transform3D scales) {
    }
    
    /**
     * (NOOP) Sets the view rotation.
     * 
     * @param rotationXYZ rotation values for the x, y, z axes
     */
    @Override
    public void setViewRotation(float[] rotationXYZ) {
    }

    /**
     * Returns an empty plugins array.
     */
    @Override
    public Plugin[] getPlugins() {
        // An empty array rather than null lets callers loop over the result without a check.
        return new Plugin[0];
    }

    /**
     * Returns an empty ImageIcon.
     */
    @Override
    public ImageIcon getShapeToolsIcon() {
        return new ImageIcon();
    }

    /**
     * Return a blank transform.
     */
    @Override
    public Transform3D getRootTransform() {
        // A new Transform3D is the identity transform, so applying it leaves coordinates
        // unchanged.
        return new Transform3D();
    }

    /**
     * Return a blank transform.
     */
    @Override
    public Transform3D getShapeTransform(ShapeLabel shape) {
        return new Transform3D();
    }

    /**
     * Return a blank transform.
     */
    @Override
    public Transform3D getOriginTransform() {
        return new Transform3D();
    }

    /**
     * Will return a null universe.
     */
    @Override
    public SimpleUniverse getUniverse() {
        // Callers must check for null before using the universe.
        return null;
    }

    /**
     * All PluginIds are "selected" in the stub.
     */
    @Override
    public boolean isSelected(PluginID id) {
        // Every ID is reported as selected, so plugin code guarded by isSelected always runs under
        // the stub.
        return true;
    }
        
}
