package edu.ucla.loni.ccb.discretedata.models;

/**
 * Describes the motion or relative position between two samples of a particular
 * sample descriptor.
 * These objects allow the transformation of samples based on arithmetic rather
 * than moving one unit step at a time, allowing for higher order determination
 * of position in a particular axis.
 */

public interface ISampleOffset {

	/**
	 * @param direction A direction from 0 to the dimension of this sample
	 * 					offset, non-inclusive.
	 * @return The sample direction component of this sample offset object.
	 */
	int getOffset(int direction);
	
	/**
	 * @return The dimension of this sample offset.
	 */
	int getDimension();
}
