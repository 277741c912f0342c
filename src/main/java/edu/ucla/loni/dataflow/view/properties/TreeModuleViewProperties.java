package edu.ucla.loni.dataflow.view.properties;

import edu.ucla.loni.flow.view.properties.ProcessorViewProperties;

import java.awt.Color;

/**
 * Display properties of tree module views (data trees on the canvas).
 */
public class TreeModuleViewProperties extends ProcessorViewProperties
{
  public TreeModuleViewProperties()
  {
    // Only the background differs from the processor defaults; every other property is inherited.
    setProperty("Background color of the view element.",
                new Color(190, 225, 190));
  }
}
