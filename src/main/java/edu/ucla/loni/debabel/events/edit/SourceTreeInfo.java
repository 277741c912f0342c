package edu.ucla.loni.debabel.events.edit;

/**
 * The name and description of a source, edited by the user; the number and
 * direction tell which source of a mapping it is.
 */
public class SourceTreeInfo
{
  private String _sourceName;
  private String _sourceDescription;
  private boolean _isInputSource;
  private int _sourceNumber;

  /**
   * The direction and number have no setters. They tell which source of a mapping this is, so an
   * editor can change only the name and description.
   */
  public SourceTreeInfo(String sourceName, String sourceDescription,
                        boolean isInputSource, int sourceNumber)
  {
    _sourceName = sourceName;
    _sourceDescription = sourceDescription;
    _isInputSource = isInputSource;
    _sourceNumber = sourceNumber;
  }

  public String getSourceName()
  {
    return _sourceName;
  }

  public void setSourceName(String sourceName)
  {
    _sourceName = sourceName;
  }

  public String getSourceDescription()
  {
    return _sourceDescription;
  }

  public void setSourceDescription(String sourceDescription)
  {
    _sourceDescription = sourceDescription;
  }

  public boolean isInputSource()
  {
    return _isInputSource;
  }

  public int getSourceNumber()
  {
    return _sourceNumber;
  }
}
