package edu.ucla.loni.ccb.arrayio;

/**
 * Holds metadata for a multi-dimensional array stored in a file: dimensions, offset, per-axis
 * sample counts, origins and spacing.
 */
public class ArrayDescription {

    /**
     * A sentinel meaning there is no leading value to skip before the data.
     */
    final public static int NO_OFFSET = -1;


    /**
     * the number of axes present in the file, ie. the rank of the array
     */
    private int _numDimnensions;
    /**
     * This is set separately from _numDimnensions, and nothing here keeps the two in step.
     */
    private int _rank;

    /**
     * the absolute location within the file that must be overcome before
     * valid data can be read.  in other words if there is a "key datum" in
     * the file that we need to skip before we start "storing real
     * information", this variable indicates how many double/float values we
     * need to read and toss out.  if there is no such key value, it should
     * be set to NO_OFFSET, i.e. -1
     */
    private int _offset = NO_OFFSET;

    /**
     * the number of values (floats/doubles) of actual data present.
     */
    private int _numValues = 0;

    private int _bytesPerDatum;
    /**
     * the vector containing the number of "sample" values along each axis
     */
    private int[] _counts;

    /**
     * a vector containing the starting position, in relation to a fixed
     * point, of each of the axes, i.e. the distance from x=0, y=0, z=0, t=0,
     * etc...
     */
    private double[] _starts;

    /**
     * a vector containing the amount of "between sample" space for each axis
     * in the file.
     */
    private double[] _spacing;


    /**
     * Only the dimension count is set. The counts, starts and spacing stay null until their
     * setters are called.
     */
    public ArrayDescription (int dim) {
        _numDimnensions = dim;
    }


    public int numDimensions() {
        return _numDimnensions;
    }

    public void setNumDimensions(int dim) {
        _numDimnensions = dim;
    }

    public int getBytesPerDatum() {
        return _bytesPerDatum;
    }


    public void setBytesPerDatum(int bytes) {
        _bytesPerDatum = bytes;
    }


    public void setNumValues(int size) {
        _numValues = size;
    }


    public int geNumValuesl() {
        return _numValues;
    }


    public int getRank() {
        return _rank;
    }


    public void setRank(int rank) {
        _rank = rank;
    }
    

    public void setOffset(int offset) {
        _offset = offset;
    }


    public int getOffset() {
        return _offset;
    }


    /**
     * The caller's array is stored directly, so later changes to that array show through this
     * object.
     */
    public void setStarts(double[] starts) {
        _starts = starts;
    }


    public double[] getStarts() {
        return _starts;
    }


    public void setSpacing(double[] spacing) {
        _spacing = spacing;
    }


    public double[] getSpacing() {
        return _spacing;
    }


    /**
     * The caller's array is stored directly, not copied.
     */
    public void setCounts(int[] counts) {
        _counts = counts;
    }


    public int[] getCounts() {
        return _counts;
    }
}
