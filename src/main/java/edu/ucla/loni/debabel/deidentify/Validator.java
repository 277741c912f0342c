package edu.ucla.loni.debabel.deidentify;

import java.io.File;
import java.net.URI;
import java.util.StringTokenizer;

/**
 * A utility for validating things.
 */
public class Validator
{

  // Hidden constructor
  private Validator()
  {
  }//end constructor()

  /**
   * Returns true if the Java virtual machine is valid for this application.
   *
   * @return true if the Java virtual machine is valid for this application
   */
  public static boolean isValidJava()
  {
    // Any parse failure, missing token or null property lands in the catch and gives false.
    try
    {
      // Examples: "1.4.2_02" gives 1, 4, then "2_02" split on '_' or '-' gives 2, so true. "1.4.1"
      // is false, "1.4" is false for lack of a third token, and "1.5.0" and "11.0.2" are true.
      String version = System.getProperty("java.version");
      StringTokenizer tokenizer = new StringTokenizer(version, ".");
      int majorVersion = Integer.parseInt(tokenizer.nextToken());
      if (majorVersion < 1)
      {
        return false;
      }//end if
      else if (majorVersion > 1)
      {
        return true;
      }//end else if
      int minorVersion = Integer.parseInt(tokenizer.nextToken());
      if (minorVersion < 4)
      {
        return false;
      }//end if
      else if (minorVersion > 4)
      {
        return true;
      }//end else if
      else
      {
        // Try for "1.4.2_02".
        if (!tokenizer.hasMoreTokens())
        {
          return false;
        }//end if
        tokenizer = new StringTokenizer(tokenizer.nextToken(), "_-");
        int releaseVersion = Integer.parseInt(tokenizer.nextToken());
        return (releaseVersion >= 2);
      }//end else
    }//end try
    catch (Exception e)
    {
      // Odd version string.
      return false;
    }//end catch
  }//end isValidJava()

  /**
   * Returns true if and only if the file can be read.
   *
   * @param uri  the file to test
   * @return true if and only if the file can be read
   */
  public static boolean isReadable(URI uri)
  {
    if (uri == null)
    {
      return false;
    }//end if
    // new File(uri) accepts only absolute, hierarchical "file" URIs; any other URI throws
    // IllegalArgumentException out of this method.
    File file = new File(uri);
    return file.canRead();
  }//end isReadable(URI)

  /**
   * Returns true if and only if the file length is greater than 0.
   *
   * @param uri  the file to test
   * @return true if and only if the file length is greater than 0
   */
  public static boolean hasNonZeroSize(URI uri)
  {
    if (uri == null)
    {
      return false;
    }//end if
    File file = new File(uri);
    // length() is 0 for a missing file too, so missing and empty files both give false.
    return (file.length() > 0);
  }//end hasNonZeroSize(URI)
}//end class Validator
