/*
 * Edits a processor view and adds a "Properties" tab backed by PropertyTableModel. When a view is
 * set, the model copies the processor's property values. Each edit is parsed from text into the
 * old value's class and checked against the property's restriction. applyEdits sets the display
 * name and, if any value changed, builds a replacement processor through ProcessorFactory with the
 * same name, class and current values. It then copies node display names from the node tables onto
 * the matching node views.
 */
package edu.ucla.loni.debabel.dialogs.module;

import edu.ucla.loni.debabel.dialogs.DebabelerTable;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorFactory;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.view.NodeView;
import edu.ucla.loni.flow.view.ProcessorView;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Constructor;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.table.AbstractTableModel;

/**
 * Edits a processor view: its display name, the display names of its nodes
 * and the values of the processor's properties.  New property values make a
 * new processor of the same class, which the view then shows.
 */
public class EditProcessorViewPanel extends EditModuleViewPanel
{
  private Component _parent;
  private PropertyTableModel _propertyModel = new PropertyTableModel();

  public EditProcessorViewPanel(Component parent)
  {
    super(new EditNodeViewTableModel(), new EditNodeViewTableModel(), false);
    _parent = parent;
    // Only direct children of this panel are searched; if no JTabbedPane is among them, no
    // Properties tab is shown, though the model still follows the processor.
    JTabbedPane pane = _findTabbedPane(this);
    if (pane != null) {
      pane.addTab("Properties",
                  new JScrollPane(new DebabelerTable(_propertyModel)));
    }
  }

  private static JTabbedPane _findTabbedPane(Container container)
  {
    for (int i = 0; i < container.getComponentCount(); i++) {
      if (container.getComponent(i) instanceof JTabbedPane) {
        return (JTabbedPane)container.getComponent(i);
      }
    }
    return null;
  }

  protected void _setNodeAndPropertiesPane(edu.ucla.loni.flow.view.ModuleView
                                           mv)
  {
    super._setNodeAndPropertiesPane(mv);
    // The cast requires every view given to this panel to be a ProcessorView; any other ModuleView
    // throws ClassCastException.
    _propertyModel.setProcessor(((ProcessorView)mv).getProcessor());
  }

  protected void _clearNodeAndPropertiesPane()
  {
    super._clearNodeAndPropertiesPane();
    // The null check matters if this runs before field initializers, as during the superclass
    // constructor, when _propertyModel is still null.
    if (_propertyModel != null) {
      _propertyModel.setProcessor(null);
    }
  }

  public void applyEdits()
  {
    ProcessorView view = (ProcessorView)_moduleView;
    // Stopping cell editing first commits any value still being typed into the table models before
    // they are read.
    _stopTableCellEditing();
    if (view == null) {
      return;
    }
    view.setDisplayName(_displayNameField.getText());
    if (_propertyModel.hasChanges()) {
      Processor old = view.getProcessor();
      try {
        ProcessorFactory factory =
          new ProcessorFactory(old.getName(), old.getClass().getName());
        ProcessorProperty[] props = old.getProperties();
        for (int i = 0; i < props.length; i++) {
          // The index i pairs a property with model row i, relying on getProperties listing
          // properties in the same order as when setProcessor filled the model.
          factory.setPropertyValue(props[i].getName(),
                                   _propertyModel.getValue(i));
        }
        view.setProcessor(factory.createProcessor());
      }
      catch (Exception e) {
        // On failure the view keeps its old processor, and the node display names below are still
        // applied.
        JOptionPane.showMessageDialog(_parent, "Unable to set the " +
                                      "properties:  " + e.getMessage(),
                                      "Processor Error",
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
    for (int i = 0; i < _inputNodeTableModel.getRowCount(); i++) {
      String name = _inputNodeTableModel.getNode(i).getName();
      NodeView nv = view.getInputNodeView(name);
      // A node view is renamed only if it is found by name and wraps an InputNode; other views are
      // left unchanged.
      if (nv != null && nv.getNode() instanceof InputNode) {
        nv.setDisplayName(_inputNodeTableModel.getDisplayName(i));
      }
    }
    for (int i = 0; i < _outputNodeTableModel.getRowCount(); i++) {
      String name = _outputNodeTableModel.getNode(i).getName();
      NodeView nv = view.getOutputNodeView(name);
      if (nv != null && nv.getNode() instanceof OutputNode) {
        nv.setDisplayName(_outputNodeTableModel.getDisplayName(i));
      }
    }
  }

  /** The properties of a processor; values are edited as text. */
  private static class PropertyTableModel extends AbstractTableModel
  {
    /**
     * Empty arrays give zero rows before any processor is set, and again after setProcessor(null).
     */
    private ProcessorProperty[] _properties = new ProcessorProperty[0];
    private Object[] _values = new Object[0];
    private boolean _hasChanges;

    void setProcessor(Processor processor)
    {
      _properties = (processor == null) ? new ProcessorProperty[0]
                                        : processor.getProperties();
      _values = new Object[_properties.length];
      for (int i = 0; i < _values.length; i++) {
        _values[i] = _properties[i].getValue();
      }
      _hasChanges = false;
      fireTableDataChanged();
    }

    boolean hasChanges()
    {
      return _hasChanges;
    }

    Object getValue(int i)
    {
      return _values[i];
    }

    public int getRowCount()
    {
      return _properties.length;
    }

    public int getColumnCount()
    {
      return 3;
    }

    public String getColumnName(int c)
    {
      // c must be 0, 1 or 2; any other index throws ArrayIndexOutOfBoundsException.
      return new String[] {"Property", "Value", "Description"}[c];
    }

    public boolean isCellEditable(int r, int c)
    {
      // Only the Value column is editable. A value is editable if it is null, a String, or of a
      // class with a public String constructor; an Integer qualifies through Integer(String).
      if (c != 1) {
        return false;
      }
      try {
        Object old = _values[r];
        if (old != null && !(old instanceof String)) {
          old.getClass().getConstructor(new Class[] {String.class});
        }
        return true;
      }
      catch (Exception e) {
        return false;
      }
    }

    public Object getValueAt(int r, int c)
    {
      if (c == 0) {
        return _properties[r].getName();
      }
      if (c == 1) {
        // String.valueOf shows a null value as the text "null".
        return String.valueOf(_values[r]);
      }
      return _properties[r].getDescription();
    }

    public void setValueAt(Object value, int r, int c)
    {
      // Text the old class cannot parse, such as "abc" for an Integer, yields null, and the edit
      // is dropped with no message.
      Object newValue = _valueOf(String.valueOf(value), _values[r]);
      if (newValue == null) {
        return;
      }
      if (_properties[r].getRestriction() != null &&
          !_properties[r].getRestriction().satisfiesRestriction(newValue)) {
        return;
      }
      _values[r] = newValue;
      _hasChanges = true;
      fireTableCellUpdated(r, c);
    }

    /** Makes a value of the class of the old one from text, or null. */
    private static Object _valueOf(String text, Object old)
    {
      // A null or String old value stores the text as is; after that the value is a String, so
      // later edits stay text.
      if (old == null || old instanceof String) {
        return text;
      }
      try {
        Constructor c = old.getClass().getConstructor(
          new Class[] {String.class});
        return c.newInstance(new Object[] {text});
      }
      catch (Exception e) {
        return null;
      }
    }
  }
}
