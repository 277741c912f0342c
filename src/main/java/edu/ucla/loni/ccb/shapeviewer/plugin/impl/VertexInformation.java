package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.NumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.NumberTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.util.NeighboringVertices;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.plugin.DuplicatePluginPartException;
import edu.ucla.loni.ccb.shapeviewer.plugin.IPluginCallback;
import edu.ucla.loni.ccb.shapeviewer.plugin.NoSuchPluginPartException;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginInfo;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginPartID;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.vecmath.Point3d;

/**
 * PluginInterface for displaying picked vertexes
 * 
 */
public class VertexInformation extends SimpleJava3DPlugin implements
		ActionListener, ItemListener {

	public final static String TUPLE_DELIMITER = ",";

	public final static PluginID ID = new PluginID("VertexInfo_Plugin_v1.0");

	private JPanel _guiPanel;

	private final String[] COLOR_LIST = { "white", "black", "red", "blue",
			"yellow" };

	public final static String NEIGHBORS = "Neighbors";

	public final static String DELETE = "Delete";

	public final static String DELETE_ALL = "Delete All";

	private JTextField _addVertexTextField;

	private JCheckBox _toggleSphereCheckBox;

	private AttributeDisplayPanel _attributePanel;

	public static int MAX_PANEL_WIDTH = 240;

	public static int MAX_PANEL_HEIGHT = 400;

	private MyTable _table;

	private static int INITIAL_TABLE_ROW_SIZE = 5;

	private JButton _addNeighborButton, _deleteButton, _clearButton;

	private HashSet<Integer> _choosenVertexIndexes = new HashSet<Integer>();

	public final static String NEW_LINE = System.getProperty("line.separator");

	private Color _color = Color.yellow;

	private JTextField _radiusTextField;

	private float _radius = 1;

	private boolean _displayVertexList = true;

	private NumberFormat _coordinateFormat;

	private static final String[] _header = { "Index", "Coordinates" };

	/**
	 * Creates a new instance of VertexInformationPlugin
	 * 
	 * @param pluginManager
	 *            the plugin manager
	 */
	public VertexInformation(IPluginCallback pluginManager) {

		this._pluginManager = pluginManager;

		// format of vertext coordinates
		_coordinateFormat = NumberFormat.getNumberInstance();
		_coordinateFormat.setMaximumFractionDigits(3);

		try {
			// A failure while building the GUI is only printed, so _guiPanel can stay null and
			// getPanel() then returns null.
			this._guiPanel = _createGUI();
		} catch (Exception e) {
			System.out.println("VertexInformation::constructor "
					+ e.getMessage());
		}

		this._info = new PluginInfo(ID, "Vertex Information", "1.0");

		/*
		 * Set up java3d. The plugin root node will be attached by the plugin
		 * manager. Everything below plugin root is handled by this plugin.
		 */
		this._branchGroup = new BranchGroup();
		// The root is detached and its children are replaced while the scene is live, so these
		// capabilities must be set before it is attached.
		this._branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
		this._branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		this._branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		this._branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);

		_branches = new HashMap<PluginPartID, BranchGroup>();

	}

	/**
	 * Must be implemented by a plugin. The plugin is added to the GUI.
	 * 
	 * @return The JPanel to present plugins GUI.
	 */
	public JPanel getPanel() {
		return _guiPanel;
	}

	/**
	 * Must be implemented by a plugin. This method is called from the plugin
	 * manager when the plugin needs to be removed. As well as removing the
	 * plugin from the GUI, any resources that the plugin has grabbed or any
	 * spawned threads, etc should be cleaned up.
	 * 
	 */
	public void close() {

		_pluginManager.removeJava3D(this.getInfo().getID());

	}

	/**
	 * This gets called by the plugin manager when the set of selected shapes
	 * has changed, a geometry of a shape has changed or any attributes of a
	 * shape has changed so the package should update itself.
	 */
	public void update() {

		try {

			this._updatePickedPoints();

		} catch (DuplicatePluginPartException e1) {
			_pluginManager.error(e1.getMessage());
		} catch (NoSuchPluginPartException e2) {
			_pluginManager.error(e2.getMessage());
		}

	} // end update()

	/**
	 * This should be called by the plugin manager when a shape is picked.
	 * 
	 * @param label
	 *            the shape that has been picked
	 * @param surfaceType
	 *            the surface type where the point on the shape was picked.
	 * @param surfaceIndex
	 *            the index of the specific surface where the point was picked.
	 * @param point
	 *            the location of the pick.
	 * @param vertexIndex
	 *            the vertex index point was picked at.
	 */
	public void shapePicked(ShapeLabel label, int surfaceType,
			int surfaceIndex, Point3d point, int vertexIndex) {

		// The set ignores repeats, so picking the same vertex twice still draws one sphere and
		// fills one row.
		this._choosenVertexIndexes.add(vertexIndex);

		this._addVertexTextField.setText(Integer.toString(vertexIndex));

		update();

	}

	/**
	 * Method used to create the plugin's GUI.
	 * 
	 * 
	 */
	private JPanel _createGUI() {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		JLabel title = new JLabel("Vertex Information");
		_table = new MyTable(INITIAL_TABLE_ROW_SIZE, _header.length, _header);
		_toggleSphereCheckBox = new JCheckBox("Toggle View");
		_toggleSphereCheckBox.addItemListener(this);
		_toggleSphereCheckBox.setSelected(true);

		SelectionListener listener = new SelectionListener(_table);
		_table.getSelectionModel().addListSelectionListener(listener);
		_table.getColumnModel().getSelectionModel().addListSelectionListener(
				listener);

		JScrollPane scrollPane = new JScrollPane(_table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JLabel attrLabel = new JLabel("Attributes", JLabel.LEFT);
		_attributePanel = new AttributeDisplayPanel();

		JLabel textLabel = new JLabel("Add Vertex ");
		textLabel.setToolTipText("Enter index of vertex to add.");
		_addVertexTextField = new JTextField(5);
		_addVertexTextField.addMouseListener(new VertexIndexClickListener());
		_addVertexTextField.addActionListener(new VertexIndexTextFieldListener());

		_deleteButton = new JButton(DELETE);
		_deleteButton.addActionListener(this);
		_deleteButton.setEnabled(false);

		_clearButton = new JButton(DELETE_ALL);
		_clearButton.addActionListener(this);

		_addNeighborButton = new JButton(NEIGHBORS);
		_addNeighborButton.setToolTipText("Add neighbor vertexes of "
				+ "selected vertexes.");
		_addNeighborButton.addActionListener(this);
		_addNeighborButton.setEnabled(false);

		// initialize combobox for colors.
		JComboBox colorList = new JComboBox(COLOR_LIST);
		// Index 4 is "yellow", which matches the initial value of _color.
		colorList.setSelectedIndex(4);
		colorList.addActionListener(this);

		_radiusTextField = new JTextField(3);
		_radiusTextField.setText(Float.toString(_radius));
		_radiusTextField.addMouseListener(new radiusClickListener());
		_radiusTextField.addActionListener(new RadiusTextFieldListener());
		JLabel radiusLabel = new JLabel("R: ");
		radiusLabel
				.setToolTipText("Radius of the sphere represents selected "
						+ "vertexes.");

		JLabel idLabel = new JLabel("Plugin id: " + ID);

		// //////////////////////////////////////////////////////////////////
		// Component list

		// title
		JPanel titlePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		titlePanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.5;
		c.gridx = 1;
		c.gridy = 0;
		titlePanel.add(title, c);
		panel.add(titlePanel);

		// toggleCheckboxPanel
		JPanel toggleCheckboxPanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		toggleCheckboxPanel
				.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.5;
		c.gridx = 0;
		c.gridy = 0;
		toggleCheckboxPanel.add(_toggleSphereCheckBox, c);
		panel.add(toggleCheckboxPanel);

		// displayPanel
		JPanel displayPanel = new JPanel(new GridBagLayout());
		displayPanel
				.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.ipady = 40;
		c.weightx = 1.0;
		c.weighty = 0.5;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
		displayPanel.add(scrollPane, c);

		panel.add(displayPanel);

		// attribute display panel
		JPanel attributeDisplayPanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		attributeDisplayPanel
				.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		attributeDisplayPanel.add(attrLabel, c);

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0;
		c.weighty = 0.1;
		attributeDisplayPanel.add(_attributePanel, c);

		panel.add(attributeDisplayPanel);

		// vertex add panel
		JPanel vertexAddingPanel = new JPanel();
		vertexAddingPanel.setLayout(new BoxLayout(vertexAddingPanel,
				BoxLayout.X_AXIS));

		vertexAddingPanel.add(textLabel);
		vertexAddingPanel.add(_addVertexTextField);
		vertexAddingPanel.add(_addNeighborButton);

		panel.add(vertexAddingPanel);

		// delete and clear all button panel
		JPanel deletePanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		deletePanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.5;
		c.gridwidth = 1;
		deletePanel.add(_deleteButton, c);
		c.gridx = 1;
		c.gridy = 0;
		deletePanel.add(_clearButton, c);

		panel.add(deletePanel);

		// radius and color components.
		JPanel colorRadiusPanel = new JPanel();
		colorRadiusPanel.setLayout(new BoxLayout(colorRadiusPanel,
				BoxLayout.X_AXIS));
		colorRadiusPanel.add(radiusLabel);
		colorRadiusPanel.add(_radiusTextField);
		colorRadiusPanel.add(new JLabel("   Color: "));
		colorRadiusPanel.add(colorList);

		panel.add(colorRadiusPanel);

		// id label
		JPanel idPanel = new JPanel();
		idPanel.setLayout(new BoxLayout(idPanel, BoxLayout.X_AXIS));
		idPanel.add(idLabel);
		panel.add(idPanel);

		return panel;

	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();

		if (command.equalsIgnoreCase(NEIGHBORS)) {
			try {
				this._searchNeighborVertices(_choosenVertexIndexes, 1);
			} catch (InappropriateGeometryException e) {
				System.err.println(e.getMessage());
			}

			update();

		} else if (command.equalsIgnoreCase(DELETE_ALL)) {
			_cleanUp();

			// clear table
			_table.deleteAllRows();

			// clear attribute table
			_attributePanel.clear();
		} else if (command.equalsIgnoreCase(DELETE)) {
			_table.deleteSelectedRows();

			// clear attribute table
			_attributePanel.clear();

			// update
			update();

		} else if (evt.getSource() instanceof JComboBox) {

			JComboBox comboBox = (JComboBox) evt.getSource();
			String colorName = (String) comboBox.getSelectedItem();

			// Each name is compared with the matching COLOR_LIST entry. A name that matches none
			// of them leaves the previous color in place.
			if (colorName.equalsIgnoreCase(COLOR_LIST[0]))
				_color = Color.white;
			else if (colorName.equalsIgnoreCase(COLOR_LIST[1]))
				_color = Color.black;
			else if (colorName.equalsIgnoreCase(COLOR_LIST[2]))
				_color = Color.red;
			else if (colorName.equalsIgnoreCase(COLOR_LIST[3]))
				_color = Color.blue;
			else if (colorName.equalsIgnoreCase(COLOR_LIST[4]))
				_color = Color.yellow;

			update();

		}

	}

	// method used for MouseListener for text field.
	public void mouseClicked(MouseEvent me) {
		_addVertexTextField.setText("");

	}

	public void mousePressed(MouseEvent me) {
	}

	public void mouseReleased(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	/**
	 * ItemListener for checkbox
	 */
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getItemSelectable();

		if (source == _toggleSphereCheckBox) {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				_displayVertexList = false;
			} else {
				_displayVertexList = true;
			}

			update();
		}

	}

	/**
	 * Reset components of the plugin.
	 */
	private void _cleanUp() {

		// text field
		_addVertexTextField.setText("");

		// vertex list
		_choosenVertexIndexes.clear();

		// reset branch group
		BranchGroup pluginRoot = this.getPluginRoot();
		pluginRoot.removeAllChildren();

	}

	/**
	 * Add points picked by the user as spheres to the scene.
	 */
	private void _updatePickedPoints() throws DuplicatePluginPartException,
			NoSuchPluginPartException {

		ShapeLabel selecetedShape = this._pluginManager.getSelected();
		Shape shape = null;
		// A value of -1 makes the bounds test below reject every index when no shape is selected.
		int maxVertexIndex = -1;

		if (selecetedShape != null) {
			shape = (Shape) this._pluginManager.getShape(selecetedShape);
			maxVertexIndex = shape.getVertices().size() - 1;
		}

		// With no selected shape, nothing is cleared or redrawn, and the old spheres and rows
		// stay.
		if (shape != null) {
			// The loop works on this snapshot so that negative indexes can be removed from the set
			// while it runs without a ConcurrentModificationException.
			Object[] vertexList = _choosenVertexIndexes.toArray();
			int numPoints = vertexList.length;

			BranchGroup pluginRoot = this.getPluginRoot();
			// All earlier spheres are removed first. Every pass then redraws the whole set, and
			// the part ids reused below do not collide.
			pluginRoot.removeAllChildren();

			// clear table
			_table.deleteAllRows();

			int rowNumber = 0;

			// When the toggle is off, the root and table have already been emptied, so nothing is
			// shown. The chosen indexes are still kept for when the toggle is turned back on.
			if (_displayVertexList) {
				for (int index = 0; index < numPoints; index++) {
					int vertexIndex = (Integer) vertexList[index];
					// check vertex index
					if (vertexIndex < 0) {
						// invalid number
						_choosenVertexIndexes.remove(vertexList[index]);

					} else if (vertexIndex <= maxVertexIndex) {
						double[] coords = new double[3];
						coords[0] = shape.getVertices().getPoint(vertexIndex)[0];
						coords[1] = shape.getVertices().getPoint(vertexIndex)[1];
						coords[2] = shape.getVertices().getPoint(vertexIndex)[2];

						// add picked point information to table
						String coordinates = _coordinateFormat.format(coords[0])
								+ " ," + _coordinateFormat.format(coords[1])
								+ " ," + _coordinateFormat.format(coords[2]);

						// deleteAllRows above leaves the table empty, so rows are added on demand.
						if (index >= _table.getRowCount()) {
							_table.addEmptyRow();
						}
						// Column 0 holds an Integer. _updateAttributePanel and deleteSelectedRows
						// cast it back to Integer.
						_table.setValueAt(vertexIndex, rowNumber, 0);
						_table.setValueAt(coordinates, rowNumber++, 1);

						// add sphere to scene
						String vertexId = "sphere_" + index;
						this._createPoint(coords, vertexId, _color, _radius);

					}
				}
			}

			// This runs after the table is refilled, so the selected row refers to the new
			// contents.
			_updateAttributePanel();

		}

	}

	protected void _createPoint(double[] coords, String pointId, Color color,
			float radius) throws DuplicatePluginPartException {

		Point3d center = new Point3d(coords);

		Appearance appearance = createColoredAppearance(color);

		BranchGroup sphere = createSphere(radius, center, appearance);

		PluginPartID id = new PluginPartID(pointId);
		this.addBranch(sphere, id);

	}

	/**
	 * Update attribute value if attribute for vertex exists
	 */
	private void _updateAttributePanel() {
		ShapeLabel selecetedShape = this._pluginManager.getSelected();
		Shape shape = null;

		if (selecetedShape != null) {
			shape = (Shape) this._pluginManager.getShape(selecetedShape);
		}

		// get selected row from table
		int selectedIndex = _table.getSelectedRow();

		// Only update the attribute panel if a vertex is selected
		if (selectedIndex != -1 && _choosenVertexIndexes.size() > 0
				&& shape != null) {

			// first column of the table contains the vertex indexes
			Integer vertexIndex = (Integer) _table.getValueAt(selectedIndex, 0);

			// Get attribute of the vertex if attribute exists
			AttributeSet attribute = shape.getVertices().getAttributeSet();
			Vector<String> attrNamesTemp = attribute.getIdsAsVector();

			String[] attributesNames = new String[attrNamesTemp.size()];

			int attrSize = attributesNames.length;

			// attributes hash map contains key as attribute name and value as
			// attribute value
			HashMap<String, String> attributes = new HashMap<String, String>();

			// for each attribute, adds attribute name and value to attribute
			// hash map
			for (int i = 0; i < attrSize; i++) {

				String attrName = attrNamesTemp.get(i);

				// get the value of the attribute at vertexIndex.
				IAttribute attrValue = attribute.getAttribute(attrName);

				String value = null;

				// A tuple attribute shows every component of this vertex joined by
				// TUPLE_DELIMITER, for example "0.5,1,2.25".
				if (attrValue instanceof NumberTupleArrayAttribute) {
					NumberTupleArrayAttribute numberTupleArray = (NumberTupleArrayAttribute) attrValue;
					value = _toString(numberTupleArray.asFloat(vertexIndex));
				} else if (attrValue instanceof NumberArrayAttribute) {
					NumberArrayAttribute numberArray = (NumberArrayAttribute) attrValue;
					value = _coordinateFormat.format(numberArray
							.asFloat(vertexIndex));
				} else {
					// Other attribute kinds show their toString() value, not a per-vertex value.
					value = attrValue.toString();
				}
				attributes.put(attrName, value);
			}

			// update the attribute table
			_attributePanel.updateData(attributes);
		} // end if

	}

	/**
	 * Converts float value to format string
	 * 
	 * @param floatTuple
	 *            float tuple values
	 * @return format string for floatTuple values.
	 */
	private String _toString(float[] floatTuple) {
		StringBuilder buf = new StringBuilder();
		int numValues = floatTuple.length;
		for (int i = 0; i < numValues; i++) {
			buf.append(_coordinateFormat.format(floatTuple[i]));
			if (i < numValues - 1) {
				buf.append(TUPLE_DELIMITER);
			}
		}

		return buf.toString();
	}

	/**
	 * Adds neighboring points of the selected vertexes to the vertex list.
	 * 
	 * @param vertexList
	 *            the current vertex list
	 * @param numEdges
	 *            number of edges to travel to find neighbors.
	 */
	private void _searchNeighborVertices(HashSet<Integer> vertexList,
			int numEdges) throws InappropriateGeometryException {

		// findNeighborhood adds to vertexList. Iterating a snapshot avoids modifying the set
		// during iteration, and only the vertices chosen before the call are expanded.
		Object[] obj = vertexList.toArray();
		int size = obj.length;

		ShapeLabel selecetedShape = this._pluginManager.getSelected();
		Shape shape = null;

		// Without a selected shape, the set is left unchanged.
		if (selecetedShape != null) {
			shape = (Shape) this._pluginManager.getShape(selecetedShape);

			for (int index = 0; index < size; index++) {
				NeighboringVertices.findNeighborhood(shape.getFaces(),
						(Integer) obj[index], numEdges, vertexList);
			}
		}

	}

	/**
	 * This class is for displaying attributes of the chosen vertex.
	 */

	private class AttributeDisplayPanel extends JPanel {

		/**
		 * This is kept only because JPanel is Serializable.
		 */
		private static final long serialVersionUID = 1L;

		private String[] _attrHeader = { "Attribute ID", "Attibute Values" };

		private MyTable _attributeTable;

		private HashMap<String, String> _attribute;

		/**
		 * Creates a new instance
		 */
		public AttributeDisplayPanel() {
			this._createGUI();
		}

		/**
		 * Creates a new panel with the given layout.
		 * 
		 * @param layout
		 *            the LayoutManager to use
		 */
		public AttributeDisplayPanel(LayoutManager layout) {
			super(layout);
			this._createGUI();
		}

		/**
		 * Update panel table with new data
		 * 
		 * @param attribute
		 *            data.
		 */
		public void updateData(HashMap<String, String> attribute) {
			// This keeps the map for getData(). Rows are written in the HashMap's key order, which
			// is not sorted.
			this._attribute = attribute;

			Set<String> keySet = attribute.keySet();
			Object[] keys = keySet.toArray();
			int size = keys.length;

			for (int index = 0; index < size; index++) {

				if (index >= _attributeTable.getRowCount()) {
					_attributeTable.addEmptyRow();
				}

				String values = attribute.get(keys[index]);

				_attributeTable.setValueAt(keys[index], index, 0);
				_attributeTable.setValueAt(values, index, 1);

			}

		}

		/**
		 * Current data
		 * 
		 * @return return current data as key:value pair.
		 */
		public HashMap<String, String> getData() {
			return this._attribute;
		}

		public void clear() {
			// This removes every row, including the five blank ones created at construction.
			_attributeTable.deleteAllRows();
			this.repaint();
		}

		/**
		 * Creates the attribute table inside a scroll pane.
		 */
		private void _createGUI() {

			_attributeTable = new MyTable(5, _attrHeader.length, _attrHeader);
			JScrollPane scrollPane = new JScrollPane(_attributeTable,
					ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			GridBagLayout gridbagLayout = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();

			this.setLayout(gridbagLayout);
			this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

			c.fill = GridBagConstraints.BOTH;
			c.anchor = GridBagConstraints.NORTH;
			c.ipady = 40;
			c.weightx = 1.0;
			c.weighty = 0.5;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.gridheight = 1;
			c.gridx = 0;
			c.gridy = 0;
			gridbagLayout.setConstraints(scrollPane, c);

			this.add(scrollPane);
		}

	}// AttributeDisplayPanel

	/**
	 * Custom JTable that handles defined interval for column widths.
	 * 
	 */
	private class MyTable extends JTable {

		private static final long serialVersionUID = 1L;

		/**
		 * Constructs a default <code>MyTable</code> that is initialized
		 * with the specified numRows and numColumns using a default data model.
		 * The default data model is built automatically with
		 * <code>Object</code> cells.
		 * 
		 * @see DefaultTableModel#setValueAt
		 * 
		 * @param numRows
		 *            the number of rows the table holds
		 * @param numCols
		 *            the number of columns the table holds
		 * @param header
		 *            header labels
		 */
		public MyTable(int numRows, int numCols, String[] header) {
			super(numRows, numCols);
			// With auto-resize off, the column widths set by _setColumnWidth are used as given,
			// and the scroll pane scrolls horizontally.
			this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			TableColumnModel columnModel = new DefaultTableColumnModel();

			for (int index = 0; index < numCols; index++) {
				TableColumn column = new TableColumn();
				column.setHeaderValue(header[index]);
				columnModel.addColumn(column);
			}

			JTableHeader tableHeader = new JTableHeader(columnModel);
			tableHeader.setAlignmentY(Component.TOP_ALIGNMENT);

			this.setTableHeader(tableHeader);
			this.getTableHeader().setReorderingAllowed(false);
			// With two columns, this swaps their display order, while the model column indexes
			// stay the same.
			this.moveColumn(this.getColumnCount() - 1, 0);

			// The ratios apply to MAX_PANEL_WIDTH in column order. The loop in _setColumnWidth
			// reads exactly two entries, so a table needs at least two columns.
			double[] widthRatio = { 0.3, 0.7 };
			_setColumnWidth(widthRatio);

		}

		/**
		 * Adds an empty row to the MyTable.
		 */
		public void addEmptyRow() {
			// The model rows have two cells, which matches both tables built in this class.
			Object[] obj = new Object[2];
			obj[0] = "";
			obj[1] = "";
			((DefaultTableModel) this.getModel()).addRow(obj);
		}

		public void deleteAllRows() {
			TableModel tm = this.getModel();

			int size = this.getRowCount();

			// Removing row 0 each time works because the remaining rows shift up. The count is
			// read once, before the loop.
			for (int index = 0; index < size; index++) {
				((DefaultTableModel) tm).removeRow(0);
			}

		}

		/**
		 * Delete selected rows of the table
		 */
		public void deleteSelectedRows() {
			int[] rows = this.getSelectedRows();
			TableModel tm = this.getModel();

			// The selection is read again after every removal because the row indexes shift. The
			// loop ends when nothing is left selected.
			while (rows.length > 0) {

				// first value of the row is the vertex index
				int vertexIndex = (Integer) getValueAt(rows[0], 0);
				// The vertex leaves the chosen set here, so the next update does not bring its row
				// back.
				_choosenVertexIndexes.remove(vertexIndex);

				((DefaultTableModel) tm).removeRow(rows[0]);

				rows = this.getSelectedRows();
			}// end while

			_attributePanel.clear();

			this.clearSelection();
		}

		/**
		 * Set Column Width for each column
		 * 
		 * @param widthRatio
		 *            double array that contains column width ratios.
		 */
		private void _setColumnWidth(double[] widthRatio) {
			TableColumn column = null;

			double widthLength = MAX_PANEL_WIDTH;

			for (int i = 0; i < widthRatio.length; i++) {

				// For example, 0.3 * 240 = 72 and 0.7 * 240 = 168 pixels. Setting min and max to
				// the same value fixes the width of the header column.
				int width = (int) (widthRatio[i] * widthLength);

				TableColumn col = this.getTableHeader().getColumnModel()
						.getColumn(i);
				col.setMinWidth(width);
				col.setMaxWidth(width);

				col.setPreferredWidth(width);

				column = getColumnModel().getColumn(i);
				column.setPreferredWidth(width);

				column.setResizable(true);

			}// end for

		}// end setColumnSize

	}// end myTable

	// //////////////////////////////////////////////////////////////////////////////////////////
	// ////////////// List Seleection Listener for table /////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * SelectionListener for JTable
	 * 
	 * 
	 */
	private class SelectionListener implements ListSelectionListener {
		JTable table;

		SelectionListener(JTable table) {
			this.table = table;
		}

		public void valueChanged(ListSelectionEvent e) {

			// Selection events are ignored while no vertex is chosen. The Delete and Neighbors
			// buttons then keep their last state.
			if (VertexInformation.this._choosenVertexIndexes.size() > 0) {
				// If cell selection is enabled, both row and column
				// change events are fired

				if (e.getSource() == table.getSelectionModel()
						&& table.getRowSelectionAllowed()) {

					_updateAttributePanel();

					// check if delete and neighbor buttons should be enabled
					if (_table.getSelectedRowCount() == 0) {
						_deleteButton.setEnabled(false);
						_addNeighborButton.setEnabled(false);
					} else {
						_deleteButton.setEnabled(true);
						_addNeighborButton.setEnabled(true);
					}
				}
			}

		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// ////////////// Mouse and Action Listeners for text fields /////////////
	// //////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Mouse listener for vertex index text field
	 * 
	 * 
	 */
	private class VertexIndexClickListener implements MouseListener {

		/**
		 * Clear text field of vertex index.
		 */
		public void mouseClicked(MouseEvent arg0) {
			_addVertexTextField.setText("");
		}

		public void mouseEntered(MouseEvent arg0) {

		}

		public void mouseExited(MouseEvent arg0) {

		}

		public void mousePressed(MouseEvent arg0) {

		}

		public void mouseReleased(MouseEvent arg0) {

		}

	}

	/**
	 * MouseListener for radius text field
	 * 
	 * 
	 */
	private class radiusClickListener implements MouseListener {

		public void mouseClicked(MouseEvent arg0) {
			_radiusTextField.setText("");

		}

		public void mouseEntered(MouseEvent arg0) {

		}

		public void mouseExited(MouseEvent arg0) {

		}

		public void mousePressed(MouseEvent arg0) {

		}

		public void mouseReleased(MouseEvent arg0) {

		}

	}

	/**
	 * Action listener for vertex index text field
	 * 
	 * 
	 */
	private class VertexIndexTextFieldListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			// Enter is ignored while part of the text is selected. Otherwise the text is parsed as
			// one vertex index.
			if (_addVertexTextField.getSelectedText() == null) {
				String text = _addVertexTextField.getText();
				try {
					// A negative number is accepted here. _updatePickedPoints later removes it
					// from the set.
					int index = Integer.parseInt(text.trim());

					_choosenVertexIndexes.add(index);

					// reset text field
					_addVertexTextField.setText("");

				} catch (NumberFormatException nfe) {
					// if not a valid number delete text
					_addVertexTextField.setText("");

				}

				// update table
				try {
					// This redraws even after invalid input, so the table always reflects the
					// current set.
					_updatePickedPoints();
				} catch (DuplicatePluginPartException de) {
					System.err.println(de.getMessage());
				} catch (NoSuchPluginPartException ne) {
					System.err.println(ne.getMessage());
				}
			}

			_addVertexTextField.setEditable(true);

		}

	}

	/**
	 * Action listener for radius text field
	 * 
	 * 
	 */
	private class RadiusTextFieldListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			if (_radiusTextField.getSelectedText() == null) {
				String text = _radiusTextField.getText();
				try {

					// On invalid input the field is cleared and the previous radius is kept. Any
					// float is accepted, including zero or negative values.
					_radius = Float.parseFloat(text.trim());

				} catch (NumberFormatException nfe) {
					// if not a valid number delete text
					_radiusTextField.setText("");

				}

				// update table
				try {
					_updatePickedPoints();
				} catch (DuplicatePluginPartException de) {
					System.err.println(de.getMessage());
				} catch (NoSuchPluginPartException ne) {
					System.err.println(ne.getMessage());
				}
			}

		}

	}

} //end VertexInformation
