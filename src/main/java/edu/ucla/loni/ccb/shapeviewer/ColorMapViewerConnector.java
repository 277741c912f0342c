/*
 * Lays out an attribute chooser and the Apply and Reset Range buttons in a left-aligned row. It
 * also registers the five standard colour maps with the manager, skipping any name the manager
 * already holds. setSelectedShape fills the chooser with those attributes of the shape that have a
 * value range. Apply gives the current map to the chosen attribute, makes that attribute the
 * shape's current one and sends the map's XML to CommandCenter. Reset Range stretches the current
 * map over the chosen attribute's range.
 */
package edu.ucla.loni.ccb.shapeviewer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.commons.lang.math.Range;

import edu.ucla.loni.ccb.shapetools.colormap.ColorMapLabel;
import edu.ucla.loni.ccb.shapetools.colormap.ColorMapManager;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapConnector;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapetools.colormap.impl.BlueColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.GrayColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.GreenColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.HotmetalColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.RedColorMap;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;

/**
 * Joins the colour map dialog to the viewer: the dialog shows, under its map editor, the
 * attributes of the selected shape; Apply colours the shape by the chosen attribute through the
 * current colour map (stretched over the attribute's range). The standard maps (hot metal, gray,
 * red, green, blue) are there from the start.
 */
public class ColorMapViewerConnector extends ColorMapConnector
{
	private static final long serialVersionUID = 1L;

	public static final String APPLY = "Apply";
	public static final String RESET_RANGE = "Reset Range";

	private final ShapeManager _shapeManager;
	/**
	 * Shapes handed in through addIShape; clear is the only method that empties the list.
	 */
	private final List<IShape> _shapes = new ArrayList<IShape>();
	private final JComboBox _attributes = new JComboBox();
	/**
	 * The shape whose attributes the chooser lists; while it is null, both buttons do nothing.
	 */
	private IShape _selected;

	public ColorMapViewerConnector(ColorMapManager manager, ShapeManager shapeManager)
	{
		super(manager);
		_shapeManager = shapeManager;
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(new JLabel("Attribute:"));
		add(_attributes);
		JButton apply = new JButton(APPLY);
		apply.setActionCommand(APPLY);
		// The connector itself handles both buttons and tells them apart by action command in
		// actionPerformed.
		apply.addActionListener(this);
		add(apply);
		JButton range = new JButton(RESET_RANGE);
		range.setActionCommand(RESET_RANGE);
		range.addActionListener(this);
		add(range);
		IColorMap[] standard = { new HotmetalColorMap(), new GrayColorMap(), new RedColorMap(), new GreenColorMap(),
				new BlueColorMap() };
		for (int i = 0; i < standard.length; i++)
		{
			ColorMapLabel label = new ColorMapLabel(standard[i].getName());
			try
			{
				// A map is only added under a new label, so a map the manager already holds under
				// the same name is kept, not replaced.
				if (!manager.hasMap(label))
				{
					manager.add(label, standard[i]);
				}
			}
			catch (ColorMapException e)
			{
				// A failing add is reported through error and the loop goes on to the next
				// standard map.
				error(e.getLocalizedMessage());
			}
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		ShapeAttribute attribute = (ShapeAttribute) _attributes.getSelectedItem();
		// Both buttons need a selected shape and a chosen attribute; otherwise the click is
		// ignored.
		if (_selected == null || attribute == null)
		{
			return;
		}
		IColorMap map = _manager.getCurrentMap();
		if (APPLY.equals(e.getActionCommand()))
		{
			applyColorMap(_selected, attribute, map);
			// With no current map, the attribute still gets null as its map and an empty string is
			// sent in place of the XML.
			CommandCenter.setShapeAttribute(_selected, attribute.getName(), map == null ? "" : map.toXML());
		}
		else if (RESET_RANGE.equals(e.getActionCommand()) && map != null && attribute.getRange() != null)
		{
			// Reached only with a current map and a ranged attribute; a range from 2.5 to 7 sets
			// the map's minimum to 2.5 and its maximum to 7.
			Range range = attribute.getRange();
			map.setMinValue(range.getMinimumFloat());
			map.setMaxValue(range.getMaximumFloat());
		}
	}

	/**
	 * Colours a shape by an attribute through a colour map.
	 */
	public static void applyColorMap(IShape shape, ShapeAttribute attribute, IColorMap map)
	{
		// The map travels on the attribute; the shape receives only the attribute, with the map
		// already set on it.
		attribute.setColorMap(map);
		shape.setCurrentAttributes(attribute);
	}

	public void addIShape(IShape shape)
	{
		_shapes.add(shape);
	}

	public void clear()
	{
		_shapes.clear();
		// Clearing also drops the selection and empties the chooser.
		clearSelectedShape();
	}

	public void clearSelectedShape()
	{
		_selected = null;
		_attributes.removeAllItems();
	}

	/**
	 * @return the colour map of that name, or null
	 */
	public IColorMap getColorMap(String name)
	{
		ColorMapLabel label = new ColorMapLabel(name);
		try
		{
			// Any ColorMapException from the manager is turned into null, the same result as an
			// unknown name.
			return _manager.hasMap(label) ? _manager.getMap(label) : null;
		}
		catch (ColorMapException e)
		{
			return null;
		}
	}

	public void setColorMapDialogVisible(boolean visible)
	{
		_manager.getColorMapDialog("Shape Viewer", this).setVisible(visible);
	}

	/**
	 * Makes the map current in the dialog (adding it when the manager does not know it).
	 */
	public void setSelectedColorMap(IColorMap map)
	{
		ColorMapLabel label = new ColorMapLabel(map.getName());
		try
		{
			if (!_manager.hasMap(label))
			{
				_manager.add(label, map);
			}
			// The map is made current even when the manager already knew its label.
			_manager.setCurrentMap(label);
		}
		catch (ColorMapException e)
		{
			error(e.getLocalizedMessage());
		}
	}

	public void setSelectedShape(ShapeLabel label)
	{
		// A null label clears the selection, and updateAttributes then leaves the chooser empty.
		_selected = (label == null) ? null : _shapeManager.getIShape(label);
		updateAttributes();
	}

	/**
	 * Lists the attributes with a value range of the selected shape.
	 */
	public void updateAttributes()
	{
		_attributes.removeAllItems();
		if (_selected == null)
		{
			return;
		}
		for (Iterator<?> it = _selected.getAttributes().iterator(); it.hasNext();)
		{
			ShapeAttribute attribute = (ShapeAttribute) it.next();
			// Attributes with a null range are left out, such as the colour attributes that
			// GeometrySource builds.
			if (attribute.getRange() != null)
			{
				_attributes.addItem(attribute);
			}
		}
		ShapeAttribute current = _selected.getCurrentSettingAtributes();
		if (current != null)
		{
			// Preselects the shape's current attribute when it has one; otherwise JComboBox keeps
			// its first added item selected.
			_attributes.setSelectedItem(current);
		}
	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// The colour map dialog is shown and hidden together with the connector.
		if (visible)
		{
			setColorMapDialogVisible(true);
		}
		else
		{
			setColorMapDialogVisible(false);
		}
	}
}
