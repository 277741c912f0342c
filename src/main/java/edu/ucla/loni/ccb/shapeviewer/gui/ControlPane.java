/*
 * An abstract JPanel that is also an ActionListener, declaring what the viewer needs from a
 * control panel: initialising and refreshing its GUI, adding, removing and clearing shapes,
 * tracking the selected shape by label or by IShape, and setting color maps, line width and normal
 * mode. The ControlAndPluginPanel classes hold one, lay it out and toggle its visibility.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapeviewer.IShape;
import edu.ucla.loni.ccb.shapeviewer.NormalMode;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.j3d.LineWidth;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class ControlPane extends JPanel implements ActionListener  {
	public abstract void init();
	public abstract IColorMap getColorMap(String type);
	public abstract void updateGUI();
	public abstract void updateSelectedShapeAttributes();
	public abstract void setWidth(LineWidth width);
	public abstract void setSelectedItem(ShapeLabel selected);
	public abstract void removeShape(IShape shape);
	public abstract void addItem(IShape shape);
	public abstract void clear();
	public abstract ShapeLabel[] getSelectableShapeLabels();

	public abstract ShapeLabel getSelectedItemLabel();
	
	public abstract void setNormalMode(NormalMode normalMode);
	public abstract AbstractButton getHideCheckBox();
	public abstract void setSelectedItem(IShape shape);
	public abstract IShape getSelectedItem();

}
