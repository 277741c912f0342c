package edu.ucla.loni.ccb.functions;

import edu.ucla.loni.ccb.shape.math.functions.AbstractFunction;

/**
 * The affine map x -> A x + b (the result of the best-fit affine, rigid and Procrustes landmark
 * estimators).
 */
public class AffineTransform extends AbstractFunction
{
	/** The matrix A. */
	private double[][] _matrix;
	
	/** The translation b. */
	private double[] _translation;
	
	/**
	 * @param matrix A, square
	 * @param translation b, of A's size
	 */
	public AffineTransform(double[][] matrix, double[] translation)
	{
		// Squareness is checked on the first row only. A zero-length matrix throws
		// ArrayIndexOutOfBoundsException here.
		if (matrix.length != translation.length || matrix[0].length != matrix.length)
		{
			throw new IllegalArgumentException("The matrix must be square and match the translation.");
		}
		// The arrays are kept by reference, so later changes made by the caller alter the map.
		_matrix = matrix;
		_translation = translation;
	}
	
	@Override
	public void evaluate(float[] input, float[] output)
	{
		super.evaluate(input, output);
		int dim = _translation.length;
		// Every result is computed in double before any output is written, so input and output may
		// be the same array.
		double[] result = new double[dim];
		for (int i = 0; i < dim; i++)
		{
			result[i] = _translation[i];
			for (int j = 0; j < dim; j++)
			{
				result[i] += _matrix[i][j] * input[j];
			}
		}
		for (int i = 0; i < dim; i++)
		{
			output[i] = (float)result[i];
		}
	}
	
	public int getInputDimension()
	{
		return _translation.length;
	}
	
	public int getOutputDimension()
	{
		return _translation.length;
	}
	
	/**
	 * @return the matrix A (not copied)
	 */
	public double[][] getMatrix()
	{
		return _matrix;
	}
	
	/**
	 * @return the translation b (not copied)
	 */
	public double[] getTranslation()
	{
		return _translation;
	}
	
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer("AffineTransform[A=");
		for (int i = 0; i < _matrix.length; i++)
		{
			buf.append(java.util.Arrays.toString(_matrix[i]));
		}
		buf.append(", b=").append(java.util.Arrays.toString(_translation)).append("]");
		return buf.toString();
	}
}
