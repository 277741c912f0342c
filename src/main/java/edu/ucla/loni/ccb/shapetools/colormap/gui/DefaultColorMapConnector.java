/*
 * Builds a Swing panel that drives a ColorMapManager. It has two range fields, two buttons that
 * send that range to the manager, an Apply button that opens the manager's color map dialog and
 * prints the current map's color at 0, an Apply All button, and OK and Cancel. Every button
 * reports to the one actionPerformed, which dispatches on the action command string. OK and Cancel
 * both end the process with System.exit(0).
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.ColorMapManager;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class DefaultColorMapConnector extends ColorMapConnector {

    /** Actions */
    public static final String OK_ACTION = "OK";
    /**
     * These commands are compared in actionPerformed; buttons built from these texts report them
     * as their command, since a JButton's default action command is its label.
     */
    public static final String CANCEL_ACTION = "Cancel";
    public static final String APPLY_ACTION = "Apply";
    public static final String APPLY_ALL_ACTION = "Apply All";
    /** Labels */
    public static final String OK = "OK";
    public static final String CANCEL = "CANCEL";
    public static final String SET_CURRENT_COLORMAP_RANGE = "Reset Current Range";
    public static final String SET_ALL_COLORMAP_RANGE = "Reset all Ranges";
    /** GUI */

    protected JTextField _min = new JTextField(10);
    protected JTextField _max = new JTextField(10);
    protected JButton mButtonOK = new JButton(OK);
    protected JButton mButtonApply = new JButton(DefaultColorMapConnector.APPLY_ACTION);
    protected JButton mButtonCancel = new JButton(CANCEL_ACTION);
    /**
     * The same manager given to the superclass, kept here for the range and dialog calls.
     */
    private ColorMapManager _colorMapManager = null;

    public DefaultColorMapConnector(ColorMapManager manager) {
    	super(manager);
    	_colorMapManager = manager;
        // The GUI is built in the constructor, so the fields hold their defaults as soon as the
        // panel exists.
        _addGUI();
    }

    /**
     * Respond to button clicks.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        // OK is matched by its label: mButtonOK sets no command of its own, so it reports its text
        // "OK".
        if (cmd.equals(OK)) {
            System.exit(0);
        } else if (cmd.equals(CANCEL_ACTION)) {
            System.exit(0);
        } else if (cmd.equals(APPLY_ACTION)) {
            // Display a ColorMap dialog
            _colorMapManager.getColorMapDialog("");
            // After the dialog call, the manager's current map is sampled at 0.0 and the color is
            // printed to standard output.
            IColorMap map = _colorMapManager.getCurrentMap();
			float value = 0.0f;
            Color c = map.getColor(Float.valueOf(value));
            System.out.println("map = "+map.getName()+"| Color("+value+")="+c);
        } else if (cmd.equals(APPLY_ALL_ACTION)) {
            // Nothing to do for Apply All.
       } else if (cmd.equals(SET_CURRENT_COLORMAP_RANGE)) {
            // Both range buttons take the same path, sending the typed range to the manager
            // through setColorMapRange.
            setColorMapRange();
        } else if (cmd.equals(SET_ALL_COLORMAP_RANGE)) {
            setColorMapRange();
        } else {
            System.out.println("Action=" + e.getActionCommand());
        }
    }

    public void clear() {
    }

    public void updateButtons() {
    }

    /**
     * Parses both fields as floats and passes them to the manager without comparing min with max.
     * Text that is not a number throws NumberFormatException out of the click handler, and nothing
     * is sent.
     */
    private void setColorMapRange() {
        float min = Float.parseFloat(_min.getText());
        float max = Float.parseFloat(_max.getText());
        _colorMapManager.setDataRange(min, max);
    }

    private void _addGUI() {
        /* Initialize range in Colormap. */
        _min.setText("-1");
        _max.setText("2.5");

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));


        JLabel title = new JLabel("Default Color Map Connector");
        this.add(title);

        this.add(Box.createVerticalGlue());

        // Min and max in the same panel
        JPanel rangePanel = new JPanel();
        rangePanel.add(Box.createVerticalGlue());
        rangePanel.setLayout(new BoxLayout(rangePanel, BoxLayout.PAGE_AXIS));
        rangePanel.setBorder(new LineBorder(Color.RED));

        JPanel minRangePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // This BoxLayout replaces the FlowLayout given to the constructor, so the label and field
        // lie along the X axis.
        minRangePanel.setLayout(new BoxLayout(minRangePanel, BoxLayout.X_AXIS));
        JLabel minLabel = new JLabel("Min:");
        minRangePanel.add(minLabel);
        minRangePanel.add(_min);
        rangePanel.add(minRangePanel);

        JPanel maxRangePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        maxRangePanel.setLayout(new BoxLayout(maxRangePanel, BoxLayout.X_AXIS));
        JLabel maxLabel = new JLabel("Max:");
        maxRangePanel.add(maxLabel);
        maxRangePanel.add(_max);
        rangePanel.add(maxRangePanel);

        JPanel updateRangeButtonPanel = new JPanel();
        updateRangeButtonPanel.setLayout(new BoxLayout(updateRangeButtonPanel, BoxLayout.Y_AXIS));
        // Two choices: set CURRENT ColorMap range; or all ColorMaps in display.
        JButton setCurrentColormapRangeButton = new JButton(SET_CURRENT_COLORMAP_RANGE);
        // These buttons set their command explicitly to match the constants tested in
        // actionPerformed.
        setCurrentColormapRangeButton.setActionCommand(SET_CURRENT_COLORMAP_RANGE);
        setCurrentColormapRangeButton.addActionListener(this);
        updateRangeButtonPanel.add(setCurrentColormapRangeButton);
        JButton setAllColormapRangeButton = new JButton(SET_ALL_COLORMAP_RANGE);
        setAllColormapRangeButton.setActionCommand(SET_ALL_COLORMAP_RANGE);
        setAllColormapRangeButton.addActionListener(this);
        updateRangeButtonPanel.add(setAllColormapRangeButton);

        rangePanel.add(updateRangeButtonPanel);

        this.add(rangePanel);

        /* Add Apply button */
        JPanel applyButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        applyButtonPanel.setBorder(new LineBorder(Color.GREEN));
        applyButtonPanel.add(mButtonApply);

        // Apply All is wired to this panel, but its branch in actionPerformed does nothing.
        JButton applyAll = new JButton(APPLY_ALL_ACTION);
        applyAll.setActionCommand(APPLY_ALL_ACTION);
        applyAll.addActionListener(this);
        applyButtonPanel.add(applyAll);
        this.add(applyButtonPanel);


        /* Now add OK/Cancel buttons. */
        JPanel okCancelButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okCancelButtonPanel.setBorder(new LineBorder(Color.CYAN));

        // OK Button.
        mButtonOK.addActionListener(this);
        // Cancel
        mButtonCancel.addActionListener(this);
        // Apply
        mButtonApply.addActionListener(this);

        // OK and Cancel share the bottom row; their listeners, and Apply's, were added just above.
        okCancelButtonPanel.add(mButtonOK);
        okCancelButtonPanel.add(mButtonCancel);
        this.add(okCancelButtonPanel);

        this.add(Box.createVerticalGlue());

    }

}
