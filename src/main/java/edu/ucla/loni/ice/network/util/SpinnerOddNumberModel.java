/*
 * Integer spinner model that steps by two, clamps its starting value and refuses even values by
 * keeping the current one.
 */
package edu.ucla.loni.ice.network.util;

import javax.swing.SpinnerNumberModel;

/**
 * A model for odd numbers.
 */
public class SpinnerOddNumberModel extends SpinnerNumberModel
	{
	public SpinnerOddNumberModel(int value, int min, int max)
		{
		// The initial value is clamped into min..max before the step size of 2 is set.
		super(value < min ? min : value > max ? max : value, min, max, 2);
		}

	public void setValue(Object value)
		{
		if (!(value instanceof Number))
			value = getValue();
		
		int newValue = ((Number) value).intValue();
		if (newValue % 2 != 1)
			{
			value = getValue();
			// Fired because super.setValue notifies no one when the value is unchanged, so
			// listeners can redisplay the kept value.
			fireStateChanged();
			}
		
		super.setValue(value);
		}
	}
