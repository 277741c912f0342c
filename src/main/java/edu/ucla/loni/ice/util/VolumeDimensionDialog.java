/*
 * Modal dialog that asks for a width, height and length in mm, each prefilled from the given
 * defaults. Its constructor blocks until a valid OK hides it, or the window is closed. On OK each
 * field is checked to be a positive integer; a bad value is reset to its default and the dialog
 * stays open. Only after all three pass does getDimensions return a new Dimension3d parsed from
 * the fields; otherwise it returns null.
 */
package edu.ucla.loni.ice.util;

import edu.ucla.loni.ice.engine.Dimension3d;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Show a dialog to set the dimensions of the volume to use.
 */

public class VolumeDimensionDialog extends JDialog 
    implements ActionListener
{
    private Dimension3d _defaultDims;
    /**
     * Set only when all three fields pass on OK. Closing the window leaves it false.
     */
    private boolean _isValid;
    private JTextField _widthField;
    private JTextField _heightField;
    private JTextField _lengthField;

    public VolumeDimensionDialog(JFrame parent, Dimension3d defaultDims)
    {
        // Uses a fixed prompt about the visible working space.
        this(parent, defaultDims, "Define the size of the visible working space:");
    }

    public VolumeDimensionDialog(JFrame parent, Dimension3d defaultDims, 
        String message)
    {
        super(parent, "Select Dimensions", true);
        _defaultDims = defaultDims;
        _isValid = false;

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(new JLabel(message), BorderLayout.NORTH);

        JPanel dimPanel = new JPanel();             
        dimPanel.setLayout(new BoxLayout(dimPanel, BoxLayout.Y_AXIS));
        getContentPane().add(dimPanel, BorderLayout.CENTER);

        JPanel wPanel = new JPanel();
        wPanel.add(new JLabel("Width:", SwingConstants.TRAILING));
        // The default dimensions must be non-null, since they seed all three fields and are used
        // again as reset values.
        _widthField = new JTextField("" + defaultDims.width, 4);
        wPanel.add(_widthField);
        wPanel.add(new JLabel("mm", SwingConstants.LEADING));
        dimPanel.add(wPanel);

        JPanel hpanel = new JPanel();
        hpanel.add(new JLabel("Height:", SwingConstants.TRAILING));
        _heightField = new JTextField("" + defaultDims.height, 4);
        hpanel.add(_heightField);
        hpanel.add(new JLabel("mm", SwingConstants.LEADING));
        dimPanel.add(hpanel);

        JPanel lpanel = new JPanel();
        lpanel.add(new JLabel("Length:", SwingConstants.TRAILING));
        _lengthField = new JTextField("" + defaultDims.length, 4);
        lpanel.add(_lengthField);
        lpanel.add(new JLabel("mm", SwingConstants.LEADING));
        dimPanel.add(lpanel);

        JButton okButton = new JButton("OK");
        okButton.setFocusPainted(false);
        okButton.addActionListener(this);
        JPanel okPanel = new JPanel();
        okPanel.add(okButton);
        getContentPane().add(okPanel, BorderLayout.SOUTH);

        pack();
        // A null argument centers the dialog on the screen, not on the parent frame.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Get the dimensions from the dialog, or null if they were not
     * accepted with a valid entry.
     */

    public Dimension3d getDimensions()
    {
        if (!_isValid) { return null; }

        Dimension3d dims = new Dimension3d(0, 0, 0);
        try {
            dims.width = Integer.parseInt(_widthField.getText());
            dims.height = Integer.parseInt(_heightField.getText());
            dims.length = Integer.parseInt(_lengthField.getText());
        } catch (Exception e) { /* should not happen */ }

        return dims;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Three separate statements mean every field is checked, so all bad ones reset in one
        // click. Example: width "abc", height "0", length "30" resets width and height and keeps
        // the dialog open.
        boolean hasWidth = _validate(_widthField, _defaultDims.width);
        boolean hasHeight = _validate(_heightField, _defaultDims.height);
        boolean hasLength = _validate(_lengthField, _defaultDims.length);

        if (hasWidth && hasHeight && hasLength) {
            _isValid = true;
            hide();
        }
    }

    /**
     * Accepts only a positive integer. Empty or non-numeric text, or a value of 0 or below such as
     * "-5", is replaced with the default and returns false.
     */
    private boolean _validate(JTextField field, int defaultValue)
    {
        int value;
        try {
            value = Integer.parseInt(field.getText());
        } catch (Exception e) {
            field.setText("" + defaultValue);
            return false;
        }
        if (value <= 0) {
            field.setText("" + defaultValue);
            return false;
        }
        return true;
    }
}
