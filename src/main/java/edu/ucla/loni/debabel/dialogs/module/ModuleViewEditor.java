/*
 * A modal dialog for editing a module view: the constructor builds the content, shows it, and
 * blocks until the dialog is disposed. It picks the edit panel by the view's runtime type, with
 * ProcessorView checked before MacroModuleView. Pressing OK makes the panel apply its edits before
 * closing, while Cancel closes without applying them.
 */
package edu.ucla.loni.debabel.dialogs.module;

import edu.ucla.loni.inspect.debabel.dialogs.DebabelerDialogFactory;
import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.ProcessorView;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Editor for editing a module view.
 */

public class ModuleViewEditor extends JDialog
  implements ActionListener {

  private static final String OK = "OK";
  private static final String CANCEL = "Cancel";

  /**
   * Stays null when the view is neither a ProcessorView nor a MacroModuleView, so the dialog then
   * shows only its buttons.
   */
  private EditModuleViewPanel _editPanel;

  public ModuleViewEditor(String title, Frame parent, ModuleView moduleView) {
    // Passing true makes the dialog modal, so the setVisible(true) at the end of this constructor
    // does not return until the dialog is disposed.
    super(parent, title, true);
    getContentPane().setLayout(new BorderLayout());

    //Create the panel for editing the module.
    if(moduleView instanceof ProcessorView) {
      _editPanel = new EditProcessorViewPanel(this);
      _editPanel.setModuleView(moduleView);
      getContentPane().add(_editPanel,BorderLayout.CENTER);
    } else if(moduleView instanceof MacroModuleView) {
      _editPanel = new EditMacroModuleViewPanel();
      _editPanel.setModuleView(moduleView);
      getContentPane().add(_editPanel,BorderLayout.CENTER);
    }

    //Add the dialog's buttons.
    JPanel actionPanel = _createActionPanel();
    getContentPane().add(actionPanel,BorderLayout.SOUTH);

    // pack lays out the components first, then setSize replaces the packed size with the stored
    // size found under the descriptive property name.
    pack();
    PropertyManager pManager = PropertyManager.getInstance();
    String sizeName = "Initial size of the dialog for editing modules.";
    setSize(pManager.getDimensionProperty(sizeName));
    setLocationRelativeTo(parent);
    setVisible(true);
  }

  //////////////////////////////////////////////////////////////////////////
  ////                     ActionListener interface                     ////

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    // Any command other than OK, including Cancel, skips applying the edits, and so does a dialog
    // with no panel; either way the dialog closes.
    if(command.equals(OK) && _editPanel != null) {

      //Apply the edits.
      _editPanel.applyEdits();
    }

    //Close dialog.
    dispose();
  }

  //////////////////////////////////////////////////////////////////////////
  ////                        private methods                           ////

  /**
   * Create and return the action panel.
   */

  private JPanel _createActionPanel() {
    DebabelerDialogFactory factory = new DebabelerDialogFactory();
    JPanel actionPanel = factory.createPanel();

    //Accept Button.
    String tip = "Accept the edits made in this dialog.";
    // actionPerformed tells the two buttons apart by comparing the event's action command with OK.
    JButton applyButton = factory.createButton(OK, tip);
    applyButton.addActionListener(this);
    actionPanel.add(applyButton);

    //Cancel Button.
    tip = "Cancel the edits made in this dialog.";
    JButton cancelButton = factory.createButton(CANCEL, tip);
    cancelButton.addActionListener(this);
    actionPanel.add(cancelButton);

    return actionPanel;
  }

} //End of class ModuleViewEditor.
