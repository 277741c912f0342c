/*
 * A modal dialog that asks where the data tree of a new source comes from; the constructor builds
 * and shows it and returns only after OK or Cancel disposes it. The caller then queries the three
 * result methods. Each returns false or -1 unless OK was pressed, so a cancelled dialog reads as
 * no choice. The combo box lists two entries per translation view, supplier first and then
 * receiver, which fixes the index arithmetic of getSelectedDataTreeIndex.
 */
package edu.ucla.loni.debabel.dialogs;

import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.view.TranslationView;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Lets the user choose where the data tree of a new source comes from: a
 * Debabeler XML file, a representative input file, or a data tree of a
 * registered translation (its supplier or its receiver).
 */
public class NewSourceSelector extends JDialog implements ActionListener
{
  private JRadioButton _xmlButton;
  private JRadioButton _fileButton;
  private JRadioButton _treeButton;
  private JComboBox _trees;
  private boolean _isAccepted;

  public NewSourceSelector(String title, Frame parent, int sourceNumber,
                           boolean isInputSource,
                           TranslationView[] translationViews)
  {
    super(parent, title, true);
    Vector names = new Vector();
    for (int i = 0; i < translationViews.length; i++) {
      String name = translationViews[i].getDisplayName();
      DataTree supplier = translationViews[i].getTranslation()
        .getSupplierDataTree();
      DataTree receiver = translationViews[i].getTranslation()
        .getReceiverDataTree();
      // Supplier then receiver: for translation i these are combo entries 2i and 2i+1, so the
      // receiver of the second translation (i = 1) is index 3.
      names.add(name + ":  input " + supplier.getName());
      names.add(name + ":  output " + receiver.getName());
    }
    _trees = new JComboBox(names);
    _xmlButton = new JRadioButton("Read the tree from a Debabeler XML file");
    _fileButton = new JRadioButton("Create the tree from a representative " +
                                   "file");
    _treeButton = new JRadioButton("Copy the tree of a translation:");
    ButtonGroup group = new ButtonGroup();
    group.add(_xmlButton);
    group.add(_fileButton);
    group.add(_treeButton);
    // The representative-file choice is the default.
    _fileButton.setSelected(true);
    // With no translations the combo is empty, so the copy choice cannot be picked.
    _treeButton.setEnabled(names.size() > 0);

    JPanel choices = new JPanel(new GridLayout(0, 1));
    choices.setBorder(javax.swing.BorderFactory.createTitledBorder(
      (isInputSource ? "Input" : "Output") + " Source # " + sourceNumber));
    choices.add(_xmlButton);
    choices.add(_fileButton);
    choices.add(_treeButton);
    choices.add(_trees);
    JPanel buttons = new JPanel();
    JButton ok = new JButton("OK");
    ok.addActionListener(this);
    buttons.add(ok);
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(this);
    buttons.add(cancel);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(choices, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(parent);
    // Because the dialog is modal, setVisible blocks here until actionPerformed disposes it.
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Only the OK button accepts; Cancel, or closing the window without a button, leaves
    // _isAccepted false.
    _isAccepted = "OK".equals(e.getActionCommand());
    dispose();
  }

  public boolean readFromXmlFile()
  {
    return _isAccepted && _xmlButton.isSelected();
  }

  public boolean readFromRepresentativeFile()
  {
    return _isAccepted && _fileButton.isSelected();
  }

  /**
   * Returns 2i for the supplier tree and 2i+1 for the receiver tree of the
   * i-th translation, or -1 if none was chosen.
   */
  public int getSelectedDataTreeIndex()
  {
    if (!_isAccepted || !_treeButton.isSelected()) {
      return -1;
    }
    return _trees.getSelectedIndex();
  }
}
