package edu.ucla.loni.debabel.events.notify;

/** Receives new menu options. */
public interface MenuNotifiable
{
  /**
   * Notifier calls this for a MenuEvent, passing that event's options array.
   */
  void setMenuOptions(String eventName, Object[] options);
}
