package edu.ucla.loni.ccb.shape.math.util;

/**
 * Small helpers on arrays and indices.
 */
public class MathUtility
{
    private MathUtility()
    {
    }

    /** @return a copy of values without the elements at the given indices */
    public static float[] copyUnindexedValues(float[] values, int[] indices)
    {
        // A repeated index is dropped only once, so indices {1, 3, 1} on five values keep three.
        // An index outside values throws ArrayIndexOutOfBoundsException.
        boolean[] drop = new boolean[values.length];
        int dropped = 0;
        for (int i = 0; i < indices.length; i++)
        {
            if (!drop[indices[i]])
            {
                drop[indices[i]] = true;
                dropped++;
            }
        }
        float[] kept = new float[values.length - dropped];
        int k = 0;
        for (int i = 0; i < values.length; i++)
        {
            if (!drop[i])
            {
                kept[k++] = values[i];
            }
        }
        return kept;
    }

    /**
     * @return true if the two indices are next to each other in a cyclic
     *  list of the given length (the last index is next to the first)
     */
    public static boolean areAdjacentIndices(int index0, int index1, int length)
    {
        int d = Math.abs(index0 - index1);
        // Example with length 5: indices 0 and 4 are adjacent. The length > 2 guard keeps a
        // one-element list from calling an index adjacent to itself.
        return d == 1 || (length > 2 && d == length - 1);
    }

    /** @return the elements start..end (both included) */
    public static float[] subset(float[] values, int start, int end)
    {
        float[] s = new float[end - start + 1];
        System.arraycopy(values, start, s, 0, s.length);
        return s;
    }

    public static double[] toDoubleArray(float[] values)
    {
        double[] d = new double[values.length];
        for (int i = 0; i < values.length; i++)
        {
            d[i] = values[i];
        }
        return d;
    }
}
