package ru.ixbelix.spline.reduction;

import java.io.Serializable;

import ru.ixbelix.util.data.RealPointer;

/**
 * Any transformation of real vectors.
 */
public interface Reduction extends Serializable {
	/**
	 * Transformation of a real vector defined by the given pointer.
	 * @param from a pointer to the initial vector, where it begins
	 * @param to a pointer to the reduced vector, where it will begin
	 */
	void reducePoint(RealPointer from, RealPointer to);
	/**
	 * Length of vectors written by reducePoint.
	 */
	int reducedDimension();
	/**
	 * Length of vectors read by reducePoint.
	 */
	int initialDimension();
	/**
	 * Number of points the reduction was built from, or 0 when none were used.
	 */
	int meshSize();
}
