/*
 * Swing panel for choosing which coordinates of a fixed path are pinned and to what value. Each
 * axis has a checkbox and a card panel. The card flips between a read-only text field holding the
 * last computed coordinate and a spinner holding the pinned value. Checkbox and spinner events
 * write into the FixedPath. The panel also registers as a path listener, so changes coming from
 * the path update the cards and checkboxes. setIsFixed enables or disables the three checkboxes
 * together.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.network.path.FixedPath;
import edu.ucla.loni.ice.engine.network.path.PointPath;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FixedPathPanel extends PointPathPanel
    implements ChangeListener, ItemListener {

    private FixedPath _fixedPath;
    private JCheckBox _xCheckBox;
    private JCheckBox _yCheckBox;
    private JCheckBox _zCheckBox;
    /**
     * Card panels hold the text field as component 0 ("NON-FIXED") and the spinner as component 1
     * ("FIXED"). The helpers below cast by these indices.
     */
    private JPanel _xValuePanel;
    private JPanel _yValuePanel;
    private JPanel _zValuePanel;


    public FixedPathPanel(FixedPath fixedPath, Dimension3d dims, boolean isInput) {

        super(fixedPath);
        setLayout(new BorderLayout());
        _fixedPath = fixedPath;

        JPanel mainPanel = new JPanel(new BorderLayout());
        add(mainPanel, BorderLayout.NORTH);
        String title = "Input Point:";
        if (!isInput) title = "Output Point:";
        mainPanel.add(new JLabel(title), BorderLayout.WEST);

        JPanel checkBoxPanel = new JPanel();
        mainPanel.add(checkBoxPanel, BorderLayout.EAST);

        // A null fixed coordinate means the axis is free, so its checkbox starts unchecked.
        boolean hasFixedX = (_fixedPath.getFixedX() != null);
        _xCheckBox = new JCheckBox("Fix X", hasFixedX);
        _xCheckBox.addItemListener(this);
        checkBoxPanel.add(_xCheckBox);

        boolean hasFixedY = (_fixedPath.getFixedY() != null);
        _yCheckBox = new JCheckBox("Fix Y", hasFixedY);
        _yCheckBox.addItemListener(this);
        checkBoxPanel.add(_yCheckBox);

        boolean hasFixedZ = (_fixedPath.getFixedZ() != null);
        _zCheckBox = new JCheckBox("Fix Z", hasFixedZ);
        _zCheckBox.addItemListener(this);
        checkBoxPanel.add(_zCheckBox);

        mainPanel.add(_createCoordinatesPanel(_fixedPath, dims), BorderLayout.CENTER);
        // Registered last, after the value panels exist, because the listener callbacks write into
        // them.
        _fixedPath.addPathListener(this);
    }


    /**
     * Reads only the X box. setIsFixed keeps all three boxes in the same state.
     */
    public boolean isFixed() { return (!_xCheckBox.isEnabled()); }


    public void setIsFixed(boolean isFixed) {
        _xCheckBox.setEnabled(!isFixed);
        _yCheckBox.setEnabled(!isFixed);
        _zCheckBox.setEnabled(!isFixed);
    }


    // A ChangeListener.
    public void stateChanged(ChangeEvent e) {
        // Any spinner change resends all three axes. Only axes the path already pins take their
        // spinner's value; the others stay null. For example, with only X pinned, the call is
        // setFixed(spinnerX, null, null).
        Integer fixedX = null;
        if (_fixedPath.getFixedX() != null) fixedX = _getFixedValue(_xValuePanel);
        Integer fixedY = null;
        if (_fixedPath.getFixedY() != null) fixedY = _getFixedValue(_yValuePanel);
        Integer fixedZ = null;
        if (_fixedPath.getFixedZ() != null) fixedZ = _getFixedValue(_zValuePanel);
        _fixedPath.setFixed(fixedX, fixedY, fixedZ);
    }


    // An ItemListener.
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getItemSelectable();
        if (source == _xCheckBox) {
            // The spinner value is read even when unchecking and then dropped. Re-checking an axis
            // therefore pins whatever the spinner last held, which starts at max/2.
            Integer fixedX = _getFixedValue(_xValuePanel);
            if (!_xCheckBox.isSelected()) fixedX = null;
            _fixedPath.setFixedX(fixedX); }
        else if (source == _yCheckBox) {
            Integer fixedY = _getFixedValue(_yValuePanel);
            if (!_yCheckBox.isSelected()) fixedY = null;
            _fixedPath.setFixedY(fixedY); }
        else if (source == _zCheckBox) {
            Integer fixedZ = _getFixedValue(_zValuePanel);
            if (!_zCheckBox.isSelected()) fixedZ = null;
            _fixedPath.setFixedZ(fixedZ);
        }
    }


    // From the PathListener interface.
    public void fixedValuesHaveChanged(Integer fixedX, Integer fixedY, Integer fixedZ) {
        // The Integer overload is chosen here, so a null value shows the text card and a non-null
        // value loads the spinner.
        _setValuePanel(_xValuePanel, fixedX);
        _setValuePanel(_yValuePanel, fixedY);
        _setValuePanel(_zValuePanel, fixedZ);
    }


    // From the PathListener interface.
    public void pathHasChanged(PointPath path) {
        super.pathHasChanged(path);
        fixedValuesHaveChanged(
            _fixedPath.getFixedX(),
            _fixedPath.getFixedY(),
            _fixedPath.getFixedZ());
        // Cards are updated before checkboxes. If setSelected changes a box, it fires
        // itemStateChanged, which then reads a spinner already holding the path's value.
        _xCheckBox.setSelected(_fixedPath.getFixedX() != null);
        _yCheckBox.setSelected(_fixedPath.getFixedY() != null);
        _zCheckBox.setSelected(_fixedPath.getFixedZ() != null);
    }


    // From the PathListener interface.
    public void pointIsAdvanced(PointPath path,
        Point3d inputPoint, Point3d outputPoint) {
        super.pointIsAdvanced(path, inputPoint, outputPoint);
        // The output point, not the input point, is what appears in the coordinate fields.
        _setValuePanel(_xValuePanel, outputPoint.x);
        _setValuePanel(_yValuePanel, outputPoint.y);
        _setValuePanel(_zValuePanel, outputPoint.z);
    }


    /**
     * Clears the text fields only. Spinners keep their values.
     */
    public void clear() {
        _clearValuePanel(_xValuePanel);
        _clearValuePanel(_yValuePanel);
        _clearValuePanel(_zValuePanel);
    }


    private JPanel _createCoordinatesPanel(FixedPath fixedPath, Dimension3d dims) {
        JPanel coordsPanel = new JPanel();

        JPanel xPanel = new JPanel();
        xPanel.add(new JLabel("X ="));
        coordsPanel.add(xPanel);
        _xValuePanel = _createValuePanel(dims.width);
        coordsPanel.add(_xValuePanel);

        JPanel yPanel = new JPanel();
        yPanel.add(new JLabel("Y ="));
        coordsPanel.add(yPanel);
        _yValuePanel = _createValuePanel(dims.height);
        coordsPanel.add(_yValuePanel);

        JPanel zPanel = new JPanel();
        zPanel.add(new JLabel("Z ="));
        coordsPanel.add(zPanel);
        _zValuePanel = _createValuePanel(dims.length);
        coordsPanel.add(_zValuePanel);

        fixedValuesHaveChanged(
            fixedPath.getFixedX(), fixedPath.getFixedY(), fixedPath.getFixedZ());

        return coordsPanel; }


    private JPanel _createValuePanel(int maxLimit) {
        // Spinner range is 0 to dimension minus 1, with the upper bound clamped to at least 1. For
        // example, a width of 256 gives a range of 0..255 starting at 127.
        int max = maxLimit - 1;
        if (max <= 0) max = 1;
        JPanel panel = new JPanel(new CardLayout());

        // Column count is the decimal digits of max from ceil(log10). For example, 255 gives
        // ceil(2.41), which is 3.
        int nCols = (int) Math.ceil(Math.log(max)/Math.log(10));
        JTextField field = new JTextField(nCols);
        field.setEditable(false);
        panel.add(field, "NON-FIXED");

        SpinnerNumberModel model = new SpinnerNumberModel(max/2, 0, max, 1);
        JSpinner spinner = new JSpinner(model);
        spinner.addChangeListener(this);
        panel.add(spinner, "FIXED");

        return panel;
    }


    private void _clearValuePanel(JPanel valuePanel) {
        JTextField field = (JTextField) valuePanel.getComponent(0);
        field.setText("");
    }


    private void _setValuePanel(JPanel valuePanel, int nonFixedValue) {
        JTextField field = (JTextField) valuePanel.getComponent(0);
        field.setText(nonFixedValue+"");
    }


    private void _setValuePanel(JPanel valuePanel, Integer fixedValue) {
        CardLayout cardLayout = (CardLayout) valuePanel.getLayout();
        // For a pinned value, the spinner is set before its card is shown, so the card never shows
        // a stale value.
        if (fixedValue == null) {
            cardLayout.show(valuePanel, "NON-FIXED"); }
        else {
            JSpinner spinner = (JSpinner) valuePanel.getComponent(1);
            spinner.setValue(fixedValue);
            cardLayout.show(valuePanel, "FIXED");
        }
    }


    private Integer _getFixedValue(JPanel valuePanel) {
        JSpinner spinner = (JSpinner) valuePanel.getComponent(1);
        // The cast relies on the integer SpinnerNumberModel built in _createValuePanel.
        return (Integer) spinner.getValue();
    }
}
