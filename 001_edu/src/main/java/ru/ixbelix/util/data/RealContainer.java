package ru.ixbelix.util.data;

import java.io.Serializable;

/**
 * The class is a wrapper or an adapter for arrays of real values.
 * Calculations with it must be made with double precision.
 * Implementations may store, move and compare the numbers with lesser precision,
 * which is given by relativeAccuracy().
 * In other words, such methods as add and mul
 * must calculate in double precision.
 */
public abstract class RealContainer
implements Cloneable, Serializable{
    protected static final String CANT_MOVE_VECTOR = "Cannot move an alien vector";

    /**
     * Adds the value "amount" to the element cur
     * and returns the result of the addition.
     */
    public abstract double add(int cur, double amount);

    /**
     * Adds the vector stored in the container starting with index "ref" with the step incy
     * to the vector starting with the index "cur" and the step "incx".
     * The result is stored into the vector starting with the index "cur".
     * Number of elements is "num".
     * "num" is always not less than zero.
     */
    public abstract void addVector(
	int cur, int incx, int ref, int incy, double coeff, int num
    );

    /**
     * Copy one part of the container into the other.
     * @param cur index to assign to
     * @param incx step to use while assigning "to"
     * @param ref index to assign from
     * @param incy step to use while assigning "from"
     * @param num number of elements to be assigned
     */
    public abstract void assign(int cur, int incx, int ref, int incy, int num);

    /**
     * Returns a new container which contains the same data as this one.
     */
    public Object clone(){
	// Object.clone cannot fail on a Cloneable class, so the null branch is never reached;
	// subclasses copy their arrays after this call.
	try{ return super.clone(); } catch(CloneNotSupportedException e){ return null; }
    }

    /**
     * Raw double[] and float[] arrays are wrapped without copying, a null gives null, and any
     * other object is cast, so a foreign type throws ClassCastException.
     */
    public static RealContainer by(Object array){
	return
	    array == null?
	    null:
	    (
		array instanceof double[]?
		new DoubleContainer((double[]) array):
		(
		    array instanceof float[]?
		    new FloatContainer((float[]) array):
		    (RealContainer) array
		)
	    )
	;
    }

    /**
     * Returns the internal data array.
     */
    public abstract Object data();

    /**
     * Only grows nothing; it throws when the container is smaller than size.
     */
    public final void ensureSize(int size){
	if(size() < size)
	    throw new IllegalArgumentException("Container size is less than " + size);
    }

    /**
     * Returns the container element or value by the index.
     */
    public abstract double get(int pos);

    /** Returns index of an element which has the biggest absolute value. */
    public abstract int indexOfNormMax(int cur, int incx, int num);

    /**
     * Repositions a vector that already views this container so it starts at newCurrentIndex,
     * without copying data.
     */
    public abstract void moveVector(RealVector vector, int newCurrentIndex);

    /**
     * Multiplies the container element or value in the index "cur"
     * by the value "coeff" and returns the new value.
     */
    public abstract double mul(int cur, double coeff);

    /**
     * Multiplies the container elements in the sequence defined
     * by "cur" index and "incx" step by the given value.
     */
    public abstract void multiply(int cur, int incx, double value, int num);

    /**
     * Returns new container.
     * It must return the same container class with the same properties.
     */
    public abstract RealContainer newContainer(int size);

    /**
     * Returns maximum among absolute values of the container elements.
     */
    public abstract double normMax(int cur, int incx, int num);

    /**
     * Returns sum of absolute values of the container elements.
     */
    public abstract double normSum(int cur, int incx, int num);

    /**
     * Multiplies the all the elements in the container
     * in the sequence defined by "cur" index and "incx" step
     * by the value "norm" and returns the sum of their absolute values
     * after the multiplication.
     */
    public abstract double normalize(int cur, int incx, double norm, int num);

    /**
     * Returns pointer to the start of the container
     */
    public abstract RealPointer pointer();

    /**
     * Returns pointer to the element with index "index"
     * and the coefficient between the two next elements in the pointer equal to "step".
     */
    public final RealPointer pointer(int index, int step){
	// The base pointer starts at 0 with step 1, so reset gives index and step as absolute values.
	return pointer().reset(index, step);
    }

    /**
     * Returns scalar product of the two sequences of "num" container elements
     * starting with the indexes cur and ref with the steps incx and incrd:
     * container[cur + incx*i] * container[ref + incrd*i] (i = 0..num-1)
     * @param cur index to begin the first sequence
     * @param incx step while moving through the first sequence
     * @param ref index to begin the second sequence
     * @param incrd step while moving through the second sequence
     * @param num number of elements to be used to calculate the result.
     */
    public abstract double postProduct(
	int cur, int incx, int ref, int incrd, int num
    );

    /**
     * Same as the index form, but the second sequence is read through a pointer, whose position
     * should be left as it was found.
     */
    public abstract double postProduct(
	int cur, int incx, RealPointer pointer, int num
    );

    /**
     * Returns scalar product of the two sequences of "num" container elements
     * following the indexes cur and ref with the steps incx and incrd:
     * container[cur + incx*i] * container[ref + incrd*i] (i = 1..num)
     * @param cur index preceding the first sequence
     * @param incx step while moving through the first sequence
     * @param ref index preceding the second sequence
     * @param incrd step while moving through the second sequence
     * @param num number of elements to be used to calculate the result.
     */
    public abstract double preProduct(
	int cur, int incx, int ref, int incrd, int num
    );

    /**
     * Like the index form, with the second sequence read through a pointer starting one step past
     * its current position.
     */
    public abstract double preProduct(
	int cur, int incx, RealPointer pointer, int num
    );

    /**
     * The relative rounding error of the storage format; it is 2^-23 for float storage.
     */
    public abstract double relativeAccuracy();

    /**
     * Changes the container size
     * to have a new size "size".
     * The existing elements should be preserved.
     * If new elements to be allocated,
     * it would be mean sense to assign them some
     * default values (for example, zeros).
     */
    public abstract void resize(int size);

    /**
     * Multiplies each pair of values with indexes "cur" and "ref", "cur + incx" and "ref + incy", etc
     * correspondingly by the matrix
     * c s
     * -s c.
     * Used to rotate vectors
     */
    public abstract void rotate(
	double c, double s, int cur, int incx, int ref, int incy, int num
    );

    /**
     * Sets the value "value" to the element with index cur
     * and returns "value".
     */
    public abstract double set(int cur, double value);

    /**
     * Moves the vector by movement elements relative to its current start.
     */
    public final void shiftVector(RealVector vector, int movement) {
	moveVector(vector, vector.index + movement);
    }

    /**
     * Returns the current container size.
     */
    public abstract int size();

    /**
     * Swaps elements in one part of the container
     * (with the indexes staring from "cur" and with the corresponding step "incx")
     * with elements in the other part
     * (with the indexes starting from "ref" and with the corresponding step "incy").
     * Their number must be the same, of course (namely, num).
     */
    public abstract void swap(int cur, int incx, int ref, int incy, int num);

    /**
     * Returns a vector based on the whole container
     */
    public final RealVector vector(){ return vector(0, 1, size()); }

    /**
     * A view of size elements starting at cur with the given step; it shares storage with the
     * container.
     */
    public abstract RealVector vector(int cur, int step, int size);

    /**
     * Returns maximum among absolute values of the products
     * of the container elements starting with cur with the step incx
     * and the corresponding "weights" elements.
     * Number of elements to be collected is given by num.
     */
    public abstract double weightedNormMax(
	int cur, int incx, RealPointer weights, int num
    );

    /**
     * Returns sum of absolute values of the products
     * of the container elements starting with cur with the step incx
     * and the corresponding "weights" elements.
     * Number of elements to be collected is given by num.
     */
    public abstract double weightedNormSum(
	int cur, int incx, RealPointer weights, int num
    );

    /**
     * Returns weighted scalar product of the sequences
     * consisting of "num" elements starting with the indexes cur
     * and ref with the corresponding stride values incx and incy:
     * product[i] = container[cur + incx*i] * container[ref + incy*i] * weights[i]
     * Note that it is allowed for the sums (weighted products)
     * to be calculated in extended precision (using double).
     */
    public abstract double weightedProduct(
	int cur, int incx, int ref, int incy, RealPointer weights, int num
    );
}
