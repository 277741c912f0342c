package edu.ucla.loni.ccb.dx;

/**
 * Version of the DX library (edu.ucla.loni.ccb.dx), which the ShapeToolsIO version print names.
 */
public class About {

    private static int _major = 1;
    private static int _minor = 0;

    public static void main(String[] args) {
        System.out.println("DXJava library version " + version());
    }

    /**
     * Joins major and minor with a dot: 1 and 0 give "1.0".
     */
    public static String version() {
        return _major + "." + _minor;
    }
}
