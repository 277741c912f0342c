/*
 * Keeps one shared set of display properties split into named groups. The general group is built
 * here with defaults for window and dialog sizes, colors, the font and the last files used, and
 * there is one properties object for each kind of view. Callers fetch a group by name, while the
 * typed getters and setStringProperty reach only the general group. readProperties and
 * writeProperties move every group to and from a java.util.Properties file whose keys join the
 * group name and the property name.
 */
package edu.ucla.loni.debabel.events;

import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;
import edu.ucla.loni.dataflow.view.properties.TreeModuleViewProperties;
import edu.ucla.loni.debabel.events.notify.Notifier;
import edu.ucla.loni.flow.view.properties.ConnectionViewProperties;
import edu.ucla.loni.flow.view.properties.LoopModuleViewProperties;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;
import edu.ucla.loni.flow.view.properties.ProcessorViewProperties;
import edu.ucla.loni.flow.view.properties.ViewProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds the display properties of the Debabeler: the general ones (colors,
 * fonts, sizes, last files) and one set per group of views.  Each property is
 * named by its description.  Objects registered for "Update Display" are told
 * when the properties change.
 */
public class PropertyManager extends Notifier
{
  /**
   * Group names are also the first part of every key in a property file. If one is renamed, the
   * values that older files hold for that group are skipped on reading.
   */
  public static final String GENERAL_GROUP = "General";
  public static final String MACRO_GROUP = "Macro Modules";
  public static final String LOOP_GROUP = "Loop Modules";
  public static final String PROCESSOR_GROUP = "Processors";
  public static final String CONNECTION_GROUP = "Connections";
  public static final String TREE_MODULE_GROUP = "Tree Modules";
  public static final String TREE_GROUP = "Trees";

  /**
   * Built when the class loads; the private constructor keeps this the only instance.
   */
  private static PropertyManager _manager = new PropertyManager();

  /** Group name -> ViewProperties. */
  private LinkedHashMap _groups = new LinkedHashMap();

  public static PropertyManager getInstance()
  {
    return _manager;
  }

  private PropertyManager()
  {
    // Registers the "Update Display" event with an empty list of listeners in the map inherited
    // from Notifier.
    _notifyEventMap.put("Update Display", new Vector());

    // The general group is an anonymous ViewProperties whose instance initializer adds each
    // property with its default. Each default fixes the kind of value kept under that name, such
    // as a Dimension for a size or a String for a last file.
    ViewProperties general = new ViewProperties() {
        {
          _addProperty("Initial size of a Debabeler frame.",
                       new Dimension(900, 700));
          _addProperty("Initial height (in pixels) of the control panel.",
                       new Integer(160));
          _addProperty("Initial size of the dialog for creating new " +
                       "processors.", new Dimension(500, 600));
          _addProperty("Initial size of the dialog for editing modules.",
                       new Dimension(500, 450));
          _addProperty("Initial size of the dialog for editing trees.",
                       new Dimension(500, 500));
          _addProperty("Initial size of the dialog for selecting input " +
                       "files.", new Dimension(700, 500));
          _addProperty("Initial height (in pixels) of the file list in " +
                       "the input selection dialog.", new Integer(200));
          _addProperty("If true, the tool bar is oriented horizontally.",
                       Boolean.TRUE);
          _addProperty("Background color of the canvas that displays " +
                       "modules.", Color.white);
          _addProperty("Background color.", new Color(230, 230, 230));
          _addProperty("Foreground color.", Color.black);
          _addProperty("Color of the lines drawn with the mouse on the " +
                       "canvas.", Color.blue);
          _addProperty("Font used to display text.",
                       new Font("SansSerif", Font.PLAIN, 12));
          _addProperty("Last executable jar file created.", ".");
          _addProperty("Last input file read from.", "");
          _addProperty("Last mapping file read from.", "");
          _addProperty("Last mapping file written to.", "");
          _addProperty("Last property file read from.", "");
          _addProperty("Last property file written to.", "");
          _addProperty("Last tree file read from.", "");
          _addProperty("Last processor created.", "");
        }
      };
    // The LinkedHashMap keeps insertion order, and getGroupNames and the writing of files both
    // follow that order.
    _groups.put(GENERAL_GROUP, general);
    _groups.put(MACRO_GROUP, new MacroModuleViewProperties());
    _groups.put(LOOP_GROUP, new LoopModuleViewProperties());
    _groups.put(PROCESSOR_GROUP, new ProcessorViewProperties());
    _groups.put(CONNECTION_GROUP, new ConnectionViewProperties());
    _groups.put(TREE_MODULE_GROUP, new TreeModuleViewProperties());
    _groups.put(TREE_GROUP, new TreeElementViewProperties());
  }

  /** Returns the names of the groups of properties. */
  public Iterator getGroupNames()
  {
    return _groups.keySet().iterator();
  }

  /** Returns the properties of a group (the general ones included). */
  public ViewProperties getViewProperties(String groupName)
  {
    // An unknown or null group name throws IllegalArgumentException instead of returning null.
    ViewProperties p = (ViewProperties)_groups.get(groupName);
    if (p == null) {
      throw new IllegalArgumentException("Unknown group \"" + groupName +
                                         "\".");
    }
    return p;
  }

  private ViewProperties _general()
  {
    return getViewProperties(GENERAL_GROUP);
  }

  /**
   * Each typed getter, and the string setter, looks the name up in the general group only.
   */
  public boolean getBooleanProperty(String name)
  {
    return _general().getBooleanProperty(name);
  }

  public int getIntegerProperty(String name)
  {
    return _general().getIntegerProperty(name);
  }

  public String getStringProperty(String name)
  {
    return _general().getStringProperty(name);
  }

  public Dimension getDimensionProperty(String name)
  {
    return _general().getDimensionProperty(name);
  }

  public Color getColorProperty(String name)
  {
    return _general().getColorProperty(name);
  }

  public Font getFontProperty(String name)
  {
    return _general().getFontProperty(name);
  }

  public void setStringProperty(String name, String value)
  {
    _general().setProperty(name, value);
  }

  /**
   * Reads properties written by writeProperties.  Unknown names are skipped.
   */
  public void readProperties(String fileName) throws IOException
  {
    Properties p = new Properties();
    // The finally block closes the stream even when load throws, and the groups are changed only
    // after the whole file is read.
    FileInputStream in = new FileInputStream(fileName);
    try {
      p.load(in);
    }
    finally {
      in.close();
    }
    // Each key has the form "group: name", as in "General: Foreground color.". Only the names a
    // group already defines are looked up, so keys for other names are ignored, and names absent
    // from the file keep their current values.
    Iterator groups = _groups.keySet().iterator();
    while (groups.hasNext()) {
      String group = (String)groups.next();
      ViewProperties vp = getViewProperties(group);
      Iterator names = vp.getPropertyNames();
      // The names are copied first, so setProperty is never called while the name iterator is
      // open.
      Vector known = new Vector();
      while (names.hasNext()) {
        known.add(names.next());
      }
      for (int i = 0; i < known.size(); i++) {
        String name = (String)known.elementAt(i);
        String text = p.getProperty(group + ": " + name);
        if (text != null) {
          // The text is converted with the property's current value passed along, and the result
          // replaces that value.
          vp.setProperty(name, ViewProperties.valueOf(text,
                                                      vp.getProperty(name)));
        }
      }
    }
  }

  /** Writes every property as "group: name = value". */
  public void writeProperties(String fileName) throws IOException
  {
    Properties p = new Properties();
    Iterator groups = _groups.keySet().iterator();
    while (groups.hasNext()) {
      String group = (String)groups.next();
      ViewProperties vp = getViewProperties(group);
      Iterator names = vp.getPropertyNames();
      while (names.hasNext()) {
        String name = (String)names.next();
        // Every property of every group gets a key. Properties.store escapes the spaces and the
        // colon in these keys, and load reads them back.
        p.setProperty(group + ": " + name,
                      ViewProperties.toText(vp.getProperty(name)));
      }
    }
    // The file is opened only after all values have been turned into text, so a failure in toText
    // leaves an existing file untouched.
    FileOutputStream out = new FileOutputStream(fileName);
    try {
      p.store(out, "Debabeler properties");
    }
    finally {
      out.close();
    }
  }
}
