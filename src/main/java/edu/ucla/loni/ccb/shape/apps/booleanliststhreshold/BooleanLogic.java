package edu.ucla.loni.ccb.shape.apps.booleanliststhreshold;

/**
 * 
 * The class contains boolean logic needed for analyzing boolean lists.
 */
public class BooleanLogic {

    /**
     * Assign a constant to represent boolean TRUE.
     */
    public static int TRUE = 1;
    /**
     * Assign a constant to represent boolean FALSE.
     */
    public static int FALSE = 0;
    
    /**
     * The two dimensional integer array where each row holds the values
     * at one position of all boolean lists.
     */
    private int[][] _booleanLists;
    
    /**
     * A constructor that accept a two dimensional integer array.     
     * @param booleanLists The two dimensional integer array.
     * @throws NullPointerException
     *            The two dimensional integer array is NULL
     */
    public BooleanLogic(int[][] booleanLists) throws NullPointerException
    {
        if (booleanLists == null)
        {
            throw new NullPointerException("The two dimesnional integer "
                    + "array is null.");
        }
        // The array is stored as given, so later changes made by the caller show up in the filter
        // result.
        _booleanLists = booleanLists;
    }
    
    /**
     * Run a threshold filter onto the boolean lists. For instance,
     * threshold 0.5 means that a row will be marked as true (=1)
     * if and only if more than 50% of its values are true.
     * @param threshold The fraction of the values that have to 
     * be exceeded by true values.
     * @return TRUE and FALSE array depend on the threshold filter.
     * @throw IllegalArgumentException There are values other than
     * "boolean true" and "boolean false".
     * */
    public int[] booleanThresholdFilter(double threshold) 
                throws IllegalArgumentException
    {
        int rowSize = _booleanLists.length;
        // An empty table makes this throw ArrayIndexOutOfBoundsException, and all rows are assumed
        // to have the length of row 0.
        int colSize = _booleanLists[0].length;
        int[] result = new int[rowSize];
        
        for (int row = 0; row < rowSize; row++)
        {
            // Count number of boolean "true".
            int countTrue = 0;
            for (int col = 0; col < colSize; col++)
            {
                if (_booleanLists[row][col] == TRUE)
                {
                    countTrue ++;
                }
                else if(_booleanLists[row][col] != FALSE)
                {
                    throw new IllegalArgumentException(
                          "Integer value in the list "
                                  + "must be either BooleanLogic.TRUE"
                                  + " or BooleanLogic.FALSE");
                }
            }
            // Append result to the table.
            if (countTrue*1.0/colSize > threshold)
            {
                result[row] = TRUE;
            }
            else
            {
                result[row] = FALSE;
            }
        }
        return result;
    }
    
}
