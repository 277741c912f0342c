package edu.ucla.loni.ccb.discretedata.models;

/**
 * Represents the coordinates of a sample point.
 *
 */
public interface ISampleCoordinates extends IDataPoint {

	/**
	 * Narrows the return type so coordinate prototypes stay coordinates without a cast.
	 */
	@Override
	public ISampleCoordinates getPrototype();
}
