package edu.ucla.loni.ccb.shape.math;

/**
 * Operations on matrices given as 2-D arrays.
 */
public class MatrixMath
{
    private MatrixMath()
    {
    }

    /** @return the transpose of a [rows][columns] matrix */
    public static float[][] transpose(float[][] m)
    {
        int rows = m.length;
        // An empty matrix has no first row, so its transpose is empty; every row is taken to be as
        // long as the first.
        int cols = rows == 0 ? 0 : m[0].length;
        // For example, a [2][3] input gives a [3][2] result.
        float[][] t = new float[cols][rows];
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                t[j][i] = m[i][j];
            }
        }
        return t;
    }

    /** @return the transpose of a [rows][columns] matrix */
    public static double[][] transpose(double[][] m)
    {
        int rows = m.length;
        int cols = rows == 0 ? 0 : m[0].length;
        double[][] t = new double[cols][rows];
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                t[j][i] = m[i][j];
            }
        }
        return t;
    }
}
