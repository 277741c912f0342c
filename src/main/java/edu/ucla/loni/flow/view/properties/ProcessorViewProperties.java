/*
 * Registers, with defaults, every property that module and node views look up by name; the names
 * must match those lookup strings exactly.
 */
package edu.ucla.loni.flow.view.properties;

import java.awt.Color;
import java.awt.Font;

/**
 * Display properties of processor views.
 */
public class ProcessorViewProperties extends ViewProperties
{
  public ProcessorViewProperties()
  {
    _addProperty("Background color of the view element.",
                 new Color(200, 210, 235));
    _addProperty("Foreground color of the view element.", Color.black);
    _addProperty("Color of a selected view element.", new Color(255, 120, 0));
    _addProperty("Color of an input node.", new Color(0, 140, 0));
    _addProperty("Color of an output node.", new Color(180, 0, 0));
    // Maximum side of a node square; it also sets the margin left and right of the box.
    _addProperty("Maximum length of a node of a module.", new Integer(10));
    // The default orientation 2 keeps input node views left of the box and output node views right
    // of it.
    _addProperty("Orientation of the module (up = 0, down = 1, left = 2, " +
                 "right = 3).", new Integer(2));
    _addProperty("Font used to display the name of a module.",
                 new Font("SansSerif", Font.PLAIN, 11));
  }
}
