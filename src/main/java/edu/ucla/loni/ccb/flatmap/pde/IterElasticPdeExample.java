/*
 * Builds a 257-by-257 sampled flat map, ties landmark samples to target positions read from two
 * text files, and solves an elastic displacement problem on it with a Gauss-Seidel iterative
 * solver. It then writes a shape whose vertices come from resampling stored sphere coordinates
 * with the result. main must keep its order: the landmark map feeds both the neighborhood
 * interface and the forcing function, the coefficients need the neighborhood's size, and the
 * solved values stay in data, which _createShape reads afterwards.
 */
package edu.ucla.loni.ccb.flatmap.pde;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.io.ArrayIO;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.FlatMapLandmarkDataFactory;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

/**
 * Example using PDE to warp a flat map with an elastic model and an iterative
 * solver.
 */
public class IterElasticPdeExample {

  public static final String OUTPUT_FILENAME = "output/iterative_warped_sphere.off";
  /**
   * Each row of REF_FILE is an (x,y) position on the flat map and is paired with the same row of
   * TAR_FILE, so the target file needs at least as many rows; when two reference rows fall in one
   * sample, only the first row's target is kept.
   */
  public static final File REF_FILE = new File("data/ref.lm");
  public static final File TAR_FILE = new File("data/tar.lm");

  /**
   * NUM is one more than SIZE, so a map spanning 0 to 256 on each side gets 257 samples per side.
   */
  private static final int    NUM         = 257;
  private static final double SIZE        = 256;
  private static final int    DIM         = 2;
  /**
   * MU and LAMBDA are handed to CoefficientDataFactory.createElastic as its two elastic constants.
   */
  private static final double MU          = 1;
  private static final double LAMBDA      = 1E-3;
  /**
   * ITER is the iteration count given to the IterativeSolver.
   */
  private static final int    ITER        = 100;

  /**
   * The main method.
   * 
   * @param args
   *          The arguments (unused).
   * @throws IOException
   *           If IO error occurs.
   */
  public static void main(String[] args) throws IOException {
    // parameters for flat map
    FlatMap flatMap = new FlatMap(0, 0, SIZE, SIZE);
    FlatMapSampling sampling = new FlatMapSampling(flatMap, NUM, NUM);
    // Two values are stored per sample; solve returns nothing, so data is where the result is read
    // back from once solving ends.
    FlatMapSampledData data = new FlatMapSampledData(sampling, DIM);

    // creates landmarks and observed data
    Map<FlatMapSample, IDataPoint> map = FlatMapLandmarkDataFactory.createMap(
        sampling,
        ArrayIO.readDoubleArray2D(new BufferedReader(new FileReader(REF_FILE))),
        ArrayIO.readDoubleArray2D(new BufferedReader(new FileReader(TAR_FILE))));

    // specifies the solver
    Solver solver = new IterativeSolver(ITER, new GaussSeidelSmoother());

    // creates the PDE data
    NeighborhoodDataSetInterface neighborhood = FlatMapInterfaceFactory.createDisplacementWithLandmarks(
        data, map);
    // The forcing term gets its own buffer from data.createBuffer() and is zero-valued, with the
    // same landmark map passed in.
    FlatMapInterface forcingFunction = FlatMapInterfaceFactory.createZeroValued(
        data.createBuffer(), map);
    // The coefficient set is sized by neighborhood.getNum(), so the neighborhood interface must
    // exist before it.
    CoefficientDataSet coefData = CoefficientDataFactory.createElastic(neighborhood.getNum(), MU,
        LAMBDA);
    PDEData pdeData = new PDEData(coefData, neighborhood, forcingFunction);

    // solves the problem
    System.out.println("Computing warp");
    solver.solve(pdeData);

    // writes the output
    System.out.println("Writing warped shape");
    // The shape and sphere coordinate files are read inside _createShape, after solving, so a
    // missing file there fails only once the warp has been computed.
    OffIO.write(_createShape(data), OUTPUT_FILENAME);
    System.out.println("Finished.");
  }

  /**
   * Create warped shape.
   * 
   * @param warp
   *          The warp
   * @return The new shape
   * @throws IOException
   *           If IO error occurs.
   */
  private static Shape _createShape(final FlatMapSampledData warp) throws IOException {
    Shape shape = ShapeToolsReader.readShape("data/shape.obj");
    FlatMapSampledData coords = FlatMapSampledDataIO.read(new FileInputStream(
        "data/sphere_coord.rdd"));
    SampleIndexMap index = SampleIndexMapFactory.create();
    FlatMapSample sample = new FlatMapSample(index.getSampling());
    // template takes the warp's sampling but the coordinate data's dimension, and resample reads
    // warp and coords to fill it.
    FlatMapSampledData template = new FlatMapSampledData(warp.getSampling(), coords.getDimension());
    Resampling.resample(warp, coords, template);
    // The color attribute is looked up by its common name, and the cast needs it to be a
    // FloatTupleArrayAttribute, else a ClassCastException is thrown.
    String commonName = shape.getVertices().getCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE);
    FloatTupleArrayAttribute colors = (FloatTupleArrayAttribute) shape.getVertices()
        .getAttributeSet().getAttribute(commonName);
    // Vertex i takes the template value at sample i of the index map, so the shape needs at least
    // index.getNumIndices() vertices in that order.
    for (int i = 0; i < index.getNumIndices(); i++) {
      index.getSample(i, sample);
      // A fresh data point and float array are created for every vertex, and each array's length
      // is the template dimension.
      IDataPoint p = DataPointFactory.create(DataPrecision.DOUBLE, template.getDimension());
      template.get(sample, p);
      float[] a = new float[template.getDimension()];
      for (int j = 0; j < p.getDimension(); j++) {
        a[j] = p.getFloat(j);
      }
      shape.getVertices().setPoint(i, a);
    }
    // A second pass sets the color of every indexed vertex to (1,1,1,1), replacing what the file
    // held.
    for (int i = 0; i < index.getNumIndices(); i++) {
      colors.setFloat(i, new float[] { 1, 1, 1, 1 });
    }
    return shape;
  }

}
