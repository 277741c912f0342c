package edu.ucla.loni.ccb.pde.util;

/**
 * Container class for defining a bijective mapping from a subset of grid
 * coordinates to an index.
 */
public class SubRectIndexMapping {

    /** Index returned when a coordinate is not mapped to a valid index. */
    public static final int INVALID_INDEX = -1;

    /** Index for the u dimension. */
    public static final int U_INDEX = 0;

    /** Index for the v dimension. */
    public static final int V_INDEX = 1;

    /** Dimension of a single index coordinate. */
    public static final int UV_DIMENSION = U_INDEX + V_INDEX + 1;

    /** Mapping of single index value to a (u,v) sample index. */
    private int[][] _indexToUV;

    /** Mapping of (u,v) index value to single index. */
    private int[][] _uvToIndex;

    /** Width of the bounding rectangle. */
    private int _width;

    /** Height of the bounding rectangle. */
    private int _height;

    /**
     * Create the index mapping given the valid subset of (u,v) coordinates.
     * 
     * @param width
     *            Width of the bounding rectangle.
     * @param height
     *            Height of the bounding rectangle.
     * @param indexToUV
     *            Array of the valid subset of indeces. indexToUV[i][j] is the
     *            j-th component of the i-th index.
     */
    public SubRectIndexMapping(int width, int height, int[][] indexToUV) {
        // u and v are reused by both the validation loop and the fill loop below.
        int u;
        int v;

        // Check validity.
        for (int i = 0; i < indexToUV.length; i++) {
            // Each entry must be exactly one (u,v) pair, since UV_DIMENSION is 2.
            if (indexToUV[i].length != UV_DIMENSION) {
                throw new IllegalArgumentException("The second array dimension"
                        + " must have length " + UV_DIMENSION);
            }

            u = indexToUV[i][U_INDEX];
            v = indexToUV[i][V_INDEX];

            // U_INDEX is 0, so this is the same lower bound of 0 as the v test.
            if ((u < U_INDEX) || (u >= width)) {
                throw new IllegalArgumentException(
                        "The u-coordinate at index " + i + " is not valid."
                                + "  u = " + u);
            }
            if ((v < 0) || (v >= height)) {
                throw new IllegalArgumentException(
                        "The v-coordinate at index " + i + " is not valid."
                                + "  v = " + v);
            }
        }

        // With any entries present, a nonpositive width or height has already failed the
        // coordinate range checks above. These checks therefore report only for an empty
        // indexToUV.
        if (width <= 0) {
            throw new IllegalArgumentException("The width must be positive.");
        }

        if (height <= 0) {
            throw new IllegalArgumentException("The height must be positive.");
        }

        _width = width;
        _height = height;
        // The caller's array is kept without copying. Later edits to it change getU, getV and size
        // but not _uvToIndex.
        _indexToUV = indexToUV;
        // The table is indexed [u][v] and costs width * height ints.
        _uvToIndex = new int[_width][_height];
        for (u = 0; u < _width; u++) {
            for (v = 0; v < _height; v++) {
                // Java fills new int arrays with 0, which is a valid index, so unmapped cells must
                // be marked -1 explicitly.
                _uvToIndex[u][v] = INVALID_INDEX;
            }
        }

        for (int i = 0; i < indexToUV.length; i++) {
            u = _indexToUV[i][U_INDEX];
            v = _indexToUV[i][V_INDEX];

            // A repeated (u,v) pair finds its cell already filled. For example, {{1,2},{1,2}}
            // throws at i = 1.
            if (INVALID_INDEX != _uvToIndex[u][v]) {
                throw new IllegalArgumentException(
                        "The given array does not encode a" + " bijective"
                                + " mapping.");
            }

            _uvToIndex[u][v] = i;
        }
    }

    /**
     * Does the mapping have a valid index for a given (u,v) coordinate.
     * 
     * @param u
     *            Given u value.
     * @param v
     *            Given v value.
     * 
     * @return Boolean indicating if the given (u,v) index is a member of the
     *         subset.
     * 
     * @throws IllegalArgumentException
     *             If (u,v) index is out of bounds.
     */
    public boolean hasIndex(int u, int v) {
        // Coordinates outside the rectangle throw rather than returning false.
        if ((u < U_INDEX) || (u >= _width) || (v < 0) || (v >= _height)) {
            throw new IllegalArgumentException("The given value"
                    + " (u,v) = (" + u + "," + v
                    + ") is not valid.  Width = " + _width + ", Height = "
                    + _height);
        }
        return (INVALID_INDEX != _uvToIndex[u][v]);
    }

    /**
     * Get the index value for the given (u,v) index.
     * 
     * @param u
     *            Given u value.
     * @param v
     *            Given v value.
     * 
     * @return Index value.
     * 
     * @throws IllegalArgumentException
     *             If given (u,v) index is invalid or does not have a valid
     *             index.
     */
    public int getIndex(int u, int v) {
        if ((u < U_INDEX) || (u >= _width) || (v < 0) || (v >= _height)) {
            throw new IllegalArgumentException("The given value"
                    + " (u,v) = (" + u + "," + v
                    + ") is not valid.  W = " + _width + ", H = " + _height);
        }

        // Coordinates inside the rectangle but outside the subset also throw, so callers can test
        // with hasIndex first.
        int rtn = _uvToIndex[u][v];
        if (INVALID_INDEX == rtn) {
            throw new IllegalArgumentException("The given sample"
                    + " does not have a valid index");
        }
        return rtn;
    }

    /**
     * Get the u-index value for the given index.
     * 
     * @param i
     *            Given index.
     * 
     * @return u-index value.
     */
    public int getU(int i) {
        // Valid indices run from 0 to size() - 1 and follow the order of the indexToUV rows.
        if ((i < 0) || (i >= size())) {
            throw new IllegalArgumentException("The given index i = (" + i
                    + ") is not valid.  N = " + size());
        }
        return _indexToUV[i][U_INDEX];
    }

    /**
     * Get the v-index value for the given index.
     * 
     * @param i
     *            Given index.
     * 
     * @return v-index value.
     */
    public int getV(int i) {
        if ((i < 0) || (i >= size())) {
            throw new IllegalArgumentException("The given index i = (" + i
                    + ") is not valid.  N = " + size());
        }
        return _indexToUV[i][V_INDEX];
    }

    /**
     * Accessor for the field _width.
     * 
     * @return the 'width'
     */
    public int getWidth() {
        return _width;
    }

    /**
     * Accessor for the field _height.
     * 
     * @return the 'height'
     */
    public int getHeight() {
        return _height;
    }

    /**
     * This method returns the number of indices in this mapping.
     * 
     * @return Number of indices in this mapping.
     */
    public int size() {
        return _indexToUV.length;
    }
}
