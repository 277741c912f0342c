package edu.ucla.loni.debabel.events.notify;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Keeps, per event name, the objects registered for it and hands each event
 * to those that can take it: a MenuEvent to MenuNotifiables, an
 * ErrorMessageEvent or MessageEvent to MessageNotifiables, a notification
 * without an event to EventNotifiables.  Event names must be known to the
 * subclass (put in _notifyEventMap) before objects register for them.
 */
public class Notifier
{
  /** Event name -> Vector of registered objects. */
  protected HashMap _notifyEventMap = new HashMap();

  /**
   * A name not in _notifyEventMap throws IllegalArgumentException. Registering the same object
   * twice for one name adds it only once, so it is called once per notification.
   */
  public void register(String eventName, Object notifiable)
  {
    Vector v = (Vector)_notifyEventMap.get(eventName);
    if (v == null) {
      String msg = "Unknown event \"" + eventName + "\".";
      throw new IllegalArgumentException(msg);
    }
    if (!v.contains(notifiable)) {
      v.add(notifiable);
    }
  }

  /**
   * An unknown name, or an object that was never registered, is ignored without error.
   */
  public void unregister(String eventName, Object notifiable)
  {
    Vector v = (Vector)_notifyEventMap.get(eventName);
    if (v != null) {
      v.remove(notifiable);
    }
  }

  /**
   * Only the EventNotifiables registered for the name receive this.
   */
  public void notify(String eventName)
  {
    notify(eventName, null);
  }

  public void notify(String eventName, NotifyEvent notifyEvent)
  {
    // Unlike register, an unknown event name here is ignored.
    Vector v = (Vector)_notifyEventMap.get(eventName);
    if (v == null) {
      return;
    }
    // Iterating over a copy means objects registered or unregistered by a receiver during this
    // call do not change who is notified now.
    Object[] objects = v.toArray();
    for (int i = 0; i < objects.length; i++) {
      Object o = objects[i];
      // Each object gets at most one call; one whose type fits no branch is skipped, and a plain
      // NotifyEvent reaches no one.
      if (notifyEvent instanceof MenuEvent && o instanceof MenuNotifiable) {
        ((MenuNotifiable)o).setMenuOptions(eventName,
                                    ((MenuEvent)notifyEvent).getMenuOptions());
      }
      else if (notifyEvent instanceof ErrorMessageEvent &&
               o instanceof MessageNotifiable) {
        ErrorMessageEvent e = (ErrorMessageEvent)notifyEvent;
        ((MessageNotifiable)o).errorMessagesGenerated(eventName,
                                     e.getMessages(), e.getErrorMessages());
      }
      else if (notifyEvent instanceof MessageEvent &&
               o instanceof MessageNotifiable) {
        ((MessageNotifiable)o).messagesGenerated(eventName,
                                    ((MessageEvent)notifyEvent).getMessages());
      }
      else if (notifyEvent == null && o instanceof EventNotifiable) {
        ((EventNotifiable)o).eventHasOccurred(eventName);
      }
    }
  }
}
