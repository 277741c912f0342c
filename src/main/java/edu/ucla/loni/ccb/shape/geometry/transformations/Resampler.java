package edu.ucla.loni.ccb.shape.geometry.transformations;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.CalculationException;

/**
 * Makes a resampled shape from the shape it was given.
 */
public interface Resampler
{
	/**
	 * @return whether the given shape can be resampled
	 */
	public boolean canResample();

	/**
	 * @return the resampled shape
	 */
	public Shape resample() throws CalculationException, InappropriateGeometryException;
}
