/*
 * Builds a mesh that keeps reduced points in double precision. The full constructor allocates
 * dim*size doubles and writes each original point into them through the reduction. The other
 * constructors choose a reduction and delegate to it.
 */
package ru.ixbelix.spline.reduction;

import ru.ixbelix.util.data.DoublePointer;
import ru.ixbelix.util.data.DoubleVectors;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVectors;
import ru.ixbelix.util.data.mining.RealVectorsIterator;
import ru.ixbelix.util.data.mining.VectorsIterator;

public final class StrictScatteredMesh extends ReducedMesh {
	public StrictScatteredMesh(Reduction rd, RealVectors orig) {
		this(rd, new RealVectorsIterator(orig), orig.size);
	}

	public StrictScatteredMesh(Reduction rd, VectorsIterator orig) {
		// The size comes from rd.meshSize(); with a reduction that reports 0, such as
		// IdenticReduction, the original points are counted instead.
		this(rd, orig, ScatteredMesh.countedSize(rd, orig));
	}

	/**
	 * Size must cover every point orig yields, since each point moves the buffer on by dim; with
	 * dim 2 and size 3, nodes sit at offsets 0, 2 and 4.
	 */
	public StrictScatteredMesh(Reduction rd, VectorsIterator orig, int size) {
		super(rd, size);
		final int dim = reducedDimension();
		double[] data = new double[dim * size];
		points = new DoubleVectors(data, dim, size);
		RealPointer buffer = new DoublePointer(data);
		// Restart rewinds orig, which building the reduction or counting points may already have
		// walked.
		for(orig.restart(); orig.hasNext();) {
			reducePoint(orig.next(), buffer);
			buffer.shift(dim);
		}
	}

	public StrictScatteredMesh(RealVectors orig) {
		this(new RealVectorsIterator(orig));
	}

	public StrictScatteredMesh(RealVectors orig, double scale) {
		this(new RealVectorsIterator(orig), scale);
	}

	public StrictScatteredMesh(RealVectors orig, RealPointer weights) {
		this(new RealVectorsIterator(orig), weights);
	}

	/**
	 * UniscaledReduction with no scale divides by the widest bounding-box edge.
	 */
	public StrictScatteredMesh(VectorsIterator orig) {
		this(new UniscaledReduction(orig), orig);
	}

	public StrictScatteredMesh(VectorsIterator orig, double scale) {
		this(new UniscaledReduction(orig, scale), orig);
	}

	public StrictScatteredMesh(VectorsIterator orig, RealPointer weights) {
		this(new ScaledReduction(orig, weights), orig);
	}

	public final void copyNode(int index, RealPointer to) {
		points.assign(to, index);
	}

	public final double squaredDistance(int index, RealPointer to) {
		return points.squaredDistance(index, to);
	}

	private RealVectors points;
}
