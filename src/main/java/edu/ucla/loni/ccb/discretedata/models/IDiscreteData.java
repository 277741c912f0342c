package edu.ucla.loni.ccb.discretedata.models;

/**
 * Abstract container for discrete mapping implementations.
 */

public interface IDiscreteData {

	/**
	 * @return An IDiscreteData object containing only zero, with identical
	 * design.
	 */
	IDiscreteData getPrototype();

	/**
	 * @return A prototype of the data objects forming the range of this
	 * structure.
	 */
	IDataPoint getDataPrototype();

	/**
	 * @return The dimension of the given data point.
	 */
	int getDataDimension();

	/**
	 * @return The dimension of the samples in this object.
	 */
	int getSampleDimension();

	/**
	 * @return The sampling of this mapping.
	 */
	ISampleDescriptor getSampling();

	/**
	 * Stores the given data point at the given sample. Implementations shown here throw
	 * IllegalArgumentException when the sample lies outside the sampling or the point's dimension
	 * differs from getDataDimension().
	 */
	void set(ISample sample, IDataPoint dataPoint);

	/**
	 * Copies the entries of the given data structure into this one.
	 * 
	 * @param discreteData A compatible data structure. That is, one with
	 * 					   identical sampling and identical data structure.
	 */
	void set(IDiscreteData discreteData);

	/**
	 * Sets the given data point to be equal to the data point stored by this
	 * function at the given sample.
	 * 
	 * @param sample The sample to be retrieved by this function.
	 * @param dataPoint Container to be used to return the requested data.
	 */
	void get(ISample sample, IDataPoint dataPoint);

	/**
	 * Copies the entries of this data structure into the given one.
	 * 
	 * @param discreteData A compatible data structure. That is, one with
	 * 					   identical sampling and identical data structure.
	 */
	void get(IDiscreteData discreteData);
}
