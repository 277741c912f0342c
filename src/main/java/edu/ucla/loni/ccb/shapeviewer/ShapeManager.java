/*
 * Keeps the loaded shapes under unique labels, in loading order, together with the source each
 * came from. add, remove and clear change both maps together, so the two always hold the same
 * labels. Every method is synchronized on the manager, so loader threads and the viewer can call
 * it at the same time.
 */
package edu.ucla.loni.ccb.shapeviewer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import edu.ucla.loni.ccb.shapeviewer.exceptions.NoSuchSourceException;

/**
 * The loaded shapes by label, in loading order, with the source each was read from.
 */
public class ShapeManager
{
	private final Map<ShapeLabel, IShape> _shapes = new LinkedHashMap<ShapeLabel, IShape>();
	private final Map<ShapeLabel, String> _sources = new LinkedHashMap<ShapeLabel, String>();
	/**
	 * Next number tried for a generated label; it only grows, until clear() sets it back to 0.
	 */
	private int _next;

	/**
	 * Adds a shape; it takes its label from the shape when it has one not in use, else the next
	 * free number.
	 */
	public synchronized ShapeLabel add(IShape shape, String source)
	{
		String text = shape.getLabel();
		// A null label or one already in use falls back to numbering, and the loop skips numbers
		// in use. With "0" and "1" taken and _next at 0, the shape gets "2" and _next ends at 3.
		// The new label is also written back to the shape.
		if (text == null || _shapes.containsKey(new ShapeLabel(text)))
		{
			do
			{
				text = String.valueOf(_next++);
			}
			while (_shapes.containsKey(new ShapeLabel(text)));
			shape.setLabel(text);
		}
		ShapeLabel label = new ShapeLabel(text);
		_shapes.put(label, shape);
		_sources.put(label, source);
		return label;
	}

	public synchronized IShape getIShape(ShapeLabel label)
	{
		return _shapes.get(label);
	}

	public synchronized ShapeLabel getIShapeLabel(IShape shape)
	{
		for (Iterator<Map.Entry<ShapeLabel, IShape>> it = _shapes.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<ShapeLabel, IShape> e = it.next();
			// Matches by identity, not equals, so a different shape object that is equal to a
			// stored one gives null.
			if (e.getValue() == shape)
			{
				return e.getKey();
			}
		}
		return null;
	}

	public synchronized String getSource(ShapeLabel label)
	{
		return _sources.get(label);
	}

	public synchronized ShapeLabel getLabel(String source) throws NoSuchSourceException
	{
		for (Iterator<Map.Entry<ShapeLabel, String>> it = _sources.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<ShapeLabel, String> e = it.next();
			// When several shapes came from the same source, the first one in loading order is
			// returned.
			if (source.equals(e.getValue()))
			{
				return e.getKey();
			}
		}
		throw new NoSuchSourceException("No shape loaded from " + source);
	}

	public synchronized ShapeLabel[] getLabels()
	{
		return _shapes.keySet().toArray(new ShapeLabel[_shapes.size()]);
	}

	public synchronized IShape[] getIShapes()
	{
		List<IShape> list = new ArrayList<IShape>(_shapes.values());
		return list.toArray(new IShape[list.size()]);
	}

	public synchronized void remove(ShapeLabel label)
	{
		_shapes.remove(label);
		_sources.remove(label);
	}

	public synchronized void clear()
	{
		_shapes.clear();
		_sources.clear();
		_next = 0;
	}
}
