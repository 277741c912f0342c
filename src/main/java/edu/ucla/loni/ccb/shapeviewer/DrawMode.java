package edu.ucla.loni.ccb.shapeviewer;

/**
 * How a shape is drawn: as points, lines, a wire surface or a filled surface.
 * toString() gives the mode's number, which getMode(int) turns back into the mode
 * (the form in which draw modes travel in viewer commands).
 */
public final class DrawMode
{
	public static final DrawMode POINTS = new DrawMode(0, "Points");
	public static final DrawMode LINES = new DrawMode(1, "Lines");
	public static final DrawMode SURFACE = new DrawMode(2, "Surface");
	public static final DrawMode SURFACE_FILL = new DrawMode(3, "Surface Fill");

	/**
	 * Ordered by mode number, so getMode can index it directly; a new mode must sit at the index
	 * equal to its number.
	 */
	private static final DrawMode[] MODES = { POINTS, LINES, SURFACE, SURFACE_FILL };

	private final int _mode;
	private final String _name;

	private DrawMode(int mode, String name)
	{
		_mode = mode;
		_name = name;
	}

	public static DrawMode getMode(int mode)
	{
		// Numbers outside 0..3 throw instead of being clamped.
		if (mode < 0 || mode >= MODES.length)
		{
			throw new IllegalArgumentException("No draw mode " + mode);
		}
		return MODES[mode];
	}

	public int toInt()
	{
		return _mode;
	}

	public String getName()
	{
		return _name;
	}

	public String toString()
	{
		return String.valueOf(_mode);
	}
}
