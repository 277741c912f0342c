/*
 * A two-row form that shows a tree node's name and description, editable only when the node is.
 * Pressing Enter in a field, or leaving it, calls _updateTreeNodeValues. That method copies the
 * text into the node, shows the node's resulting values again and then notifies the listener, so
 * the fields always end up matching the node.
 */
package edu.ucla.loni.debabel.dialogs.tree;

import edu.ucla.loni.inspect.debabel.dialogs.DebabelerDialogFactory;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits the name and description of a tree node; the listener is told of
 * each change.
 */
public class UniqueNameTreeNodePanel extends JPanel
  implements ActionListener, FocusListener
{
  private UniqueNameTreeNode _treeNode;
  private ChangeListener _stateListener;
  private JTextField _nameField;
  private JTextField _descriptionField;

  public UniqueNameTreeNodePanel(UniqueNameTreeNode treeNode,
                                 ChangeListener stateListener)
  {
    _treeNode = treeNode;
    _stateListener = stateListener;
    setLayout(new GridLayout(0, 2));
    DebabelerDialogFactory factory = new DebabelerDialogFactory();
    add(factory.createLabel("Name:"));
    _nameField = treeNode.isEditable()
      ? factory.createEditableTextField(treeNode.getName())
      : factory.createNonEditableTextField(treeNode.getName());
    // Listeners are added even to read-only fields; an update then only refreshes the fields and
    // notifies.
    _nameField.addActionListener(this);
    _nameField.addFocusListener(this);
    add(_nameField);
    add(factory.createLabel("Description:"));
    _descriptionField = treeNode.isEditable()
      ? factory.createEditableTextField(treeNode.getDescription())
      : factory.createNonEditableTextField(treeNode.getDescription());
    _descriptionField.addActionListener(this);
    _descriptionField.addFocusListener(this);
    add(_descriptionField);
  }

  public void actionPerformed(ActionEvent e)
  {
    _updateTreeNodeValues();
  }

  public void focusGained(FocusEvent e)
  {
  }

  public void focusLost(FocusEvent e)
  {
    _updateTreeNodeValues();
  }

  /** Copies the fields into the node and shows the node's values again. */
  protected void _updateTreeNodeValues()
  {
    if (_treeNode.isEditable()) {
      String name = _nameField.getText().trim();
      // A blank or all-space name is ignored, so the old name stays.
      if (name.length() > 0) {
        // setName refuses a name a sibling already has, leaving the old name; the refresh below
        // then puts that name back in the field.
        _treeNode.setName(name);
      }
      _treeNode.setDescription(_descriptionField.getText());
    }
    _nameField.setText(_treeNode.getName());
    _descriptionField.setText(_treeNode.getDescription());
    if (_stateListener != null) {
      // The event's source is the node itself, so a listener can tell which node changed.
      _stateListener.stateChanged(new ChangeEvent(_treeNode));
    }
  }
}
