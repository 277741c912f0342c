package edu.ucla.loni.ccb.shapeviewer;

/**
 * How the normals of a shape are used: off, on or flipped.
 * toString() gives the mode's number, which getMode(int) turns back into the mode
 * (the form in which normal modes travel in viewer commands).
 */
public final class NormalMode
{
	public static final NormalMode NORMAL_OFF = new NormalMode(0, "Off");
	public static final NormalMode NORMAL_ON = new NormalMode(1, "On");
	public static final NormalMode NORMAL_FLIPPED = new NormalMode(2, "Flipped");

	/**
	 * Ordered by mode number, so getMode can index it; a new mode must sit at the index equal to
	 * its number.
	 */
	private static final NormalMode[] MODES = { NORMAL_OFF, NORMAL_ON, NORMAL_FLIPPED };

	private final int _mode;
	private final String _name;

	private NormalMode(int mode, String name)
	{
		_mode = mode;
		_name = name;
	}

	public static NormalMode getMode(int mode)
	{
		// Numbers outside 0..2 throw instead of being clamped.
		if (mode < 0 || mode >= MODES.length)
		{
			throw new IllegalArgumentException("No normal mode " + mode);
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
