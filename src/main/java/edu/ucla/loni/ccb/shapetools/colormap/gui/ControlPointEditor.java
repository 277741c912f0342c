/*
 * Edits an existing control point in place through a dialog with Value and Saturation fields.
 * setControlPoint must be called first: it stores the point and copies its values into the fields.
 * On ok, both fields are parsed and saturation is checked against 0.0 to 1.0. The point is then
 * updated, passed to the selector's ensureReasonableValue, re-adjusted against the selector's
 * color map editor maximum, and the selector is notified.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPoint;

import java.awt.AWTException;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ControlPointEditor extends CenteredJDialog {
    private RGBSelecter _rgbSelector;
    private ControlPoint mControlPoint;
    private JTextField _horizontalValueTextField = new JTextField("1");
    private JTextField _verticalValueTextField = new JTextField(20);

    public ControlPointEditor(RGBSelecter selector, JDialog f, String title, boolean modal) {
        super(f, title, modal);
        this._rgbSelector = selector;
        this.setUIComponent();
    }

    /**
     * p is dereferenced at once, so it must not be null; the fields show the point's current
     * values until the user edits them.
     */
    public void setControlPoint(ControlPoint p) {
        this.mControlPoint = p;
        this._horizontalValueTextField.setText(String.valueOf(p.getHorizontalValue()));
        this._verticalValueTextField.setText(String.valueOf(p.getVerticalValue()));
    }

    private void setUIComponent() {
        JPanel pane = new JPanel(new GridBagLayout());
        try {
            GUIUTIL.addComponent(pane, new JLabel("Value"), 0, 0, 1, 1);
            GUIUTIL.addComponent(pane, this._verticalValueTextField, 1, 0, 1, 1);
            GUIUTIL.addComponent(pane, new JLabel("Saturation"), 0, 1, 1, 1);
            GUIUTIL.addComponent(pane, this._horizontalValueTextField, 1, 1, 1, 1);
        } catch (AWTException e1) {
            // Unlike the creator, this keeps the exception's cause in the rethrown
            // IllegalStateException.
            throw new IllegalStateException(e1.getLocalizedMessage(), e1.getCause());
        }

        this.getContentPane().add(pane, "Center");
    }

    @Override
    public void ok() {
        super.ok();
        this.setVisible(true);
        // Without a prior setControlPoint, ok only re-shows the dialog and changes nothing.
        if (this.mControlPoint != null) {
            try {
                float h = Float.parseFloat(this._horizontalValueTextField.getText());
                float v = Float.parseFloat(this._verticalValueTextField.getText());
                // Accepts 0.0 to 1.0 inclusive: 1.0 passes, 1.01 is rejected and the point is left
                // untouched.
                if (!(h > 1.0F) && !(h < 0.0F)) {
                    this.setVisible(false);
                    this.mControlPoint.setHorizontalValue(h);
                    this.mControlPoint.setVerticalValue(v);
                    // The value is not range-checked here, unlike in the creator; the point is
                    // passed to ensureReasonableValue after both setters and before its coordinate
                    // is adjusted.
                    this._rgbSelector.ensureReasonableValue(this.mControlPoint);
                    this.mControlPoint.adjustCoordinate(this._rgbSelector.mColorMapEditor.getMaxValue(), 0.0F,
                                                        this._rgbSelector.mvConverter(), this._rgbSelector.mHConverter());
                    this._rgbSelector.controlPointsChanged();
                } else {
                    JOptionPane.showMessageDialog(this, "Saturation value must be between 0.0 and 1.0");
                }
            } catch (NumberFormatException e1) {
                JOptionPane.showMessageDialog(this, "Incorrect Number Format " + e1.getMessage());
                return;
            }

        }
    }
}
