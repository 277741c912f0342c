package edu.ucla.loni.ccb.shape.math.functions;

/**
 * Applies a function to every point of an array of points.
 */
public class MapLoop
{
	private IFunction _function;
	
	public MapLoop(IFunction function)
	{
		_function = function;
	}
	
	/**
	 * @param points [input dimension][point]
	 * @return the images [output dimension][point]
	 */
	public float[][] evaluate(float[][] points)
	{
		if (points.length != _function.getInputDimension())
		{
			throw new IllegalArgumentException("The points have dimension " + points.length
				+ ", the function " + _function.getInputDimension() + ".");
		}
		int num = points[0].length;
		float[][] images = new float[_function.getOutputDimension()][num];
		float[] in = new float[points.length];
		float[] out = new float[images.length];
		for (int k = 0; k < num; k++)
		{
			for (int d = 0; d < in.length; d++)
			{
				in[d] = points[d][k];
			}
			_function.evaluate(in, out);
			for (int d = 0; d < out.length; d++)
			{
				images[d][k] = out[d];
			}
		}
		return images;
	}
}
