package edu.ucla.loni.ccb.discretedata.util;

import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;

/**
 * Implements mathematical operations on {@link IDataPoint}s, especially those
 * which might be fairly common, so as to avoid a new instance for the result
 * every time such an operation is requested. We attempt to reconcile the
 * on-the-fly retrieval of an object and the ultimate necessity of an instance
 * with the overriding desire for speed (avoiding the overhead of object
 * instantiation).
 */
public final class DataPointOperations {

    /**
     * Inner product between data points of the same underlying precision.
     *
     * @param point
     * @param other
     * @return
     */
    public static double dot(final IDataPoint point, final IDataPoint other) {
        // Null checks run before the dimension check because that check dereferences both points
        // and would otherwise throw NullPointerException instead of IllegalArgumentException.
        checkNull(point);
        checkNull(other);
        checkEqualDimensions(point, other);
        double sum = 0d;
        // Every element is read through getDouble whatever the precision, so float points are
        // summed in double. Zero-dimensional points give 0.
        for (int i = 0; i < point.getDimension(); ++i) {
            sum += point.getDouble(i) * other.getDouble(i);
        }
        return sum;
    }

    /**
     * Computes the distance between points.
     *
     * @param point
     * @param other
     * @return
     */
    public static double dist(final IDataPoint point, final IDataPoint other) {
        checkNull(point);
        checkNull(other);
        checkEqualDimensions(point, other);
        double sum = 0d;
        // This is the Euclidean distance. For example, (0,0) and (3,4) give sqrt(9 + 16) = 5.
        for (int i = 0; i < point.getDimension(); ++i) {
            final double diff = point.getDouble(i) - other.getDouble(i);
            sum += diff * diff;
        }
        return Math.sqrt(sum);
    }

    /**
     * Magnitude of the data as coordinates.
     *
     * @param point
     * @return
     */
    public static double mag(final IDataPoint point) {
        // The null and dimension checks happen inside dot, so a null point still gets
        // IllegalArgumentException.
        return Math.sqrt(dot(point, point));
    }

    /**
     * Adds two points.
     *
     * @param point
     * @param other
     * @param result
     */
    public static void plus(final IDataPoint point, final IDataPoint other, final IDataPoint result) {
        checkNull(point);
        checkNull(other);
        checkNull(result);
        checkEqualDimensions(point, other);
        checkEqualDimensions(point, result);
        // The branch follows the precision of result, not of the inputs. A float result is summed
        // in float even if both inputs are double.
        if (result.getPrecision() == DataPrecision.DOUBLE) {
            // Each index is read before it is written and no other index is touched, so result may
            // be the same instance as point or other.
            for (int i = 0; i < result.getDimension(); ++i) {
                result.set(i, point.getDouble(i) + other.getDouble(i));
            }
        } else {
            for (int i = 0; i < result.getDimension(); ++i) {
                result.set(i, point.getFloat(i) + other.getFloat(i));
            }
        }
    }

    /**
     * Subtracts two points.
     *
     * @param point
     * @param other
     * @param result
     */
    public static void minus(final IDataPoint point, final IDataPoint other, final IDataPoint result) {
        checkNull(point);
        checkNull(other);
        checkNull(result);
        checkEqualDimensions(point, other);
        checkEqualDimensions(point, result);
        // The precision and aliasing rules are the same as in plus.
        if (result.getPrecision() == DataPrecision.DOUBLE) {
            for (int i = 0; i < result.getDimension(); ++i) {
                result.set(i, point.getDouble(i) - other.getDouble(i));
            }
        } else {
            for (int i = 0; i < result.getDimension(); ++i) {
                result.set(i, point.getFloat(i) - other.getFloat(i));
            }
        }
    }

    /**
     * Places the elementwise product of point and other into result.
     *
     * @param point
     * @param other
     * @param result
     */
    public static void elementProduct(final IDataPoint point, final IDataPoint other, final IDataPoint result) {
        checkNull(point);
        checkNull(other);
        checkNull(result);
        checkEqualDimensions(point, other);
        checkEqualDimensions(point, result);
        // The precision and aliasing rules are the same as in plus.
        if (result.getPrecision() == DataPrecision.DOUBLE) {
            for (int i = 0; i < result.getDimension(); ++i) {
                result.set(i, point.getDouble(i) * other.getDouble(i));
            }
        } else {
            for (int i = 0; i < result.getDimension(); ++i) {
                result.set(i, point.getFloat(i) * other.getFloat(i));
            }
        }
    }

    /**
     * Multiplies a point by a scalar.
     *
     * @param point
     * @param scalar
     * @param result
     */
    public static void times(final IDataPoint point, final double scalar, final IDataPoint result) {
        checkNull(point);
        checkNull(result);
        checkEqualDimensions(point, result);
        // This always reads and multiplies in double, even for a float result, and never checks
        // precision.
        for (int i = 0; i < result.getDimension(); ++i) {
            result.set(i, point.getDouble(i) * scalar);
        }
    }

    /**
     * Multiplies a point by a scalar.
     *
     * @param point
     * @param scalar
     * @param result
     */
    public static void times(final IDataPoint point, final float scalar, final IDataPoint result) {
        checkNull(point);
        checkNull(result);
        checkEqualDimensions(point, result);
        for (int i = 0; i < result.getDimension(); ++i) {
            // This always reads and multiplies in float, even for a double result, so double
            // elements lose precision here.
            result.set(i, point.getFloat(i) * scalar);
        }
    }

    /**
     * point += other.
     *
     * @param point
     * @param other
     */
    public static void plusEquals(final IDataPoint point, final IDataPoint other) {
        checkNull(point);
        checkNull(other);
        checkEqualDimensions(point, other);
        // The branch follows the precision of point, the only target written.
        if (point.getPrecision() == DataPrecision.DOUBLE) {
            for (int i = 0; i < point.getDimension(); ++i) {
                point.set(i, point.getDouble(i) + other.getDouble(i));
            }
        } else {
            for (int i = 0; i < point.getDimension(); ++i) {
                point.set(i, point.getFloat(i) + other.getFloat(i));
            }
        }
    }

    /**
     * point[index] += value.
     *
     * @param point
     * @param index
     * @param value
     */
    public static void plusEquals(final IDataPoint point, final int index, final double value) {
        checkNull(point);
        // The index is not checked here, so any out-of-range handling is left to the IDataPoint
        // implementation.
        if (point.getPrecision() == DataPrecision.DOUBLE) {
            point.set(index, point.getDouble(index) + value);
        } else {
            // The double value is narrowed to float before adding, so the sum is done in float
            // precision.
            point.set(index, point.getFloat(index) + (float) value);
        }
    }

    /**
     * point[index] += value.
     *
     * @param point
     * @param index
     * @param value
     */
    public static void plusEquals(final IDataPoint point, final int index, final float value) {
        checkNull(point);
        if (point.getPrecision() == DataPrecision.DOUBLE) {
            // The float value widens to double with no loss.
            point.set(index, point.getDouble(index) + value);
        } else {
            point.set(index, point.getFloat(index) + value);
        }
    }

    /**
     * point[index] -= value.
     *
     * @param point
     * @param index
     * @param value
     */
    public static void minusEquals(final IDataPoint point, final int index, final double value) {
        checkNull(point);
        if (point.getPrecision() == DataPrecision.DOUBLE) {
            point.set(index, point.getDouble(index) - value);
        } else {
            // The value is narrowed to float before subtracting, as in plusEquals.
            point.set(index, point.getFloat(index) - (float) value);
        }
    }

    /**
     * point[index] -= value.
     *
     * @param point
     * @param index
     * @param value
     */
    public static void minusEquals(final IDataPoint point, final int index, final float value) {
        checkNull(point);
        if (point.getPrecision() == DataPrecision.DOUBLE) {
            point.set(index, point.getDouble(index) - value);
        } else {
            point.set(index, point.getFloat(index) - value);
        }
    }

    /**
     * point[index] *= value.
     *
     * @param point
     * @param index
     * @param value
     */
    public static void timesEquals(final IDataPoint point, final int index, final double value) {
        checkNull(point);
        if (point.getPrecision() == DataPrecision.DOUBLE) {
            point.set(index, point.getDouble(index) * value);
        } else {
            // The value is narrowed to float before multiplying, as in plusEquals.
            point.set(index, point.getFloat(index) * (float) value);
        }
    }

    /**
     * point[index] *= value.
     *
     * @param point
     * @param index
     * @param value
     */
    public static void timesEquals(final IDataPoint point, final int index, final float value) {
        checkNull(point);
        if (point.getPrecision() == DataPrecision.DOUBLE) {
            point.set(index, point.getDouble(index) * value);
        } else {
            point.set(index, point.getFloat(index) * value);
        }
    }

    /**
     * point *= other.
     *
     * @param point
     * @param other
     */
    public static void elementProductEquals(final IDataPoint point, final IDataPoint other) {
        checkNull(point);
        checkNull(other);
        checkEqualDimensions(point, other);
        if (point.getPrecision() == DataPrecision.DOUBLE) {
            for (int i = 0; i < point.getDimension(); ++i) {
                point.set(i, point.getDouble(i) * other.getDouble(i));
            }
        } else {
            for (int i = 0; i < point.getDimension(); ++i) {
                point.set(i, point.getFloat(i) * other.getFloat(i));
            }
        }
    }

    /**
     * point -= other.
     *
     * @param point
     * @param other
     */
    public static void minusEquals(final IDataPoint point, final IDataPoint other) {
        checkNull(point);
        checkNull(other);
        checkEqualDimensions(point, other);
        if (point.getPrecision() == DataPrecision.DOUBLE) {
            for (int i = 0; i < point.getDimension(); ++i) {
                point.set(i, point.getDouble(i) - other.getDouble(i));
            }
        } else {
            for (int i = 0; i < point.getDimension(); ++i) {
                point.set(i, point.getFloat(i) - other.getFloat(i));
            }
        }
    }

    /**
     * point *= scalar.
     *
     * @param point
     * @param scalar
     */
    public static void timesEquals(final IDataPoint point, final double scalar) {
        checkNull(point);
        // Precision is not checked, so the product is always formed in double.
        for (int i = 0; i < point.getDimension(); ++i) {
            point.set(i, point.getDouble(i) * scalar);
        }
    }

    /**
     * point *= scalar.
     *
     * @param point
     * @param scalar
     */
    public static void timesEquals(final IDataPoint point, final float scalar) {
        checkNull(point);
        for (int i = 0; i < point.getDimension(); ++i) {
            // Precision is not checked, so the product is always formed in float.
            point.set(i, point.getFloat(i) * scalar);
        }
    }

    /**
     * point = 0.
     *
     * @param point
     */
    public static void zero(final IDataPoint point) {
        checkNull(point);
        for (int i = 0; i < point.getDimension(); ++i) {
            point.set(i, 0.0);
        }
    }

    // Do not allow instances of this class.
    private DataPointOperations() {
    }

    /**
     * Only the dimension count is compared. Precision may differ between the two points.
     */
    private static boolean haveEqualDimensions(final IDataPoint a, final IDataPoint b) {
        if (a.getDimension() != b.getDimension()) {
            return false;
        }
        return true;
    }

    private static void checkNull(final IDataPoint point) {
        if (point == null) {
            // A null argument raises IllegalArgumentException, not NullPointerException.
            throw new IllegalArgumentException("The argument must not be null.");
        }
    }

    private static void checkEqualDimensions(final IDataPoint a, final IDataPoint b) {
        if (!haveEqualDimensions(a, b)) {
            throw new IllegalArgumentException("The arguments must have equal dimensions.");
        }
    }
}
