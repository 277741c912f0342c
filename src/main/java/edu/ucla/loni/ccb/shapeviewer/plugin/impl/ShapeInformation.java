/*
 * Shows details of the shape currently selected in the viewer: its vertex, edge and face counts,
 * plus the names and types of the attributes held by the shape and by its vertex collection. The
 * constructor builds the Swing layout once and keeps three tables in fields, and update() asks the
 * plugin manager for the selection and swaps in freshly built table models rather than editing
 * rows in place. With no selection each table gets a single blank row under its headers. With a
 * selection, the counts and sorted attribute ids fill the tables and the label shows the
 * selection's text.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class ShapeInformation extends AbstractSimplePlugin implements ActionListener
{
	/**
	 * Passed to the PluginInfo in the constructor and also joined into the panel's id label, where
	 * string concatenation uses its toString.
	 */
	public static final PluginID ID = new PluginID("Shape_Information_Plugin_v1.0");
	
	/**
	 * Header order must match the row built in _createShapeInfoTableModel, which fills vertices,
	 * edges and faces in that order.
	 */
	private static final Object[] SHAPE_INFO_TABLE_COLUMN_NAMES = new Object[] {"Vertices","Edges","Faces"};
	
	/**
	 * Each attribute row holds the attribute id first and its shortened class name second,
	 * matching these two headers.
	 */
	private static final Object[] ATTRIBUTE_TABLE_COLUMN_NAMES = new Object[] {"Name","Type"};
    
    private JPanel 		_guiPanel;
    
	private JTable _vertexAttributeTable;
    
	/**
	 * This instance is replaced in _createGUI before anything is added to the panel, so update()
	 * writes to the label that is actually shown.
	 */
	private JLabel _shapeLabel = new JLabel("n/a");

	private JTable _shapeAttributeTable;

	private JTable _shapeInfoTable;
    
    /**
     * _createGUI is what assigns all three table fields, so update() depends on construction
     * having finished.
     */
    public ShapeInformation(IPluginCallback pluginManager) {
    	_pluginManager = pluginManager;
    	_info = new PluginInfo(ID, "Shape Information", "1.0");
    	
    	_guiPanel = _createGUI();
    }

	public JPanel getPanel() {
		return _guiPanel;
	}

	/**
	 * No component built in _createGUI registers this listener, so none of this panel's widgets
	 * send events here.
	 */
	public void actionPerformed(ActionEvent e) {
	}
	
	/**
	 * The result of getShape is cast to Shape, so any other object type raises ClassCastException
	 * here.
	 */
	public void update() {
		ShapeLabel selectedShape = _pluginManager.getSelected();
		
		if (selectedShape == null) {
			_shapeInfoTable.setModel(_emptyShapeInfoTableModel());
			_shapeAttributeTable.setModel(_emptyAttributeTableModel());
			_vertexAttributeTable.setModel(_emptyAttributeTableModel());
		} else {
			Shape shape = (Shape) _pluginManager.getShape(selectedShape);
			_shapeLabel.setText(selectedShape.toString());
			_updateTable(selectedShape, shape);
		}
	}
	
	/**
	 * Shape attributes come from the shape itself and vertex attributes from its vertex
	 * collection's own set; a null set from either yields a blank attribute table.
	 */
	private void _updateTable(ShapeLabel selecetedShape, Shape shape)
	{
		_shapeInfoTable.setModel(_createShapeInfoTableModel(shape));
		
		AttributeSet attrSet = shape.getAttributeSet();
		_shapeAttributeTable.setModel(_createAttributeSetTableModel(attrSet));
		
		attrSet = shape.getVertices().getAttributeSet();
		_vertexAttributeTable.setModel(_createAttributeSetTableModel(attrSet));
	}
	
	/**
	 * Six grid rows hold, top to bottom: the title, the label row, three titled panels each
	 * wrapping a scrolling table, and the plugin id footer. Rows 2 to 5 have weight 1.0 and share
	 * spare height; the trailing zero sizes and Double.MIN_VALUE weights mark a final padding
	 * column and row.
	 */
	private JPanel _createGUI() 
	{
		JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(new Color(0, 0, 0)));
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{115, 35, 0};
		gbl_panel.rowHeights = new int[]{16, 0, 70, 69, 83, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1.0, 1.0, 1.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		final JLabel lblShapeInformation = new JLabel("Shape Information");
		lblShapeInformation.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		lblShapeInformation.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_lblShapeInformation_1_1_1 = new GridBagConstraints();
		gbc_lblShapeInformation_1_1_1.gridwidth = 2;
		gbc_lblShapeInformation_1_1_1.insets = new Insets(0, 0, 5, 0);
		gbc_lblShapeInformation_1_1_1.gridx = 0;
		gbc_lblShapeInformation_1_1_1.gridy = 0;
		panel.add(lblShapeInformation, gbc_lblShapeInformation_1_1_1);

		JLabel lblShapeLabel = new JLabel("Shape Label");
		lblShapeLabel.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblShapeLabel = new GridBagConstraints();
		gbc_lblShapeLabel.anchor = GridBagConstraints.WEST;
		gbc_lblShapeLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblShapeLabel.gridx = 0;
		gbc_lblShapeLabel.gridy = 1;
		panel.add(lblShapeLabel, gbc_lblShapeLabel);
		
		_shapeLabel = new JLabel("n/a");
		GridBagConstraints gbc_shapeLabel = new GridBagConstraints();
		gbc_shapeLabel.insets = new Insets(0, 0, 5, 0);
		gbc_shapeLabel.gridx = 1;
		gbc_shapeLabel.gridy = 1;
		panel.add(_shapeLabel, gbc_shapeLabel);
		
		JPanel panel_4 = new JPanel();
		panel_4.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), "Shape size", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridwidth = 2;
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 2;
		panel.add(panel_4, gbc_panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		gbl_panel_4.columnWidths = new int[]{87, 35, 0};
		gbl_panel_4.rowHeights = new int[]{0, 0};
		gbl_panel_4.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_4.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridwidth = 2;
		gbc_scrollPane_1.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 0;
		panel_4.add(scrollPane_1, gbc_scrollPane_1);
		
		// No model is set here, so this table shows the JTable default empty model until the first
		// update().
		_shapeInfoTable = new JTable();
		scrollPane_1.setViewportView(_shapeInfoTable);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), "Shape Attributes", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridwidth = 2;
		gbc_panel_3.insets = new Insets(0, 0, 5, 0);
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 3;
		panel.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{87, 35, 0};
		gbl_panel_3.rowHeights = new int[]{47, 0};
		gbl_panel_3.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.weighty = 0.5;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panel_3.add(scrollPane, gbc_scrollPane);
		
		// Like the size table, this one has no headers until update() supplies a model.
		_shapeAttributeTable = new JTable();
		scrollPane.setViewportView(_shapeAttributeTable);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), "Vertex Attributes", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.weighty = 0.5;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 4;
		panel.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{87, 35, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		_vertexAttributeTable = new JTable();
		_vertexAttributeTable.setToolTipText("Describes the selected shape's vertex attributes");
		// Only the vertex table gets a header model up front, so its Name and Type headers are
		// visible before any update().
		_vertexAttributeTable.setModel(_emptyAttributeTableModel());

		// Passing the table to the constructor makes it the viewport view, the same as the
		// setViewportView calls used for the other two tables.
		JScrollPane gbc_scrollPane_2 = new JScrollPane(_vertexAttributeTable);
		GridBagConstraints gbc_gbc_scrollPane = new GridBagConstraints();
		gbc_gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_gbc_scrollPane.gridwidth = 2;
		gbc_gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_gbc_scrollPane.gridx = 0;
		gbc_gbc_scrollPane.gridy = 0;
		panel_1.add(gbc_scrollPane_2, gbc_gbc_scrollPane);
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.anchor = GridBagConstraints.SOUTH;
		gbc_panel_2.gridwidth = 2;
		gbc_panel_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 5;
		panel.add(panel_2, gbc_panel_2);
		
		JLabel labelID = new JLabel("Plugin id: " + ID);
		labelID.setHorizontalAlignment(SwingConstants.LEFT);
		labelID.setVerticalAlignment(SwingConstants.BOTTOM);
		panel_2.add(labelID);
		labelID.setFont(getPluginIDFont());
		return panel;
	}
	
	/**
	 * The inner array has no cells, but DefaultTableModel pads each row to the column count, so
	 * this yields one blank row under the three headers instead of a table with no rows.
	 */
	private TableModel _emptyShapeInfoTableModel()
	{
		Object[][] tableData = new Object[][] { new Object[] {} };
		return new DefaultTableModel(tableData,SHAPE_INFO_TABLE_COLUMN_NAMES);
	}
	
	private TableModel _emptyAttributeTableModel()
	{
		Object[][] tableData = new Object[][] { new Object[] {} };
		return new DefaultTableModel(tableData,ATTRIBUTE_TABLE_COLUMN_NAMES);
	}
	
	/**
	 * For example, a shape with 8 vertices, 18 edges and 12 faces produces the single row [8, 18,
	 * 12].
	 */
	private TableModel _createShapeInfoTableModel(Shape shape)
	{
		if (shape == null) {
			return _emptyShapeInfoTableModel();
		}
		Integer numVertices = new Integer(shape.getVertices().size());
		Integer numEdges = new Integer(shape.getEdges().size());
		Integer numFaces = new Integer(shape.getFaces().size());
		Object[][] data = new Object[][] { new Object[] { numVertices, numEdges, numFaces } };
		return new DefaultTableModel(data,SHAPE_INFO_TABLE_COLUMN_NAMES);
	}
	
	/**
	 * The raw Vector is sorted by natural ordering and each element is then cast to String, so the
	 * ids must be mutually comparable Strings. An empty set gives zero rows, showing only the
	 * headers.
	 */
	private TableModel _createAttributeSetTableModel(AttributeSet attrSet)
	{
		if (attrSet == null) {
			return _emptyAttributeTableModel();
		}
		Object[][] data = null;
		Vector ids = attrSet.getIdsAsVector();
		Collections.sort(ids);
		data = new Object[ids.size()][];
		int row = 0;
		for (Iterator iter = ids.iterator(); iter.hasNext();) {
			String id = (String)iter.next();
			IAttribute attr = attrSet.getAttribute(id);
			String type = _stripPackage(attr.getClass().getName());
			Object[] rowData = new Object[] { id, type };
			data[row] = rowData;
			row++;
		}
		return new DefaultTableModel(data,ATTRIBUTE_TABLE_COLUMN_NAMES);
	}
	
	// Reduces a qualified class name to its simple name, cut before "Attribute".
	private String _stripPackage(String qualifiedClassName)
	{
		String className = null;
		// When the name holds no dot, lastIndexOf gives -1 and the +1 makes the start 0, keeping
		// the whole name. For a.b.FloatAttribute the last dot is at 3, so the start is 4 and
		// FloatAttribute remains.
		int lastDecimal = qualifiedClassName.lastIndexOf(".") + 1;
		if (lastDecimal > -1) {
			className = qualifiedClassName.substring(lastDecimal);
		}
		// The cut is at the first occurrence: FloatAttribute finds it at 5 and returns Float. A
		// name without Attribute gives -1, and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		int attributeIndex = className.indexOf("Attribute");
		className = className.substring(0,attributeIndex);
		return className;
	}
}
