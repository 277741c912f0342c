package ru.ixbelix.spline.reduction;

import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;

/** Identic transformation of real vectors. */
public final class IdenticReduction implements Reduction {
	/**
	 * Creates a new identic mapping of a space with the given dimension
	 * @param dimension the dimension of the space
	 */
	public IdenticReduction(int dimension) {
		// A zero dimension is accepted and gives a mapping that copies nothing.
		if(dimension < 0) throw new IllegalArgumentException("The space dimension "+dimension+" must be non-negative");
		this.dimension = dimension;
	}
	public void reducePoint(RealPointer from, RealPointer to) {
		// Copies exactly dimension values; from and to keep their positions.
		RealMath.assign(to, from, dimension);
	}
	public final int reducedDimension() {return dimension;}
	public final int initialDimension() {return dimension;}
	/**
	 * Zero because this mapping is not built from any set of points.
	 */
	public final int meshSize() {return 0;}
	private int dimension;
}
