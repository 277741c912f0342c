package edu.ucla.loni.ccb.shape.math.functions;

/**
 * A DifferentiableCartesianProduct is a composit function of maps to 1-dimensional codomain functions, where the arguments 
 * of the individual functions are the same. The new function consists n components, each value is one of the input function.
 */
public class DifferentiableCartesianProduct
implements IDifferentiableFunction
{
	
	/**
	 * Every component function must map to a single value. Its output lands in one slot of the
	 * product's output.
	 */
	private static final int FUNCTION_DIM = 1; 
	
	/**
	 * Set of functions that make up the whole.
	 */
	private IDifferentiableFunction[] _funcs;
	
	/**
	 * Buffer for holding output of individual functions
	 */
	private float[] _outputBuffer = new float[FUNCTION_DIM];
	
	
	/**
	 * Creates a DifferentiableCartesianProduct function, which is really just a vector with components corresponding to 
	 * all the input functions.
	 * functions must have the same input dimensions.
	 * Output dimension is always 1 per function
	 * 
	 * @param functions Array of differentialbe functions to combine.
	 */
	public DifferentiableCartesianProduct (IDifferentiableFunction[] functions) {
		if (functions.length == 0) {
			throw new IllegalArgumentException(
					"The function array must have at least one element");
		}
		
		// Each input dimension is compared with that of function 0, and each output dimension must
		// be exactly 1.
		for (int i = 0; i < functions.length; i++) {
			if (functions[i].getInputDimension() != functions[0].getInputDimension()) {
				throw new IllegalArgumentException(
						"The functions must have equal input dimensions");
			}
			if (functions[i].getOutputDimension() != FUNCTION_DIM) {
				throw new IllegalArgumentException(
						"The functions must have equal input dimensions");
			}
		}
		
		// The array is stored as given, not copied. Later changes to it alter this function.
		_funcs = functions;
	}
	
	public void evaluate(float[] input, float[] output) 
	throws IllegalArgumentException
	{
		if (input.length != this.getInputDimension()) {
			throw new IllegalArgumentException(
					"The input array must have length " + this.getInputDimension());
		}
		if (output.length != this.getOutputDimension()) {
			throw new IllegalArgumentException(
					"The output array must have length " + this.getOutputDimension());
		}
		
		
		// Component i of the output is the single value of function i.
		for (int i = 0; i < _funcs.length; i++) {
			_funcs[i].evaluate(input, _outputBuffer);
			output[i] = (_outputBuffer[0]);
		}

	}
	
	
	/**
	 * Gets the dimension of the domain of the function.
	 * @return The dimension of the domain
	 */
	public int getInputDimension() {
		return _funcs[0].getInputDimension();
	}

	
	/**
	 * Gets the dimension of the codomain of the function.
	 * @return The dimension of the codomain
	 */
	public int getOutputDimension() {
		// The output dimension equals the number of functions, since each contributes one
		// component.
		return _funcs.length;
	}


	/**
	 * Get the function's ith partial
	 * @param i Which partial function
	 * @return Partial function
	 * @throws IndexOutOfBoundsException If {@code i} is out of bounds
	 */
	public IDifferentiableFunction getPartial(int i) {
		// The ith partial of the product is the product of the ith partials. Each partial must
		// again have output dimension 1, or the constructor rejects it.
		IDifferentiableFunction[] funcs = new IDifferentiableFunction[_funcs.length];
		
		for (int j = 0; j < _funcs.length; j++) {
			funcs[j] = _funcs[j].getPartial(i);
		}
		
		return new DifferentiableCartesianProduct(funcs);
	}
	
	
}
