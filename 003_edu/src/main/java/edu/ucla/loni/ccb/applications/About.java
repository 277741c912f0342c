package edu.ucla.loni.ccb.applications;

/** This class holds information about the application package,
 *    ShapeToolsApps, and its version number.
 * <p>The version numbers may be obtained by calling the
 * getMajorVersionNumber() and getMinorVersionNumber() functions,
 * or the complete version string from version().
 */

public class About {
	/** The major version number of the library.*/
	private static int _major = 1;
	/** The minor version number of the library.*/
	private static int _minor = 0;
	/** The patch level of the library.*/
	private static int _patchlevel = 1;
	/** The release code, if any, of the library.*/
	private static String _code = "f";
	/** The release number of some pre-release of the library.*/
	private static int _release = 0;
	
	/** Program entry point. When invoked from the command line stand alone,
	 * this program will print to stdout the version of the code.
	 * @param args String array of arguments.
	 */

	public static void main( String[] args) {
		// give a stand alone About function.
		System.out.println("ShapeTooslApps library version " + version());
	}

	/** Obtain the complete version number.
	 * @return the version number of the library. If the code is the
	 *     release "f" then this is simply a string of the
	 *     major, minor, and patch level numbers separated by dots.
	 *     Otherwise the release code and the release number are
	 *     concatenated to the version.
	 */
	public static String version() {
		// The char '.' is appended as text because the left operand is already a String, so both
		// branches produce dotted numbers.
		String ver;
		// With code "f" the result is major.minor.patch, e.g. 1, 0 and 1 give "1.0.1". Any other
		// code appends the code and the release number with no separator: code "b" and release 2
		// would give "1.0.1b2".
		if  (_code == "f") {
			ver = _major+"."+_minor+"."+_patchlevel;
		}
		 else {
			ver = _major+"."+_minor+'.'+_patchlevel+_code+_release;
		}
	return ver;
	}

	/**Obtain the major version number of the library.
	 * @return the major version number.
	 */
	public static int getMajorVersionNumber(){
		return _major;
	}

	/**Obtain the minor version number of the library.
	 * @return the minor version number.
	 */
	public static int getMinorVersionNumber(){
		return _minor;
	}
/**
 * @return The authors of the library
 */
	public static String authors() {
		StringBuffer auth = new StringBuffer();
		auth.append("Jordan Example");
		return auth.toString();
	}
	
	/**
	* @return copyright statement.
	*/
	public static String copyrights() {
		// The trailing newline follows the platform line separator, so callers can print the
		// result without adding one.
		String newline =	System.getProperty("line.separator");
		StringBuffer copyrightText = new StringBuffer();
		copyrightText.append("ShapeTooslApps: Copyright (C)2006 by ");
		copyrightText.append("Jordan Example, Alex Sample. All Rights Reserved.");
		copyrightText.append(newline);
		return copyrightText.toString();
	}
	
	/**
	* @return funding statement for the library.
	*/
	public static String funding() {
		String newline =	System.getProperty("line.separator");
		
		StringBuffer copyrightText = new StringBuffer();
		copyrightText.append("This work is funded by the National Institutes of Health");
		copyrightText.append(newline +
			"through the NIH Roadmap for Medical Research, Grant U54 RR021813.");
			
		return copyrightText.toString();
	}
	
}
