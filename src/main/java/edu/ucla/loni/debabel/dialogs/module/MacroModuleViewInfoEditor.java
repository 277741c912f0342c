package edu.ucla.loni.debabel.dialogs.module;

import edu.ucla.loni.inspect.debabel.dialogs.DebabelerDialogFactory;
import edu.ucla.loni.debabel.events.edit.MacroModuleViewInfo;
import edu.ucla.loni.debabel.events.edit.TranslationViewInfo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor window for editing the information in a view of a Macro.
 */

public class MacroModuleViewInfoEditor extends JDialog
     implements ActionListener, FocusListener {

  private static final String ACCEPT = "OK";
  private static final String CANCEL = "Cancel";

  /**
   * This is the caller's own object, and edits are written into it as they are made. Cancel still
   * copies the fields in first and then only nulls this reference, so the caller's object keeps
   * the text typed before Cancel.
   */
  private MacroModuleViewInfo _info; //Set as the result of editing.
  private JTextField _displayNameField;
  private JTextField _descriptionField;
  private JTextField _inputSourcesField;
  private JTextField _outputSourcesField;

  public MacroModuleViewInfoEditor(String title, Frame parent, MacroModuleViewInfo info) {
    super(parent, title, true);
    _info = info;

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(_createInfoPanel(),BorderLayout.NORTH);
    getContentPane().add(_createActionPanel(),BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(parent);
    // The dialog is modal, so this call blocks until dispose(). getMacroModuleViewInfo() can
    // therefore be read as soon as the constructor returns.
    setVisible(true);
  }

  /**
   * Return the information returned by this dialog.  The name, description,
   * the number of input and output sources will be returned.
   */

  public MacroModuleViewInfo getMacroModuleViewInfo() {
    // Returns null after Cancel; otherwise the same object passed to the constructor.
    return _info;
  }

  //////////////////////////////////////////////////////////////////////////
  ////                      ActionListener interface                    ////

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    //Get text from a text field in case it has not yet been added to the
    //information. (Hitting the enter key automatically does this.)
    _setEditableText();
    // The copy above runs for every command, Cancel included, before the command is checked.
    if(command.equals(ACCEPT)) {

      //Close dialog.
      dispose();

    } else if(command.equals(CANCEL)) {
      // Null tells the caller the dialog was cancelled.
      _info = null;

      //Close dialog.
      dispose();
    }
  }

  //////////////////////////////////////////////////////////////////////////
  ////                         FocusListener methods                    ////

  public void focusGained(FocusEvent e) {
  }

  public void focusLost(FocusEvent e) {
    // Keeps _info current when the user tabs or clicks away without pressing Enter.
    _setEditableText();
  }

  //////////////////////////////////////////////////////////////////////////
  ////                            private methods                       ////

  /**
   *  Get the text from editable text fields.
   */

  private void _setEditableText() {

    //Get the module name.
    _info.setDisplayName(_displayNameField.getText());
    // The field is refilled from _info so it shows exactly what was stored.
    _displayNameField.setText(_info.getDisplayName());

    //Get the module description.
    _info.setDescription(_descriptionField.getText());
    _descriptionField.setText(_info.getDescription());

    //Get the number of input sources.
    if(_info instanceof TranslationViewInfo) {
      // The count fields exist only for a TranslationViewInfo and are null otherwise. This test
      // must match the one in _createInfoPanel.
      TranslationViewInfo info = (TranslationViewInfo)_info;

      //Try to get the number of input sources from its text field.
      String inputString = _inputSourcesField.getText();
      try {
        // Surrounding spaces are allowed: " 3 " becomes 3. Text that does not parse leaves the old
        // count, and the field is reset to that count below.
        int numberOfInputSources = Integer.parseInt(inputString.trim());
        info.setNumberOfInputSources(numberOfInputSources);
      } catch (Exception e) {
      }

      //Set the number of input sources.
      _inputSourcesField.setText(info.getNumberOfInputSources() + "");

      //Try to get the number of output sources from its text field.
      String outputString = _outputSourcesField.getText();
      try {
        int numberOfOutputSources = Integer.parseInt(outputString.trim());
        info.setNumberOfOutputSources(numberOfOutputSources);
      } catch (Exception e) {
      }

      //Set the number of output sources.
      _outputSourcesField.setText(info.getNumberOfOutputSources() + "");
    }
  }

  /**
   * Create and return the information panel.
   */

  private JPanel _createInfoPanel() {
    DebabelerDialogFactory factory = new DebabelerDialogFactory();
    JPanel infoPanel = factory.createPanel();
    // Zero rows means any number of rows. Each row is a label followed by its field.
    infoPanel.setLayout(new GridLayout(0,2));
    JLabel label;

    //Module Name.
    label = factory.createLabel("Name:");
    infoPanel.add(label);
    String text = _info.getDisplayName();
    _displayNameField = factory.createEditableTextField(text);
    // Enter in a field fires actionPerformed with the field's text as the command. Unless that
    // text equals a button label, only the text is stored and the dialog stays open.
    _displayNameField.addActionListener(this);
    _displayNameField.addFocusListener(this);
    infoPanel.add(_displayNameField);

    //Module Description.
    label = factory.createLabel("Description:");
    infoPanel.add(label);
    text = _info.getDescription();
    _descriptionField = factory.createEditableTextField(text);
    _descriptionField.addActionListener(this);
    _descriptionField.addFocusListener(this);
    infoPanel.add(_descriptionField);

    //Number of input and output sources.
    if(_info instanceof TranslationViewInfo) {
      TranslationViewInfo info = (TranslationViewInfo)_info;
      //Number of Input and Output Sources.
      label = factory.createLabel("Number of Input Sources:");
      infoPanel.add(label);
      text = info.getNumberOfInputSources() + "";
      _inputSourcesField = factory.createEditableTextField(text);
      _inputSourcesField.addActionListener(this);
      _inputSourcesField.addFocusListener(this);
      infoPanel.add(_inputSourcesField);
      label = factory.createLabel("Number of Output Sources:");
      infoPanel.add(label);
      text = info.getNumberOfOutputSources() + "";
      _outputSourcesField = factory.createEditableTextField(text);
      _outputSourcesField.addActionListener(this);
      _outputSourcesField.addFocusListener(this);
      infoPanel.add(_outputSourcesField);
    }

    return infoPanel;
  }

  /**
   * Create and return the action panel.
   */

  private JPanel _createActionPanel() {
    DebabelerDialogFactory factory = new DebabelerDialogFactory();
    JPanel actionPanel = factory.createPanel();

    //Accept Button.
    String tip = "Accept the information.";
    JButton createButton = factory.createButton(ACCEPT, tip);
    createButton.addActionListener(this);
    actionPanel.add(createButton);

    //Cancel Button.
    JButton cancelButton = factory.createButton(CANCEL, "Cancel.");
    cancelButton.addActionListener(this);
    actionPanel.add(cancelButton);

    return actionPanel;
  }
}
