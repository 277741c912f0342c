package edu.ucla.loni.ccb.arrayio;

/** Acquire copyright information and authors listing.
 * 
 */
public class About {

	// update major/minor version numbers as appropriate.
	private static int _major = 1;
	private static int _minor = 0;
	private static int _patchlevel = 0;
	// Release code; "f" marks a final release and omits code and release
	// from the version string.
	private static String _code = "d";
	private static int _release = 0;

	/**
	 * Prints the library's current revision when called.
	 * 
	 * @param args
	 *            Not used.
	 * 
	 */
	public static void main(String[] args) {
		System.out.println("ArrayIO library version " + version());
	}

	/**
	 * Get a string describing the current version of this package.
	 * 
	 * @return A string describing the current version of this package.
	 * 
	 */
	public static String version() {
		// Any code other than "f" appends both the code and the release number, so the current
		// fields give "1.0.0d0".
		if (_code == "f") {
			return _major + "." + _minor + "." + _patchlevel;
		}

		// Concatenation starts from an int followed by a String, so every part is joined as text
		// and nothing is added arithmetically.
		return _major + "." + _minor + "." + _patchlevel + _code + _release;
	}

	public static int getMajorVersionNumber() {
		return _major;
	}

	public static int getMinorVersionNumber() {
		return _minor;
	}

	public static String authors() {
		// The result holds only the single appended name, with no separator or trailing newline.
		StringBuffer auth = new StringBuffer();

		auth.append("Pat Doe");

		return auth.toString();

	}

	/**
	 * Get the copyright information for this particular instance of this class.
	 * 
	 * @return The copyright statement for this instance of the library.
	 * 
	 */
	public static String copyrights() {
		String newline = System.getProperty("line.separator");
		StringBuffer copyrightText = new StringBuffer();
		copyrightText
				.append("ArrayIO: Copyright \u00A92007 by Pat Doe, Lee Roe. All Rights Reserved.");
		copyrightText.append(newline);

		return copyrightText.toString();
	}

}
