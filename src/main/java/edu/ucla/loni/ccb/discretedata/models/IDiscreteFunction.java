package edu.ucla.loni.ccb.discretedata.models;

/**
 * Intended to describe the overall functionality of a discrete function which
 * can operate largely independently from any stored functional state.
 */
public interface IDiscreteFunction {

	/**
	 * Requires the given input and output samplings to be identical, but allows
	 * the sample and data dimensions of the given parameters to vary.
	 * 
	 * Leaves the given input unchanged.
	 * @param input A discrete function: a map which takes as input a Sample
	 * 				object and returns a corresponding DataPoint .
	 * @param output A discrete function whose sampling is identical to that of
	 * 			     the given input, but whose data may be of arbitrary form.
	 */
	void evaluate(IDiscreteData input, IDiscreteData output);
}
