/*
 * Registers the default look of tree rows under descriptive keys that the views read back by the
 * same strings, such as a 170 by 16 row and a 14-pixel child indent.
 */
package edu.ucla.loni.dataflow.view.properties;

import edu.ucla.loni.flow.view.properties.ViewProperties;

import java.awt.Color;
import java.awt.Font;

/**
 * Display properties of the branches of a tree.
 */
public class TreeElementViewProperties extends ViewProperties
{
  public TreeElementViewProperties()
  {
    _addProperty("Background color of the trees.", new Color(235, 245, 235));
    _addProperty("Color of the tree branch lines.", Color.gray);
    _addProperty("Color of the text of a tree branch.", Color.black);
    _addProperty("Length to indent a child tree branch from its parent.",
                 new Integer(14));
    // Height and width also size a tree module view made without bounds.
    _addProperty("Height of a tree branch.", new Integer(16));
    _addProperty("Width of a tree branch.", new Integer(170));
    _addProperty("Font used to display a tree branch.",
                 new Font("SansSerif", Font.PLAIN, 11));
  }
}
