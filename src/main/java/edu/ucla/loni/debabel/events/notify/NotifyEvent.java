package edu.ucla.loni.debabel.events.notify;

/**
 * An event passed with a notification; subclasses carry the values.
 */
public class NotifyEvent
{
  /**
   * Notifier dispatches on the subclass type; a bare NotifyEvent matches no receiver.
   */
  public NotifyEvent()
  {
  }
}
