package edu.ucla.loni.ccb.arrayio;

/**
 * This class dispenses information about this release. Version number:
 * _major.minor.patchlevel[code][release]. For the FINAL code "f" the release
 * number is dropped.
 */
public class About {
	private static int _major = 1;
	private static int _minor = 0;
	private static int _patchlevel = 1;
	private static String _code = "d"; // "f"=final, "r"=release candidate,
										// "b"=beta, "d"=development
	private static int _release = 0;

	public static void main(String[] args) {
		System.out.println("ArrayIO library version " + version());
	}

	/**
	 * A final code drops the code letter and release number; any other code appends both, so the
	 * current fields 1, 0, 1, "d" and 0 give "1.0.1d0".
	 */
	public static String version() {
		if (_code == "f")
			return _major + "." + _minor + "." + _patchlevel;
		else
			return _major + "." + _minor + "." + _patchlevel + _code + _release;
	}

	public static int getMajorVersionNumber() {
		return _major;
	}

	public static int getMinorVersionNumber() {
		return _minor;
	}

	public static String authors() {
		StringBuffer auth = new StringBuffer();
		auth.append("Alex Example");
		return auth.toString();
	}

	public static String copyrights() {
		String newline = System.getProperty("line.separator");
		StringBuffer copyrightText = new StringBuffer();
		copyrightText
				.append("ArrayIO: Copyright \u00d4\u00f8\u03a92007 by Alex Example, Robin Sample. All Rights Reserved.");
		copyrightText.append(newline);

		return copyrightText.toString();
	}

}
