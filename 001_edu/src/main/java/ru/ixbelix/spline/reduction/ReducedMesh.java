package ru.ixbelix.spline.reduction;

import ru.ixbelix.util.data.DoubleContainer;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVectors;
import ru.ixbelix.util.data.mining.LeastSquaresFitter;
import ru.ixbelix.util.data.mining.RealVectorsIterator;
import ru.ixbelix.util.data.mining.VectorsIterator;

/** a sequence of reduced vectors/nodes/meshes. */
public abstract class ReducedMesh implements Reduction {
	public static final Reduction coverByOrthogonalReduction(
		final Reduction reduction,
		final RealVectors sample, final double accuracy
	) {
		// Wraps the vectors in an iterator so both overloads share one implementation.
		return coverByOrthogonalReduction(reduction, new RealVectorsIterator(sample), accuracy);
	}
	public static Reduction coverByOrthogonalReduction(
		final Reduction reduction,
		final VectorsIterator sample, final double accuracy
	) {
		double[] orthogonalBase = findOrthogonalBase(reduction, sample, accuracy);
		// With no basis found the given reduction is returned unchanged rather than wrapped.
		if(orthogonalBase == null) return reduction;
		OrthogonalReduction orthogonalReduction = new OrthogonalReduction(reduction);
		// The basis is installed directly, bypassing appendVector, so it is taken as already
		// orthonormal.
		orthogonalReduction.orts = new DoubleContainer(orthogonalBase);
		// The array length is a multiple of the reduced dimension, e.g. 6 values in dimension 3
		// give 2 orts.
		orthogonalReduction.ortCount = orthogonalBase.length / reduction.reducedDimension();
		return orthogonalReduction;
	}

	public static double[] findOrthogonalBase(
		final Reduction reduction,
		final VectorsIterator points, final double accuracy
	) {
		// The reduction is applied to every point, so the point dimension has to match its input
		// dimension.
		if(points.dimension() != reduction.initialDimension()) throw new IllegalArgumentException("The dimensions of mesh space and reduction are different");
		LeastSquaresFitter lsf = new LeastSquaresFitter(reduction.reducedDimension(), 0);
		for(points.restart(); points.hasNext();) {
			// Each point is reduced straight into the fitter's row buffer, then processRow takes
			// that row.
			reduction.reducePoint(points.next(), lsf.pointerToStore());
			lsf.processRow();
		}
		// The accuracy is set after all rows are added and before fit.
		lsf.setReductionAccuracy(accuracy);
		lsf.fit();
		return lsf.nullSpace();
	}

	/**
	 * Extract a node / reduced node
	 * @param index an index of an element/node in the mesh
	 * @param buffer a buffer into where the node data must be copied
	 */
	public abstract void copyNode(int index, RealPointer buffer);
	/**
	 * Squared distance between node index and the vector to, both in reduced coordinates.
	 */
	public abstract double squaredDistance(int index, RealPointer to);

	public final int initialDimension() {return reduction.initialDimension();}
	public final int meshSize() {return size;}
	public final void reducePoint(RealPointer from, RealPointer to) {reduction.reducePoint(from, to);}
	public final int reducedDimension() {return reduction.reducedDimension();}

	/**
	 * The size is taken as given and is not checked against the reduction's mesh size.
	 */
	public ReducedMesh(final Reduction rd, final int size) {
		this.reduction = rd;
		this.size = size;
	}

	/* This reduction has been applied to points of the mesh and defines the
	 * relation between reduced points (vertices of elements) and initial points */
	public final Reduction reduction;
	/**
	 * The number of nodes/elements in the mesh
	 */
	public final int size;
}
