/*
 * Warps a flat map like the iterative example but solves the elastic displacement problem with a
 * multigrid solver and times that solve. main derives the grid size from a level number and builds
 * the landmark map, the displacement interface, a zero forcing function and elastic coefficients.
 * It then wraps the sampling, the interface's mapping, the coefficients, the landmarks and two
 * stencils into a multigrid interface. The solved values stay in data, which _createShape reads to
 * resample stored sphere coordinates into the vertices of a shape loaded from file, and that shape
 * is written out.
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

/**
 * Example using PDE to warp a flat map with an elastic model and a multigrid
 * solver.
 */
public class MgElasticPdeExample {

  public static final String OUTPUT_FILENAME = "output/mg_warped_sphere.off";
  /**
   * Row i of REF_FILE is a reference (x,y) position paired with row i of TAR_FILE, so the target
   * file needs at least as many rows; for repeated samples, only the first row is kept.
   */
  public static final File REF_FILE = new File("data/ref.lm");
  public static final File TAR_FILE = new File("data/tar.lm");

  /**
   * Two values are stored per flat map sample.
   */
  private static final int    DIM         = 2;

  /**
   * The main method.
   * 
   * @throws IOException
   *           If IO error occurs.
   */
  public static void main(String[] args) throws IOException {
    // parameters for flat map
    int level = 8;
    // cycle, smootherPasses, bottomLevelIter, minLevel and maxLevel are passed only to
    // MultigridParameters, in that order after level.
    int cycle = 3;
    // The samples per side come from the level, and upper = size - 1 makes the map span 0 to size
    // - 1, giving size samples over a range one unit shorter.
    int size = LevelUtil.getSizeFromLevel(level);
    double upper = size - 1;
    // iter is the iteration count of the bottom-level IterativeSolver, separate from
    // bottomLevelIter, which goes to the parameters.
    int iter = 1000;
    int smootherPasses = 10;
    int bottomLevelIter = 100;
    int minLevel = 1;
    int maxLevel = 1;
    int num = size;
    double mu = 1;
    // lambda is tied to mu: with mu = 1 it is 1E-9.
    double lambda = 1E-9 * mu;
    FlatMap flatMap = new FlatMap(0, 0, upper, upper);
    FlatMapSampling sampling = new FlatMapSampling(flatMap, num, num);
    FlatMapSampledData data = new FlatMapSampledData(sampling, DIM);

    // creates landmarks and observed data
    Map<FlatMapSample, IDataPoint> map = FlatMapLandmarkDataFactory.createMap(
        sampling,
        ArrayIO.readDoubleArray2D(new BufferedReader(new FileReader(REF_FILE))),
        ArrayIO.readDoubleArray2D(new BufferedReader(new FileReader(TAR_FILE))));

    // specifies the smoother and solver
    GaussSeidelSmoother smoother = new GaussSeidelSmoother();
    // The same GaussSeidelSmoother instance serves the bottom-level solver and the multigrid
    // smoothing passes.
    IterativeSolver bottomLevelSolver = new IterativeSolver(iter, smoother);

    // creates the PDE data
    FlatMapDisplacementInterface neighborhood = FlatMapInterfaceFactory.createDisplacementWithLandmarks(
        data, map);
    // The forcing term gets its own buffer from data.createBuffer() and is zero-valued, with the
    // landmark map passed in as well.
    FlatMapInterface forcingFunction = FlatMapInterfaceFactory.createZeroValued(
        data.createBuffer(), map);
    // Sized by neighborhood.getNum(), so the coefficients must follow the neighborhood interface.
    CoefficientDataSet coefData = CoefficientDataFactory.createElastic(neighborhood.getNum(), mu,
        lambda);
    PDEData pdeData = new PDEData(coefData, neighborhood, forcingFunction);

    // solves the problem
    FlatMapMultigridInterface mgInterface = new FlatMapMultigridInterface(sampling,
        neighborhood.getMapping(), coefData, map, Stencil.createBilinear(),
        Stencil.createFullWeighting());
    // Arguments follow the constructor's order: bottom solver, smoother, level, cycle,
    // smootherPasses, bottomLevelIter, minLevel, maxLevel; swapping two of the int values would
    // still compile.
    MultigridParameters mgParams = new MultigridParameters(bottomLevelSolver, smoother, level,
        cycle, smootherPasses, bottomLevelIter, minLevel, maxLevel);
    // Only the multigrid solve is timed, in milliseconds, so the printed duration leaves out file
    // reading and shape output.
    long start = System.currentTimeMillis();
    // mgInterface is built from neighborhood.getMapping(), coefData and map, the same objects
    // pdeData carries, and solve returns nothing, so the result is read back from data.
    new MultigridSolver(mgInterface, mgParams).solve(pdeData);
    long duration = System.currentTimeMillis() - start;
    System.out.println("Duration = " + duration);

    // writes the output
    System.out.println("Creating shape");
    // The shape and sphere coordinate files are read only here, after the solve.
    Shape shape = _createShape(data);
    System.out.println("Writing shape");
    OffIO.write(shape, OUTPUT_FILENAME);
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
