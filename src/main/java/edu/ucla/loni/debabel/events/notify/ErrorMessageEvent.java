package edu.ucla.loni.debabel.events.notify;

/**
 * Carries a general error message and the specific causes (e.g. the files).
 */
public class ErrorMessageEvent extends MessageEvent
{
  private String[] _errorMessages;

  public ErrorMessageEvent(String[] messages, String[] errorMessages)
  {
    super(messages);
    // The array is stored as given, so later changes to it show here.
    _errorMessages = errorMessages;
  }

  public String[] getErrorMessages()
  {
    return _errorMessages;
  }
}
