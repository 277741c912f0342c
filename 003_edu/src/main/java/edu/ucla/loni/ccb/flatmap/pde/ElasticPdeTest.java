/*
 * Solves an elastic PDE for a two-component field on a 257 by 257 sampling of a 256 by 256 flat
 * map, then uses the result to reposition the vertices of a shape read from disk and writes that
 * shape as an OFF file. Four samples are fixed as landmarks. The coefficients, displacement view
 * and buffer are bundled into a PDEData, and an iterative Gauss-Seidel solver runs 100 iterations
 * on it. The solve must run before the shape is built, because the shape reads the solved data.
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
import edu.ucla.loni.ccb.pde.CoefficientDataFactory;
import edu.ucla.loni.ccb.pde.StatusMessenger;
import edu.ucla.loni.ccb.pde.models.CoefficientDataSet;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.Solver;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapDisplacementInterface;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapInterface;
import edu.ucla.loni.ccb.pde.models.impl.solve.GaussSeidelSmoother;
import edu.ucla.loni.ccb.pde.models.impl.solve.IterativeSolver;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shapeio.off.OffIO;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ElasticPdeTest {
	
	private static final String OUTPUT_FILENAME;
	private static final int NUM;
	private static final double SIZE;
	private static final int DIM;
	/**
	 * MU and LAMBDA are the two material constants passed to the elastic coefficient set, and ITER
	 * is the solver's iteration count.
	 */
	private static final double MU;
	private static final double LAMBDA;
	private static final int ITER;
	
	static {
		OUTPUT_FILENAME = "output/elasticOutput.off";
		NUM = 257;
		SIZE = 256.0d;
		DIM = 2;
		MU = 1.0d;
		LAMBDA = 0.001d;
		ITER = 100;
	}
	
	public static void main(String[] args) throws IOException {
		FlatMap flatMap = new FlatMap(0.0d, 0.0d, SIZE, SIZE);
		FlatMapSampling sampling = new FlatMapSampling(flatMap, NUM, NUM);
		FlatMapSampledData data = new FlatMapSampledData(sampling, DIM);
		// Three of the four landmark values equal their own sample indices, while the one at (20,
		// 20) holds (25, 20), five more in the first component.
		Map<FlatMapSample, IDataPoint> map = new HashMap<FlatMapSample, IDataPoint>();
		map.put(new FlatMapSample(sampling, 20, 20), DataPointFactory.create(25.0d, 20.0d));
		map.put(new FlatMapSample(sampling, 128, 0), DataPointFactory.create(128.0d, 0.0d));
		map.put(new FlatMapSample(sampling, 0, 128), DataPointFactory.create(0.0d, 128.0d));
		map.put(new FlatMapSample(sampling, 128, 128), DataPointFactory.create(128.0d, 128.0d));
		StatusMessenger.setFast(true);
		Solver solver = new IterativeSolver(ITER, new GaussSeidelSmoother());
		// Only the PDEData wrapper is passed in; _createShape afterwards reads the field from
		// data, which the displacement view wraps.
		solver.solve(createWithBoundaryValues(data, map));
		System.out.println("Creating shape");
		Shape shape = _createShape(data);
		System.out.println("Writing shape");
		OffIO.write(shape, OUTPUT_FILENAME);
		System.out.println("Finished.");
	}
	
	/**
	 * The displacement view wraps data itself, while the buffer view wraps a separate buffer from
	 * data.createBuffer(). Both receive the same landmarks, and the coefficient set is sized by
	 * the displacement's count.
	 */
	private static PDEData createWithBoundaryValues(FlatMapSampledData data, Map<FlatMapSample, IDataPoint> boundaryValues) {
		NeighborhoodDataSetInterface displacement = FlatMapDisplacementInterface.createWithLandmarks(data, boundaryValues);
		FlatMapInterface buffer = FlatMapInterface.createWithLandmarks(data.createBuffer(), boundaryValues);
		CoefficientDataSet coeff = CoefficientDataFactory.createElastic(displacement.getNum(), MU, LAMBDA);
		return new PDEData(coeff, displacement, buffer);
	}
	
	/**
	 * Resamples stored sphere coordinates through the solved field onto data's sampling and writes
	 * the value at index-map position s into vertex s. The shape therefore needs at least
	 * getNumIndices() vertices in that order.
	 */
	private static Shape _createShape(FlatMapSampledData data) throws IOException {
		Shape shape = ShapeToolsReader.readShape("data/shape.obj");
		FlatMapSampledData sphere = FlatMapSampledDataIO.read(new FileInputStream("data/sphere_coord.rdd"));
		SampleIndexMap map = SampleIndexMapFactory.create();
		FlatMapSample sample = new FlatMapSample(map.getSampling());
		// This grid has data's sampling but the sphere's dimension, so Resampling fills it with
		// sphere coordinates at the solved grid.
		FlatMapSampledData resampled = new FlatMapSampledData(data.getSampling(), sphere.getDimension());
		Resampling.resample(data, sphere, resampled);
		String colorAttributeName = shape.getVertices().getCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE);
		FloatTupleArrayAttribute colors = 
			(FloatTupleArrayAttribute)shape.getVertices().getAttributeSet().getAttribute(colorAttributeName);
		for (int s = 0; s < map.getNumIndices(); s++) {
			map.getSample(s, sample);
			IDataPoint coord = DataPointFactory.create(DataPrecision.DOUBLE, resampled.getDimension());
			resampled.get(sample, coord);
			float[] coord2 = new float[resampled.getDimension()];
			for (int d = 0; d < coord.getDimension(); d++) {
				coord2[d] = coord.getFloat(d);
			}
			shape.getVertices().setPoint(s, coord2);
		}
		// Each of those vertices gets the colour (1, 1, 1, 1).
		for (int s = 0; s < map.getNumIndices(); s++) {
			colors.setFloat(s, new float[]{1.0f, 1.0f, 1.0f, 1.0f});
		}
		return shape;
	}

}
