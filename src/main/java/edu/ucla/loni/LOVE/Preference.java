package edu.ucla.loni.LOVE;

import java.util.HashMap;

/**
 * This class handles LOVE user preference.
 */

public class Preference {
  private HashMap _preferences;

  /**
   * Returns the directory the JVM was started in, not the user's home directory.
   */
  public static String getHomeDir(){
    return System.getProperty("user.dir");
  }
}
