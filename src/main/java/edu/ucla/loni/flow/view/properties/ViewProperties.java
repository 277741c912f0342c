/*
 * Stores named display values in insertion order and guards their types: a property exists only
 * once a subclass constructor adds it, reading an unknown name throws, and a new value must be
 * non-null and of exactly the old value's class. The typed getters cast the stored value, and
 * toText and valueOf turn values into comma-separated text and back, using an existing value as
 * the type example.
 */
package edu.ucla.loni.flow.view.properties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Named display properties of views.  Each property is named by its
 * description; its value is a Boolean, Integer, String, Dimension, Color or
 * Font, and a new value must have the type of the old one.
 */
public class ViewProperties
{
  /**
   * Insertion order is kept, so getPropertyNames lists properties in the order they were added.
   */
  private LinkedHashMap _values = new LinkedHashMap();

  /** Adds a property with its default value. */
  protected void _addProperty(String name, Object defaultValue)
  {
    _values.put(name, defaultValue);
  }

  public Iterator getPropertyNames()
  {
    return _values.keySet().iterator();
  }

  public boolean hasProperty(String name)
  {
    return _values.containsKey(name);
  }

  public Object getProperty(String name)
  {
    // Uses containsKey rather than a null check, so a property added with a null default can still
    // be read.
    if (!_values.containsKey(name)) {
      String msg = "Unknown property \"" + name + "\".";
      throw new IllegalArgumentException(msg);
    }
    return _values.get(name);
  }

  public void setProperty(String name, Object value)
  {
    Object old = getProperty(name);
    // Exact class equality, so a subclass of the old value's class is rejected too; a null old
    // value accepts any non-null value.
    if (value == null || (old != null && old.getClass() != value.getClass())) {
      String msg = "Wrong value for the property \"" + name + "\".";
      throw new IllegalArgumentException(msg);
    }
    _values.put(name, value);
  }

  public boolean getBooleanProperty(String name)
  {
    return ((Boolean)getProperty(name)).booleanValue();
  }

  public int getIntegerProperty(String name)
  {
    return ((Integer)getProperty(name)).intValue();
  }

  public String getStringProperty(String name)
  {
    return (String)getProperty(name);
  }

  public Dimension getDimensionProperty(String name)
  {
    // Returns a copy, since Dimension is mutable and the stored value must not change through a
    // caller.
    return new Dimension((Dimension)getProperty(name));
  }

  public Color getColorProperty(String name)
  {
    return (Color)getProperty(name);
  }

  public Font getFontProperty(String name)
  {
    return (Font)getProperty(name);
  }

  /** Writes a value as text (see valueOf). */
  public static String toText(Object value)
  {
    if (value instanceof Dimension) {
      Dimension d = (Dimension)value;
      return d.width + "," + d.height;
    }
    if (value instanceof Color) {
      Color c = (Color)value;
      // Only red, green and blue are written, so a color read back by valueOf is opaque.
      return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
    }
    if (value instanceof Font) {
      Font f = (Font)value;
      return f.getName() + "," + f.getStyle() + "," + f.getSize();
    }
    return String.valueOf(value);
  }

  /** Reads a value of the type of the example from text. */
  public static Object valueOf(String text, Object example)
  {
    String[] p = text.split(",");
    if (example instanceof Boolean) {
      // Boolean.valueOf gives true only for "true" in any letter case, and false for any other
      // text.
      return Boolean.valueOf(text.trim());
    }
    if (example instanceof Integer) {
      return new Integer(Integer.parseInt(text.trim()));
    }
    if (example instanceof Dimension) {
      return new Dimension(Integer.parseInt(p[0].trim()),
                           Integer.parseInt(p[1].trim()));
    }
    if (example instanceof Color) {
      return new Color(Integer.parseInt(p[0].trim()),
                       Integer.parseInt(p[1].trim()),
                       Integer.parseInt(p[2].trim()));
    }
    if (example instanceof Font) {
      return new Font(p[0].trim(), Integer.parseInt(p[1].trim()),
                      Integer.parseInt(p[2].trim()));
    }
    // Strings and any other type come back as the text unchanged; malformed numbers above throw
    // NumberFormatException.
    return text;
  }
}
