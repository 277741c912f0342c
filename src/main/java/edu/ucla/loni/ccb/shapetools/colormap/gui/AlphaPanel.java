/*
 * Sets an alpha value from 0 to 1 through a 0–255 slider and a text field that are kept in step.
 * The chosen value is kept as a float, and the parent editor is refreshed when the slider stops
 * moving or a valid number is entered.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.gui.impl.SingleColorChooserEditor;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel alters the color value's alpha value..
 * 
 */
public class AlphaPanel extends JPanel implements ChangeListener, ActionListener {

	/**
	 * Slider position p gives the value p / 255.
	 */
	JSlider scale = new JSlider(JSlider.HORIZONTAL, 0, 255, 255);

	JTextField valueField = new JTextField("1.0", 10);

	float value = 1.0f;

	/**
	 * Set while a typed value moves the slider. Without it, typing 0.5 would set the slider to
	 * 127, and stateChanged would then replace the value with 127/255, about 0.498.
	 */
	boolean enterTyped = false;

	SingleColorChooserEditor _parentEditor;

	public AlphaPanel(SingleColorChooserEditor parent) {
		_parentEditor = parent;
		this.setLayout(new GridLayout(0, 1));
		scale.addChangeListener(this);

		JPanel scalePane = new JPanel();
		scalePane.add(new JLabel("0"));
		scalePane.add(scale);
		scalePane.add(new JLabel("1"));

		this.add(scalePane);
		JPanel textPane = new JPanel();
		textPane.add(valueField);
		valueField.addActionListener(this);

		this.add(textPane);

	}

	public float getValue() {
		return value;
	}

	public void stateChanged(ChangeEvent e) {
		if (enterTyped)
			return; // if the user hits <enter>, we
		// do not want to process the stale
		// JSlider value.
		value = scale.getValue() / 255.0f;
		setTextAreaValue();
		if (!scale.getValueIsAdjusting()) {
			// alpha value has become 'constant', then refresh.
			_parentEditor.refresh();
		}
	}

	/**
	 * A number outside 0..1 restores the text to the current value; text that does not parse is
	 * selected so it can be typed again.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			float f = Float.parseFloat(valueField.getText());
			if (f >= 0.0 && f <= 1.0) {
				value = f;
				enterTyped = true;
				setSliderValue();
				enterTyped = false;
			} else
				setTextAreaValue();
		} catch (Exception ex) {
			ex.printStackTrace();
			valueField.selectAll();
		}
	}

	private void setSliderValue() {
		scale.setValue((int) (value * 255));
		// This is the only refresh after a typed entry, because stateChanged returns early while
		// enterTyped is set.
		_parentEditor.refresh();
	}

	private void setTextAreaValue() {
		String ov = valueField.getText();
		String nv = String.valueOf(value);
		// Leaves the text alone when it already shows the value.
		if (ov.equals(nv))
			return;
		valueField.setText(nv);
	}

}
