/*
 * A modal list dialog from which the user picks one group of source names. Callers first add
 * groups with addSelection and may mark one with setSelection, then call getSelection. That method
 * turns each group into a comma-separated label, shows the dialog, and blocks until OK or Cancel
 * sets _selection.
 */
package edu.ucla.loni.debabel.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose one group of source names (e.g. the output sources
 * of a translation).  The dialog opens on getSelection.
 */
public class SourceSelector extends JDialog implements ActionListener
{
  private Vector _groups = new Vector();
  private JList _list;
  private String[] _selection;
  private String[] _initial;
  private Frame _parent;

  public SourceSelector(String title, Frame parent, String message)
  {
    super(parent, title, true);
    _parent = parent;
    _list = new JList();
    _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JLabel(message), BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(_list), BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    JButton ok = new JButton("OK");
    ok.addActionListener(this);
    buttons.add(ok);
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(this);
    buttons.add(cancel);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  public void addSelection(String[] sourceNames)
  {
    _groups.add(sourceNames);
  }

  public void setSelection(String[] sourceNames)
  {
    _initial = sourceNames;
  }

  /** Shows the dialog; returns the chosen group, or null if canceled. */
  public String[] getSelection()
  {
    Vector labels = new Vector();
    int initialIndex = -1;
    for (int i = 0; i < _groups.size(); i++) {
      String[] group = (String[])_groups.elementAt(i);
      StringBuffer label = new StringBuffer();
      for (int j = 0; j < group.length; j++) {
        // Names are joined with ", ", so {"a", "b"} becomes the label "a, b".
        label.append((j == 0) ? "" : ", ").append(group[j]);
      }
      labels.add(label.toString());
      // The initial group is matched by element-wise array equality, so an equal but separate
      // array still matches; if several groups are equal, the last one wins.
      if (_initial != null && java.util.Arrays.equals(group, _initial)) {
        initialIndex = i;
      }
    }
    _list.setListData(labels);
    // Without a matching initial group, the first row is preselected.
    _list.setSelectedIndex(initialIndex < 0 ? 0 : initialIndex);
    pack();
    setLocationRelativeTo(_parent);
    setVisible(true);
    return _selection;
  }

  public void actionPerformed(ActionEvent e)
  {
    int i = _list.getSelectedIndex();
    // OK with no row selected counts as cancel and yields null.
    if ("OK".equals(e.getActionCommand()) && i >= 0) {
      // The array handed back is the one passed to addSelection, not a copy.
      _selection = (String[])_groups.elementAt(i);
    }
    else {
      _selection = null;
    }
    dispose();
  }
}
