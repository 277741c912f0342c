/*
 * Holds the library's version numbers and credit text in static fields and builds printable
 * strings from them. main prints the version string, and the other static methods return single
 * fields or assembled text without any instance state.
 */
package edu.ucla.loni.ccb.shape.image;

public class About
{
  private static int _major     = 1;
  private static int _minor     = 0;
  private static int _patchlevel= 1;
  private static String _code     = "f";
  private static int _release   = 1;

  public static void 
  main( String [] args)
  {
    System.out.println( "ShapeTools Image library version "+ version());
  }

  public static String
  version() {

    String versionString;
    // With the fields as set, the code is the literal "f", so version() returns "1.0.1". Any other
    // code value would have code and release appended, e.g. "b" and 1 give "1.0.1b1".
    if( _code == "f"){
      versionString = _major+"."+_minor+"."+_patchlevel;
    } else {
      versionString =
        _major+"."+_minor+"."+_patchlevel+_code+_release;
    }
    return versionString;
  }

  public static int
  getMajorVersionNumber()
  {
    return _major;
  }

  public static int
  getMinorVersionNumber()
  {
    return _minor;
  }

  public static String
  authors()
  {
    StringBuffer auth = new StringBuffer();
    auth.append("Jordan Pike ");
    auth.append("Morgan Hale");

    return auth.toString();
  }

  public static String
  copyrights()
  {
    String newline = System.getProperty( "line.separator");

    StringBuffer copyrightText = new StringBuffer();
    copyrightText.append(
      "ShapeTools: Copyright \u00a92007 by Morgan Hale, Casey R. " +
      "Dunmore. All Rights Reserved.");
    copyrightText.append( newline);
    return copyrightText.toString();
  }

}
