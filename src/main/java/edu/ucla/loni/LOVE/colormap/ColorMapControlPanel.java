/*
 * Swing panel that edits a BoundedColorMap: a combo box switches the current map by name, and two
 * sliders set its lower and upper limits. Each user change goes straight to the colour map, which
 * refills its table and fires its own change event. The panel keeps no copy of the limits beyond
 * the slider values.
 */
package edu.ucla.loni.LOVE.colormap;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Controls of one BoundedColorMap: a chooser of the colour map and sliders for its lower and
 * upper limits.
 */
public class ColorMapControlPanel extends JComponent
{
	private BoundedColorMap _colorMap;
	private JComboBox _chooser;
	private JSlider _lower;
	private JSlider _upper;

	public ColorMapControlPanel(BoundedColorMap colorMap)
	{
		_colorMap = colorMap;
		setLayout(new BorderLayout());

		_chooser = new JComboBox(colorMap.getColorMapNames());
		// The selection is set before the listener is added, so building the panel never calls
		// setCurrentColorMap.
		_chooser.setSelectedItem(colorMap.getCurrentColorMapName());
		_chooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_colorMap.setCurrentColorMap((String) _chooser.getSelectedItem());
			}
		});

		// The slider range 0..size-1 matches the clamp in ColorMap.setLimits.
		int max = colorMap.getSize() - 1;
		_lower = new JSlider(0, max, colorMap.getLowerLimit());
		_upper = new JSlider(0, max, colorMap.getUpperLimit());
		_lower.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Dragging lower past upper first pushes the upper slider along, and that slider's
				// own listener then sends setUpperLimit; e.g. lower moved to 200 with upper at 150
				// sends setUpperLimit(200), then setLowerLimit(200).
				if (_lower.getValue() > _upper.getValue())
					_upper.setValue(_lower.getValue());
				_colorMap.setLowerLimit(_lower.getValue());
			}
		});
		_upper.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (_upper.getValue() < _lower.getValue())
					_lower.setValue(_upper.getValue());
				_colorMap.setUpperLimit(_upper.getValue());
			}
		});

		JPanel sliders = new JPanel(new GridLayout(2, 2));
		sliders.add(new JLabel("Lower limit"));
		sliders.add(_lower);
		sliders.add(new JLabel("Upper limit"));
		sliders.add(_upper);

		JPanel top = new JPanel(new BorderLayout());
		top.add(new JLabel("Color map "), BorderLayout.WEST);
		top.add(_chooser, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
		add(sliders, BorderLayout.CENTER);
	}

	public JSlider getLowerSlider()
	{
		return _lower;
	}

	public JSlider getUpperSlider()
	{
		return _upper;
	}

	public JComboBox getChooser()
	{
		return _chooser;
	}
}
