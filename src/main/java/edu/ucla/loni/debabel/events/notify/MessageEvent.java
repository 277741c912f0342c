package edu.ucla.loni.debabel.events.notify;

/**
 * Carries status messages, one line each.
 */
public class MessageEvent extends NotifyEvent
{
  private String[] _messages;

  public MessageEvent(String[] messages)
  {
    // The array is kept as given; getMessages returns that same array.
    _messages = messages;
  }

  public String[] getMessages()
  {
    return _messages;
  }
}
