package edu.ucla.loni.ccb.shapeviewer;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row of buttons, right-aligned; each button's action command is its label.
 */
public class ButtonPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private JButton[] _buttons;

    public ButtonPane(String[] labels) {
        super(new FlowLayout(FlowLayout.RIGHT));
        _buttons = new JButton[labels.length];
        for (int i = 0; i < labels.length; i++) {
            _buttons[i] = new JButton(labels[i]);
            // Listeners tell the buttons apart by getActionCommand, which equals the label, so
            // duplicate labels give the same command.
            _buttons[i].setActionCommand(labels[i]);
            add(_buttons[i]);
        }
    }


    /**
     * Adds the listener to every button.
     */
    public void addActionListener(ActionListener l) {
        // Reaches only the buttons made in the constructor; adding the same listener twice makes
        // it fire twice.
        for (int i = 0; i < _buttons.length; i++) {
            _buttons[i].addActionListener(l);
        }
    }
}
