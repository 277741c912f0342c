package edu.ucla.loni.debabel.events.notify;

/** Receives events that carry no values. */
public interface EventNotifiable
{
  /**
   * Notifier calls this only for notifications sent without an event.
   */
  void eventHasOccurred(String eventName);
}
