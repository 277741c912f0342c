package edu.ucla.loni.ccb.applications;

/**
 * A library version number.
 *
 */
public class About
{
	/** Subsystem/library major version number */
	private static int _major = 1;

	/**  Subsystem/library minor version number */
	private static int _minor = 1;

	/** Subsystem/library patch number */
	private static int _patchlevel = 0;

	/**
	 * Subsystem/library stability code (u) = unknown, (a)=alpha, (b)=beta,
	 * (f)=final
	 */
	private static String _code = "f";

	/** Subsystem/library release number (corresponds to stability code) */
	private static int _release = 0;


	/**
	 * Console application to writes real version string to standard output.
	 * 
	 * @param args
	 *            unused.
	 */
	public static void main(String[] args)
	{
		// Prints the same string that version() returns, after the product prefix.
		System.out.println("ShapeTooslApps library version " + version());
	}


	/**
	 * Returns major.minor.point version string of us.
	 * 
	 * @return
	 */
	public static String version()
	{
		String ver;

		// With stability code "f" the result is plain major.minor.patch, giving "1.1.0" for the
		// values above; any other code appends the code and release number, so code "b" with
		// release 2 would give "1.1.0b2".
		if (_code == "f")
		{
			ver = _major + "." + _minor + "." + _patchlevel;
		}
		else
		{
			ver = _major + "." + _minor + "." + _patchlevel + _code + _release;
		}

		return ver;
	}


	/**
	 * Returns the major version number.
	 * 
	 * @return int representing major version number.
	 */
	public static int getMajorVersionNumber()
	{
		return _major;
	}


	/**
	 * Returns the minor version number.
	 * 
	 * @return int representing minor version number.
	 */
	public static int getMinorVersionNumber()
	{
		return _minor;
	}


	/**
	 * Returns a list of authors, one per line (ending without a line
	 * separation)
	 * 
	 * @return
	 */
	public static String authors()
	{
		StringBuffer auth = new StringBuffer();

		auth.append("Alex Morgan");

		return auth.toString();
	}


	/**
	 * Returns a multi-line copyright string, one per line (w/o terminal line
	 * separation).
	 * 
	 * @return
	 */
	public static String copyrights()
	{
		String newline = System.getProperty("line.separator");

		StringBuffer copyrightText = new StringBuffer();

		copyrightText.append("ShapeTooslApps: Copyright (C)2006 by Alex Morgan, Sam Rivers. All Rights Reserved.");
		// The returned text ends with the platform line separator.
		copyrightText.append(newline);

		return copyrightText.toString();

	}


	/**
	 * Returns multi-line string describing funding, one line per line (ending
	 * without line separation)
	 * 
	 * @return
	 */
	public static String funding()
	{

		String newline = System.getProperty("line.separator");

		StringBuffer copyrightText = new StringBuffer();

		copyrightText.append("This work is funded by the National Institutes of Health");
		// The separator goes only between the two lines, so the result has no trailing line
		// separator.
		copyrightText.append(newline + "through the NIH Roadmap for Medical Research, Grant U54 RR021813.");

		return copyrightText.toString();
	}
}
