/*
 * Registers the two colors a connection view looks up: the normal line color and the selected
 * color.
 */
package edu.ucla.loni.flow.view.properties;

import java.awt.Color;

/**
 * Display properties of module connection views.
 */
public class ConnectionViewProperties extends ViewProperties
{
  public ConnectionViewProperties()
  {
    _addProperty("Color of a connection.", new Color(60, 60, 60));
    _addProperty("Color of a selected view element.", new Color(255, 120, 0));
  }
}
