package edu.ucla.loni.ccb.shape;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Information about the library.
 */
public class About {

    /**
     * Path the primary logo image
     */
    public final static String ShapeLogoPath
        = "images/ShapeLogo.jpg";

    /**
     * Path the smaller logo image
     */
    public final static String SmallShapeLogoPath
    = "images/SmallShapeLogo.jpg";

    /**
     * Path the tiny logo image
     */
    public final static String TinyShapeLogoPath
    = "images/TinyShapeLogo.jpg";

    /**
     * Path the Dragon image
     */
    public final static String DragonPath
        = "images/Dragon.jpg";

    /**
     * Major number in library version
     */
    private static int _major         = 1;

    /**
     * Minor number in library version
     */
    private static int _minor         = 3;

    /**
     * Patchlevel number in library version
     */
    private static int _patchlevel    = 10;

    /**
     * Code indicating version
     */
    private static String _code       = "d";

    /**
     * Development/alpha, beta number
     */
    private static int _release       = 1;

    /**
     * Program entry point. When invoked from the command line, displays
     * the library version.
     * @param programArguments         Array of command line arguments.
     */
    public static void main(String[] programArguments){
        // Prints only the version string; any command line arguments are ignored.
        System.out.println("ShapeTools library version "+version());
    }

    /**
     * Get the version. When the code indicates "final," a version number in
     * format major.minor.patchlevel is returned. Otherwise, a
     * major.minor.patchlevel is returned, the code (developer/alpha,
     * beta), and release number.
     * @return String                   A string denoting the version number.
     */
    public static String version(){
        String ver;

        if (_code == "f") {
            // With the "f" code the result is three dotted numbers. The current fields would give
            // 1.3.10.
            ver = _major+"."+_minor+"."+_patchlevel;
        }
        else {
            // The code and the release are appended with no separator, so the current fields give
            // 1.3.10d1.
            ver = _major+"."+_minor+"."+_patchlevel+_code+_release;
        }

        return ver;
    }

    /**
     * Get the major version number.
     * @return                          The major version number.
     */
    public static int getMajorVersionNumber(){
        return _major;
    }

    /**
     * Get the minor version number.
     * @return                          The minor version number.
     */
    public static int getMinorVersionNumber(){
        return _minor;
    }

    /**
     * Get the authors of the library.
     * @return                          Authors' names.
     */
    public static String authors(){
        StringBuffer auth = new StringBuffer();

        auth.append("Alex Sample");
        auth.append(", Jordan B. Example");
        auth.append(", Pat Doe");
        return auth.toString();
    }

    /**
     * Get the library copyrights.
     * @return String                   Denotes the copyrights owned by each
     *                                  contributed package/library.
     */
    public static String copyrights(){
        // The separator comes from the platform, so the text differs between systems. Every line,
        // including the last, ends with a separator.
        String newline = System.getProperty("line.separator");
        StringBuffer copyrightText = new StringBuffer();
        copyrightText.append("ShapeTools: Copyright \u00d4\u00f8\u03a92006 by Alex Sample, Morgan T. Placeholder. All Rights Reserved.");
        copyrightText.append(newline);
        copyrightText.append("JSpline+: Copyright \u00d4\u00f8\u03a92000-2001 by Casey R. Author. All Rights Reserved");
        copyrightText.append(newline);
        copyrightText.append("NanoXML: Copyright \u00d4\u00f8\u03a92000-2002 Robin Writer, All Rights Reserved.");
        copyrightText.append(newline);
        copyrightText.append("JAMA: Developed 1998- U.S. National Institute of Standards.");

        copyrightText.append(newline);
        return copyrightText.toString();
    }

    /**
    * Get the funding associated with the library.
    * @return                          Funding grant numbers
    */
   public static String funding(){
       String newline = System.getProperty("line.separator");
       StringBuffer copyrightText = new StringBuffer();
       copyrightText.append("This work is funded by the National Institutes of Health");
       copyrightText.append(newline
           + "through the NIH Roadmap for Medical Research, Grant U54 RR021813."
           );
       return copyrightText.toString();
   }

    /**
     * Get the project logo. Note this call always returns a new reference for
     * the logo - the reference may then be used to, for example, draw the
     * logo on a Canvas (Component).
     * @return                          The project logo.
     */
    public static Image getLogo(){
        // Toolkit.getImage treats the path as a file name relative to the working directory, not
        // as a classpath resource. Loading is deferred, and a missing file raises no exception
        // here; the image just fails to load when it is drawn.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.getImage(ShapeLogoPath);
    }

    /**
     * Get a smaller version of the project logo. Note this call always returns
     * a new reference for the logo - the reference may then be used to, for
     * example, draw the logo on a Canvas (Component).
     * @return                          The project logo.
     */
    public static Image getSmallLogo(){
        // The same working-directory path and deferred loading apply as in getLogo.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.getImage(SmallShapeLogoPath);
    }

    /**
     * Get a tiny version of the project logo. Note this call always returns
     * a new reference for the logo - the reference may then be used to, for
     * example, draw the logo on a Canvas (Component).
     * @return                          The project logo.
     */
    public static Image getTinyLogo(){
        // The same working-directory path and deferred loading apply as in getLogo.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.getImage(TinyShapeLogoPath);
    }

    /**
     * Get a resized version of the project logo.
     * @param width                     Desired width for scaled image.
     * @param height                    Desired height for scaled image.
     * @return                          The project logo.
     */
    public static Image getScaledLogo(int width, int height){
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Image logo = toolkit.getImage(ShapeLogoPath);
        // SCALE_SMOOTH favours quality over speed. A negative width or height is replaced by a
        // value that keeps the aspect ratio, so (100, -1) on a 400x200 logo gives 100x50.
        int scalingHints = Image.SCALE_SMOOTH;
        return logo.getScaledInstance(width, height, scalingHints);
    }

    /**
     * Get the Dragon image.
     * @return                          The image.
     */
    public static Image getDragon(){
        // Resolved and loaded the same deferred, working-directory-relative way as the logos.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.getImage(DragonPath);
    }
}
