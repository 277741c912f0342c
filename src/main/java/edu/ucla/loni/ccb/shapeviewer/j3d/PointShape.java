/*
 * Gathers points one at a time into one Java3D point shape that starts hidden. The rendering and
 * colouring attributes are kept in fields and marked writable, so setVisible and updateColor
 * change the drawn shape in place, while addGeometry swaps in new geometry.
 */
package edu.ucla.loni.ccb.shapeviewer.j3d;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.PointArray;
import javax.media.j3d.PointAttributes;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;

/**
 * The start points (or end points) of the lines of a shape, drawn as large points when shown.
 */
public class PointShape extends Shape3D
{
	private final boolean _start;
	private final List<Point3f> _points = new ArrayList<Point3f>();
	private final RenderingAttributes _rendering = new RenderingAttributes();
	private final ColoringAttributes _coloring = new ColoringAttributes();
	private boolean _initialized;

	/**
	 * @param start true for the start points, false for the end points
	 */
	public PointShape(boolean start)
	{
		_start = start;
		Appearance appearance = new Appearance();
		_rendering.setCapability(RenderingAttributes.ALLOW_VISIBLE_WRITE);
		_rendering.setVisible(false);
		_coloring.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
		appearance.setRenderingAttributes(_rendering);
		appearance.setColoringAttributes(_coloring);
		// Start points are drawn 6 pixels wide and end points 4, both with antialiasing on.
		appearance.setPointAttributes(new PointAttributes(start ? 6f : 4f, true));
		setAppearance(appearance);
		// These capabilities let addGeometry replace the geometry after the shape is live.
		setCapability(ALLOW_GEOMETRY_WRITE);
		setCapability(ALLOW_GEOMETRY_READ);
	}

	public boolean isStart()
	{
		return _start;
	}

	public void addGeometry(Point3f point)
	{
		_points.add(point);
		// Each call rebuilds the array from all the points so far, so after three adds it holds
		// three vertices.
		PointArray array = new PointArray(_points.size(), GeometryArray.COORDINATES);
		array.setCoordinates(0, _points.toArray(new Point3f[_points.size()]));
		setGeometry(array);
	}

	public void setVisible(boolean visible)
	{
		_rendering.setVisible(visible);
	}

	public void setInitialized(boolean initialized)
	{
		_initialized = initialized;
	}

	public boolean isInitialized()
	{
		return _initialized;
	}

	public void updateColor(Color color)
	{
		// Alpha is dropped, and each component that reaches the colouring attributes is in the
		// range 0 to 1.
		float[] rgb = color.getRGBColorComponents(null);
		_coloring.setColor(rgb[0], rgb[1], rgb[2]);
	}
}
