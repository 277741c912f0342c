package edu.ucla.loni.flow.view;

/**
 * Formats data shown in views and dialogs.
 */
public class ViewData
{
  /**
   * Returns the name of a class as a user reads it: the simple name, with
   * "[]" for each array dimension.
   */
  public static String getFormattedName(Class type)
  {
    if (type == null) {
      return "";
    }
    String suffix = "";
    while (type.isArray()) {
      suffix += "[]";
      type = type.getComponentType();
    }
    String name = type.getName();
    int i = name.lastIndexOf('.');
    // Map$Entry[][] gives "Map.Entry[][]". A primitive name has no dot and is kept whole.
    name = name.substring(i + 1).replace('$', '.');
    return name + suffix;
  }
}
