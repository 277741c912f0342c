/*
 * Inherits every macro module property and replaces only the background color, which setProperty
 * requires to exist already.
 */
package edu.ucla.loni.flow.view.properties;

import java.awt.Color;

/**
 * Display properties of loop module views.
 */
public class LoopModuleViewProperties extends MacroModuleViewProperties
{
  public LoopModuleViewProperties()
  {
    setProperty("Background color of the view element.",
                new Color(215, 190, 225));
  }
}
