package edu.ucla.loni.debabel.events.edit;

/**
 * The display name and description of a new macro module view, edited by
 * the user.
 */
public class MacroModuleViewInfo
{
  private String _displayName;
  private String _description;

  /**
   * The values are stored unchecked as given. The setters let an editor change them in place.
   */
  public MacroModuleViewInfo(String displayName, String description)
  {
    _displayName = displayName;
    _description = description;
  }

  public String getDisplayName()
  {
    return _displayName;
  }

  public void setDisplayName(String displayName)
  {
    _displayName = displayName;
  }

  public String getDescription()
  {
    return _description;
  }

  public void setDescription(String description)
  {
    _description = description;
  }
}
