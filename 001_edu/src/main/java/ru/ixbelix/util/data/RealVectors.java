package ru.ixbelix.util.data;

import java.io.Serializable;

/**
 * Implements a (mutable) set of real number vectors of the same dimension.
 * The set has fields {@code size}, which is the number of vectors in the set,
 * numbered 0 through <code>size-1</code>, and {@code dimension}, which is the
 * number of vector components, numbered 0 through <code>dimension-1</code>.
 */

public abstract class RealVectors implements Serializable {
    public final int dimension, size;

    protected RealVectors (int dimension, int size) {
        // Zero dimension and zero size are allowed; only negative values are rejected.
        if (dimension < 0) throw new IllegalArgumentException(
                                        "Negative dimension of vectors");
        if (size < 0) throw new IllegalArgumentException(
                                        "Negative number of vectors");
        this.dimension = dimension;
        this.size = size;
    }

    /**
     * Modifies {@code component}-th component of {@code vector} by
     * {@code value}.
     * 
     * @see #set(int, int, double)
     */

    public abstract double add (int vector, int component, double value);

    /**
     * Assigns the {@code vector}-th vector from the components addressed by
     * {@code pointer}.
     */

    public abstract void assign (RealPointer pointer, int vector);

    /**
     * Creates an instance of {@code RealVectors} from {@code dataArray}
     * addressed by {@code indices}. {@code dataArray} should be an array of
     * {@code double} or {@code float} components, and {@code indices} should
     * be an array of {@code int} or {@code short} ones.
     */
    
    public static RealVectors by (Object dataArray, Object indices,
                                  int dimension) {
        // Any dataArray that is not double[] is treated as float[], and any indices that are not
        // int[] as short[]; other types throw ClassCastException.
        return dataArray instanceof double[] ?
           indices instanceof int[] ?
              new DoubleIRefVectors((double []) dataArray, (int []) indices,
                                    dimension) :
              new DoubleSRefVectors((double[]) dataArray, (short[]) indices,
                                    dimension) :
           indices instanceof int[] ?
              new FloatIRefVectors((float []) dataArray, (int []) indices,
                                    dimension) :
              new FloatSRefVectors((float[]) dataArray, (short[]) indices,
                                    dimension);
    }

    /**
     * Creates an instance of {@code RealVectors} from {@code dataArray},
     * which should be an array of {@code double} or {@code float} components.
     */

    public static RealVectors by (Object dataArray, int dimension) {
        // Any non-double[] dataArray is cast to float[], so other types throw ClassCastException.
        return dataArray instanceof double[] ? 
                        new DoubleVectors((double[]) dataArray, dimension) :
                        new FloatVectors((float[]) dataArray, dimension);
    }

    /**
     * Returns the {@code component}-th component of the vectors as a
     * {@link RealVector}.
     */

    public abstract RealVector component (int component);

    /**
     * Ensures that {@code (dimension >= n)}, and raises
     * {@code IllegalArgumentException} otherwise.
     * 
     * @throws IllegalArgumentException
     */

    public final void ensureDimension (int n) {
        if (dimension < n) throw new IllegalArgumentException(
                                        "Vectors' dimension is less than " + n);
    }

    /**
     * Ensures that {@code (size >= n)}, and raises
     * {@code IllegalArgumentException} otherwise.
     * 
     * @throws IllegalArgumentException
     */

    public final void ensureSize (int n) {
        if (size < n) throw new IllegalArgumentException(
                                        "Vectors' size is less than " + n);
    }

    /**
     * Returns the {@code component}-th component of {@code vector}.
     * 
     * @see #set(int, int, double)
     */

    public abstract double get (int vector, int component);

    /**
     * Multiplies {@code component}-th component of {@code vector} by
     * {@code value}.
     * 
     * @see #add(int, int, double)
     */

    public abstract double mul (int vector, int component, double value);

    /**
     * Returns index of {@code vector} in the corresponding vectors'
     * store.
     */
    
    public abstract int offset (int vector);

    /**
     * Creates and returns a pointer to the {@code vector}-th vector.
     * 
     * @see RealPointer
     */

    public abstract RealPointer pointer (int vector);

    /**
     * Creates and returns a {@link RealPointers} to this vectors set.
     */

    public final RealPointers pointers () {
        // Each call returns a new, independent pointer starting at component 0 of vector 0.
        return new RealPointers(this);
    }

    /**
     * Calculates {@code (vector*dimension)}.
     */

    protected final int pos (int vector) {
        // Gives the start of a vector in a densely packed store; for example, vector 4 with
        // dimension 3 starts at 12.
        return vector * dimension;
    }

    /**
     * Substitutes {@code value} for the {@code component}-th component of
     * {@code vector}.
     *
     * @see #get(int, int)
     */

    public abstract double set (int vector, int component, double value);

    /**
     * Returns the squared Euclidean distance from the {@code vector}-th
     * vector to the vector addressed by {@code pointer}.
     */

    public abstract double squaredDistance (int vector, RealPointer pointer);

    /**
     * Creates and returns a {@link RealVector} for the {@code vector}-th
     * vector.
     */

    public abstract RealVector vector (int vector);

}
