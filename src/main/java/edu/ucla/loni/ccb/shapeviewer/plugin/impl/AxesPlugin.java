package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import edu.ucla.loni.ccb.shapeviewer.plugin.IPluginCallback;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.BitSet;
import java.util.prefs.Preferences;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

/**
 * Adds an axis to the display as well as bounding box.
 * 
 */
public class AxesPlugin extends Java3DPlugin implements ActionListener{

	/**
	 * Axes Plugin.
	 */
	public static final String ID_STRING = "Axes_Plugin_v1.1";
	
	/**
	 * The plugin ID of this class.
	 */
	public static final PluginID ID = new PluginID(ID_STRING);
	
	/**
	 * These are child indices in _axisSwitch and must match the order in which _updateAxes adds
	 * children: x, y, z, box, then grid.
	 */
	public static int X_AXIS = 0;
	public static int Y_AXIS = 1;
	public static int Z_AXIS = 2;
	public static int BOX = 3;
	public static int GRID = 4;
	
	
	
	/**
	 * Plugin preferences key for the bounding box.
	 */
	private static final String DISPLAY_BOUNDING_BOX_PREFERENCE = "boundingBox";
	
	/**
	 * The main GUI panel.
	 */
	private JPanel _guiPanel;
	
	/**
	 * Plugin visibility.
	 */
	private JCheckBox _visible;

	/**
	 * Show x axis.
	 */
	private JCheckBox _showXaxis;
	
	/**
	 * Show y axis.
	 */
	private JCheckBox _showYaxis;
	
	/**
	 * Show z axis.
	 */
	private JCheckBox _showZaxis;
	
	/**
	 * A bounding box in text.
	 */
	private JLabel _boxAsText;
	
	/**
	 * Show a bounding box.
	 */
	private JCheckBox _showBoundingBox;
	
	/**
	 * Show grid.
	 */
	private JCheckBox _showGrid;
	
	/**
	 * The top level switch for this plugin.
	 */
	private Switch _axesSwitch;
	
	/**
	 * Provides a set of visible choices for the axes.
	 */
	private BitSet _visibleAxes;
	
	/**
	 * The second level of the hierarchy is a switch representing all of the axes in the plugin.
	 */
	private Switch _axisSwitch = new Switch(Switch.CHILD_MASK);
	
	/**
	 * Provides a set of visible choices for the axes.
	 */
	private BitSet _visibleAxisElements;
	
	/**
	 * The label font.
	 */
	Font3D _labelFont;

	/**
	 * Plugin preferences.
	 */
	private Preferences _preferences;

	/**
	 * The visibility panel.
	 */
	private JPanel visibility_panel_1;
	/**
	 * The bounding box panel.
	 */
	private JPanel panel_2;
	
	/**
	 * The constructor.
	 * @param pluginManager
	 * 		A <code>IPluginCallback</code>
	 */
	public AxesPlugin(IPluginCallback pluginManager) {
		// The callback is stored first; the remaining setup does not use it, but close and update
		// do.
		_pluginManager = pluginManager;
		_labelFont = new Font3D(new Font("SansSerif", Font.PLAIN, 20), new FontExtrusion());
		// The panel is built before _createAxes, so the checkbox fields already exist when actions
		// fire, and _visible starts selected.
		_guiPanel = _initPanel();
		_info = new PluginInfo(ID, "Axes", "1.0");
		// Builds _branchGroup, both switches and both bit sets; actionPerformed depends on them
		// being non-null.
		_createAxes();
	}
	
	/**
	 * Gets the panel.
	 * @return
	 * 		A <code>JPanel</code>
	 */
	@Override
	public JPanel getPanel() {
		return _guiPanel;
	}
	
	/**
	 * Closes this plugin.
	 */
	@Override
	public void close() {
		// Removes the scene graph by ID; getInfo throws if _info was never set.
		_pluginManager.removeJava3D(getInfo().getID());
	}
	
	/**
	 * Updates this plugin.
	 */
	@Override
	public void update() {
		// The manager's current bounds drive both the label text and the rebuilt axes, so the two
		// always describe the same box.
		BoundingBox bbox = _pluginManager.getBoundingBox();
		_setBoundsText(bbox);
		// Rebuilds only the children of _axisSwitch; the child mask is kept, so the same X, Y, Z,
		// box and grid indices stay visible.
		_updateAxes(bbox, _axisSwitch);
	}
	
	/**
	 * Responds to checkboxes and button actions.
	 * @param e
	 * 		An <code>ActionEvent</code>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Guards against a missing scene graph by rebuilding it, which also resets both bit sets.
		if (_branchGroup == null) _createAxes();
		if (_visible.isSelected()) { // add Java 3D branchgroup
			_showXaxis.setEnabled(true);
			_showYaxis.setEnabled(true);
			_showZaxis.setEnabled(true);
			_showBoundingBox.setEnabled(true);
			// Adds the scene graph every time the visible box is ticked and any element checkbox
			// changes.
			_pluginManager.addJava3D(_info.getID());
			// Bit 0 of the top-level switch gates the whole axis subtree.
			_visibleAxes.set(0); // turn on first switch which turn on the branchgroup
			// turn on and off axis elements
			if (_showXaxis.isSelected()) _visibleAxisElements.set(X_AXIS);
			else _visibleAxisElements.clear(X_AXIS);
			if (_showYaxis.isSelected()) _visibleAxisElements.set(Y_AXIS);
			else _visibleAxisElements.clear(Y_AXIS);
			if (_showZaxis.isSelected()) _visibleAxisElements.set(Z_AXIS);
			else _visibleAxisElements.clear(Z_AXIS);
			// Box visibility goes through the same bit set before the mask is applied once below.
			_showBox(_showBoundingBox.isSelected());
			if (_showGrid.isSelected()) _visibleAxisElements.set(GRID);
			else _visibleAxisElements.clear(GRID);
			// The mask must be reapplied after editing the BitSet; changing the set alone does not
			// affect the switch.
			_axisSwitch.setChildMask(_visibleAxisElements);
		}
		else { // do not display the Java 3D branchgroup	
			_showXaxis.setEnabled(false);
			_showYaxis.setEnabled(false);
			_showZaxis.setEnabled(false);
			_showBoundingBox.setEnabled(false);
			// Only the top-level bit is cleared; element bits are kept so the previous selection
			// returns when axes are shown again.
			_visibleAxes.clear(0); // turn off
		}
		// Applied in both branches so the top switch always reflects the current _visibleAxes.
		_axesSwitch.setChildMask(_visibleAxes);
		// Throws a NullPointerException if setPreferences has not been called before the first
		// action.
		_updatePreferences();		
	}
	
	/**
	 * Sets the preferences.
	 * @param preferences
	 * 		A <code>Preferences</code>
	 * 
	 * @see Plugin#setPreferences(Preferences)
	 */
	@Override
	public void setPreferences(Preferences preferences) {
		// Keeps the node for later writes by _updatePreferences.
		_preferences = preferences;

		// read the stored bounding box visibility; the value is not applied
		String emptyString = "";
		// An empty default marks a key that has never been stored.
		String value = preferences.get(DISPLAY_BOUNDING_BOX_PREFERENCE, emptyString);
		if (!value.equals(emptyString)) {
			Boolean.parseBoolean(value);
		}
	}
	
	/**
	 * Updates the preference information.
	 */
	private void _updatePreferences() {
		// Only the bounding box checkbox is persisted, stored as "true" or "false".
		_preferences.put(DISPLAY_BOUNDING_BOX_PREFERENCE, Boolean.toString(_showBoundingBox.isSelected()));
	}
	
	/**
	 * Sets the bounding box text.
	 * @param bb
	 * 		A <code>BoundingBox</code>
	 */
	private void _setBoundsText(BoundingBox bb) {
		NumberFormat nf = NumberFormat.getInstance();
		// One fractional digit: a lower corner of (-1.25, 0, 3) and upper of (2, 4.04, 5) shows as
		// [-1.2,0,3]...[2,4,5], with rounding and grouping per the default locale.
		nf.setMaximumFractionDigits(1);
		Point3d hi = new Point3d(), low = new Point3d();
		// Throws a NullPointerException if the manager returned null bounds.
		bb.getLower(low);
		bb.getUpper(hi);
		StringBuffer boundsText = new StringBuffer("");
		boundsText.append("[");
		boundsText.append(	nf.format(low.x) + "," + 
							nf.format(low.y) + "," + 
							nf.format(low.z)	);
		boundsText.append("]...");
		boundsText.append("[");
		boundsText.append(	nf.format(hi.x) + "," + 
							nf.format(hi.y) + "," + 
							nf.format(hi.z)	);
		boundsText.append("]");
		_boxAsText.setText(boundsText.toString());
	}

	
	/**
	 * Initalizes the display panel.
	 * @return
	 * 		A <code>JPanel</code>
	 */
	private JPanel _initPanel() {
		JPanel panel = new JPanel();
		panel.setBounds(0, 0, 128, 253);
		Border b2 = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		panel.setBorder(b2);

		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{109, 0};
		// Eight row heights cover grid rows 0 to 6 plus a trailing zero-weight row.
		gbl_panel.rowHeights = new int[]{16, 23, 23, 23, 16, 0, 16, 0};
		gbl_panel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		JLabel title = new JLabel("Axes Plugin");
		GridBagConstraints gbc_title = new GridBagConstraints();
		gbc_title.anchor = GridBagConstraints.WEST;
		gbc_title.insets = new Insets(0, 0, 5, 0);
		gbc_title.gridx = 0;
		gbc_title.gridy = 0;
		panel.add(title, gbc_title);

		_visible = new JCheckBox("Show Axes", false);
		// Starts selected, matching the initial mask in _createAxes where bit 0 is on.
		_visible.setSelected(true);
		_visible.addActionListener(this);
		GridBagConstraints gbc__visible = new GridBagConstraints();
		gbc__visible.anchor = GridBagConstraints.WEST;
		gbc__visible.insets = new Insets(0, 0, 5, 0);
		gbc__visible.gridx = 0;
		gbc__visible.gridy = 1;
		panel.add(_visible, gbc__visible);

		visibility_panel_1 = new JPanel();
		visibility_panel_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), "Axes", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		GridBagConstraints gbc_visibility_panel = new GridBagConstraints();
		gbc_visibility_panel.fill = GridBagConstraints.BOTH;
		gbc_visibility_panel.insets = new Insets(0, 0, 5, 0);
		gbc_visibility_panel.gridx = 0;
		gbc_visibility_panel.gridy = 2;
		// A gridwidth of 0 means REMAINDER, so the panel spans to the end of its row.
		gbc_visibility_panel.gridwidth = 0;
		panel.add(visibility_panel_1, gbc_visibility_panel);

		GridBagLayout gbl_visibility_panel = new GridBagLayout();
		gbl_visibility_panel.columnWidths = new int[]{109, 0};
		gbl_visibility_panel.rowHeights = new int[]{23, 23, 23, 0};
		gbl_visibility_panel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_visibility_panel.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		visibility_panel_1.setLayout(gbl_visibility_panel);

		_showXaxis = new JCheckBox("Show X Axis", false);
		GridBagConstraints gbc__showXaxis = new GridBagConstraints();
		gbc__showXaxis.fill = GridBagConstraints.HORIZONTAL;
		gbc__showXaxis.insets = new Insets(0, 0, 5, 0);
		gbc__showXaxis.gridx = 0;
		gbc__showXaxis.gridy = 0;
		gbc__showXaxis.gridwidth = 0;
		visibility_panel_1.add(_showXaxis, gbc__showXaxis);
		
		_showYaxis = new JCheckBox("Show Y Axis", false);
		GridBagConstraints gbc__showYaxis = new GridBagConstraints();
		gbc__showYaxis.anchor = GridBagConstraints.WEST;
		gbc__showYaxis.insets = new Insets(0, 0, 5, 0);
		gbc__showYaxis.gridx = 0;
		gbc__showYaxis.gridy = 1;
		gbc__showYaxis.fill = GridBagConstraints.HORIZONTAL;
		gbc__showYaxis.gridwidth = 0;
		visibility_panel_1.add(_showYaxis, gbc__showYaxis);
		
		_showZaxis = new JCheckBox("Show Z Axis", false);
		GridBagConstraints gbc__showZaxis = new GridBagConstraints();
		gbc__showZaxis.anchor = GridBagConstraints.WEST;
		gbc__showZaxis.gridx = 0;
		gbc__showZaxis.gridy = 2;
		gbc__showZaxis.gridwidth = 0;
		gbc__showZaxis.fill = GridBagConstraints.HORIZONTAL;
		visibility_panel_1.add(_showZaxis, gbc__showZaxis);
		_showZaxis.addActionListener(this);
		_showYaxis.addActionListener(this);
		_showXaxis.addActionListener(this);
		
		_showGrid = new JCheckBox("Show Grid", false);
		// The grid checkbox stays unselected, so the GRID bit is always cleared in
		// actionPerformed.
		_showGrid.addActionListener(this);
		// not add to panel at present
		
		
		panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), "Bounding Box", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.insets = new Insets(0, 0, 5, 0);
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 3;
		gbc_panel_2.gridwidth = 0;
		panel.add(panel_2, gbc_panel_2);
		
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{109, 0};
		gbl_panel_2.rowHeights = new int[]{23, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		_showBoundingBox = new JCheckBox("Show Box", false);
		GridBagConstraints gbc__showBoundingBox = new GridBagConstraints();
		gbc__showBoundingBox.anchor = GridBagConstraints.WEST;
		gbc__showBoundingBox.gridx = 0;
		gbc__showBoundingBox.gridy = 0;
		gbc__showBoundingBox.fill = GridBagConstraints.HORIZONTAL;
		panel_2.add(_showBoundingBox, gbc__showBoundingBox);
		_showBoundingBox.addActionListener(this);
		
		
		_boxAsText = new JLabel("N/A");
		_boxAsText.setFont(getPluginIDFont());
		GridBagConstraints gbc__boxAsText = new GridBagConstraints();
		gbc__boxAsText.anchor = GridBagConstraints.SOUTH;
		gbc__boxAsText.insets = new Insets(0, 0, 5, 0);
		gbc__boxAsText.gridx = 0;
		// Row 4 is outside the one-row layout of panel_2; GridBagLayout extends the grid to hold
		// it.
		gbc__boxAsText.gridy = 4;
		panel_2.add(_boxAsText, gbc__boxAsText);
		

		// ID
		JLabel labelID = new JLabel("Plugin id: " + ID);
		labelID.setVerticalAlignment(SwingConstants.BOTTOM);
		labelID.setFont(getPluginIDFont());
		GridBagConstraints gbc_labelID = new GridBagConstraints();
		gbc_labelID.anchor = GridBagConstraints.SOUTHWEST;
		gbc_labelID.gridx = 0;
		gbc_labelID.gridy = 6;
		panel.add(labelID, gbc_labelID);
				
		
		return panel;
	}

	

	/**
	 * Creates the axes.
	 */
	private void _createAxes() {
		_branchGroup = new BranchGroup();
		_branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
		// create the toplevel hierarchy switch
		_axesSwitch = new Switch(Switch.CHILD_MASK);
		_axesSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
		_axesSwitch.setCapability(BranchGroup.ALLOW_DETACH);
		// One bit for the single child, the axis switch, turned on from the start.
		_visibleAxes = new BitSet(1); // turn on axes
		_visibleAxes.set(0); // turn on
		_axesSwitch.setChildMask(_visibleAxes);
		// create the second level switch
		_axisSwitch = new Switch(Switch.CHILD_MASK);
		_axisSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
		_axisSwitch.setCapability(BranchGroup.ALLOW_DETACH);
		_axisSwitch.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		_axisSwitch.setCapability(Group.ALLOW_CHILDREN_WRITE);
		// add the axis portion
		Point3d lower = new Point3d(-1, -1, -1);
		Point3d upper = new Point3d(1, 1, 1);
		BoundingBox startBox = new BoundingBox(lower, upper);
		// A placeholder box from -1 to 1 on each axis builds all five children before real bounds
		// arrive through update.
		_updateAxes(startBox, _axisSwitch);
		// turn off all portions of the axis
		_visibleAxisElements = new BitSet(_axisSwitch.numChildren());
		_axisSwitch.setChildMask(_visibleAxisElements);
		// add to the top level
		_axesSwitch.addChild(_axisSwitch);
		_branchGroup.addChild(_axesSwitch);
	}

	
	/**
	 * Updates the axis.
	 * @param bounds
	 * 		A <code>BoundingBox</code>
	 * @param parent
	 * 		A <code>Group</code>
	 */
	private void _updateAxes(BoundingBox bounds, Group parent) {
		// Clears the old children first so indices restart at 0 and keep matching X_AXIS through
		// GRID.
		parent.removeAllChildren();
		Point3d lower = new Point3d(), upper = new Point3d();
		bounds.getLower(lower);
		bounds.getUpper(upper);
	
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(2);
		// Two fractional digits: a lower x of -12.345 gives the label X:-12.35, placed at the
		// axis's minimum end.
		BranchGroup xAxis = _createXaxis(lower.x, upper.x, 0.1, 0.05, "X:" + format.format(lower.x), null);
		parent.addChild(xAxis);
		BranchGroup yAxis = _createYaxis(lower.y, upper.y, 0.1, 0.05, "Y:" + format.format(lower.y), null);
		parent.addChild(yAxis);
		BranchGroup zAxis = _createZaxis(lower.z, upper.z, 0.1, 0.05, "Z:" + format.format(lower.z), null);
		parent.addChild(zAxis);
		
		BranchGroup box = _createBox(lower, upper, 0.1, 0.05);
		parent.addChild(box);
		
		BranchGroup grid = _createGrid(lower, upper, 0.1, 0.05);
		parent.addChild(grid);
	}


	/**
	 * Creates the X axis branchgroup.
	 * @param min
	 * 		A <code>double</code>
	 * @param max
	 * 		A <code>double</code>
	 * @param ticInterval
	 * 		A <code>double</code>
	 * @param ticLength
	 * 		A <code>double</code>
	 * @param label
	 * 		A <code>String</code>
	 * @param location
	 * 		A <code>Point3d</code>
	 * @return
	 * 		A <code>BranchGroup</code>
	 */
	private BranchGroup _createXaxis(double min, double max, double ticInterval, double ticLength, String label, Point3d location) {
		Point3d[] points = new Point3d[2];
		points[0] = new Point3d(min, 0, 0);
		points[1] = new Point3d(max, 0, 0);
		Color3f axisColor = new Color3f(1, 0, 0);
		return _createAxis(points, ticInterval, ticLength, axisColor, label, location, axisColor);
	}
	
	/**
	 * Creates the Y axis branchgroup.
	 * @param min
	 * 		A <code>double</code>
	 * @param max
	 * 		A <code>double</code>
	 * @param ticInterval
	 * 		A <code>double</code>
	 * @param ticLength
	 * 		A <code>double</code>
	 * @param label
	 * 		A <code>String</code>
	 * @param location
	 * 		A <code>Point3d</code>
	 * @return
	 * 		A <code>BranchGroup</code>	 
	 */
	private BranchGroup _createYaxis(double min, double max, double ticInterval, double ticLength, String label, Point3d location) {
		Point3d[] points = new Point3d[2];
		points[0] = new Point3d(0, min, 0);
		points[1] = new Point3d(0, max, 0);
		Color3f axisColor = new Color3f(0, 1, 0);
		return _createAxis(points, ticInterval, ticLength, axisColor, label, location, axisColor);
	}
	
	/**
	 * Creates the Z axis branchgroup.
	 * @param min
	 * 		A <code>double</code>
	 * @param max
	 * 		A <code>double</code>
	 * @param ticInterval
	 * 		A <code>double</code>
	 * @param ticLength
	 * 		A <code>double</code>
	 * @param label
	 * 		A <code>String</code>
	 * @param location
	 * 		A <code>Point3d</code>
	 * @return
	 * 		A <code>BranchGroup</code>
	 */
	private BranchGroup _createZaxis(double min, double max, double ticInterval, double ticLength, String label, Point3d location) {
		Point3d[] points = new Point3d[2];
		points[0] = new Point3d(0, 0, min);
		points[1] = new Point3d(0, 0, max);
		Color3f axisColor = new Color3f(0, 0, 1);
		return _createAxis(points, ticInterval, ticLength, axisColor, label, location, axisColor);
	}
	
	
	/**
	 * Creates the axis branchgroup.
	 * @param points
	 * 		An array of <code>Point3d</code>
	 * @param ticInterval
	 * 		A <code>double</code>
	 * @param ticLength
	 * 		A <code>double</code>
	 * @param label
	 * 		A <code>String</code>
	 * @param labelLocation
	 * 		A <code>Point3d</code>
	 * @return
	 * 		A <code>BranchGroup</code>
	 */
	private BranchGroup _createAxis(Point3d[] points, double ticInterval, double ticLength, String label, Point3d labelLocation) {
		Color3f labelColor = new Color3f(1,0,1);
		Color3f axisColor = new Color3f(0,1,1);
		return _createAxis(points, ticInterval, ticLength, axisColor, label, labelLocation, labelColor);
	}

	/**
	 * Creates the axis branchgroup.
	 * @param points
	 * 		An array of <code>Point3d</code>
	 * @param ticInterval
	 * 		A <code>double</code>
	 * @param ticLength
	 * 		A <code>double</code>
	 * @param axisColor
	 * 		A <code>Color3f</code>
	 * @param label
	 * 		A <code>String</code>
	 * @param labelLocation
	 * 		A <code>Point3d</code>
	 * @param labelColor
	 * 		A <code>Color3f</code>
	 * @return
	 * 		A <code>BranchGroup</code>
	 */
	private BranchGroup _createAxis(Point3d[] points, double ticInterval, double ticLength, Color3f axisColor, String label, Point3d labelLocation, Color3f labelColor) {
		BranchGroup axis = new BranchGroup();
		axis.setCapability(BranchGroup.ALLOW_DETACH);
		// A null location puts the label at the first point, the minimum end of the axis.
		if (labelLocation == null) labelLocation = points[0]; 
		Group g = create2DText(label, labelColor, labelLocation);
		Shape3D axisGeometry = createPolyLine(points, axisColor);
		axis.addChild(axisGeometry);
		axis.addChild(g);
		return axis;
	}


	private BranchGroup _createBox(Point3d lower, Point3d upper, double ticInterval, double ticLength) {
		BranchGroup boxBranch = new BranchGroup();
		boxBranch.setCapability(BranchGroup.ALLOW_DETACH);
		Color3f bottomColor = new Color3f(.9f,0,0);
		Point3d[] bottomSquare = new Point3d[5];
		// Five points with the first repeated close the polyline into a loop; the same Point3d
		// instance is shared, not copied.
		bottomSquare[0] = lower;
		bottomSquare[1] = new Point3d(upper.x, lower.y, lower.z);
		bottomSquare[2] = new Point3d(upper.x, lower.y, upper.z);
		bottomSquare[3] = new Point3d(lower.x, lower.y, upper.z);
		bottomSquare[4] = lower;
		Shape3D bottom = createPolyLine(bottomSquare, bottomColor);
		boxBranch.addChild(bottom);
		Color3f topColor = new Color3f(1,0,0);
		Point3d[] topSquare = new Point3d[5];
		topSquare[0] = new Point3d(lower.x, upper.y, lower.z);
		topSquare[1] = new Point3d(upper.x, upper.y, lower.z);
		topSquare[2] = new Point3d(upper.x, upper.y, upper.z);
		topSquare[3] = new Point3d(lower.x, upper.y, upper.z);
		topSquare[4] = new Point3d(lower.x, upper.y, lower.z);
		Shape3D top = createPolyLine(topSquare, topColor);
		boxBranch.addChild(top);
		
		// from bottom to top
		// left
		Point3d[] leftSquare = new Point3d[5];
		leftSquare[0] = lower;
		leftSquare[1] = new Point3d(lower.x, upper.y, lower.z);
		leftSquare[2] = new Point3d(lower.x, upper.y, upper.z);
		leftSquare[3] = new Point3d(lower.x, lower.y, upper.z);
		leftSquare[4] = lower;
		Shape3D left = createPolyLine(leftSquare, bottomColor);
		boxBranch.addChild(left);
		
		// right
		Point3d[] rightSquare = new Point3d[5];
		rightSquare[0] = new Point3d(upper.x, lower.y, lower.z);
		rightSquare[1] = new Point3d(upper.x, upper.y, lower.z);
		rightSquare[2] = new Point3d(upper.x, upper.y, upper.z);
		rightSquare[3] = new Point3d(upper.x, lower.y, upper.z);
		rightSquare[4] = new Point3d(upper.x, lower.y, lower.z);
		Shape3D right = createPolyLine(rightSquare, bottomColor);
		boxBranch.addChild(right);
		return boxBranch;
	}
	
	
	private BranchGroup _createGrid(Point3d lower, Point3d upper, double ticInterval, double ticLength) {
		BranchGroup boxBranch = new BranchGroup();
		boxBranch.setCapability(BranchGroup.ALLOW_DETACH);
		
		
		Color3f bottomColor = new Color3f(.9f,0,0);
		Point3d[] bottomSquare = new Point3d[5];
		bottomSquare[0] = lower;
		bottomSquare[1] = new Point3d(upper.x, lower.y, lower.z);
		bottomSquare[2] = new Point3d(upper.x, lower.y, upper.z);
		bottomSquare[3] = new Point3d(lower.x, lower.y, upper.z);
		bottomSquare[4] = lower;
		
		float color[] = null;
		// A 256 by 256 grid at a 0.01 stride spans 2.56 units in x and y from the lower corner,
		// whatever the bounds' size.
		int w = 256, h = 256;
		float stride = 0.01f;
		float strides[] = { stride, stride, .5f};
		float starts[] = { (float)lower.x, (float)lower.y, (float)lower.z};
		
		int pointsPerStride[] = { w, h, 1};
		
		Shape3D bottom = createGridSurface(starts, strides, pointsPerStride, color);
		boxBranch.addChild(bottom);
		Color3f topColor = new Color3f(1,0,0);
		
		return boxBranch;
	}

	
	/**
	 * Gets the appearance.
	 * @return
	 * 		A <code>Appearance</code>
	 */
	private Appearance _getAxisAppearance() {
		Color3f axisColor = new Color3f(0.5f, 0.6f, 0.6f);
		// Uses the same color for ambient, emissive, diffuse and specular, with shininess 80.
		Material m = new Material(axisColor, axisColor, axisColor, axisColor, 80.f);
		Appearance appearance = new Appearance();
		appearance.setMaterial(m);
		return appearance;
	}


	/**
	 * Sets the bounding box visible.
	 * @param show
	 * 		<code>true</code> if the box should be shown.
	 */
	private void _showBox(boolean show) {
		// Only edits the bit set; the caller must apply it with setChildMask.
		if (show) _visibleAxisElements.set(BOX);
		else _visibleAxisElements.clear(BOX);
	}

}
