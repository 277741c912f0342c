package ru.ixbelix.spline.reduction;

import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVectors;
import ru.ixbelix.util.data.mining.BoundingBox;
import ru.ixbelix.util.data.mining.RealVectorsIterator;
import ru.ixbelix.util.data.mining.VectorsIterator;

/** Linear scaling coordinates of real vectors. */
public final class UniscaledReduction implements Reduction {
	/**
	 * Creates a new linear reduction that offsets points to the center of their
	 * bounding box and normalizes coordinates to the widest edge of the box
	 * @param ptr vectors to be defining min-max for initial coordinates
	 */
	public UniscaledReduction(RealVectors ptr) {
		this(new RealVectorsIterator(ptr), 0);
	}
	
	/**
	 * Creates a new linear reduction that offsets points to the center of their
	 * bounding box and multiplies coordinates by the given scale
	 * @param ptr vectors to be defining min-max for initial coordinates
	 * @param unity a multiplier of coordinates; zero means the reciprocal of the widest box edge
	 */
	public UniscaledReduction(RealVectors ptr, double unity) {
		this(new RealVectorsIterator(ptr), unity);
	}
	
	/**
	 * Creates a new linear reduction that offsets points to the center of their
	 * bounding box and normalizes coordinates to the widest edge of the box
	 * @param ptr vectors to be defining min-max for initial coordinates
	 */
	public UniscaledReduction(VectorsIterator ptr) {
		this(ptr, 0);
	}
	
	/**
	 * Creates a new linear reduction that offsets points to the center of their
	 * bounding box and multiplies coordinates by the given scale
	 * @param ptr vectors to be defining min-max for initial coordinates
	 * @param unity a multiplier of coordinates; zero means the reciprocal of the widest box edge
	 */
	public UniscaledReduction(VectorsIterator ptr, double unity) {
		// Zero for unity means the scale is derived from the box widths.
		BoundingBox box = new BoundingBox(ptr, unity == 0);
		this.origin = box.center();
		this.size = box.vectorsCount();
		if(unity == 0) {
			for(int i = 0, L = origin.length; i < L; i++) {
				double w = box.width(i);
				// Finds the widest edge so every coordinate fits within the same scale.
				if(unity < w) unity = w;
			}
			// Widest edge 8 gives scale 0.125; if every edge is 0, scale 1 avoids division by
			// zero.
			unity = unity == 0 ? 1 : 1 / unity;
		}
		this.scale = unity;
	}

	/**
	 * Built from an explicit center instead of points, so meshSize stays 0.
	 */
	public UniscaledReduction(RealPointer orig, double unity, int dimension) {
		this.origin = new double[dimension];
		this.scale = unity;
		for(int i = 0; i < dimension; i++) {
			this.origin[i] = orig.get();
			orig.next();
		}
		orig.shift(-dimension);
	}

	public void reducePoint(RealPointer from, RealPointer to) {
		for(int i = 0, N = origin.length; i < N; i++) {
			// Every coordinate uses the same factor, so relative distances are kept.
			to.set(scale * (from.get() - origin[i]));
			from.next(); to.next();
		}
		from.shift(-origin.length);
		to.shift(-origin.length);
	}
	public int reducedDimension() {return origin.length;}
	public int initialDimension() {return origin.length;}
	public final int meshSize() {return size;}

	/* Coordinates of a centroid */
	private double origin[];
	/* Multiplier of coordinates */
	private double scale;
	/** The number of vectors the reduction was built from */
	private int size = 0;
}
