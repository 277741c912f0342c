package edu.ucla.loni.debabel.events.notify;

import edu.ucla.loni.flow.view.MacroModuleView;

/** Receives changes of state of a macro module view (e.g. a running flow). */
public interface StateNotifiable
{
  /**
   * The event name tells a receiver registered for several events which one fired.
   */
  void stateHasChanged(String eventName, MacroModuleView view);
}
