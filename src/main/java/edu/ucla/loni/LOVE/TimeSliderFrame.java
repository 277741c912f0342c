package edu.ucla.loni.LOVE;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Time slider in its own window (View menu "Show Time Slider"). Moving it fires property "T" with
 * the Integer time slice; the range is the time dimension of the loaded volumes.
 */
public class TimeSliderFrame extends JFrame implements ChangeListener
{
	private JSlider _slider;
	private JLabel _label;

	public TimeSliderFrame()
	{
		super("Time Slider");
		// The range is at least 0..0 when no LayerManager exists or the time dimension is 0.
		int tDim = 1;
		LOVE love = LOVE.getInstance();
		if (love != null && love.getLayerManager() != null)
			tDim = Math.max(1, love.getLayerManager().getTimeDim());
		_slider = new JSlider(0, tDim - 1, 0);
		// One tick for each time slice.
		_slider.setMajorTickSpacing(1);
		_slider.setPaintTicks(true);
		_slider.addChangeListener(this);
		_label = new JLabel("Time slice: 0");
		getContentPane().add(_label, BorderLayout.NORTH);
		getContentPane().add(_slider, BorderLayout.CENTER);
		pack();
	}

	public JSlider getSlider()
	{
		return _slider;
	}

	public void stateChanged(ChangeEvent e)
	{
		int t = _slider.getValue();
		_label.setText("Time slice: " + t);
		// With a null old value, the event fires on every change, even a repeated value.
		firePropertyChange("T", null, new Integer(t));
	}
}
