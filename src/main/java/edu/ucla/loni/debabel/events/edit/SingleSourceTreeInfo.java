package edu.ucla.loni.debabel.events.edit;

/**
 * The information of a single source, which may hold an array of similar
 * data (multiple data).
 */
public class SingleSourceTreeInfo extends SourceTreeInfo
{
  private boolean _hasMultipleData;

  public SingleSourceTreeInfo(String sourceName, String sourceDescription,
                              boolean isInputSource, int sourceNumber,
                              boolean hasMultipleData)
  {
    super(sourceName, sourceDescription, isInputSource, sourceNumber);
    _hasMultipleData = hasMultipleData;
  }

  public boolean hasMultipleData()
  {
    return _hasMultipleData;
  }

  /**
   * Unlike the direction and number, this flag can be changed after construction.
   */
  public void setMultipleData(boolean hasMultipleData)
  {
    _hasMultipleData = hasMultipleData;
  }
}
