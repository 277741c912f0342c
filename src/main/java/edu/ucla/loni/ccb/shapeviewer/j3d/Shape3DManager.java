package edu.ucla.loni.ccb.shapeviewer.j3d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.media.j3d.BranchGroup;

import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;

/**
 * Keeps the Java3D shapes that are in the scene, and takes them out of it.
 */
public class Shape3DManager
{
	private final List<J3DShape> _shapes = new ArrayList<J3DShape>();
	private final Map<ShapeLabel, LineWidth> _widths = new HashMap<ShapeLabel, LineWidth>();

	/**
	 * @return the line width of the labelled shape (1 when none was set)
	 */
	public synchronized LineWidth getWidth(ShapeLabel label)
	{
		LineWidth width = _widths.get(label);
		// An unset width gives a new width of 1 on each call; it is not stored.
		return (width == null) ? new LineWidth(1) : width;
	}

	public synchronized void setWidth(ShapeLabel label, LineWidth width)
	{
		_widths.put(label, width);
	}

	public synchronized void add(J3DShape shape)
	{
		_shapes.add(shape);
	}

	public synchronized void remove(J3DShape shape)
	{
		_shapes.remove(shape);
		// The entry is found by a new ShapeLabel made from the shape's label, so ShapeLabel
		// equality must go by that value.
		_widths.remove(new ShapeLabel(shape.getLabel()));
		((BranchGroup) shape.getGroup()).detach();
	}

	public synchronized void clear()
	{
		while (!_shapes.isEmpty())
		{
			// Taking from the end avoids shifting the list; remove also detaches each group from
			// the scene.
			remove(_shapes.get(_shapes.size() - 1));
		}
		// Also drops widths of labels that have no shape here.
		_widths.clear();
	}
}
