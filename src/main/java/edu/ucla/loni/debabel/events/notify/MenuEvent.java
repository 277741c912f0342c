package edu.ucla.loni.debabel.events.notify;

/**
 * Carries the options of a menu (the views it lists or the ones chosen).
 */
public class MenuEvent extends NotifyEvent
{
  private Object[] _menuOptions;

  public MenuEvent(Object[] menuOptions)
  {
    // The array is kept as given; getMenuOptions returns that same array.
    _menuOptions = menuOptions;
  }

  public Object[] getMenuOptions()
  {
    return _menuOptions;
  }
}
