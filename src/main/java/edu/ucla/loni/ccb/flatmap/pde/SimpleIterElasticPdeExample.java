/*
 * Builds a 257 by 257 sampling over a 256-unit square flat map, pins four landmark samples to
 * target positions, and solves an elastic PDE for the warp with an iterative solver that uses a
 * Gauss-Seidel smoother. The right-hand side b and the zero start value u0 are both built from the
 * same landmarks. The coefficients are sized from b, and the three are bundled into one PDEData
 * for the solver. The sampled data that seeded b is then resampled onto a loaded mesh, and the
 * mesh is written as OFF.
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
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.Solver;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapInterface;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapInterfaceFactory;
import edu.ucla.loni.ccb.pde.models.impl.solve.GaussSeidelSmoother;
import edu.ucla.loni.ccb.pde.models.impl.solve.IterativeSolver;
import edu.ucla.loni.ccb.pde.util.CoefficientDataFactory;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shapeio.off.OffIO;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

//a simple example that solves an elastic flatmap warping problem with landmarks using an iterative solver

@SuppressWarnings("javadoc")
public class SimpleIterElasticPdeExample
{

	//files
	private static final String WARPED_OUTPUT_FILENAME = "output/iterative_warped_sphere.off"; 

	//parameters
	private static final int NUM = 257;
	/**
	 * Landmark targets below are given in the same units as sample indices; for example, sample
	 * (128, 0) targets (128.0, 0.0).
	 */
	private static final double SIZE = 256;
	/**
	 * Each sample holds a two-component value, matching the two-coordinate landmark targets.
	 */
	private static final int DIM = 2;

	private static final double MU = 1;
	/**
	 * LAMBDA is kept far below MU, and both go straight to the elastic coefficient factory.
	 */
	private static final double LAMBDA = .001;
	private static final int ITER = 5;
	
	//methods
	public static void main(final String[] args) throws IOException
	{
		//init
		final FlatMap flatMap = new FlatMap(0, 0, SIZE, SIZE);
		final FlatMapSampling sampling = new FlatMapSampling(flatMap, NUM, NUM);
		final FlatMapSampledData original = new FlatMapSampledData(sampling, DIM);
		
		// Only the sample at (20, 20) moves, by 5 units along the first axis to (25, 20); the
		// other three map to their own positions and act as fixed anchors. A repeated sample key
		// would replace the earlier target.
		final Map<FlatMapSample, IDataPoint> landmarks = new HashMap<FlatMapSample, IDataPoint>();
		landmarks.put(new FlatMapSample(sampling, 20, 20), DataPointFactory.create(25.0, 20.0));
		landmarks.put(new FlatMapSample(sampling, 128, 0), DataPointFactory.create(128.0, 0.0));
		landmarks.put(new FlatMapSample(sampling, 0, 128), DataPointFactory.create(0.0, 128.0));
		landmarks.put(new FlatMapSample(sampling, 128, 128), DataPointFactory.create(128.0, 128.0));

		final Solver solver = new IterativeSolver(ITER, new GaussSeidelSmoother());
		
		//setup
		final NeighborhoodDataSetInterface b = FlatMapInterfaceFactory.createDisplacementWithLandmarks(original, landmarks);
		final FlatMapInterface u0 = FlatMapInterfaceFactory.createZeroValued(original.createBuffer(), landmarks);

		// The coefficient set is sized by b.getNum(), so b must be built before this line.
		final CoefficientDataSet c = CoefficientDataFactory.createElastic(b.getNum(), MU, LAMBDA);

		final PDEData pde = new PDEData(c, b, u0);

		//solve
		System.out.println("Computing warp");
		// The warp is computed only here; the shape written below is built from original, the data
		// that seeded b.
		solver.solve(pde);
		
		//create shape
		System.out.println("Writing warped shape");
		OffIO.write(_createShape(original), WARPED_OUTPUT_FILENAME);

		System.out.println("Finished.");

	}


	/**
	 * Loads a mesh and sphere coordinates, resamples those coordinates through the warped points,
	 * and overwrites each mesh vertex with the result, indexed through the sample index map.
	 */
	private static Shape _createShape(final FlatMapSampledData warpedPoints) throws IOException
	{
		final Shape shape = ShapeToolsReader.readShape("data/shape.obj");

		final FlatMapSampledData original = FlatMapSampledDataIO.read(new FileInputStream("data/sphere_coord.rdd"));

		final SampleIndexMap sampleIndexMap = SampleIndexMapFactory.create();
		final FlatMapSample sample = new FlatMapSample(sampleIndexMap.getSampling());

		// input takes the warped data's sampling but the sphere data's dimension, so it can hold a
		// sphere coordinate at each warped sample.
		final FlatMapSampledData input = new FlatMapSampledData(warpedPoints.getSampling(), original.getDimension());
		Resampling.resample(warpedPoints, original, input);

		final String colorAttribName = shape.getVertices().getCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE);
		// The cast requires the color attribute to be stored as float tuples; any other attribute
		// type throws ClassCastException.
		final FloatTupleArrayAttribute attrib = (FloatTupleArrayAttribute) shape.getVertices().getAttributeSet().getAttribute(colorAttribName);

		// Vertex i gets the value at the sample that index i maps to, so the mesh's vertex order
		// must line up with the index map.
		for (int i = 0; i < sampleIndexMap.getNumIndices(); ++i)
		{
			sampleIndexMap.getSample(i, sample);
			// A fresh point is allocated for each vertex, while sample is reused and overwritten
			// by getSample.
			final IDataPoint value = DataPointFactory.create(DataPrecision.DOUBLE, input.getDimension());
			input.get(sample, value);

			final float[] v = new float[input.getDimension()];
			for (int j = 0; j < value.getDimension(); ++j)
				v[j] = value.getFloat(j);
			shape.getVertices().setPoint(i, v);
		}

		// Each vertex color is set to four components of 1.
		for (int index = 0; index < sampleIndexMap.getNumIndices(); ++index)
		{
			attrib.setFloat(index, new float[] {1, 1, 1, 1});
		}

		return shape;
	}

}
