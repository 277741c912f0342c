package edu.ucla.loni.ccb.shape.data;

public class About {
    /**
     * _major, _minor and _patchlevel form the dotted numeric part of every version string.
     */
    private static int _major = 1;
    private static int _minor = 3;
    private static int _patchlevel = 0;
    private static String _code = "f";
    private static int _release = 0;

    public static void main(String[] args) {
        System.out.println("ShapeTools DataReaderWriter library version " + About.version());

    }

    public static String version() {
        String versionString;
        // The == compares references; it holds while _code is assigned a literal, because equal
        // string literals share one interned object.
        if (_code == "f") {
            // With the current fields this yields "1.3.0".
            versionString = _major + "." + _minor + "." + _patchlevel;
        } else {
            // Appends _code and _release to the numeric part; for example code "b" and release 2
            // would give "1.3.0b2".
            versionString = _major + "." + _minor + "." + _patchlevel+_code + _release;
        }

        return versionString;

    }

    public static int getMajorVersionNumber() {
       return(_major);
    }

    public static int getMinorVersionNumber() {
        return(_minor);
    }
    public static String authors() {
        StringBuffer auth = new StringBuffer();
        auth.append("Jordan Ellery");
        return auth.toString();
    }
    public static String copyrights() {
        String newline = System.getProperty("line.separator");
        StringBuffer copyrightText = new StringBuffer();
        copyrightText.append("ShapeTools: Copyright \u00a92007 by Jordan Ellery, Morgan Vance. All Rights Reserved.");
        copyrightText.append(newline);
        return copyrightText.toString();        
    }
}
