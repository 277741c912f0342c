package edu.ucla.loni.ccb.shapeviewer;

/**
 * Represents an axis-aligned bounding box.
 */
public class BBox {
    /**
     * EMPTY_BBOX is a single point at the origin, so a union with it always includes the origin.
     */
    public static final BBox EMPTY_BBOX;
    public static final BBox UNIT_BBOX;
    /**
     * These indices are not final; both the constructors and union depend on X, Y, Z being 0 to 2
     * and MIN, MAX being 0 and 1.
     */
    public static int X, Y, Z; // indices
    public static int MIN, MAX; // indices
    public static final int DIMS = 3;

    static {
        X = 0;
        Y = 1;
        Z = 2;
        MIN = 0;
        MAX = 1;

        EMPTY_BBOX = new BBox();
        UNIT_BBOX = new BBox(0, 0, 0, 1, 1, 1);
    }

    float[][] _bbox;

    /** Default constructor. Makes a point bound (single point) at (0,0,0). */
    public BBox() {
        _bbox = new float[DIMS][2];
        _bbox[X][MIN] = 0;
        _bbox[Y][MIN] = 0;
        _bbox[Z][MIN] = 0;

        _bbox[X][MAX] = 0;
        _bbox[Y][MAX] = 0;
        _bbox[Z][MAX] = 0;
    }

    /** Constructs a bbox from the provided arrays containing the range coordinates of the bounding volume. */
    public BBox(float[] xRange, float[] yRange, float[] zRange) {
        _bbox = new float[DIMS][2];

        _bbox[X][MIN] = xRange[MIN];
        _bbox[Y][MIN] = yRange[MIN];
        _bbox[Z][MIN] = zRange[MIN];

        _bbox[X][MAX] = xRange[MAX];
        _bbox[Y][MAX] = yRange[MAX];
        _bbox[Z][MAX] = zRange[MAX];
    }

    /** Constructs a bbox from the provided points. */
    public BBox(float xmin, float ymin, float zmin, float xmax, float ymax, float zmax) {
        _bbox = new float[DIMS][2];

        _bbox[X][MIN] = xmin;
        _bbox[Y][MIN] = ymin;
        _bbox[Z][MIN] = zmin;

        _bbox[X][MAX] = xmax;
        _bbox[Y][MAX] = ymax;
        _bbox[Z][MAX] = zmax;
    }

    /** Expands this BBox to the union of itself with the argument BBox b */
    public void union(BBox b) {
        // Only grows this box; if b is inverted (min greater than max), its bad corner values can
        // still widen this box.
        float[] min = b.getMin();
        float[] max = b.getMax();

        for (int i = 0; i < DIMS; i++) {
            if (min[i] < _bbox[i][MIN]) {
                _bbox[i][MIN] = min[i];
            }
            if (max[i] > _bbox[i][MAX]) {
                _bbox[i][MAX] = max[i];
            }
        }
    }

    /** Returns the range of X coordinates. */
    public float[] getXRange() {
        // Returns a copy, so changes to the array do not affect this box.
        return _bbox[X].clone();
    }

    /** Returns the range of Y coordinates. */
    public float[] getYRange() {
        return _bbox[Y].clone();
    }

    /** Returns the range of Z coordinates. */
    public float[] getZRange() {
        return _bbox[Z].clone();
    }

    /** Returns the minimum corner of the bounding volume. */
    public float[] getMin() {
        float[] point = new float[3];
        point[0] = _bbox[X][MIN];
        point[1] = _bbox[Y][MIN];
        point[2] = _bbox[Z][MIN];

        return point;
    }

    /** Returns the max corner of the bounding volume. */
    public float[] getMax() {
        float[] point = new float[3];

        point[0] = _bbox[X][MAX];
        point[1] = _bbox[Y][MAX];
        point[2] = _bbox[Z][MAX];

        return point;
    }

    /**
     * Same as getMin, but widened to double.
     */
    public double[] getMind() {
        double[] point = new double[3];
        point[0] = _bbox[X][MIN];
        point[1] = _bbox[Y][MIN];
        point[2] = _bbox[Z][MIN];

        return point;
    }

    public double[] getMaxd() {
        double[] point = new double[3];

        point[0] = _bbox[X][MAX];
        point[1] = _bbox[Y][MAX];
        point[2] = _bbox[Z][MAX];

        return point;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        buf.append("(" + _bbox[X][MIN] + "," + _bbox[Y][MIN] + ", " + _bbox[Z][MIN] + ")");
        buf.append(":");
        buf.append("(" + _bbox[X][MAX] + "," + _bbox[Y][MAX] + ", " + _bbox[Z][MAX] + ")");

        return buf.toString();
    }
}
