package edu.ucla.loni.ccb.discretedata.util;

/**
 * Operations on primitive arrays.
 */
public final class PrimitiveMathUtil
{
	/**
	 * @param a a rectangular array [m][n]
	 * @return its transpose [n][m]
	 */
	public static float[][] transpose(float[][] a)
	{
		// An empty input gives float[0][0]. Otherwise the length of row 0 sets the row count of
		// the result, so every input row must be that long.
		float[][] t = new float[a.length == 0 ? 0 : a[0].length][a.length];
		for (int i = 0; i < a.length; i++)
		{
			for (int j = 0; j < a[i].length; j++)
			{
				t[j][i] = a[i][j];
			}
		}
		return t;
	}
	
	/**
	 * Flattens a [n0][n1] array with the first index running fastest: out[i + n0 * j] = a[i][j].
	 * @param a the array
	 * @param out room for n0 * n1 values
	 */
	public static void reshapeByFirstCoord(float[][] a, float[] out)
	{
		for (int i = 0; i < a.length; i++)
		{
			for (int j = 0; j < a[i].length; j++)
			{
				out[i + a.length * j] = a[i][j];
			}
		}
	}
	
	private PrimitiveMathUtil()
	{
	}
}
