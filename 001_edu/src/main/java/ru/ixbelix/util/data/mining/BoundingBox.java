package ru.ixbelix.util.data.mining;

import java.io.Serializable;

import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVectors;

/**
 * Implements an axis-parallel bounding box for a set of real number vectors
 * of the same dimension, that is enlarged one vector at a time (by using its
 * method {@link #enlargeBy(RealPointer) enlargeBy()}). The box keeps the
 * {@link #center() center} (the mean of the enclosed vectors) and, if
 * constructed with {@code calculateBounds}, its
 * {@linkplain #lowerCorner() lower} and {@linkplain #upperCorner() upper}
 * corners.
 */

public class BoundingBox implements Serializable, Cloneable {
    private double min[] = null, max[] = null, center[] = null;
    private int count = 0;
    private boolean calculateBounds;
    public final int dimension;


    public BoundingBox (int dimension, boolean calculateBounds) {
        this.dimension = dimension;
        if (dimension < 0) throw new IllegalArgumentException(
                                                    "Negative dimension of vectors");
        this.calculateBounds = calculateBounds;
        center = new double[dimension];
        if (calculateBounds) {
            min = new double[dimension];
            max = new double[dimension];
        }
    }

    public BoundingBox (RealVectors vectors, boolean calculateBounds) {
        this(new RealVectorsIterator(vectors), calculateBounds);
    }

    /**
     * Builds the box enclosing all of {@code iterator}'s points.
     */

    public BoundingBox (VectorsIterator iterator, boolean calculateBounds) {
        this(iterator.dimension(), calculateBounds);
        iterator.restart();
        while (iterator.hasNext())
            enlargeBy(iterator.next());
    }

    /**
     * Returns the center of this box, i.e., the mean of the enclosed vectors.
     */

    public double[] center () {
        return center;
    }

    public Object clone () {
        try {
            BoundingBox clone = (BoundingBox) super.clone();
            if (calculateBounds) {
                // The bound arrays exist only when calculateBounds is true, so they are copied
                // only then.
                clone.min = (double[]) min.clone();
                clone.max = (double[]) max.clone();
            }
            clone.center = (double[]) center.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;   // does not reach
        }
    }

    /**
     * Checks if a bounding box already contains a {@code pointer}'s specified
     * vector.
     */

    public boolean contains (RealPointer pointer) {
        ensureBounds();
        boolean result = true;
        // The state is saved because the loop may break early; restoring returns the pointer to
        // where it started.
        long state = pointer.save();
        for (int i = 0; i < dimension; i++) {
            double component = pointer.get();
            if (component < min[i] || component > max[i]) {
                result = false;
                break;
            }
            pointer.next();
        }
        pointer.restore(state);
        return result;
    }

    /**
     * Enlarges the box by the vector addressed by {@code pointer}.
     */

    public void enlargeBy (RealPointer pointer) {
        // Running mean weights: after count vectors, the new vector gets weight 1/(count+1); for
        // example, with count 3, s = 0.75 and w = 0.25.
        double s = (double) count / (count + 1),
               w = 1 - s;
        if (! calculateBounds) {
            for (int i = 0; i < dimension; i++) {
                center[i] = center[i]*s + pointer.get()*w;
                pointer.next();
            }
        } else if (count == 0) {
            for (int i = 0; i < dimension; i++) {
                max[i] = min[i] = center[i] = pointer.get();
                pointer.next();
            }
        } else
            for (int i = 0; i < dimension; i++) {
                double component = pointer.get();
                // The else-if is enough, because min never exceeds max, so a component cannot be
                // below min and above max at once.
                if (component < min[i])
                    min[i] = component;
                else if (component > max[i])
                    max[i] = component;
                center[i] = center[i]*s + component*w;
                pointer.next();
            }
        // Moves the pointer back to the start of the vector, so callers see it unchanged.
        pointer.shift(-dimension);
        count++;
    }

    private void ensureBounds () {
        if (! hasBounds()) throw new IllegalStateException("Box has no bounds");
    }

    /**
     * Returns {@code true} if this bounding box was constructed with
     * {@code calculateBounds = true} and encloses at least one vector.
     */

    public final boolean hasBounds () {
        // A box with no vectors has no bounds, even if bounds are being calculated.
        return count != 0 && calculateBounds;
    }

    /**
     * Returns coordinates of the lower corner of a bounding box.
     */

    public double[] lowerCorner () {
        ensureBounds();
        // Returns the internal array itself; changes made by the caller alter the box.
        return min;
    }

    /**
     * Returns coordinates of the upper corner of a bounding box.
     */

    public double[] upperCorner () {
        ensureBounds();
        return max;
    }

    /**
     * Returns the number of vectors enclosed by this bounding box.
     */

    public final int vectorsCount () {
        return count;
    }

    /**
     * Returns the box width along a certain dimension.
     */

    public double width (int dimension) {
        ensureBounds();
        return max[dimension] - min[dimension];
    }

}
