package edu.ucla.loni.flow.view;

import java.lang.reflect.Array;

/**
 * Formats the values of nodes for display.
 */
public class NodeViewData
{
  /**
   * Returns the value as a user reads it: a class by its short name, an array
   * by its type and length, anything else by its text.
   */
  public static Object getFormattedValue(Object value)
  {
    if (value == null) {
      // A null value is shown as the text "null".
      return "null";
    }
    if (value instanceof Class) {
      return ViewData.getFormattedName((Class)value);
    }
    if (value.getClass().isArray()) {
      // An int[5] gives "int[5]". An int[][] of length 2 gives "int[][2]".
      String type = ViewData.getFormattedName(value.getClass()
                                              .getComponentType());
      return type + "[" + Array.getLength(value) + "]";
    }
    return value.toString();
  }
}
