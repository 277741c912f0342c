package edu.ucla.loni.ccb.shapeviewer.j3d;

/**
 * A width, in pixels, of the lines and points a shape is drawn with.
 */
public class LineWidth
{
	private final float _width;

	public LineWidth(float width)
	{
		_width = width;
	}

	public float getWidth()
	{
		return _width;
	}

	public boolean equals(Object o)
	{
		// Widths compare exactly; hashCode uses the same float bits.
		return (o instanceof LineWidth) && ((LineWidth) o)._width == _width;
	}

	public int hashCode()
	{
		return Float.floatToIntBits(_width);
	}

	public String toString()
	{
		// Whole widths print without a fraction: 2 gives "Width 2", 1.5 gives "Width 1.5".
		return "Width " + (_width == (int) _width ? String.valueOf((int) _width) : String.valueOf(_width));
	}
}
