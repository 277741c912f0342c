/*
 * Modal dialog that asks for a directory and a recursive flag. The constructor blocks until OK,
 * Cancel or the close box hides the dialog. The chosen path is kept in the text field, and Cancel
 * or close clears it, so getSelectedDirectory returns null in those cases. Only OK stores the path
 * as the last translation directory in PreferenceManager. The Browse chooser starts from that
 * stored directory each time.
 */
package edu.ucla.loni.ice.util;

import edu.ucla.loni.ice.PreferenceManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Open a dialog that asks the user about what directory to translate
 * and whether to traverse sub-directories to do so.
 */

public class TranslateDialog extends JDialog 
    implements ActionListener
{
    /**
     * Holds the result after the dialog closes. An empty string means the user backed out.
     */
    private JTextField _dirField;
    private JCheckBox _recursiveBox;

    public TranslateDialog(JFrame parent)
    {
        super(parent, "Translate Files to NIFTI", true);
        File lastDir = PreferenceManager.getLastTranslationDir();

        BoxLayout boxLayout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
        getContentPane().setLayout(boxLayout);

        String text = "This will convert image files (DICOM, GE, MINC, " +
            "ANALYZE, ECAT, HRRT Interfile, NIFTI) into NIFTI files that can " +
            "be read by LONI ICE.  The NIFTI files will be written in the same " +
            "directory as the original files.  Choose the recursive option " +
            "to translate files in subdirectories.";
        JTextArea textArea = new JTextArea(text, 3, 50);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // The text area gets the dialog's background and a selection color that matches it, so the
        // read-only text looks like a plain label.
        textArea.setBackground(getBackground());
        textArea.setSelectionColor(textArea.getBackground());
        getContentPane().add(textArea);
             
        getContentPane().add(new JSeparator());

        JPanel dirPanel = new JPanel(new BorderLayout());
        getContentPane().add(dirPanel);

        dirPanel.add(new JLabel("Choose Directory:",
            SwingConstants.TRAILING), BorderLayout.WEST);
       
        // The stored last directory must be non-null here, since its absolute path seeds the
        // field.
        _dirField = new JTextField(lastDir.getAbsolutePath(), 20);
        dirPanel.add(_dirField, BorderLayout.CENTER);

        JButton dirButton = new JButton("Browse");
        dirButton.setFocusPainted(false);
        dirButton.addActionListener(this);
        dirPanel.add(dirButton, BorderLayout.EAST);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        getContentPane().add(buttonPanel);

        JButton okButton = new JButton("OK");
        okButton.setFocusPainted(false);
        okButton.addActionListener(this);
        JPanel okPanel = new JPanel();
        okPanel.add(okButton);
        buttonPanel.add(okPanel, BorderLayout.WEST);

        _recursiveBox = new JCheckBox("Recursive Search", false);
        JPanel boxPanel = new JPanel();
        boxPanel.add(_recursiveBox);
        buttonPanel.add(boxPanel, BorderLayout.CENTER);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.setFocusPainted(false);
        cancelButton.addActionListener(this);
        JPanel cancelPanel = new JPanel();
        cancelPanel.add(cancelButton);
        buttonPanel.add(cancelPanel, BorderLayout.EAST);

        // Closing the window counts as Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                _dirField.setText("");
            }
        });

        pack();
        setLocationRelativeTo(parent);
        // The dialog is modal, so the constructor returns only after OK, Cancel or the close box
        // hides it, and callers can then read the results.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        // Commands are compared with the button labels, because a JButton with no set action
        // command reports its text.
        if (command.equals("Browse")) {
            File lastDir = PreferenceManager.getLastTranslationDir();
            JFileChooser chooser = new JFileChooser(lastDir);
            chooser.setDialogTitle("Choose Translation Directory");
            chooser.setSelectedFile(lastDir);
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int returnValue = chooser.showOpenDialog(this);
            // If the chooser is cancelled, the field keeps its old text. Browse never saves the
            // preference; only OK does.
            if (returnValue != JFileChooser.APPROVE_OPTION) { return; }
            lastDir = chooser.getSelectedFile();
            _dirField.setText(lastDir.getAbsolutePath());
        } else if (command.equals("OK")) {
            File lastDir = new File(_dirField.getText());
            // Stores whatever text is in the field, which also becomes the starting point for the
            // next dialog and for Browse.
            PreferenceManager.setLastTranslationDir(lastDir);
            hide();
        } else { // Cancel
            _dirField.setText("");
            hide(); // cancel sets directory to empty
        }
    }

    /**
     * Return the selected directory or return null if nothing is valid.
     */

    public String getSelectedDirectory()
    {
        String dir = _dirField.getText();
        // An empty field after Cancel, the close box, or an OK with a cleared field all give null.
        if ("".equals(dir)) { return null; }
        return dir;
    }

    public boolean searchRecursively()
    {
        // Read after the constructor returns. The box keeps its state however the dialog was
        // closed.
        return _recursiveBox.isSelected();
    }
}
