package edu.ucla.loni.ccb.discretedata.models;

/**
 * Constitutes a sample coordinate of a respective sample.
 */
public interface ISample {

	/**
	 * Number of integer components, one per axis of the owning sampling.
	 */
	int getDimension();

	void set(final int component, final int value);

	int get(final int component);

	void set(final ISample sample);

	void get(final ISample sample);

	/**
	 * Pattern: Method objects - use this object to create related objects
	 * that may vary.
	 */
	ISample getPrototype();

	/**
	 * Unlike getPrototype, keeps this sample's component values.
	 */
	ISample copy();

}
