package edu.ucla.loni.ccb.discretedata;

/**
 * This class represents the version, author and copyright information for the
 * Regular Discrete Data Library.
 */
public class About
{

    /** Major version number. */
    private static int _major = 1;
    /** Minor version number. */
    private static int _minor = 0;
    /** Patch level. */
    private static int _patchlevel = 0;
    /**
     * Code. f = final, any other code is appended to the version along with
     * the release number.
     */
    private static String _code = "d";
    /** Release number. */
    private static int _release = 0;

    /**
     * Print the version along with other information.
     *
     * @param args
     *        ignored
     */
    public static void main(String[] args)
    {
        // The version of the shape library this one uses is printed beside ours, so a report shows
        // both versions.
        System.out.println("Regular Discrete Data version " + version()
            + " (uses ShapeTools library version: "
            + String.valueOf(edu.ucla.loni.ccb.shape.About.version()) + ")");
    }

    /**
     * Generate the version descriptor for this library.
     *
     * @return a string representation of the version number
     */
    public static String version()
    {
        // A final release is shown as plain major.minor.patch; any other code adds the code letter
        // and release number.
        if (_code == "f")
        {
            // final
            return _major + "." + _minor + "." + _patchlevel;
        } else
        {
            // With the current fields this gives "1.0.0d0": code "d", then release 0.
            return _major + "." + _minor + "." + _patchlevel + _code + _release;
        }
    }

    /**
     * Get the major version number.
     *
     * @return the major version number
     */
    public static int getMajorVersionNumber()
    {
        return _major;
    }
    
    /**
     * Get the minor version number.
     *
     * @return the minor version number
     */
    public static int getMinorVersionNumber()
    {
        return _minor;
    }

    /**
     * Generate the author list for this library.
     *
     * @return a string representation of the list of authors
     */
    public static String authors()
    {
        // A buffer is used so more authors can be appended, one per call.
        StringBuffer sb = new StringBuffer();
        sb.append("Sam Porter");
        return sb.toString();
    }

    /**
     * Generate the copyright statement for this library.
     *
     * @return a string representation of the copyright statement
     */
    public static String copyrights()
    {
        // The platform line separator puts our statement and the shape library's statement on
        // separate lines.
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        sb.append("Regular Discrete Data: "
            + "Copyright \u00d4\u00f8\u03a92007 by Sam Porter. "
            + "All Rights Reserved.");
        sb.append(lineSeparator);
        sb.append(edu.ucla.loni.ccb.shape.About.copyrights());
        return sb.toString();
    }
}
