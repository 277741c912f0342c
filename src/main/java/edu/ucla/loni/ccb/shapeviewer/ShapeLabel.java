package edu.ucla.loni.ccb.shapeviewer;

/**
 * The name under which a loaded shape is known in the viewer, its menus and its plug-ins.
 * Two labels are equal when their texts are.
 */
public class ShapeLabel implements Comparable
{
	private final String _label;

	public ShapeLabel(String label)
	{
		_label = label;
	}

	public ShapeLabel(ShapeLabel label)
	{
		_label = label._label;
	}

	public String toString()
	{
		return _label;
	}

	public boolean equals(Object o)
	{
		// String.valueOf turns a null label into "null", so it equals a label with the text
		// "null".
		return (o instanceof ShapeLabel) && String.valueOf(_label).equals(String.valueOf(((ShapeLabel) o)._label));
	}

	public int hashCode()
	{
		return String.valueOf(_label).hashCode();
	}

	public int compareTo(Object o)
	{
		// Compares with o's toString, so a ShapeLabel compares by its text and a plain String
		// works too.
		return String.valueOf(_label).compareTo(String.valueOf(o));
	}
}
