package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.plugin.IPluginCallback;
import edu.ucla.loni.ccb.shapeviewer.plugin.PickListener;
import edu.ucla.loni.ccb.shapeviewer.plugin.Plugin;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginInfo;

import java.awt.Font;
import java.util.prefs.Preferences;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.BranchGroup;
import javax.swing.JPanel;
import javax.vecmath.Point3d;

/**
 * A simplified adaptor implementation of the <code>Plugin</code> interface.
 * <p>
 * Most default methods do not actually do anything, and the programmer should override them.
 *  
 */
public abstract class AbstractSimplePlugin implements Plugin {
	/**
	 * PluginInfo.
	 */
	protected PluginInfo _info;
	
	/**
	 * The plugin callback.
	 */
	protected IPluginCallback _pluginManager;
	
	/**
	 * The GUI.
	 */
	protected JPanel _panel;
	
	/**
	 * The branchgroup.
	 */
	protected BranchGroup _branchGroup;
	
	/**
	 * This method will be called after the plugin is constructed. This gives plugin developers
	 * one last chance to perform any initialization before display occurs
	 * <p>
	 * This is an empty method.
	 * <p>
	 * Overriding is not required.
	 */
	@Override
	public void init() {
		
	}
	
	/**
	 * Called when the plugin is about to be dropped or the main GUI is closed.
	 * <p>
	 * This is an empty method.
	 * <p>
	 * Overriding is not required.
	 */
	@Override
	public void close() {
		
	}
	
	/**
	 * Method to handle arguments to the plugin from the internal command language.
	 * 
	 * @param args
	 * 			An array of strings
	 * <p>
	 * This is an empty method.
	 * <p>
	 * Overriding is not required.
	 */
	@Override
	public void command(String args[]) {
		
	}
	
	/**
	 * Gets the <code>Font</code> used for the plugin ID string.
	 * <p>
	 * Overriding is not necessary.
	 * 
	 * @return
	 * 		A <code>Font</code>
	 */
	public Font getPluginIDFont() {
		// A new Font is built on every call, so callers get their own instance; a null name falls
		// back to the default logical font at 10 points.
		return new Font(null, Font.PLAIN, 10);
	}
	
	/**
	 * Returns the bounding box for this plugin.
	 * 
	 * @return
	 * 		A <code>BoundingBox</code> object.
	 */
	public BoundingBox getBoundingBox() {
		// Null means this plugin contributes no bounds of its own; callers must handle a null
		// result.
		return null;
	}
	
	
	/**
	 * Returns the plugin information.
	 * @return
	 * 		A <code>PluginInfo</code>
	 * 
	 * @see Plugin#getInfo()
	 */
	@Override
	public PluginInfo getInfo() {
		// Subclasses must assign _info, normally in their constructor, before anything asks for
		// it; otherwise every caller of getInfo fails here.
		if (_info == null)
			throw new IllegalStateException("PluginInfo not found.");
		return _info;
	}

	/**
	 * Returns the panel for this GUI plugin.
	 * @return
	 * 		A <code>JPanel</code>
	 * 
	 * @see Plugin#getPanel()
	 */
	@Override
	public JPanel getPanel() {
		// May be null if the subclass never builds a panel.
		return _panel;
	}

	/**
	 * Returns the Java 3D scene graph.
	 * @return
	 * 		A <code>BranchGroup</code> object
	 * 
	 * @see Plugin#getJava3D()
	 */
	@Override
	public BranchGroup getJava3D() {
		// Returns the field as is and does not build it; use getPluginRoot for lazy creation.
		return _branchGroup;
	}
	
	/**
	 * Handles human-readable messages from the main GUI.
	 * <p>
	 * This is an empty method.
	 * <p>
	 * Overriding is not required.
	 * 
	 * @param m
	 * 		A <code>String</code>
	 */
	@Override
	public void message(String m) {

	}

	@Override
	public void addPickListener(PickListener p) {

	}

	@Override
	public void setPreferences(Preferences prefData) {
		
	}
	
	@Override
	public Preferences getPreferences() {
		// Null tells callers this plugin keeps no preferences.
		return null;
	}

	@Override
	public void removePickListener(PickListener p) {

	}
	
	/**
	 * Sets the visibility of the plugin.
	 * @param visibility
	 * 		<code>True</code> if the plugin is visible.
	 * 
	 * @see Plugin#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visibility) {
		
	}

	/**
	 * Updates the plugin.
	 * 
	 * @see Plugin#update()
	 */
	@Override
	public void update() {
		
	}
	
	/**
	 * Shape picking method.
	 * <p>
	 * This is an empty method.
	 * <p>
	 * Overriding is not required.
	 * 
	 * @param l
	 * 		A <code>ShapeLabel</code>.
	 * @param xPos
	 * 		An <code>int</code>
	 * @param yPos
	 * 		An <code>int</code>
	 * @param pos
	 * 		A <code>Point3d</code>
	 * @param faceNum
	 * 		An <code>int</code>
	 */
	@Override
	public void shapePicked(ShapeLabel l, int xPos, int yPos, Point3d pos, int faceNum) {
		
	}
	
	/**
	 * Gets the top branchgroup.
	 * @return
	 * 		A <code>BranchGroup</code>
	 */
	protected BranchGroup getPluginRoot() {
		// Lazily creates the root once and reuses it on later calls, so subclasses that override
		// createBranchGroup get their version on first access.
		if (_branchGroup == null) _branchGroup = createBranchGroup();
		return _branchGroup;
	}
	
	/**
	 * Creates a default <code>BranchGroup</code> for this plugin.
	 * @return
	 * 		A <code>BranchGroup</code>
	 */
	protected BranchGroup createBranchGroup() {
		BranchGroup bg = new BranchGroup();
		// ALLOW_DETACH must be set before the group goes live, so the manager can later remove
		// this plugin's scene graph from the live universe.
		bg.setCapability(BranchGroup.ALLOW_DETACH);
		return bg;
	}
}
