package ru.ixbelix.spline.reduction;

import ru.ixbelix.util.data.DoubleContainer;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealPointers;
import ru.ixbelix.util.data.RealVectors;

/**
 * Reduction of vectors, which are nearly lying at the base
 * of an orthogonal subspace of the initial space.
 */
public final class OrthogonalReduction implements Reduction {
	/**
	 * Create a chain of reductions, where the new reduction simply projects
	 * initial vectors into an orthogonal basis for reduced vectors.
	 * @param reduction the initial reduction which eliminates null vectors
	 */
	public OrthogonalReduction(Reduction reduction) {
		this(reduction, 0);
	}
	/**
	 * Create a chain of reductions, where the new reduction simply projects
	 * initial vectors into an orthogonal basis for reduced vectors.
	 * @param reduction the initial reduction which eliminates null vectors
	 * @param capacity an initial memory size for basis vectors
	 */
	public OrthogonalReduction(Reduction reduction, int capacity) {
		this.reduction = reduction;
		// With capacity 0 the container starts empty and appendVector grows it one basis vector at
		// a time.
		orts = new DoubleContainer(reduction.reducedDimension() * capacity);
	}
	/**
	 * Create a chain of reductions, where the new reduction simply projects
	 * initial vectors into an orthogonal basis for reduced vectors.
	 * @param reduction the initial reduction which eliminates null vectors
	 * @param orts an initial sequence of reduced vectors defining an orthogonal basis
	 */
	public OrthogonalReduction(Reduction reduction, RealVectors orts) {
		this(reduction, orts.size);
		// Checked only after the delegating constructor has already allocated storage sized by
		// orts.size.
		if(orts.dimension != reduction.reducedDimension()) throw new IllegalArgumentException("The dimension of vectors and the reduced dimension are different");
		RealPointers p = orts.pointers();
		final int L = orts.size;
		for(int l = 0; l < L; l++) {
			p.select(l);
			appendVector(p);
		}
	}
	
	/**
	 * Extends the reduction by the new reduced vector.
	 * The vector becomes one of rays/edges of the orthogonal subspace.
	 * @param buffer a pointer to a vector
	 */
	public void appendVector(RealPointer buffer) {
		final int M = reduction.reducedDimension();
		RealContainer orts = this.orts;
		// Grows the storage to hold one more basis vector of M values, stored back to back.
		if(orts.size() < M * (ortCount+1)) orts.resize(M * (ortCount+1));
		final RealPointer ort = orts.pointer(M * ortCount, 1);
		RealMath.assign(ort, buffer, M);
		// Called before ortCount is incremented, so the new vector is orthogonalized only against
		// earlier orts, not itself.
		orthogonalize(ort);
		// Normalizes to unit length so the projections in orthogonalize need no division; a vector
		// lying in the span of earlier orts has zero norm here and gives non-finite values.
		RealMath.multiply(ort, 1 / RealMath.norm(ort, M), M);
		ortCount++;
	}
	public final int initialDimension() {return reduction.initialDimension();}
	public final int meshSize() {return reduction.meshSize();}
	
	/**
	 * Removes all components of a vector parallel to the currently stored orts.
	 * @param buffer a pointer to the vector to be orthogonalized
	 */
	private void orthogonalize(RealPointer buffer) {
		final int M = reduction.reducedDimension();
		/* Here we orthogonalize a vector of reduced space against previous orts found */
		RealPointer ort = orts.pointer();
		// Modified Gram-Schmidt: each projection uses the already updated buffer, which keeps
		// rounding errors smaller than projecting the original vector.
		for(int l = ortCount; l-- > 0;) {
			double p = RealMath.innerProduct(buffer, ort, M);
			// Subtracting p times a unit ort removes the component along it, e.g. buffer (3,4)
			// with ort (1,0) gives p = 3 and leaves (0,4).
			RealMath.addVector(buffer, ort, -p, M);
			ort.shift(M);
		}
	}
	
	/**
	 * Transformation of a real vector defined by the given pointer.
	 * @param from a pointer to the initial vector, where it begins
	 * @param to a pointer to the reduced vector, where it will begin
	 */
	public void reducePoint(RealPointer from, RealPointer to) {
		/* Use the initial reduction first */
		reduction.reducePoint(from, to);
		/* Then orthogonalize the result using vectors of the basis */
		orthogonalize(to);
	}
	/**
	 * The dimension is not reduced; vectors keep the inner dimension with their basis components
	 * removed.
	 */
	public final int reducedDimension() {return reduction.reducedDimension();}

	private Reduction reduction;
	/* Set of orthonormal reduced vectors (basis) */
	RealContainer orts;
	/* Number of bases in the set */
	int ortCount = 0;
}
