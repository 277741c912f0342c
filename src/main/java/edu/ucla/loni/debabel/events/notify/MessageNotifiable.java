/*
 * Notifier calls errorMessagesGenerated for an ErrorMessageEvent, and messagesGenerated for any
 * other MessageEvent.
 */
package edu.ucla.loni.debabel.events.notify;

/** Receives status and error messages. */
public interface MessageNotifiable
{
  void messagesGenerated(String eventName, String[] messages);

  void errorMessagesGenerated(String eventName, String[] messages,
                              String[] errorMessages);
}
