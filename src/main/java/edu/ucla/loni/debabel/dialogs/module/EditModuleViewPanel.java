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
 * Base editing panel with three parts: general info fields at the top, input and output node tabs
 * in the middle, and a read-only restriction display at the bottom. Subclasses supply applyEdits
 * and may override the _set methods.
 */
public abstract class EditModuleViewPanel extends JPanel
                                          implements ActionListener,
                                                     ChangeListener,
                                                     FocusListener,
                                                     ListSelectionListener
{
protected ModuleView            _moduleView;

protected EditNodeViewTableModel _inputNodeTableModel;
protected EditNodeViewTableModel _outputNodeTableModel;

protected JTextField            _displayNameField;
protected JTextField            _classField;
protected JTextField            _descriptionField;

private   JTable                _inputNodeTable;
private   JTable                _outputNodeTable;
private   JLabel                _restrictionNameLabel;
private   JTextArea             _restrictionValueArea;



protected EditModuleViewPanel(EditNodeViewTableModel inputNodeTableModel,
                              EditNodeViewTableModel outputNodeTableModel,
                              boolean descriptionIsEditable)
	{// hang onto the values
    // The models must be stored before _createNodeAndPropertiesPane runs, because the tables are
    // built on these fields.
    _inputNodeTableModel  = inputNodeTableModel;
    _outputNodeTableModel = outputNodeTableModel;

    // get the colors we'll use (we'll set the constructs as they're
    // defined)
    PropertyManager pm = PropertyManager.getInstance();

    String          colorName  = "Background color.";
    Color           backColor  = pm.getColorProperty(colorName);
    this.setBackground(backColor);

    colorName = "Foreground color.";
    Color foreColor = pm.getColorProperty(colorName);
    this.setForeground(foreColor);

    // lay out our style
    this.setLayout(new BorderLayout());

    // then their components
    JPanel generalInfoPanel = _createGeneralInfoPanel(descriptionIsEditable);
    this.add(generalInfoPanel, BorderLayout.NORTH);
   
    JTabbedPane nodeAndPropPane = _createNodeAndPropertiesPane();
    this.add(nodeAndPropPane, BorderLayout.CENTER);

    JPanel restrictionPanel = _createRestrictionPanel();
    this.add(restrictionPanel, BorderLayout.SOUTH);
    }



public void setModuleView(ModuleView moduleView)
   {// clear the various parts to required defaults first
   // The panel is cleared before the new view is stored. Passing null therefore leaves blank
   // fields, empty tables and a null _moduleView.
   _clearGeneralInfoPanel();
   _clearNodeAndPropertiesPane();
   _clearRestrictionPanel();

   // now refresh (or, fill in) with the module properties information for
   // ModuleViews and MacroViews with their specialties to handle
   _moduleView = moduleView;
   if (moduleView != null)
      {_setGeneralInfoPanel(moduleView);
       _setNodeAndPropertiesPane(moduleView);
      }
   }



public abstract void applyEdits();



public void actionPerformed(ActionEvent e)
	{// close any table editing that is in progress
	 // Every action cancels any table cell edit, so the typed cell text is discarded rather than
	 // saved.
	 _cancelTableCellEditing();

    // for all panel fields, ensure incoming data is valid
    if ((e.getSource() == _displayNameField) ||
        (e.getSource() == _classField)       ||
        (e.getSource() == _descriptionField))
       {_checkGeneralInfoPanel();
       }
	}



public void focusGained(FocusEvent e)
	{// close any table editing that is in progress
	 _cancelTableCellEditing();
	}



public void focusLost(FocusEvent e)
	{// close any table editing that is in progress
	 _cancelTableCellEditing();

    // for all panel fields, ensure incoming data is valid
    if ((e.getSource() == _displayNameField) ||
        (e.getSource() == _classField)       ||
        (e.getSource() == _descriptionField))
       {_checkGeneralInfoPanel();
       }
	}



public void valueChanged(ListSelectionEvent e)
   {// show the information for the first selected row
    // Both tables' selection models share this listener, so the source is compared by identity to
    // pick the right model.
    if (e.getSource() instanceof ListSelectionModel)
       {ListSelectionModel lsm = (ListSelectionModel)e.getSource();
       	  
       int          rowIndex    = lsm.getMinSelectionIndex();
       // A value of -1 means no row is selected, so the restriction panel is blanked.
       if (rowIndex == -1)
          {_clearRestrictionPanel();
           return;
          }
       
       Restriction restriction = null;
       if (lsm == _inputNodeTable.getSelectionModel())
          restriction = _inputNodeTableModel.getRestriction(rowIndex);
       else if (lsm == _outputNodeTable.getSelectionModel())
          restriction = _outputNodeTableModel.getRestriction(rowIndex);
       _setRestrictionPanel(restriction);
       }
   }



public void stateChanged(ChangeEvent e)
   {// close any table editing that is in progress
    _cancelTableCellEditing();

    // only react to the tabbed pane
    if (e.getSource() instanceof JTabbedPane)
       {JTabbedPane tabbedPane = (JTabbedPane)e.getSource();

        JTable selectedTable = null;
        // Index 0 is Inputs and 1 is Outputs, following the addTab order in
        // _createNodeAndPropertiesPane. Reordering the tabs requires changing these checks.
        if (tabbedPane.getSelectedIndex() == 0)
           selectedTable = _inputNodeTable;
        if (tabbedPane.getSelectedIndex() == 1)
           selectedTable = _outputNodeTable;
        if (selectedTable == null)
           return;

        ListSelectionModel lsm = selectedTable.getSelectionModel();
        int                rowIndex = lsm.getMinSelectionIndex();
        if (rowIndex == -1)
           {_clearRestrictionPanel();
            return;
           }

        Restriction restriction = null;
        if (selectedTable == _inputNodeTable)
           restriction = _inputNodeTableModel.getRestriction(rowIndex);
        else if (selectedTable == _outputNodeTable)
           restriction = _outputNodeTableModel.getRestriction(rowIndex);
        _setRestrictionPanel(restriction);
       }
   }



// whenever one of our "listen for events" components has been accessed, 
// we cancel any cell editing that may currently be in progress
protected void _cancelTableCellEditing()
   {if ((_inputNodeTable  != null) && (_inputNodeTable.getCellEditor()  != null))
       _inputNodeTable.getCellEditor().cancelCellEditing();

    if ((_outputNodeTable != null) && (_outputNodeTable.getCellEditor() != null))
       _outputNodeTable.getCellEditor().cancelCellEditing();
   }



// when the edits are applied, any cell editing in progress is committed
// first, so that the typed value is in the table models
protected void _stopTableCellEditing()
   {if ((_inputNodeTable  != null) && (_inputNodeTable.getCellEditor()  != null))
       _inputNodeTable.getCellEditor().stopCellEditing();

    if ((_outputNodeTable != null) && (_outputNodeTable.getCellEditor() != null))
       _outputNodeTable.getCellEditor().stopCellEditing();
   }



// panel that displays the selected module view's name, module class name,
// and description
protected JPanel _createGeneralInfoPanel(boolean descriptionIsEditable)
   {DebabelerDialogFactory factory = new DebabelerDialogFactory();

    // the panel for the general info
    JPanel infoPanel = factory.createPanel();
    // Zero rows means as many rows as needed, with two columns. Components fill left to right, so
    // each label must be added just before its field.
    infoPanel.setLayout(new GridLayout(0, 2));

    // for the Module's name (display name)
    JLabel label = factory.createLabel("Name:");
    infoPanel.add(label);

    _displayNameField = factory.createEditableTextField("");
    _displayNameField.addActionListener(this);
    _displayNameField.addFocusListener(this);
    infoPanel.add(_displayNameField);

    // Module's class
    label = factory.createLabel("Type:");
    infoPanel.add(label);

    _classField = factory.createNonEditableTextField("");
    _classField.addActionListener(this);
    _classField.addFocusListener(this);
    infoPanel.add(_classField);

    // Module's description
    label = factory.createLabel("Description:");
    infoPanel.add(label);

    if (descriptionIsEditable)
       _descriptionField = factory.createEditableTextField("");
    else
       _descriptionField = factory.createNonEditableTextField("");
    _descriptionField.addActionListener(this);
    _descriptionField.addFocusListener(this);
    infoPanel.add(_descriptionField);

    return infoPanel;
   }



protected void _clearGeneralInfoPanel()
   {_displayNameField.setText("");
    _classField.setText("");
    _descriptionField.setText("");
   }



/**
 * mv.getModule() is used without a null check, so the view must have a module.
 */
protected void _setGeneralInfoPanel(ModuleView mv)
   {// and the actual module view name...
    _displayNameField.setText(mv.getDisplayName());
    // The caret goes to 0 so the start of a long value stays visible.
    _displayNameField.setCaretPosition(0);
    
    // follow up with the class name of the module; we'll use formatted names 
    // for compactness sake
    Class type = mv.getModule().getClass();
    _classField.setText(ViewData.getFormattedName(type));
    _classField.setCaretPosition(0);
    
    // the description for the module
    String desc = mv.getModule().getDescription();
    _descriptionField.setText(desc);
    _descriptionField.setCaretPosition(0);
   }



// one of the fields on this panel has changed; ensure that it passes muster
// if not, revert the value to what it was originally
protected void _checkGeneralInfoPanel()
   {// if there are no module views, no checking to be done
    // With no view there is nothing to revert to.
    if (_moduleView == null)
       return;

    // make sure the view's name is valid
    String name = _displayNameField.getText();
    // An invalid name reverts to the stored view name, not to the last valid text typed. Stored
    // values change only in applyEdits.
    if (!FlowElement.isValidName(name))
       {_displayNameField.setText(_moduleView.getDisplayName());
        _displayNameField.setCaretPosition(0);
       }

    // ensure the description is OK
    String description = _descriptionField.getText();
    // An invalid description likewise reverts to the module's stored description.
    if (!FlowElement.isValidDescription(description))
       {_descriptionField.setText(_moduleView.getModule().getDescription());
        _descriptionField.setCaretPosition(0);
       }
   }



protected JTabbedPane _createNodeAndPropertiesPane()
   {// get our font
    PropertyManager pm         = PropertyManager.getInstance();
    String          fontName   = "Font used to display text.";
    Font            font       = pm.getFontProperty(fontName);

    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.addChangeListener(this);
    tabbedPane.setFont(font);
    
    // add a Debabeler table for the input nodes
    _inputNodeTable = new DebabelerTable(_inputNodeTableModel);
    _inputNodeTable.getSelectionModel().addListSelectionListener(this);
    JScrollPane inputNodeScrollPane = new JScrollPane(_inputNodeTable);
    tabbedPane.addTab("Inputs", inputNodeScrollPane);
    
    // add a Debabeler table for the output nodes
    _outputNodeTable = new DebabelerTable(_outputNodeTableModel);
    _outputNodeTable.getSelectionModel().addListSelectionListener(this);
    JScrollPane outputNodeScrollPane = new JScrollPane(_outputNodeTable);
    tabbedPane.addTab("Outputs", outputNodeScrollPane);

    return tabbedPane;
   }



protected void _clearNodeAndPropertiesPane()
   {_inputNodeTableModel.setNodeViews(new Vector());
    _outputNodeTableModel.setNodeViews(new Vector());
   }



protected void _setNodeAndPropertiesPane(ModuleView mv)
   {// the input and output nodes
    Vector inNodeViews = new Vector();
    for (Enumeration e=mv.getInputNodeViews(); e.hasMoreElements(); )
       inNodeViews.add(e.nextElement());
    _inputNodeTableModel.setNodeViews(inNodeViews);

    Vector outNodeViews = new Vector();
    for (Enumeration e=mv.getOutputNodeViews(); e.hasMoreElements(); )
       outNodeViews.add(e.nextElement());
    _outputNodeTableModel.setNodeViews(outNodeViews);
   }



protected JPanel _createRestrictionPanel()
   {DebabelerDialogFactory factory = new DebabelerDialogFactory();
    PropertyManager        pm       = PropertyManager.getInstance();
    
    // get our colors and fonts
    String colorName = "Background color.";
    Color  backColor = pm.getColorProperty(colorName);

    colorName = "Foreground color.";
    Color foreColor = pm.getColorProperty(colorName);

    String fontName = "Font used to display text.";
    Font   font     = pm.getFontProperty(fontName);

    // the restriction panel
    JPanel  restrictionPanel  = factory.createPanel();
    Border  restrictionBorder = factory.createBorder("Restriction");
    restrictionPanel.setBorder(restrictionBorder);
    // Two rows hold the name label above the value area.
    restrictionPanel.setLayout(new GridLayout(2, 1));
    
    // a label to hold the restriction name
    _restrictionNameLabel = factory.createLabel(" ");
    restrictionPanel.add(_restrictionNameLabel);
    
    // and a wrappable text area to hold the actual values
    _restrictionValueArea = new JTextArea(" ");
    _restrictionValueArea.setEditable(false);
    _restrictionValueArea.setLineWrap(true);
    _restrictionValueArea.setWrapStyleWord(true);
    _restrictionValueArea.setBackground(backColor);
    _restrictionValueArea.setForeground(foreColor);
    _restrictionValueArea.setFont(font);
    restrictionPanel.add(_restrictionValueArea);

    // all done; return it
    return restrictionPanel;
   }



protected void _clearRestrictionPanel()
	{if ((_restrictionNameLabel != null) && (_restrictionValueArea != null))
       {_restrictionNameLabel.setText(" ");
        _restrictionValueArea.setText(" ");
       }
	}



protected void _setRestrictionPanel(Restriction restriction)
   {if (restriction == null)
       {_restrictionNameLabel.setText("NONE");
    	_restrictionValueArea.setText(" ");
    	return;
       }
           
    // start with the restriction name...
    String name = restriction.getName().toUpperCase();
    String desc = restriction.getDescription();
    // The description must be non-null. An empty one leaves just the upper-cased name, while name
    // "range" with description "ints" gives "RANGE {ints}  ".
    if (!desc.equals(""))
       name = name + " {" + desc + "}  ";
    _restrictionNameLabel.setText(name);
        	            	    	
    // follow up with our restriction values; only the range, regular
    // expression and set restrictions are described
    StringBuffer limits = new StringBuffer();
    // Any other restriction type leaves the value area empty.
    if (restriction instanceof RangeRestriction)
       {RangeRestriction r = (RangeRestriction)restriction;
        limits.append("Allowable values are between " +
                       r.getLowerBound() + " and " + r.getUpperBound() + 
                       " (inclusive).");
       }
    else if (restriction instanceof RegExRestriction) 
       {RegExRestriction r = (RegExRestriction)restriction;
        limits.append("Limited to strings that satisfy the regular expression \"" +
                      r.getRegularExpression() + "\".");
       }
    else if (restriction instanceof SetRestriction)
       {SetRestriction r = (SetRestriction)restriction;
        limits.append("Allowed values are (");

        // Options "a" and "b" give: Allowed values are ("a", "b"). An empty set gives "Allowed
        // values are ()".
        for (Enumeration e=r.getOptions().elements(); e.hasMoreElements(); )
           {// get the string value of this option
            Object option = e.nextElement();
            String value  = option.toString();

            // if it's a Class, use its formatted name
            if (option instanceof Class)
               value = ViewData.getFormattedName((Class)option);

            // add it to the limits, inside quotes
            limits.append("\"" + value + "\"");

            // as appropriate, follow it up with a comma separator
            if (e.hasMoreElements())
               limits.append(", ");
           }

        limits.append(")");
	   }
        
    _restrictionValueArea.setText(limits.toString());
   }
}
