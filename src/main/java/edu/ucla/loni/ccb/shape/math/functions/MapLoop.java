package edu.ucla.loni.ccb.shape.math.functions;

/**
 * Applies a function to every point of a set of points given as
 * [dimension][point] (the layout of IPointSet.getPoints()).
 */
public class MapLoop
{
    private IFunction _function;

    public MapLoop(IFunction function)
    {
        _function = function;
    }

    /** @return the images of the points, [output dimension][point] */
    public float[][] evaluate(float[][] points)
    {
        // An empty outer array means there are no points. Otherwise every row is read with row 0's
        // length.
        int n = points.length == 0 ? 0 : points[0].length;
        float[][] images = new float[_function.getOutputDimension()][n];
        float[] in = new float[_function.getInputDimension()];
        // in and out are reused for every point; only their values are copied into images.
        float[] out = new float[_function.getOutputDimension()];
        for (int p = 0; p < n; p++)
        {
            // Only the first getInputDimension rows of points are read.
            for (int d = 0; d < in.length; d++)
            {
                in[d] = points[d][p];
            }
            _function.evaluate(in, out);
            for (int d = 0; d < out.length; d++)
            {
                images[d][p] = out[d];
            }
        }
        return images;
    }
}
