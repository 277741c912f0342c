/*
 * Collects a new control point from a small dialog whose Value and Saturation fields are filled by
 * the user. Both constructors store the color map, the RGB selecter and a color component index,
 * then build the form. On ok, the text is parsed and checked: a value outside the map's min/max
 * needs the user's confirmation, and saturation must lie in 0.0 to 1.0. An accepted point is
 * adjusted with the selecter's converters, the selecter is notified, and the point is added to the
 * map under the stored component index.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPoint;
import edu.ucla.loni.ccb.shapetools.colormap.impl.IControlPointColorMap;

import java.awt.AWTException;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ControlPointCreator extends CenteredJDialog {
    private IControlPointColorMap _controlPointColorMap;
    private int _colorComponent;
    /**
     * Saturation starts at "1", while the value field starts empty (20 columns wide), so ok fails
     * to parse until a value is typed.
     */
    private JTextField _horizontalValueTextField = new JTextField("1");
    private JTextField _verticalValueTextField = new JTextField(20);
    private RGBSelecter _mRGBASelecter;
    JPanel _pane = null;

    public ControlPointCreator(IControlPointColorMap cm, JDialog f, String title, boolean modal,
                               RGBSelecter mRGBASelecters, int colorComponent) {
        super(f, title, modal);
        this._controlPointColorMap = cm;
        this._mRGBASelecter = mRGBASelecters;
        this._colorComponent = colorComponent;
        this.setUIComponent();
    }

    public ControlPointCreator(IControlPointColorMap cm, JDialog f, String title, RGBSelecter mRGBASelecters,
                               int colorComponent) {
        super(f, title, false);
        this._controlPointColorMap = cm;
        this._mRGBASelecter = mRGBASelecters;
        this._colorComponent = colorComponent;
        this.setUIComponent();
    }

    @Override
    public void ok() {
        super.ok();
        // Re-shows the dialog after super.ok() so it stays open while the input is checked; it is
        // hidden only once a point is accepted.
        this.setVisible(true);
        try {
            float verticalValue = new Float(this._verticalValueTextField.getText()).floatValue();
            float horizontalValue = new Float(this._horizontalValueTextField.getText()).floatValue();
            boolean isCancel = false;
            // Example: with min 0 and max 100, entering 150 brings up the YES/NO prompt, while 50
            // skips straight to the saturation check.
            if (verticalValue > this._controlPointColorMap.getMaxValue() || verticalValue < this._controlPointColorMap.getMinValue()) {
                Object[] options = new Object[]{"YES", "NO"};
                String message = "Value \"" + verticalValue + "\" is out of range. Use anyway ?";

                int decision;
                decision = JOptionPane.showOptionDialog(null, message, "Warning", JOptionPane.DEFAULT_OPTION,
                                                        JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                // Index 1 of the options array is "NO", so only that answer cancels; after YES the
                // saturation range is still enforced.
                if (decision == 1) {
                    isCancel = true;
                } else if (horizontalValue > 1.0F || horizontalValue < 0.0F) {
                    JOptionPane.showMessageDialog(this, "Saturation value must be between 0.0 and 1.0");
                    isCancel = true;
                }
            } else if (horizontalValue > 1.0F || horizontalValue < 0.0F) {
                JOptionPane.showMessageDialog(this, "Saturation value must be between 0.0 and 1.0");
                isCancel = true;
            }

            if (!isCancel) {
                this.setVisible(false);
                ControlPoint cp = new ControlPoint(verticalValue, horizontalValue);
                // The map's maximum and 0.0 are passed as bounds, with the selecter's two
                // converters; listeners are notified before the point is added to the map.
                cp.adjustCoordinate(this._controlPointColorMap.getMaxValue(), 0.0F, this._mRGBASelecter.mvConverter(),
                                    this._mRGBASelecter.mHConverter());
                this._mRGBASelecter.controlPointsChanged();
                this._controlPointColorMap.addControlPoint(this._colorComponent, cp);
            } else {
                this.setVisible(true);
            }
        } catch (NumberFormatException e1) {
            JOptionPane.showMessageDialog(this, "Incorrect Number Format " + e1.getMessage());
        }

    }

    /**
     * Lays out a two-row grid: labels in column 0 and fields in column 1, with Value on row 0 and
     * Saturation on row 1. A layout AWTException is rethrown unchecked, so the constructors
     * declare nothing.
     */
    private void setUIComponent() {
        this._pane = new JPanel(new GridBagLayout());
        try {
            GUIUTIL.addComponent(this._pane, new JLabel("Value"), 0, 0, 1, 1);
            GUIUTIL.addComponent(this._pane, this._verticalValueTextField, 1, 0, 1, 1);
            GUIUTIL.addComponent(this._pane, new JLabel("Saturation"), 0, 1, 1, 1);
            GUIUTIL.addComponent(this._pane, this._horizontalValueTextField, 1, 1, 1, 1);
        } catch (AWTException e1) {
            throw new IllegalStateException(e1.getLocalizedMessage());
        }

        this.getContentPane().add(this._pane, "Center");
    }
}
