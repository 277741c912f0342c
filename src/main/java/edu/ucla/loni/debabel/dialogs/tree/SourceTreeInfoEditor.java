/*
 * Modal dialog that edits, in place, the name and description of a source info object, plus the
 * multiple-data flag for a SingleSourceTreeInfo. Each text field commits its text to the info when
 * Enter is pressed or focus leaves it, and every button press commits again before closing. The
 * dialog is modal and made visible in the constructor, so construction returns only after the
 * dialog is closed. getSourceTreeInfo then gives the edited object, or null after Cancel.
 */
package edu.ucla.loni.debabel.dialogs.tree;

import edu.ucla.loni.inspect.debabel.dialogs.DebabelerDialogFactory;
import edu.ucla.loni.debabel.events.edit.SingleSourceTreeInfo;
import edu.ucla.loni.debabel.events.edit.SourceTreeInfo;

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
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Dialog for defining the data found in
 * <code>SourceTreeInfo</code> or <code>SingleSourceTreeInfo</code> objects.
 */
public class SourceTreeInfoEditor extends JDialog
                                  implements ActionListener, FocusListener {

    /**
     * These strings are both the button labels and the action commands that actionPerformed
     * matches on.
     */
    private final static String ACCEPT = "OK";
    private final static String CANCEL = "Cancel";
    
    private SourceTreeInfo _info;
    private JTextField _sourceNameField;
    private JTextField _sourceDescriptionField;
    /**
     * Created only for a SingleSourceTreeInfo and read only in that case, so it stays null for
     * other info types.
     */
    private JRadioButton _multipleDataButton;

    public SourceTreeInfoEditor(
            String title, Frame parent, SourceTreeInfo info) {
        super(parent, title, true);
        _info = info;
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(_createInfoPanel(), BorderLayout.CENTER);
        getContentPane().add(_createActionPanel(), BorderLayout.SOUTH);
        // Layout is complete before packing. setVisible(true) on a modal dialog blocks until
        // dispose, so the caller resumes only after OK or Cancel.
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Null after Cancel; otherwise the same object that was given to the constructor.
     */
    public SourceTreeInfo getSourceTreeInfo() {
        return _info;
    }

    // Action listener interface.
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Commits the fields first on every action, so pressing OK keeps text typed into a field
        // that never lost focus.
        _setEditableText();

        if (command.equals(ACCEPT)) {
            dispose();
        }
        else if (command.equals(CANCEL)) {
            // Edits already committed remain on the info object; Cancel only withholds it from
            // getSourceTreeInfo.
            _info = null;
            dispose();
        }
    }

    // FocusListener interface.
    public void focusGained(FocusEvent e) {
        // Ignore.
    }

    public void focusLost(FocusEvent e) {
        _setEditableText();
    }
    
    /**
     * Each value is written to the info and then read back into its field, so the field shows
     * whatever the info object holds after its setter runs.
     */
    private void _setEditableText() {
        _info.setSourceName(_sourceNameField.getText());
        _sourceNameField.setText(_info.getSourceName());

        _info.setSourceDescription(_sourceDescriptionField.getText());
        _sourceDescriptionField.setText(_info.getSourceDescription());

        if (_info instanceof SingleSourceTreeInfo) {
            SingleSourceTreeInfo sInfo = (SingleSourceTreeInfo) _info;
            sInfo.setMultipleData(_multipleDataButton.getModel().isSelected());
        }
    }
    
    private JPanel _createInfoPanel() {
        DebabelerDialogFactory factory = new DebabelerDialogFactory();

        JPanel infoPanel = factory.createPanel();
        // Zero rows lets the grid grow as needed, with each label beside its field in two columns.
        infoPanel.setLayout(new GridLayout(0, 2));

        // The title reads, for example, Define Input Source # 2 for a single source numbered 2, or
        // Define the Output Source otherwise.
        String borderText = "Define ";
        if (_info instanceof SingleSourceTreeInfo) {
            if (_info.isInputSource()) {
                borderText += "Input ";
            }
            else {
                borderText += "Output ";
            }
            borderText += "Source # " + _info.getSourceNumber();
        }
        else {
            borderText += "the ";
            if (_info.isInputSource()) {
                borderText += "Input ";
            }
            else {
                borderText += "Output ";
            }
            borderText += "Source";
        }
        
        Border border = factory.createBorder(borderText);

        // Source Name label and text field.
        JLabel label = factory.createLabel("Name:");
        infoPanel.add(label);

        String text = _info.getSourceName();
        _sourceNameField = factory.createEditableTextField(text);
        _sourceNameField.addActionListener(this);
        _sourceNameField.addFocusListener(this);
        infoPanel.add(_sourceNameField);

        // Source Description label and text field.
        label = factory.createLabel("Description:");
        infoPanel.add(label);

        text = _info.getSourceDescription();
        _sourceDescriptionField = factory.createEditableTextField(text);
        _sourceDescriptionField.addActionListener(this);
        _sourceDescriptionField.addFocusListener(this);
        infoPanel.add(_sourceDescriptionField);

        // Multiple Data radio button
        if (_info instanceof SingleSourceTreeInfo) {
            SingleSourceTreeInfo singleInfo = (SingleSourceTreeInfo) _info;

            JPanel arrayPanel = factory.createPanel();
            arrayPanel.setLayout(new BorderLayout());

            arrayPanel.add(infoPanel, BorderLayout.CENTER);

            text = "Has an array of similar files";
            _multipleDataButton = factory.createRadioButton(text);
            if (singleInfo.hasMultipleData()) {
                _multipleDataButton.setSelected(true);
            }
            arrayPanel.add(_multipleDataButton, BorderLayout.SOUTH);
            arrayPanel.setBorder(border);
            return arrayPanel;
        }
        infoPanel.setBorder(border);
        return infoPanel;
    }

    private JPanel _createActionPanel() {
        DebabelerDialogFactory factory = new DebabelerDialogFactory();

        JPanel actionPanel = factory.createPanel();

        String tip = "Accept the information.";
        // The button is registered with this dialog, which closes on its command after committing
        // the fields.
        JButton createButton = factory.createButton(ACCEPT, tip);
        createButton.addActionListener(this);
        actionPanel.add(createButton);

        JButton cancelButton = factory.createButton(CANCEL, "Cancel.");
        cancelButton.addActionListener(this);
        actionPanel.add(cancelButton);

        return actionPanel;
    }
}
