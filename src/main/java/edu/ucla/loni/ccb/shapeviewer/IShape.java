/*
 * Gathers what the viewer asks of each displayed shape. ColorMapViewerConnector lists
 * getAttributes, reads getCurrentSettingAtributes and calls setCurrentAttributes to colour a shape
 * by an attribute. The shape's draw mode, colour, label, file name, visibility and orientation are
 * read and set through this interface. The x, y and z ranges give the shape's extent.
 */
package edu.ucla.loni.ccb.shapeviewer;

import java.awt.Color;
import java.util.List;

import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;

/**
 * A shape as the viewer shows it: its source, label, colour, draw and normal modes, local
 * transform and the attributes that can colour it.
 */
public interface IShape
{
	public void setLocalTransform(double[] matrix);

	public double[] getLocalTransform();

	public void setDrawMode(DrawMode drawmode);

	public DrawMode getDrawMode();

	public void updateGeometry();

	public void buildVertexShapeAttributes();

	public void rotationPointChanged();

	public Color getColor();

	public void setColor(Color color);

	public String getFilename();

	public void setFilename(String filename);

	public FileType getFileType();

	/**
	 * In GeometrySource each range is a two-float min, max array, and {0, 0} for a shape without
	 * vertices.
	 */
	public float[] getXrange();

	public float[] getYrange();

	public float[] getZrange();

	public boolean isVisible();

	public boolean isSelfOriented();

	public void setSelfOriented(boolean selfOriented);

	public void setLabel(String label);

	public String getLabel();

	public void setDrawEndPoint(boolean visible);

	public void setDrawStartPoint(boolean visible);

	public boolean isGridUCF();

	/**
	 * A raw List; ColorMapViewerConnector casts each of its elements to ShapeAttribute.
	 */
	public List getAttributes();

	public ShapeAttribute getAttribute(String name);

	public void setNormalMode(NormalMode normalmode);

	public NormalMode getNormalMode();

	public void setCurrentAttributes(ShapeAttribute attribute);

	public ShapeAttribute getCurrentSettingAtributes();
}
