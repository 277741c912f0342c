/*
 * Inherits the processor view properties and replaces only the background color through
 * setProperty.
 */
package edu.ucla.loni.flow.view.properties;

import java.awt.Color;

/**
 * Display properties of macro module views.
 */
public class MacroModuleViewProperties extends ProcessorViewProperties
{
  public MacroModuleViewProperties()
  {
    setProperty("Background color of the view element.",
                new Color(225, 215, 160));
  }
}
