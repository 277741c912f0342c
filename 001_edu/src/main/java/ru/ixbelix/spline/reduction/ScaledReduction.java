package ru.ixbelix.spline.reduction;

import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVectors;
import ru.ixbelix.util.data.mining.BoundingBox;
import ru.ixbelix.util.data.mining.RealVectorsIterator;
import ru.ixbelix.util.data.mining.VectorsIterator;

/** Transformation of real vectors by linear scaling of coordinates. */
public final class ScaledReduction implements Reduction {
	/**
	 * Creates a new linear transformation which defines an ellipsoid
	 * or hyper-ellipsoid with center in the origin (0,0,0,..) and steps along
	 * coordinate axes.
	 * @param origin an origin vector (0,0,0,..) of the new coordinate system
	 * @param steps a linear transformation (the ellipse radiuses) of coordinates
	 * @param dimension the vectors dimension
	 */
	public ScaledReduction(RealPointer origin, RealPointer steps, int dimension) {
		this.origin = new double[dimension];
		this.scale = new double[dimension];
		for(int i = 0; i < dimension; i++) {
			// Reads dimension values from each pointer by stepping them forward.
			this.origin[i] = origin.get();
			this.scale[i] = steps.get();
			origin.next();
			steps.next();
		}
		// Steps both pointers back so callers find them where they began.
		origin.shift(-dimension);
		steps.shift(-dimension);
	}
	/**
	 * Creates a new rectangular linear scaling of coordinates
	 * @param ptr vectors to be defining min-max for initial coordinates
	 */
	public ScaledReduction(RealVectors ptr) {
		this(new RealVectorsIterator(ptr));
	}
	/**
	 * Creates a new rectangular linear scaling of coordinates
	 * @param ptr vectors to be defining min-max for initial coordinates
	 * @param weights importance values for coordinates, which they
	 * recalculate into widthes of the rectangle to be scaled
	 */
	public ScaledReduction(RealVectors ptr, RealPointer weights) {
		this(new RealVectorsIterator(ptr), weights);
	}
	/**
	 * Creates a new rectangular linear scaling of coordinates
	 * @param ptr vectors to be defining min-max for initial coordinates
	 */
	public ScaledReduction(VectorsIterator ptr) {
		this(ptr, null);
	}
	/**
	 * Creates a new rectangular linear scaling of coordinates
	 * @param ptr vectors to be defining min-max for initial coordinates
	 * @param weights importance values for coordinates, which they
	 * recalculate into widthes of the rectangle to be scaled
	 */
	public ScaledReduction(VectorsIterator ptr, RealPointer weights) {
		this.scale = new double[ptr.dimension()];
		// The second argument is true only when no weights are given, the case where box widths
		// are used.
		BoundingBox box = new BoundingBox(ptr, weights == null);
		this.origin = box.center();
		this.size = box.vectorsCount();
		if(weights == null) {
			for(int i = 0, L = scale.length; i < L; i++) {
				double w = box.width(i);
				// A zero width, where every point has the same coordinate, gets scale 1 to avoid
				// division by zero; e.g. width 4 gives 0.25.
				scale[i] = w == 0 ? 1 : 1 / w;
			}
		}
		else {
			for(int i = 0, L = scale.length; i < L; i++, weights.next()) {
				// Weights are used directly as multipliers; box widths are then ignored.
				scale[i] = weights.get();
			}
			// Restores the weights pointer to its starting position.
			weights.shift(-scale.length);
		}
	}

	public void reducePoint(RealPointer from, RealPointer to) {
		for(int i = 0, N = origin.length; i < N; i++) {
			// Centers each coordinate and scales it separately, e.g. value 5, origin 3, scale 0.25
			// gives 0.5.
			to.set(scale[i] * (from.get() - origin[i]));
			from.next(); to.next();
		}
		// Both pointers are restored so the caller advances them itself.
		from.shift(-origin.length);
		to.shift(-origin.length);
	}
	public final int reducedDimension() {return origin.length;}
	public final int initialDimension() {return origin.length;}
	public final int meshSize() {return size;}

	/* Coordinates of centers */
	private double origin[];
	/* Coordinate length corresponding to 1 */
	private double scale[];
	/** The number of vectors the reduction was built from */
	private int size = 0;
}
