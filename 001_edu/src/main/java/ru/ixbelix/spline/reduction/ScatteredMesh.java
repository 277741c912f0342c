package ru.ixbelix.spline.reduction;

import ru.ixbelix.util.data.FloatPointer;
import ru.ixbelix.util.data.FloatVectors;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVectors;
import ru.ixbelix.util.data.mining.RealVectorsIterator;
import ru.ixbelix.util.data.mining.VectorsIterator;

/** a sequence of reduced vectors/nodes/meshes. */
public final class ScatteredMesh extends ReducedMesh {
	/**
	 * Creates a new uniform linear reduction and applies it to original points.
	 * @param vectors original points to be reduced
	 */
	public ScatteredMesh(RealVectors vectors) {
		this(new RealVectorsIterator(vectors));
	}
	/**
	 * Creates a new uniform linear reduction and applies it to original points.
	 * @param orig original points to be reduced
	 */
	public ScatteredMesh(VectorsIterator orig) {
		// Uses the point count found by UniscaledReduction as the mesh size.
		this(new UniscaledReduction(orig), orig);
	}
	/**
	 * Applies the given reduction to original points.
	 * @param reduction the reduction of points
	 * @param orig original points to be reduced
	 */
	public ScatteredMesh(Reduction reduction, RealVectors orig) {
		this(reduction, new RealVectorsIterator(orig), orig.size);
	}
	/**
	 * Applies the given reduction to original points.
	 * @param reduction the reduction of points
	 * @param orig original points to be reduced
	 */
	public ScatteredMesh(Reduction reduction, VectorsIterator orig) {
		// The mesh size comes from the reduction; with one not built from points, such as
		// IdenticReduction, it is 0 and the original points are counted instead.
		this(reduction, orig, countedSize(reduction, orig));
	}
	static int countedSize(Reduction reduction, VectorsIterator orig) {
		int size = reduction.meshSize();
		if(size == 0)
			for(orig.restart(); orig.hasNext(); orig.next())
				size++;
		return size;
	}
	/**
	 * Applies the given reduction to original points.
	 * @param reduction the reduction of points
	 * @param orig original points to be reduced
	 * @param size the number of points
	 */
	public ScatteredMesh(Reduction reduction, VectorsIterator orig, int size) {
		super(reduction, size);
		final int dim = reducedDimension();
		// Reduced points are stored as floats, losing precision compared with StrictScatteredMesh.
		float[] data = new float[dim * size];
		points = new FloatVectors(data, dim, size);
		RealPointer buffer = new FloatPointer(data);
		// Each reduced point is written at the next slot; the iterator must yield no more than
		// size points or writing runs past the array.
		for(orig.restart(); orig.hasNext();) {
			reducePoint(orig.next(), buffer);
			// reducePoint leaves the buffer unmoved, so it is advanced here by one vector.
			buffer.shift(dim);
		}
	}
	
	/**
	 * Creates a new coordinate-wise linear reduction and applies it to original points.
	 * @param wpp original points to be reduced
	 * @param weights scales of coordinates
	 */
	public ScatteredMesh(RealVectors wpp, RealPointer weights) {
		this(new RealVectorsIterator(wpp), weights);
	}
	
	/**
	 * Creates a new coordinate-wise linear reduction and applies it to original points.
	 * @param points original points to be reduced
	 * @param weights scales of coordinates
	 */
	public ScatteredMesh(VectorsIterator points, RealPointer weights) {
		// ScaledReduction scales each coordinate by its own factor, unlike the uniform scaling of
		// the other constructors.
		this(new ScaledReduction(points, weights), points);
	}
	
	/**
	 * Creates a new uniform linear reduction and applies it to original points.
	 * @param orig original points to be reduced
	 * @param scale a multiplier of coordinates
	 */
	public ScatteredMesh(RealVectors orig, double scale) {
		this(new RealVectorsIterator(orig), scale);
	}
	
	/**
	 * Creates a new uniform linear reduction and applies it to original points.
	 * @param orig original points to be reduced
	 * @param scale a multiplier of coordinates
	 */
	public ScatteredMesh(VectorsIterator orig, double scale) {
		this(new UniscaledReduction(orig, scale), orig);
	}
	
	public final void copyNode(int index, RealPointer to) {
		points.assign(to, index);
	}

	public final double squaredDistance(int index, RealPointer to) {
		return points.squaredDistance(index, to);
	}

	private RealVectors points;
}
