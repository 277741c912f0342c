/*
 * Solves the same landmark-driven elastic flat-map warp with a multigrid solver, deriving the grid
 * size from a level instead of fixing it. The right-hand side b, the zero start value u0 and the
 * elastic coefficients are bundled into a PDEData. A multigrid interface gets the fine sampling,
 * b's mapping, the same coefficients and landmarks, and two stencils. Only the solve call is
 * timed. Afterwards, the data that seeded b is resampled onto a loaded mesh and written as OFF.
 */
package edu.ucla.loni.ccb.flatmap.pde;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.FlatMapSampledDataIO;
import edu.ucla.loni.ccb.flatmap.SampleIndexMapFactory;
import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.flatmap.model.SampleIndexMap;
import edu.ucla.loni.ccb.flatmap.ops.Resampling;
import edu.ucla.loni.ccb.pde.models.CoefficientDataSet;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapDisplacementInterface;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapInterface;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapInterfaceFactory;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapMultigridInterface;
import edu.ucla.loni.ccb.pde.models.impl.solve.GaussSeidelSmoother;
import edu.ucla.loni.ccb.pde.models.impl.solve.IterativeSolver;
import edu.ucla.loni.ccb.pde.models.mg.MultigridParameters;
import edu.ucla.loni.ccb.pde.models.mg.MultigridSolver;
import edu.ucla.loni.ccb.pde.models.mg.Stencil;
import edu.ucla.loni.ccb.pde.util.CoefficientDataFactory;
import edu.ucla.loni.ccb.pde.util.LevelUtil;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shapeio.off.OffIO;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

//a simple example that solves an elastic flatmap warping problem with landmarks using a multigrid solver
public class SimpleMgElasticPdeExample
{

	//files
	private static final String OUTPUT_FILENAME = "output/mgElasticOutput.off"; 

	//parameters
	private static final int DIM = 2;

	//methods
	public static void main(final String[] args) throws IOException
	{
		//level
		final int level = 8;

		//parameters
		final int solveSteps = 3;

		// The flat map below spans 0 to lastIndex over size samples, so landmark targets can use
		// sample indices directly as coordinates.
		final int size = LevelUtil.getSizeFromLevel(level);
		final int lastIndex = size - 1;

		// These counts reach the multigrid solver only through the positional MultigridParameters
		// constructor below, so their role there depends on argument order.
		final int altSolveSteps = 5;
		final int coarsestLevel = 0;
		final int innerCycleSteps = 5;
		final int outerCycleSteps = 1;
		final int gamma = 1;

		//elastic parameters
		double mu = 1;
		// lam = 1e-9 * 1 = 1e-9, many orders of magnitude smaller than mu.
		final double lambdaFactor = 1e-9;
		double lam = lambdaFactor * mu;

		//init
		final FlatMap flatMap = new FlatMap(0, 0, lastIndex, lastIndex);
		final FlatMapSampling sampling = new FlatMapSampling(flatMap, size, size);
		final FlatMapSampledData original = new FlatMapSampledData(sampling, DIM);

		// size / 2 is integer division, so for an odd size the middle landmarks sit at the lower
		// middle index. The target (20, 20) to (25, 20) is the only one that moves; the rest pin
		// samples to their own positions.
		final Map<FlatMapSample, IDataPoint> landmarks = new HashMap<FlatMapSample, IDataPoint>();
		landmarks.put(new FlatMapSample(sampling, 20, 20), DataPointFactory.create(25.0, 20.0));
		landmarks.put(new FlatMapSample(sampling, size / 2, 0), DataPointFactory.create(size / 2, 0.0));
		landmarks.put(new FlatMapSample(sampling, 0, size / 2), DataPointFactory.create(0.0, size / 2));
		landmarks.put(new FlatMapSample(sampling, size / 2, size / 2), DataPointFactory.create(size / 2, size / 2));

		final GaussSeidelSmoother smoother = new GaussSeidelSmoother();
		// altSolver and the multigrid smoother share one GaussSeidelSmoother instance.
		final IterativeSolver altSolver = new IterativeSolver(altSolveSteps, smoother);

		//setup
		final FlatMapDisplacementInterface b = FlatMapInterfaceFactory.createDisplacementWithLandmarks(original, landmarks);
		final FlatMapInterface u0 = FlatMapInterfaceFactory.createZeroValued(original.createBuffer(), landmarks);

		// b.getNum() sizes the coefficients, so b has to exist before this call.
		final CoefficientDataSet c = CoefficientDataFactory.createElastic(b.getNum(), mu, lam);

		final PDEData pde = new PDEData(c, b, u0);

		// Reuses the fine sampling, b's mapping, the same coefficient set and the same landmarks,
		// so the multigrid levels are built from the same problem as pde.
		final FlatMapMultigridInterface mgInterface = new FlatMapMultigridInterface(
				sampling, 
				b.getMapping(), 
				c,
				landmarks, 
				Stencil.createBilinear(), Stencil.createFullWeighting());

		// Arguments are positional: alternate solver, smoother, finest level, solve steps,
		// coarsest level, inner cycle steps, gamma, then outer cycle steps. Swapping any two ints
		// compiles silently.
		final MultigridParameters mgParams = new MultigridParameters(altSolver, smoother, level, solveSteps, coarsestLevel, innerCycleSteps, gamma, outerCycleSteps);

		//solve
		final long startTime = System.currentTimeMillis();
		// The timing covers only this solve, in wall-clock milliseconds, and excludes setup and
		// shape writing.
		new MultigridSolver(mgInterface, mgParams).solve(pde);
		final long duration = System.currentTimeMillis() - startTime;
		System.out.println("Duration = " + duration);

		System.out.println("Creating shape");
		// original is passed as the warped points because it is the data b was built from and
		// handed to the solver.
		final Shape shape = _createShape(original);

		System.out.println("Writing shape");
		OffIO.write(shape, OUTPUT_FILENAME);

		System.out.println("Finished.");

	}

	/**
	 * Loads a mesh and sphere coordinates, resamples the coordinates through the warped points,
	 * and writes the result into the mesh vertices in sample-index-map order.
	 */
	private static Shape _createShape(final FlatMapSampledData warpedPoints) throws IOException
	{
		final Shape shape = ShapeToolsReader.readShape("data/shape.obj");

		final FlatMapSampledData original = FlatMapSampledDataIO.read(new FileInputStream("data/sphere_coord.rdd"));

		final SampleIndexMap sampleIndexMap = SampleIndexMapFactory.create();
		final FlatMapSample sample = new FlatMapSample(sampleIndexMap.getSampling());

		// The buffer pairs the warped sampling with the sphere data's dimension, so every warped
		// sample can receive a full sphere coordinate.
		final FlatMapSampledData input = new FlatMapSampledData(warpedPoints.getSampling(), original.getDimension());
		Resampling.resample(warpedPoints, original, input);

		final String colorAttribName = shape.getVertices().getCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE);
		// Throws ClassCastException if the mesh stores its color attribute as anything but float
		// tuples.
		final FloatTupleArrayAttribute attrib = (FloatTupleArrayAttribute) shape.getVertices().getAttributeSet().getAttribute(colorAttribName);

		// The vertex index and the index-map index are the same counter, so the mesh must list
		// vertices in index-map order. The sample object is reused on each pass.
		for (int i = 0; i < sampleIndexMap.getNumIndices(); ++i)
		{
			sampleIndexMap.getSample(i, sample);
			final IDataPoint value = DataPointFactory.create(DataPrecision.DOUBLE, input.getDimension());
			input.get(sample, value);

			final float[] v = new float[input.getDimension()];
			for (int j = 0; j < value.getDimension(); ++j)
				v[j] = value.getFloat(j);
			shape.getVertices().setPoint(i, v);
		}

		// Each vertex color gets four components of 1, regardless of the warp.
		for (int index = 0; index < sampleIndexMap.getNumIndices(); ++index)
		{
			attrib.setFloat(index, new float[] {1, 1, 1, 1});
		}

		return shape;
	}

}
