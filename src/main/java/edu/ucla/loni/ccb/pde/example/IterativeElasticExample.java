/*
 * Solves an elastic PDE on a square 2D grid, driven by landmark pairs read from two text files,
 * using a Gauss-Seidel iterative solver with a fixed iteration count. It then times the solve and
 * writes the resulting grid to disk. The grid rdd starts from a DOUBLE-precision 2D origin point.
 * It is wrapped by the displacement interface ids together with the landmark map. The landmarks
 * also shape a zero-valued source, and ids and the source are bundled with elastic coefficients
 * into one PDEData. The file is written from rdd after solve returns, so the result reaches disk
 * only through that shared grid.
 */
package edu.ucla.loni.ccb.pde.example;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.io.ArrayIO;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.pde.models.CoefficientDataSet;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.Solver;
import edu.ucla.loni.ccb.pde.models.impl.data.RddDisplacementInterface;
import edu.ucla.loni.ccb.pde.models.impl.data.RddInterface;
import edu.ucla.loni.ccb.pde.models.impl.data.RddInterfaceFactory;
import edu.ucla.loni.ccb.pde.models.impl.solve.GaussSeidelSmoother;
import edu.ucla.loni.ccb.pde.models.impl.solve.IterativeSolver;
import edu.ucla.loni.ccb.pde.util.CoefficientDataFactory;
import edu.ucla.loni.ccb.pde.util.LevelUtil;
import edu.ucla.loni.ccb.pde.util.SampleDataMapFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class IterativeElasticExample {
    /**
     * SimpleterativeElasticExample writes to this same path, so running either example replaces
     * the other's output.
     */
    public static final File OUTPUT_FILE = new File("output/iterative_elastic_warp.rdd");

    public static final File REF_FILE = new File("data/ref.lm");
    public static final File TAR_FILE = new File("data/tar.lm");

    public static void main(String[] args) throws FileNotFoundException, IOException {
        final int dimension = 2;
        final int level = 8;
        final int size = LevelUtil.getSizeFromLevel(level);
        final int num = 15;
        final double alphaFactor = 1;
        // epsilonFactor is multiplied by alphaFactor below, so with these values alpha is 1 and
        // epsilon is 1e-9. Changing alphaFactor rescales both together.
        final double epsilonFactor = 1e-9;

        final double alpha = alphaFactor;
        final double epsilon = epsilonFactor * alphaFactor;
        final IDataPoint origin = DataPointFactory.create(DataPrecision.DOUBLE, dimension);
        final ISampleDescriptor descriptor = SampleDescriptorFactory.create2D(size, size);
        final IDiscreteData rdd = DiscreteDataFactory.create(descriptor, origin);
        // Each landmark file is parsed as a 2D float array through a 65536-character buffer. A
        // missing file makes FileReader throw FileNotFoundException, which main declares.
        final float[][] ref = ArrayIO.readFloatArray2D(new BufferedReader(new FileReader(REF_FILE), 65536));
        final float[][] tar = ArrayIO.readFloatArray2D(new BufferedReader(new FileReader(TAR_FILE), 65536));
        final Map landmarks = SampleDataMapFactory.create(descriptor, ref, tar);
        final GaussSeidelSmoother smoother = new GaussSeidelSmoother();
        final Solver solver = new IterativeSolver(num, smoother);
        // src is built from rdd's prototype and the same landmark map, while ids wraps rdd itself.
        // ids.getNum() then sets the component count given to the elastic coefficient set.
        final RddInterface src = RddInterfaceFactory.createZeroValued(rdd.getPrototype(), landmarks);
        final RddDisplacementInterface ids = RddInterfaceFactory.createDisplacementWithLandmarks(rdd, landmarks);
        final CoefficientDataSet coefficients = CoefficientDataFactory.createElastic(ids.getNum(), alpha, epsilon);
        final PDEData data = new PDEData(coefficients, ids, src);
        // Only the solve call is timed, so reading input and writing output fall outside the
        // printed millisecond duration.
        final long start = System.currentTimeMillis();
        solver.solve(data);
        final long dur = System.currentTimeMillis() - start;
        System.out.println("Duration = " + dur);
        // mkdir creates just the single "output" directory under the working directory. Its false
        // result, returned when the directory already exists, is ignored.
        OUTPUT_FILE.getParentFile().mkdir();
        final OutputStream os = new BufferedOutputStream(new FileOutputStream(OUTPUT_FILE));
        DiscreteDataIO.write(os, rdd);
        os.close();
        System.out.println("Finished");
    }
}
