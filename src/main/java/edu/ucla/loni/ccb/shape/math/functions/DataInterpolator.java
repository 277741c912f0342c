package edu.ucla.loni.ccb.shape.math.functions;

/**
 * Represents a discrete data set and interpolates new data
 * <p>
 * This class represents a function whose evaluation is given by interpolating values from a 
 * discrete data set in the form of an {@link IDiscreteData} object.
 */
public abstract class DataInterpolator 
implements IFunction 
{

	/**
	 * Points outside the sample domain evaluate to this value unless it is changed through
	 * setUndefinedValue.
	 */
	public static final float DEFAULT_UNDEFINED_VALUE = 0;
	
	
	protected float _undefinedValue = DEFAULT_UNDEFINED_VALUE;
	
	
	/**
	 * Determines whether a function is defined at a given point.
	 * @param point Point at which to query definition, represented as {@code float[]}
	 * @return {@code true} if the function is defined at the given point; {@code false} otherwise.
	 */
	public abstract boolean isDefined(float[] point);
	
	
	/**
	 * Get a name for the interpolator class
	 * @return the name of the interpolator
	 */
	public abstract String getName();
	
	
	/**
	 * Sets the value to return when interpolant evaluation is queried outside of the sample domain
	 * @param value The new value to set
	 * @throws IllegalArgumentException The argument may have any value except {@code NaN} 
	 * or {@code Infinite}
	 */
	public void setUndefinedValue(float value) {
		// NaN and infinite values are refused, so every output filled in by evaluateUndefined
		// stays finite.
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			throw new IllegalArgumentException("The value must not be NaN or Infinite.");
		}
		_undefinedValue = value;
	}
		
	
	/**
	 * Evaluates the image of a point that is outside the domain of the discrete sampling
	 * @param result data array to populate with the evaluation of the undefined point
	 */
	public void evaluateUndefined(float[] result) {
		if (result == null) {
			throw new IllegalArgumentException("The argument cannot be null.");
		}
		// The output dimension comes from the subclass, so the length check follows whatever data
		// that subclass wraps.
		if (result.length != this.getOutputDimension()) {
			throw new IllegalArgumentException("The argument must have length " 
					+ this.getOutputDimension());
		}
		
		// Every component of the result gets the same undefined value.
		for (int i = 0; i < result.length; i++) {
			result[i] = _undefinedValue;
		}
	}
}
