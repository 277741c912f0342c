package ru.ixbelix.util.data;

import java.io.Serializable;

/**
 * Implements a (mutable) vector of real numbers. The vector has a field
 * {@code length}, which is the number of vector components; the component
 * number {@code i} is placed at the address {@code index + i*step} in the
 * vector store. Norms, inner products and elementwise operations can be
 * performed either with all components or with the first {@code n}
 * components of the vector.
 */

public abstract class RealVector implements Serializable {
    public final int length;
    protected int index;
    protected final int step;

    protected RealVector (int length, int index, int step) {
        // Only length is checked; index and step may be any values, including a negative step.
        if (length < 0) throw new IllegalArgumentException(
                                                    "Negative vector length");
        this.length = length;
        this.index  = index;
        this.step   = step;
    }

    /**
     * Increments the {@code component}-th component of this vector by
     * {@code number}.
     */

    public abstract double add (int component, double number);

    /**
     * Adds elementwise {@code vector} multiplied by {@code factor} to this
     * {@code vector}.
     * 
     * @throws IllegalArgumentException
     */

    public final void addVector (RealVector vector, double factor) {
        // Only the argument is checked; this vector's own length bounds the loop.
        vector.ensureLength(length);
        RealMath.addVector(pointer(), vector.pointer(), factor, length);
    }

    /**
     * Adds elementwise {@code vector} multiplied by {@code factor} to this
     * {@code vector}. Only first {@code components} components of vectors
     * are affected.
     * 
     * @throws IllegalArgumentException
     */

    public final void addVector (RealVector vector, double factor,
                                 int components) {
        // In the partial forms both vectors are checked, because components may exceed either
        // length.
        ensureLength(components);
        vector.ensureLength(components);
        RealMath.addVector(pointer(), vector.pointer(), factor, components);
    }

    /**
     * Assigns each component of this {@code vector} to {@code number}.
     */

    public final void assign (double number) {
        RealMath.assign(pointer(), number, length);
    }

    /**
     * Assigns (overrides) for each of the (first {@code components}) components
     * of this {@code vector} the value of {@code number}.
     * 
     * @throws IllegalArgumentException
     */

    public final void assign (double number, int components) {
        ensureLength(components);
        RealMath.assign(pointer(), number, components);
    }

    /**
     * Assigns (overrides) for each component of this {@code vector} the value
     * of the corresponding component of {@code vector}.
     * 
     * @throws IllegalArgumentException
     */

    public final void assign (RealVector vector) {
        vector.ensureLength(length);
        RealMath.assign(pointer(), vector.pointer(), length);
    }

    /**
     * Assigns (overrides) for each component of this {@code vector} the value
     * of the corresponding component of {@code vector} multiplied by
     * {@code factor}.
     * 
     * @throws IllegalArgumentException
     */

    public final void assign (RealVector vector, double factor) {
        vector.ensureLength(length);
        RealMath.assign(pointer(), vector.pointer(), factor, length);
    }

    /**
     * Assigns (overrides) for each of the (first {@code components}) components
     * of this {@code vector} the value of the corresponding component of
     * {@code vector} multiplied by {@code factor}.
     * 
     * @throws IllegalArgumentException
     */

    public final void assign (RealVector vector, double factor, 
                              int components) {
        ensureLength(components);
        vector.ensureLength(components);
        RealMath.assign(pointer(), vector.pointer(), factor, components);
    }

    /**
     * Assigns (overrides) for each of the (first {@code components}) components
     * of this {@code vector} the value of the corresponding component of
     * {@code vector}.
     * 
     * @throws IllegalArgumentException
     */

    public final void assign (RealVector vector, int components) {
        ensureLength(components);
        vector.ensureLength(components);
        RealMath.assign(pointer(), vector.pointer(), components);
    }

    /**
     * Returns {@code null} for {@code null}, a vector over {@code array} if it
     * is an array of {@code double} or {@code float} components, the vector of
     * a {@link RealContainer}, or otherwise {@code array} cast to
     * {@code RealVector}.
     */

    public static RealVector by (Object array) {
        // Any other object that is not a RealVector makes the cast throw ClassCastException.
        return array == null                    ? null :
               array instanceof double[]        ? new DoubleVector(
                                                            (double[]) array) :
               array instanceof float[]         ? new FloatVector((float[])
                                                                      array) :
               array instanceof RealContainer   ? ((RealContainer) array)
                                                                   .vector() :
                                                  (RealVector) array;
    }

    /**
     * Returns {@code RealVector} owner of {@code dataArray} addressed by
     * {@code indices}, depending on their type, as with 
     * {@link RealVectors#by(Object, Object, int) RealVectors.by}.
     */

    public static RealVector by (Object dataArray, Object indices) {
        // Any dataArray that is not double[] is cast to float[], and any indices that are not
        // int[] are cast to short[], so other types fail with ClassCastException.
        return dataArray instanceof double[] ?
          indices instanceof int[] ?
            new DoubleIRefVector((double[]) dataArray, (int[]) indices) :
            new DoubleSRefVector((double[]) dataArray, (short[]) indices) :
          indices instanceof int[] ?
            new FloatIRefVector((float[]) dataArray, (int[]) indices) :
            new FloatSRefVector((float[]) dataArray, (short[]) indices);
    }

    /**
     * Ensures that {@code (length >= n)}, and raises
     * {@code IllegalArgumentException} otherwise.
     * 
     * @throws IllegalArgumentException
     */

    public final void ensureLength (int n) {
        if (length < n) throw new IllegalArgumentException(
                                        "Vector length is less than " + n);
    }

    /**
     * Returns the value of {@code component}-th component of this vector.
     */

    public abstract double get (int component);

    /**
     * Calculates {@code (n*step)}.
     */

    protected final int inc (int n) {
        return n * step;
    }

    /**
     * Finds the index of a component with maximum absolute value.
     */

    public final int indexOfNormMax () {
        return RealMath.indexOfNormMax(pointer(), length);
    }

    /**
     * Finds the index of a component with maximum absolute value in the range
     * [0, {@code n}-1].
     * 
     * @throws IllegalArgumentException
     */

    public final int indexOfNormMax (int n) {
        ensureLength(n);
        return RealMath.indexOfNormMax(pointer(), n);
    }

    /**
     * Returns the inner product of this {@code vector} and {@code vector},
     * i.e., the sum of their corresponding (having the same index) components
     * products.
     * 
     * @throws IllegalArgumentException
     */

    public final double innerProduct (RealVector vector) {
        vector.ensureLength(length);
        return RealMath.innerProduct(pointer(), vector.pointer(), length);
    }

    /**
     * Returns the inner product of this {@code vector} and {@code vector}
     * within the first {@code components} components.
     * 
     * @throws IllegalArgumentException
     * @see #innerProduct(RealVector)
     */

    public final double innerProduct (RealVector vector, int components) {
        ensureLength(components);
        vector.ensureLength(components);
        return RealMath.innerProduct(pointer(), vector.pointer(), components);
    }

    /**
     * Multiplies component number {@code component} of this vector by
     * {@code number}.
     */

    public abstract double mul (int component, double number);

    /**
     * Multiplies all components of this {@code vector} by {@code number}.
     */

    public final void multiply (double number) {
        RealMath.multiply(pointer(), number, length);
    }

    /**
     * Multiplies each of the first {@code components} components of this
     * {@code vector} by {@code number}.
     * 
     * @throws IllegalArgumentException
     */

    public final void multiply (double number, int components) {
        ensureLength(components);
        RealMath.multiply(pointer(), number, components);
    }

    /**
     * Returns the Euclidean norm of this {@code vector}, i.e.,
     * {@code (sqrt{sum{r_i^2}})}, where {@code {r_i}} are the coordinates of 
     * the vector.
     */

    public final double norm () {
        return RealMath.norm(pointer(), length);
    }

    /**
     * Returns the Euclidean norm of the first {@code components} components 
     * of this {@code vector}.
     * 
     * @throws IllegalArgumentException
     */

    public final double norm (int components) {
        ensureLength(components);
        return RealMath.norm(pointer(), components);
    }

    /**
     * Returns the sup-norm (the Chebychev norm, or the max norm), i.e.,
     * (the maximum of absolute values of the vector's components).
     */

    public final double normMax () {
        return RealMath.normMax(pointer(), length);
    }

    /**
     * Returns the sup-norm (the Chebychev norm, or the max norm), i.e.,
     * (the maximum of absolute values of the vector's components),
     * for the first {@code components} components of this {@code vector}.
     * 
     * @throws IllegalArgumentException
     */

    public final double normMax (int components) {
        ensureLength(components);
        return RealMath.normMax(pointer(), components);
    }

    /**
     * Returns the 1-norm (the Manhattan norm, or the sum norm), i.e.,
     * (the sum of absolute values of the vector's components).
     */

    public final double normSum () {
        return RealMath.normSum(pointer(), length);
    }

    /**
     * Returns the 1-norm (the Manhattan norm, or the sum norm), i.e.,
     * (the sum of absolute values of the vector's components),
     * for the first {@code components} components of this {@code vector}.
     * 
     * @throws IllegalArgumentException
     */

    public final double normSum (int components) {
        ensureLength(components);
        return RealMath.normSum(pointer(), components);
    }

    /**
     * Creates a pointer to this vector.
     */

    public abstract RealPointer pointer ();

    /**
     * Creates a pointer to this vector reset to the given {@code index} and
     * {@code step}.
     */

    public final RealPointer pointer (int index, int step) {
        return pointer().reset(index, step);
    }

    /**
     * Returns index of {@code element}-th component in the corresponding
     * vectors' store (i.e., counting {@code this.index}).
     */
    
    protected final int pos (int element) {
        // Example: with index 5 and step 3, element 2 is at store position 11.
        return index + element*step;
    }

    /**
     * Substitutes {@code x} for the value of {@code component}-th component of
     * this vector.
     */

    public abstract double set (int component, double x);

    /**
     * Returns a subvector of this vector.
     */

    public abstract RealVector subvector (int offset, int range, int steps);

    /**
     * Swaps this vector's components with numbers {@code i1} and {@code i2}.
     */

    public final void swap (int i1, int i2) {
        // The first value is kept in c before it is overwritten; if i1 equals i2 the vector is
        // unchanged.
        double c = get(i1);
        set(i1, get(i2));
        set(i2, c);
    }

    /**
     * Returns the weighted Euclidean norm of this {@code vector}, i.e., the
     * norm that accounts the {@code weights} of its components. If
     * {@code weights} is {@code null}, then the operation is identical to
     * {@link #norm() norm()}.
     * 
     * @throws IllegalArgumentException
     */

    public final double weightedNorm (RealVector weights) {
        // A null weights argument gives the plain norm, and no weights length check is made.
        if (weights == null) return RealMath.norm(pointer(), length);
        else {
            weights.ensureLength(length);
            return RealMath.weightedNorm(pointer(), weights.pointer(), length);
        }
    }

    /**
     * Returns the weighted Euclidean norm of the first {@code components}
     * components of this {@code vector}. If {@code weights} is {@code null},
     * then the operation is identical to {@link #norm(int) norm(int)}.
     * 
     * @throws IllegalArgumentException
     */

    public final double weightedNorm (RealVector weights, int components) {
        // This vector is checked before the null test, so a short vector throws even when weights
        // is null.
        ensureLength(components);
        if (weights == null) return RealMath.norm(pointer(), components);
        else {
            weights.ensureLength(components);
            return RealMath.weightedNorm(pointer(), weights.pointer(),
                                                                components);
        }
    }

    /**
     * Returns the weighted sup-norm (the Chebychev norm, or the max norm) of
     * this {@code vector}, i.e., the norm that accounts the weights of its
     * components. If {@code weights} is {@code null}, then the operation is
     * identical to {@link #normMax() normMax()}.
     * 
     * @throws IllegalArgumentException
     */

    public final double weightedNormMax (RealVector weights) {
        if (weights == null) return RealMath.normMax(pointer(), length);
        else {
            weights.ensureLength(length);
            return RealMath.weightedNormMax(pointer(), weights.pointer(),
                                                                    length);
        }
    }

    /**
     * Returns the weighted sup-norm (the Chebychev norm, or the max norm) of
     * the first {@code components} components of this {@code vector}. If
     * {@code weights} is {@code null}, then the operation is identical to
     * {@link #normMax(int) normMax(int)}.
     * 
     * @throws IllegalArgumentException
     */

    public final double weightedNormMax (RealVector weights, int components) {
        ensureLength(components);
        if (weights == null) return RealMath.normMax(pointer(), components);
        else {
            weights.ensureLength(components);
            return RealMath.weightedNormMax(pointer(), weights.pointer(),
                                                                components);
        }
    }

    /**
     * Returns the weighted 1-norm (the Manhattan norm, or the sum norm) of this
     * {@code vector}, i.e., the norm that accounts {@code weights} of its
     * components. If {@code weights} is {@code null}, then the operation is
     * identical to {@link #normSum() normSum()}.
     * 
     * @throws IllegalArgumentException
     */

    public final double weightedNormSum (RealVector weights) {
        if (weights == null) return RealMath.normSum(pointer(), length);
        else {
            weights.ensureLength(length);
            return RealMath.weightedNormSum(pointer(), weights.pointer(),
                                                                    length);
        }
    }

    /**
     * Returns the weighted 1-norm (the Manhattan norm, or the sum norm) of the
     * first {@code components} components of this {@code vector}. If
     * {@code weights} is {@code null}, then the operation is identical to
     * {@link #normSum(int) normSum(int)}.
     * 
     * @throws IllegalArgumentException
     */

    public final double weightedNormSum (RealVector weights, int components) {
        ensureLength(components);
        if (weights == null) return RealMath.normSum(pointer(), components);
        else {
            weights.ensureLength(components);
            return RealMath.weightedNormSum(pointer(), weights.pointer(),
                                                                components);
        }
    }

    /**
     * Returns the weighted inner (dot) product of this {@code vector} and
     * {@code vector} taking into account their {@code weights}. If
     * {@code weights} is {@code null}, then the operation is identical to
     * {@link #innerProduct(RealVector) innerProduct(RealVector)}.
     * 
     * @throws IllegalArgumentException
     */

    public final double weightedProduct (RealVector vector,
                                         RealVector weights) {
        // The other vector is checked before weights is tested, so a short vector throws even with
        // null weights.
        vector.ensureLength(length);
        if (weights == null) return RealMath.innerProduct(pointer(),
                                                vector.pointer(), length);
        else {
            weights.ensureLength(length);
            return RealMath.weightedProduct(pointer(), vector.pointer(),
                                                weights.pointer(), length);
        }
    }

    /**
     * Returns the weighted inner (dot) product of this {@code vector} and
     * {@code vector} taking into account their {@code weights} within the
     * first {@code components} components. If {@code weights} is
     * {@code null}, then the operation is identical to
     * {@link #innerProduct(RealVector, int) innerProduct(RealVector, int)}.
     * 
     * @throws IllegalArgumentException
     */

    public final double weightedProduct (RealVector vector, RealVector weights,
                                         int components) {
        ensureLength(components);
        vector.ensureLength(components);
        if (weights == null) return RealMath.innerProduct(pointer(),
                                                vector.pointer(), components);
        else {
            weights.ensureLength(components);
            return RealMath.weightedProduct(pointer(), vector.pointer(),
                                                weights.pointer(), components);
        }
    }

}
