package edu.ucla.loni.debabel.events;

import java.util.Properties;

/**
 * Holds the named settings shared by the windows of the program.  Only the
 * string settings of the de-identification debablet are held here so far; the
 * last chosen directory ("Last executable jar file created.") starts as ".".
 */
public class PropertyManager
{
  private static PropertyManager _instance;

  private Properties _properties = new Properties();

  /**
   * Returns the one instance.
   *
   * @return the property manager
   */
  public static synchronized PropertyManager getInstance()
  {
    if (_instance == null)
    {
      _instance = new PropertyManager();
    }//end if
    return _instance;
  }//end getInstance()

  private PropertyManager()
  {
    _properties.setProperty("Last executable jar file created.", ".");
  }//end constructor()

  /**
   * Returns the value of the named setting, or null if it is not set.
   *
   * @param name  the name of the setting
   * @return the value of the setting
   */
  public String getStringProperty(String name)
  {
    return _properties.getProperty(name);
  }//end getStringProperty(String)

  /**
   * Sets the value of the named setting.
   *
   * @param name   the name of the setting
   * @param value  the value of the setting
   */
  public void setStringProperty(String name, String value)
  {
    _properties.setProperty(name, value);
  }//end setStringProperty(String, String)
}//end class PropertyManager
