/*
 * Shows a running count of collected objects beside a name, with a "+" button in front. Each
 * addObject call stores the object and rewrites the count label. Pressing the button passes the
 * panel's name and all stored objects to the listener given at construction. setAcceptInput
 * enables or disables only the button. The width methods let a caller read and then impose one
 * width on the count label.
 */
package edu.ucla.loni.debabel.deidentify;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CountPanel extends JPanel implements ActionListener, Operable {
    /**
     * Keeps objects in the order they were added, duplicates included; its size is the number
     * shown in _numberLabel.
     */
    private Vector _objects = new Vector();
    private JButton _button;
    private JLabel _numberLabel;
    private JLabel _nameLabel;
    private CountPanelListener _listener;

    public CountPanel(String name, CountPanelListener listener) {
        _listener = listener;
        // A blank label acts as a fixed left indent before the button.
        add(new JLabel("     "));
        _button = new JButton("+");
        _button.setMargin(new Insets(0, 0, 0, 0));
        _button.setFocusPainted(false);
        _button.addActionListener(this);
        add(_button);
        _numberLabel = new JLabel("0", SwingConstants.RIGHT);
        add(_numberLabel);
        _nameLabel = new JLabel(name, SwingConstants.LEFT);
        add(_nameLabel);
    }

    public void addObject(Object object) {
        _objects.add(object);
        _numberLabel.setText(_objects.size() + "");
        // Resets the preferred size to the minimum so the label fits the new digit count, for
        // example going from "9" to "10"; this discards any width set earlier by
        // setPreferredNumberWidth.
        _numberLabel.setPreferredSize(_numberLabel.getMinimumSize());
    }

    public String getName() {
        return _nameLabel.getText();
    }

    public void setTextColor(Color textColor) {
        _numberLabel.setForeground(textColor);
        _nameLabel.setForeground(textColor);
    }

    public int getPreferredNumberWidth() {
        return _numberLabel.getPreferredSize().width;
    }

    public void setPreferredNumberWidth(int width) {
        Dimension size = _numberLabel.getPreferredSize();
        size.width = width;
        _numberLabel.setPreferredSize(size);

        // Re-lays out with the new label width, then caps the maximum size at the preferred size
        // so a layout that honours maximum sizes will not stretch the panel.
        invalidate();
        revalidate();
        setMaximumSize(getPreferredSize());
    }

    public void actionPerformed(ActionEvent e) {
        // toArray returns a new array, so the listener gets the objects without holding the
        // internal vector.
        _listener.open(getName(), _objects.toArray());
    }

    public void setAcceptInput(boolean acceptInput) {
        _button.setEnabled(acceptInput);
    }
}
