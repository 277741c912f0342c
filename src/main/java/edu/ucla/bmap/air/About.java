package edu.ucla.bmap.air;

public class About {
   
  /** Path to the Shape logo picture.
  */
  public final static String ShapeLogoPath = "images/ShapeLogo.jpg";

  /** Path to the small Shape logo picture.
  */
  public final static String SmallShapeLogoPath = "images/SmallShapeLogo.jpg";
  
  /** Path to the tiny Shape logo picture.
  */
  public final static String TinyShapeLogoPath = "images/TinyShapeLogo.jpg";

  /** Path to the Dragon logo picture.
  */
  public final static String DragonPath = "images/Dragon.jpg";

  private static int     _major = 1;
  private static int     _minor = 0;
  private static int     _patchlevel = 0;
  /**
   * When this is "f", version() prints only major.minor.patchlevel.
   */
  private static String  _code = "f"; // "f" versions omit the code and release suffix
  private static int     _release = 0;
  
  /** Test method.
   */
  public static void main(String[] args) {
    
    // Prints, for example, "AIRMatrixLogarithm library version 1.0.0" with the current fields.
    System.out.println("AIRMatrixLogarithm library version " +version());
  }
  
  /** Return the version for this code.
  */
  public static String version() {
    
    String ver;
    // Compares by reference; this holds only because both sides are the same interned literal, and
    // a code assigned from a computed string would fall to the long form.
    if ( _code == "f") ver = _major +"."+_minor +"."+_patchlevel;
    else ver = _major +"."+_minor +"."+_patchlevel +_code +_release;
    return ver;
  }
  
  /** Return the major version number.
  */
  public static int getMajorVersionNumber() {
    return _major;
  }

  /** Return the minor version number.
  */
  public static int getMinorVersionNumber() {
    return _minor;
  }

  
  /** Return the authors list for this code.
  */
  public static String authors() {
    
    StringBuffer auth = new StringBuffer();
    auth.append("Alex Sample (Original C AIR Library)");
    auth.append(", Jordan Doe (Java port)");
    auth.append(", Casey Roe (Java port)");
    return auth.toString();
  }
  
  /** Return copyrights string.
  */
  public static String copyrights() {
    
    String newline = System.getProperty ( "line.separator" );
    
    StringBuffer copyrightText = new StringBuffer();
    copyrightText.append("AIRMatrixLogarithm: Copyright 2009 by Example Imaging Lab, Example Tools . All Rights Reserved.");
    copyrightText.append(newline );
    copyrightText.append("AIR+: Copyright 2000-2009 by Dr. Alex Sample. All Rights Reserved");
    copyrightText.append(newline );
    return copyrightText.toString();
  }

  
  public static String funding() {

    String newline = System.getProperty ( "line.separator" );
    
    StringBuffer copyrightText = new StringBuffer();
    copyrightText.append("This work is funded by the National Institutes of Health");
    copyrightText.append(newline + "through the NIH Roadmap for Medical Research, Grant U54 RR021813.");
    return copyrightText.toString();
  }
}
