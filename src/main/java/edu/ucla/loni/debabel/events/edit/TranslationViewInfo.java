/*
 * Adds counts of input and output sources to the display name and description held by
 * MacroModuleViewInfo, readable and writable through getters and setters.
 */
package edu.ucla.loni.debabel.events.edit;

/**
 * The information of a new translation view: also how many input and output
 * sources it has.
 */
public class TranslationViewInfo extends MacroModuleViewInfo
{
  private int _numberOfInputSources;
  private int _numberOfOutputSources;

  /**
   * The counts are stored as given; zero, negative values or any other int is kept without a
   * check.
   */
  public TranslationViewInfo(String displayName, String description,
                             int numberOfInputSources,
                             int numberOfOutputSources)
  {
    super(displayName, description);
    _numberOfInputSources = numberOfInputSources;
    _numberOfOutputSources = numberOfOutputSources;
  }

  public int getNumberOfInputSources()
  {
    return _numberOfInputSources;
  }

  public void setNumberOfInputSources(int number)
  {
    _numberOfInputSources = number;
  }

  public int getNumberOfOutputSources()
  {
    return _numberOfOutputSources;
  }

  public void setNumberOfOutputSources(int number)
  {
    _numberOfOutputSources = number;
  }
}
