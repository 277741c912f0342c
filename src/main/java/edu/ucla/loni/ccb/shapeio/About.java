package edu.ucla.loni.ccb.shapeio;

public class About {

   /**
    * These three numbers form the version string, and the first two are also exposed on their own
    * by the getters below.
    */
   private static int _major = 1;
   private static int _minor = 3;
   private static int _patchlevel = 5;
   private static String _code = "f"; // f for final
   private static int _release = 0; // non-zero only used if _code is not "f"

   /**
    * If a user wishes to check the library version number via the command line, this provides that
    * function.
    * 
    * @param args command line arguments
    */
   public static void main(String[] args) {
      // Prints this library's version alongside the DX library version it is built against.
      System.out.println("ShapeToolsIO library version " + version()
            + " (uses DXJava library version: " + edu.ucla.loni.ccb.dx.About.version() + ")");
   }

   /**
    * The version number.
    * 
    * @return The version number
    */
   public static String version() {
      String ver;
      // With the code "f", the result is just "1.3.5". Any other code appends the code and the
      // release, so "b" with release 2 gives "1.3.5b2".
      if (_code == "f") {
         ver = _major + "." + _minor + "." + _patchlevel;
      } else {
         ver = _major + "." + _minor + "." + _patchlevel + _code + _release;
      }
      return ver;
   }

   /**
    * Gets the major number of the version.
    * 
    * @return The major number.
    */
   public static int getMajorVersionNumber() {
      return _major;
   }

   /**
    * Gets the minor number of the version.
    * 
    * @return The minor number.
    */
   public static int getMinorVersionNumber() {
      return _minor;
   }

   /**
    * The author credits.
    * 
    * @return A list of authors.
    */
   public static String authors() {
      // A single comma-separated line, in fixed order.
      StringBuffer auth = new StringBuffer();
      auth.append("Alex Example");
      auth.append(", Jordan Sample");
      auth.append(", Casey Placeholder");
      auth.append(", Morgan Demo");
      auth.append(", Riley Test");
      return auth.toString();
   }

   /**
    * Copyright info.
    * 
    * @return The library's copyright.
    */
   public static String copyrights() {
      String newline = System.getProperty("line.separator");
      StringBuffer copyrightText = new StringBuffer();

      copyrightText.append("ShapeToolsIO: Copyright 2005,2006,2007,2008 by Sample Vendor"
            + " Group. All Rights Reserved.");
      // The text always ends with the platform line separator.
      copyrightText.append(newline);

      return copyrightText.toString();
   }

   /**
    * Reports the funding source for this software.
    * 
    * @return The funding sources.
    */
   public static String funding() {
      String newline = System.getProperty("line.separator");
      StringBuffer copyrightText = new StringBuffer();

      copyrightText.append("This work is funded by the National Institutes of Health");
      // The two sentences are joined by the platform line separator, with no separator at the end.
      copyrightText.append(newline
            + "through the NIH Roadmap for Medical Research, Grant U54 RR021813.");
      return copyrightText.toString();
   }
}
