package edu.ucla.loni.ccb.shape.geometry.measurements;

/**
 * The Euclidean distance (over the coordinates both points have).
 */
public class EuclideanDistance implements Distance
{
    public float distance(float[] a, float[] b)
    {
        double sum = 0;
        // Coordinates past the shorter array are ignored. Example: {3,4,9} and {0,0} give 5.
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++)
        {
            double d = a[i] - b[i];
            sum += d * d;
        }
        return (float) Math.sqrt(sum);
    }
}
