/*
 * Builds a three-part panel for viewing and editing one module view: general info fields at the
 * top, Inputs and Outputs node tables in tabs, and a read-only restriction display at the bottom.
 * setModuleView clears every part, stores the view, and refills it through the overridable
 * _setGeneralInfoPanel and _setNodeAndPropertiesPane hooks. Subclasses write the edits back in
 * applyEdits. The panel is its own listener for the text fields, the tab pane and both tables'
 * selection models. Selecting a row or switching tabs shows that node's restriction, and Enter or
 * focus loss on a field reverts an invalid name or description.
 */
package edu.ucla.loni.debabel.dialogs.module;

import edu.ucla.loni.inspect.debabel.dialogs.DebabelerDialogFactory;
import edu.ucla.loni.debabel.dialogs.DebabelerTable;
import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.flow.FlowElement;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.RegExRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.ViewData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is an abstract panel for displaying and editing the module views in a protocol,
 * using tables.
 * Sub-classes must implement an applyEdits method which applies the edits made in this panel
 * to the module view.
 */
public abstract class EditModuleViewPanel extends JPanel implements ActionListener,
    ChangeListener, FocusListener, ListSelectionListener {

  /* =============================================================
   *
   * I N S T A N C E  V A R I A B L E S

   * ============================================================= */
  protected ModuleView             _moduleView;
  /**
   * Supplied by the subclass constructor and kept for the panel's lifetime; a subclass may pass a
   * model subtype and cast this field back to it.
   */
  protected EditNodeViewTableModel _inputNodeTableModel;
  protected EditNodeViewTableModel _outputNodeTableModel;
  protected JTextField             _displayNameField;
  protected JTextField             _classField;
  protected JTextField             _descriptionField;
  /**
   * These stay null until _createNodeAndPropertiesPane runs, which is why the cell-editing helpers
   * check for null.
   */
  private JTable                   _inputNodeTable;
  private JTable                   _outputNodeTable;
  private JLabel                   _restrictionNameLabel;
  private JTextArea                _restrictionValueArea;

  /* =============================================================
   *
   * C O N S T R U C T O R S

   * ============================================================= */
  protected EditModuleViewPanel(
      final EditNodeViewTableModel inputNodeTableModel,
      final EditNodeViewTableModel outputNodeTableModel,
      final boolean descriptionIsEditable) {

    // The models are stored before any UI is built, because _createNodeAndPropertiesPane wraps
    // them in tables.
    _inputNodeTableModel = inputNodeTableModel;
    _outputNodeTableModel = outputNodeTableModel;

    PropertyManager pManager = PropertyManager.getInstance();

    // Property keys are descriptive strings looked up in the shared PropertyManager; the same keys
    // are read again when the restriction panel is styled.
    String colorName = "Background color.";
    Color bColor = pManager.getColorProperty(colorName);
    this.setBackground(bColor);

    colorName = "Foreground color.";
    Color fColor = pManager.getColorProperty(colorName);
    this.setForeground(fColor);

    // ADD THE GENERAL MODULE INFO PANEL AND INITIALIZE
    setLayout(new BorderLayout());
    // Creating the general info panel also creates the three text fields, so it has to run before
    // anything can call _clearGeneralInfoPanel.
    JPanel generalInfoPanel = _createGeneralInfoPanel(descriptionIsEditable);
    this.add(generalInfoPanel, "North");

    // ADD THE NODES AND PROPERTIES TAB PANE AND INITIALIZE
    JTabbedPane nodeAndPropPane = _createNodeAndPropertiesPane();
    this.add(nodeAndPropPane, "Center");

    // ADD THE RESTRICTION PANEL AND INITIALIZE
    JPanel restrictionPanel = _createRestrictionPanel();
    this.add(restrictionPanel, "South");

  }


  /* =============================================================
   *
   * M O D U L E  V I E W  M E T H O D

   * ============================================================= */
  public void setModuleView(final ModuleView moduleView) {

    // CLEAR ALL FIELDS
    _clearGeneralInfoPanel();
    // Clearing happens before the null check, so passing null leaves an empty panel rather than
    // the previous module's data.
    _clearNodeAndPropertiesPane();
    _clearRestrictionPanel();

    // The view is stored even when null, and _checkGeneralInfoPanel then does nothing.
    _moduleView = moduleView;
    if (moduleView == null) {
      return;
    }

    // Subclasses override these hooks; an override may cast the view to a narrower type it
    // expects.
    _setGeneralInfoPanel(moduleView);
    _setNodeAndPropertiesPane(moduleView);
  }


  /* =============================================================
   *
   * P U B L I C  M E T H O D

   * ============================================================= */
  public abstract void applyEdits();


  /* =============================================================
   *
   * A C T I O N, C H A N G E, F O C U S, L I S T S E L E C T I O N  M E T H O D S

   * ============================================================= */
  public void actionPerformed(final ActionEvent event) {
    // A pending table edit is discarded here, not committed; only _stopTableCellEditing keeps the
    // typed value.
    _cancelTableCellEditing();

    // Validation runs only for the three general-info fields; other sources just cancel the table
    // edit.
    if (event.getSource() != _displayNameField && event.getSource() != _classField
        && event.getSource() != _descriptionField) {
      return;
    }
    _checkGeneralInfoPanel();
  }

  public void focusGained(final FocusEvent event) {
    _cancelTableCellEditing();
  }

  public void focusLost(final FocusEvent event) {
    _cancelTableCellEditing();

    if (event.getSource() != _displayNameField && event.getSource() != _classField
        && event.getSource() != _descriptionField) {
      return;
    }
    _checkGeneralInfoPanel();
  }

  public void valueChanged(final ListSelectionEvent event) {
    if (!(event.getSource() instanceof ListSelectionModel)) {
      return;
    }
    ListSelectionModel model = (ListSelectionModel) event.getSource();

    // getMinSelectionIndex returns -1 when no row is selected, for example after the table rows
    // are replaced, so the restriction text is blanked.
    int rowIndex = model.getMinSelectionIndex();
    if (rowIndex == -1) {
      _clearRestrictionPanel();
      return;
    }

    Restriction restriction = null;
    // Both tables share this listener, so the event's selection model tells which table changed;
    // if neither matches, the restriction stays null and the panel shows NONE.
    if (model == _inputNodeTable.getSelectionModel()) {
      restriction = _inputNodeTableModel.getRestriction(rowIndex);
    } else if (model == _outputNodeTable.getSelectionModel()) {
      restriction = _outputNodeTableModel.getRestriction(rowIndex);
    }

    _setRestrictionPanel(restriction);
  }

  /**
   * Fires when the user switches tabs, so the restriction panel follows the selected row of the
   * tab now shown.
   */
  public void stateChanged(final ChangeEvent event) {
    _cancelTableCellEditing();

    if (!(event.getSource() instanceof JTabbedPane)) {
      return;
    }
    JTabbedPane pane = (JTabbedPane) event.getSource();

    JTable selectedTable = null;
    // Index 0 is Inputs and 1 is Outputs, in the order the tabs are added in
    // _createNodeAndPropertiesPane.
    if (pane.getSelectedIndex() == 0) {
      selectedTable = _inputNodeTable;
    }
    if (pane.getSelectedIndex() == 1) {
      selectedTable = _outputNodeTable;
    }
    // Any other index, such as -1 with no tab selected, leaves the restriction panel unchanged.
    if (selectedTable == null) {
      return;
    }

    ListSelectionModel model = selectedTable.getSelectionModel();

    int rowIndex = model.getMinSelectionIndex();
    if (rowIndex == -1) {
      _clearRestrictionPanel();
      return;
    }

    Restriction restriction = null;
    if (selectedTable == _inputNodeTable) {
      restriction = _inputNodeTableModel.getRestriction(rowIndex);
    } else if (selectedTable == _outputNodeTable) {
      restriction = _outputNodeTableModel.getRestriction(rowIndex);
    }

    _setRestrictionPanel(restriction);
  }


  /* =============================================================
   *
   * P R O T E C T E D  M E T H O D S

   * ============================================================= */
  protected void _cancelTableCellEditing() {

    // getCellEditor is non-null only while a cell is being edited, and cancelling drops the
    // uncommitted value.
    if ((_inputNodeTable != null) && (_inputNodeTable.getCellEditor() != null)) {
      _inputNodeTable.getCellEditor().cancelCellEditing();
    }

    if ((_outputNodeTable != null) && (_outputNodeTable.getCellEditor() != null)) {
      _outputNodeTable.getCellEditor().cancelCellEditing();
    }
  }

  protected void _stopTableCellEditing() {

    // Commits any cell edit in progress, so the typed text is in the table models when the edits
    // are applied.
    if ((_inputNodeTable != null) && (_inputNodeTable.getCellEditor() != null)) {
      _inputNodeTable.getCellEditor().stopCellEditing();
    }

    if ((_outputNodeTable != null) && (_outputNodeTable.getCellEditor() != null)) {
      _outputNodeTable.getCellEditor().stopCellEditing();
    }
  }

  /**
   * GridLayout(0, 2) fixes two columns and adds rows as needed, giving one label/field pair per
   * row for the three rows.
   */
  protected JPanel _createGeneralInfoPanel(final boolean descriptionIsEditable) {
    DebabelerDialogFactory factory = new DebabelerDialogFactory();
    JPanel infoPanel = factory.createPanel();
    JLabel label;

    infoPanel.setLayout(new GridLayout(0, 2));

    label = factory.createLabel("Name:");
    infoPanel.add(label);
    _displayNameField = factory.createEditableTextField("");
    _displayNameField.addActionListener(this);
    _displayNameField.addFocusListener(this);
    infoPanel.add(_displayNameField);

    label = factory.createLabel("Type:");
    infoPanel.add(label);
    // The type field is never editable, but it still gets the same listeners, so its events also
    // trigger validation.
    _classField = factory.createNonEditableTextField("");
    _classField.addActionListener(this);
    _classField.addFocusListener(this);
    infoPanel.add(_classField);

    label = factory.createLabel("Description:");
    infoPanel.add(label);
    // The constructor flag chooses whether the description can be typed into.
    if (descriptionIsEditable) {
      _descriptionField = factory.createEditableTextField("");
    } else {
      _descriptionField = factory.createNonEditableTextField("");
    }
    _descriptionField.addActionListener(this);
    _descriptionField.addFocusListener(this);
    infoPanel.add(_descriptionField);

    return infoPanel;
  }

  protected void _clearGeneralInfoPanel() {
    _displayNameField.setText("");
    _classField.setText("");
    _descriptionField.setText("");
  }

  /**
   * Setting the caret to 0 after each setText makes long values show from their start.
   */
  protected void _setGeneralInfoPanel(final ModuleView moduleView) {

    _displayNameField.setText(moduleView.getDisplayName());
    _displayNameField.setCaretPosition(0);

    // The type text comes from the module's runtime class; an overriding subclass can replace it
    // afterwards.
    Class type = moduleView.getModule().getClass();
    _classField.setText(ViewData.getFormattedName(type));
    _classField.setCaretPosition(0);

    String desc = moduleView.getModule().getDescription();
    _descriptionField.setText(desc);
    _descriptionField.setCaretPosition(0);
  }

  /**
   * An invalid value is put back to the view's current value and a valid one is left in the field;
   * nothing is written to the module here, since that is left to applyEdits.
   */
  protected void _checkGeneralInfoPanel() {
    if (_moduleView == null) {
      return;
    }

    String displayName = _displayNameField.getText();
    if (!FlowElement.isValidName(displayName)) {
      _displayNameField.setText(_moduleView.getDisplayName());
      _displayNameField.setCaretPosition(0);
    }

    String description = _descriptionField.getText();
    if (!FlowElement.isValidDescription(description)) {
      _descriptionField.setText(_moduleView.getModule().getDescription());
      _descriptionField.setCaretPosition(0);
    }
  }

  protected JTabbedPane _createNodeAndPropertiesPane() {
    PropertyManager pManager = PropertyManager.getInstance();
    String fontName = "Font used to display text.";
    Font font = pManager.getFontProperty(fontName);

    JTabbedPane pane = new JTabbedPane();
    // Tab switches are routed to stateChanged.
    pane.addChangeListener(this);
    pane.setFont(font);

    // ADD THE INPUT NODE TAB AND INITIALIZE
    _inputNodeTable = new DebabelerTable(_inputNodeTableModel);
    // Row selection drives the restriction display through valueChanged.
    _inputNodeTable.getSelectionModel().addListSelectionListener(this);
    JScrollPane inputScrollPane = new JScrollPane(_inputNodeTable);
    pane.addTab("Inputs", inputScrollPane);

    // ADD THE OUTPUT NODE TAB AND INITIALIZE
    _outputNodeTable = new DebabelerTable(_outputNodeTableModel);
    _outputNodeTable.getSelectionModel().addListSelectionListener(this);
    JScrollPane outputScrollPane = new JScrollPane(_outputNodeTable);
    pane.addTab("Outputs", outputScrollPane);

    return pane;
  }

  protected void _clearNodeAndPropertiesPane() {
    // Empty vectors empty both tables without replacing their models.
    _inputNodeTableModel.setNodeViews(new Vector());
    _outputNodeTableModel.setNodeViews(new Vector());
  }

  /**
   * By default every input and every output node view is listed; subclasses can override this to
   * choose a different set of rows.
   */
  protected void _setNodeAndPropertiesPane(final ModuleView moduleView) {

    Vector inputNodeViews = new Vector();
    Enumeration enu = moduleView.getInputNodeViews();
    while (enu.hasMoreElements()) {
      inputNodeViews.add(enu.nextElement());
    }
    _inputNodeTableModel.setNodeViews(inputNodeViews);

    Vector outputNodeViews = new Vector();
    enu = moduleView.getOutputNodeViews();
    while (enu.hasMoreElements()) {
      outputNodeViews.add(enu.nextElement());
    }
    _outputNodeTableModel.setNodeViews(outputNodeViews);
  }

  protected JPanel _createRestrictionPanel() {
    DebabelerDialogFactory factory = new DebabelerDialogFactory();
    PropertyManager pManager = PropertyManager.getInstance();

    String colorName = "Background color.";
    Color bColor = pManager.getColorProperty(colorName);

    colorName = "Foreground color.";
    Color fColor = pManager.getColorProperty(colorName);

    String fontName = "Font used to display text.";
    Font font = pManager.getFontProperty(fontName);

    JPanel restrictionPanel = factory.createPanel();
    Border border = factory.createBorder("Restriction");
    restrictionPanel.setBorder(border);
    // Two rows: the restriction name label above the wrapped description of its limits.
    restrictionPanel.setLayout(new GridLayout(2, 1));

    // A single space is the blank state here, and _clearRestrictionPanel restores the same value.
    _restrictionNameLabel = factory.createLabel(" ");
    restrictionPanel.add(_restrictionNameLabel);

    _restrictionValueArea = new JTextArea(" ");
    _restrictionValueArea.setEditable(false);
    _restrictionValueArea.setLineWrap(true);
    _restrictionValueArea.setWrapStyleWord(true);
    _restrictionValueArea.setBackground(bColor);
    _restrictionValueArea.setForeground(fColor);
    _restrictionValueArea.setFont(font);
    restrictionPanel.add(_restrictionValueArea);

    return restrictionPanel;
  }

  protected void _clearRestrictionPanel() {
    // Returns quietly if the restriction widgets have not been created yet.
    if ((_restrictionNameLabel == null) || (_restrictionValueArea == null)) {
      return;
    }

    _restrictionNameLabel.setText(" ");
    _restrictionValueArea.setText(" ");
  }

  protected void _setRestrictionPanel(final Restriction restriction) {
    if (restriction == null) {
      _restrictionNameLabel.setText("NONE");
      _restrictionValueArea.setText(" ");
      return;
    }

    // For a restriction named "range" with description "percent", the title becomes "RANGE
    // {percent}  ", and with an empty description it is just "RANGE".
    String title = restriction.getName().toUpperCase();

    String desc = restriction.getDescription();
    if (!desc.equals("")) {
      title = title + " {" + desc + "}  ";
    }
    _restrictionNameLabel.setText(title);

    StringBuffer limits = new StringBuffer();
    if (restriction instanceof RangeRestriction) {
      RangeRestriction r = (RangeRestriction) restriction;
      // With bounds 0 and 100 this reads "Allowable values are between 0 and 100 (inclusive).".
      limits.append("Allowable values are between " + r.getLowerBound() + " and "
          + r.getUpperBound() + " (inclusive).");
    } else if (restriction instanceof RegExRestriction) {
      RegExRestriction r = (RegExRestriction) restriction;
      limits.append("Limited to strings that satisfy the regular expression \""
          + r.getRegularExpression() + "\".");
    } else if (restriction instanceof SetRestriction) {
      SetRestriction r = (SetRestriction) restriction;

      limits.append("Allowed values are (");

      // A comma goes only between options, so options a and b give Allowed values are ("a", "b");
      // Class options show their formatted name instead of toString.
      for (Enumeration enu = r.getOptions().elements(); enu.hasMoreElements();) {
        Object option = enu.nextElement();

        String value = option.toString();
        if (option instanceof Class) {
          value = ViewData.getFormattedName((Class) option);
        }
        limits.append("\"" + value + "\"");

        if (enu.hasMoreElements()) {
          limits.append(", ");
        }
      }

      limits.append(")");
    }

    // For a restriction of any other type, limits stays empty and the area is cleared.
    _restrictionValueArea.setText(limits.toString());
  }

}
