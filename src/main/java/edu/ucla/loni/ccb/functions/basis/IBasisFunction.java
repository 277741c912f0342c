package edu.ucla.loni.ccb.functions.basis;

import edu.ucla.loni.ccb.shape.math.linear.Matrix;

/**
 * A matrix valued radial basis function (kernel) of a landmark spline: for the offset of a point
 * from a landmark it gives the dim x dim block that weighs the landmark's coefficients.
 */
public interface IBasisFunction
{
	/**
	 * @return the dimension of the offsets this basis takes
	 */
	public int getInputDimension();
	
	/**
	 * @param offset the offset of a point from a landmark
	 * @return the kernel block, getInputDimension() square
	 */
	public Matrix evaluate(float[] offset);
}
