/*
 * Adds an "Is an Array" checkbox to the panel for a MultipleTreeNode and keeps the box in step
 * with the node's isArray flag.
 */
package edu.ucla.loni.debabel.dialogs.tree;

import edu.ucla.loni.inspect.debabel.dialogs.DebabelerDialogFactory;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

/**
 * Subclass of <code>UniqueNameTreeNodePanel</code> that allows the user to adjust
 * the array status of a node.
 */
public class MultipleTreeNodePanel extends UniqueNameTreeNodePanel {

    private MultipleTreeNode _treeNode;
    private JCheckBox _arrayCheckBox;

    public MultipleTreeNodePanel(
            MultipleTreeNode treeNode, ChangeListener stateListener) {
        super(treeNode, stateListener);

        _treeNode = treeNode;
        DebabelerDialogFactory factory = new DebabelerDialogFactory();

        JLabel label = factory.createLabel("Is an Array:");
        add(label);

        // The box starts from the node's current flag, and the panel itself is registered as its
        // action listener.
        _arrayCheckBox = factory.createCheckBox(null, _treeNode.isArray());
        _arrayCheckBox.addActionListener(this);
        add(_arrayCheckBox);
    }

    /**
     * Writes the box into the node only when the node is editable, then sets the box from the
     * node. A click on a read-only node is therefore undone before the superclass update runs.
     */
    protected void _updateTreeNodeValues() {
        if (_treeNode.isEditable()) {
            _treeNode.setIsArray(_arrayCheckBox.isSelected());
        }
        _arrayCheckBox.setSelected(_treeNode.isArray());
        super._updateTreeNodeValues();
    }
}
