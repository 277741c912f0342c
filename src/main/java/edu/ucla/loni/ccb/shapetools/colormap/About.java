package edu.ucla.loni.ccb.shapetools.colormap;

/**
 * Information about the ControlPointColorMap library.
 * 
 */
public class About
{

    /**
     * Version parts; version() joins them as major.minor.patchlevel, plus code and release unless
     * the code is "f".
     */
    private static int _major = 1;
    private static int _minor = 1;
    private static int _patchlevel = 6;
    private static String _code = "d";

    private static int _release = 1;

    /**
     * Get the ControlPointColorMap Library version.
     * 
     * @return the ControlPointColorMap Library version
     */
    public static String version()
    {
        final String versionString;
        // This compares references, not contents, so it relies on both literals being the same
        // interned constant.
        if (About._code == "f")
        {
            versionString = About._major + "." + About._minor + "." + About._patchlevel;
        } else
        {
            // With the values above this yields "1.1.6d1": the code letter and release number
            // follow the patch level with no separator.
            versionString =
                    About._major + "." + About._minor + "." + About._patchlevel + About._code + About._release;
        }
        return versionString;
    }

    /**
     * Get the ControlPointColorMap Library major version
     * 
     * @return major version
     */
    public static int getMajorVersionNumber()
    {
        return About._major;
    }

    /**
     * Get the ControlPointColorMap Library minor version
     * 
     * @return minor version
     */
    public static int getMinorVersionNumber()
    {
        return About._minor;
    }

    /**
     * Get the ControlPointColorMap Library developers
     * 
     * @return developers
     */
    public static String authors()
    {
        final StringBuffer auth = new StringBuffer();
        auth.append("Alex Rowan");
        auth.append(", Morgan Lee");
        auth.append(", Sam Porter");
        return auth.toString();
    }

    /**
     * Get the ControlPointColorMap Library copyright info
     * 
     * @return ControlPointColorMap Library copyright info
     */
    public static String copyrights()
    {
        // Uses the platform line separator, so the returned text ends differently on different
        // systems.
        final String newline = System.getProperty("line.separator");
        final StringBuffer copyrightText = new StringBuffer();
        copyrightText.append("ShapeTools: Copyright \u00d4\u00f8\u03a92007 by Morgan Lee, Dana K. Hale. All Rights Reserved.");
        copyrightText.append(newline);
        return copyrightText.toString();
    }
}
