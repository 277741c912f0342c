package edu.ucla.loni.ccb.vfsbrowser;

public class About {
	private static int _major = 1;
	private static int _minor = 1;
	private static int _patchlevel = 0;
	private static String _code = "f";
	private static int _release = 0;
	
	public static void main(String[] args) {
		System.out.println("VFSBrowser library version " + version());
	}
	
	/**
	 * @return The version string of this library.
	 */
	public static String version() {
		// With _code "f" the version is just major.minor.patchlevel, giving "1.1.0"; any other
		// code appends code and release, so "b" with release 2 would give "1.1.0b2".
		if (_code == "f") {
			return "" + _major + "." + _minor + "." + _patchlevel;
		} else{
			return "" + _major + "." + _minor + "." + _patchlevel + _code + _release;
		}
	}
	
	/**
	 * Returns the major version number as an int.
	 * 
	 * @return int
	 */
	public static int getMajorVersionNumber() {
		return _major;
	}
	
	/**
	 * Returns the minor version number as an int.
	 * 
	 * @return int
	 */
	public static int getMinorVersionNumber() {
		return _minor;
	}
	
	/**
	 *
	 * @return A String with the authors' names
	 */
	public static String authors() {
		StringBuffer auth = new StringBuffer();
		auth.append("Alex Doe");
		
		return auth.toString();
	}
	
	/**
	 * @return A String of Copyrights
	 */
	public static String copyrights() {
		// Uses the platform line separator so the text ends with a native newline.
		String newline = System.getProperty("line.separator");
		StringBuffer copyrightText = new StringBuffer();
		
		copyrightText.append("VFSBrowser: Copyright \u00d4\u00f8\u03a92006 by Alex Doe, Chris Roe. All Rights Reserved.");
		copyrightText.append(newline);
		
		return copyrightText.toString();
	}
}
