package edu.ucla.loni.ccb.shapetools.colormap.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog with an OK and a Cancel button along its bottom; subclasses put their fields in the
 * center and override ok().
 */
public class BaseDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private JButton _button1 = new JButton("OK");
    private JButton _button2 = new JButton("Cancel");

    public BaseDialog() {
        super();
        _addButtons();
    }

    public BaseDialog(Frame f) {
        super(f);
        _addButtons();
    }

    public BaseDialog(Dialog f) {
        super(f);
        _addButtons();
    }

    public BaseDialog(Frame f, String title, boolean modal) {
        super(f, title, modal);
        _addButtons();
    }

    public BaseDialog(Dialog f, String title, boolean modal) {
        super(f, title, modal);
        _addButtons();
    }

    /**
     * Only the label changes; the first button still calls ok().
     */
    public void setTextOnButton1(String text) {
        _button1.setText(text);
    }


    /**
     * Called by the first button; closes the dialog.
     */
    public void ok() {
        setVisible(false);
    }

    /**
     * Called by the second button; closes the dialog.
     */
    public void cancel() {
        setVisible(false);
    }

    public void actionPerformed(ActionEvent e) {
        // Both buttons share this listener, so the event source tells them apart; an event from
        // any other source is ignored.
        if (e.getSource() == _button1) {
            ok();
        } else if (e.getSource() == _button2) {
            cancel();
        }
    }

    /**
     * Every constructor calls this exactly once; a second call would register this listener again
     * and run ok() or cancel() twice per click.
     */
    private void _addButtons() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        _button1.addActionListener(this);
        _button2.addActionListener(this);
        buttons.add(_button1);
        buttons.add(_button2);
        // The buttons take the SOUTH slot of the content pane, which leaves CENTER free for the
        // subclass's fields.
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }
}
