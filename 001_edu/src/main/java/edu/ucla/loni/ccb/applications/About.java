package edu.ucla.loni.ccb.applications;

public class About {
    private static int	_major	= 1;
    private static int	_minor	= 4;
    private static int	_patchlevel = 1;
    /** Release state.  Use "f" for final, "d" for development, etc. */
    private static String	_code = "d";
    /** Indicates which release this one is (2nd beta, etc.). */
    private static int	_release = 0;

    /**
     * Prints the version number to the command line
     */
    public static void main(String[] args) {
        // Prints the library version for command-line use.
        System.out.println("ShapeTooslApps library version " + version());
    }

    /**
     * Returns the version number in a friendly format.
     */
    public static String version() {
        String ver;
        // Compares by reference; it matches only because _code holds an interned literal, so a "f"
        // built at run time would take the development branch.
        if (_code == "f") {
            ver = _major + "." + _minor + "." + _patchlevel;
        } else {
            // Development builds append the release code and number, e.g. 1, 4, 1, "d", 0 gives
            // "1.4.1d0"; final builds give "1.4.1".
            ver = _major + "." + _minor + "." + _patchlevel + _code + _release;
        }
        return ver;
    }

    /**
     * Returns the major version number for binary-incompatible revisions.
     */
    public static int getMajorVersionNumber() {
        return _major;
    }

    /**
     * Returns the minor version number for bug fixes and minor functionality rev.
     */
    public static int getMinorVersionNumber() {
        return _minor;
    }

    public static String authors() {
        StringBuffer auth = new StringBuffer();
        auth.append("Jane Doe");
        return auth.toString();
    }

    /**
     * Show copyright information
     */
    public static String copyrights() {
        String newline = System.getProperty("line.separator");
        StringBuffer copyrightText = new StringBuffer();
        copyrightText.append("ShapeTooslApps: " + "Copyright (C)2006 by Jane Doe, John Roe. " + "All Rights Reserved.");
        copyrightText.append(newline);
        return copyrightText.toString();
    }

    /**
     * Show funding information.
     */
    public static String funding() {
        String newline = System.getProperty("line.separator");
        StringBuffer copyrightText = new StringBuffer();
        copyrightText.append("This work is funded by the " + "National Institutes of Health");
        copyrightText.append(newline + "through the NIH Roadmap for Medical Research, " + "Grant U54 RR021813.");
        return copyrightText.toString();
    }
}
