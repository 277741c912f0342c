/*
 * Runs the Gauss-Seidel iterative elastic solve on a synthetic single-landmark problem instead of
 * landmark files. One sample at the grid centre is paired with a point moved along the first axis.
 * That map feeds both the zero-valued source and the displacement interface over the grid rdd.
 * These are combined with elastic coefficients into a PDEData, solved with a fixed iteration
 * count, and the grid is written to disk.
 */
package edu.ucla.loni.ccb.pde.example;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.SampleFactory;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SimpleterativeElasticExample {
    /**
     * IterativeElasticExample writes to this same path, so the two examples overwrite each other's
     * output.
     */
    public static final File OUTPUT_FILE = new File("output/iterative_elastic_warp.rdd");

    public static void main(String[] args) throws FileNotFoundException, IOException {
        final int dimension = 2;
        final int level = 8;
        final int size = LevelUtil.getSizeFromLevel(level);
        // 100 iterations here, against 15 in the file-driven iterative example.
        final int num = 100;
        final double alphaFactor = 1;
        final double epsilonFactor = 1e-9;

        final double alpha = alphaFactor;
        // alpha is 1 and epsilon is 1e-9 with these factors.
        final double epsilon = epsilonFactor * alphaFactor;
        final IDataPoint origin = DataPointFactory.create(DataPrecision.DOUBLE, dimension);
        final ISampleDescriptor descriptor = SampleDescriptorFactory.create2D(size, size);
        final IDiscreteData rdd = DiscreteDataFactory.create(descriptor, origin);
        final Map landmarks = new HashMap<>();
        // For a size of 257, mid is 128; integer division makes an even size such as 256 give 127.
        final int mid = (size - 1) / 2;

        // With a size of 257, size / 16 is 16, so the landmark pairs sample (128, 128) with point
        // (144, 128). The second coordinate is unchanged.
        landmarks.put(SampleFactory.create(mid, mid),
            DataPointFactory.create(mid + size / 16, mid));

        final GaussSeidelSmoother smoother = new GaussSeidelSmoother();
        final Solver solver = new IterativeSolver(num, smoother);
        final RddInterface src = RddInterfaceFactory.createZeroValued(rdd.getPrototype(), landmarks);
        // ids wraps rdd itself, and its component count sizes the elastic coefficient set on the
        // next line.
        final RddDisplacementInterface ids = RddInterfaceFactory.createDisplacementWithLandmarks(rdd, landmarks);
        final CoefficientDataSet coefficients = CoefficientDataFactory.createElastic(ids.getNum(), alpha, epsilon);
        final PDEData data = new PDEData(coefficients, ids, src);

        // Only the solve call is inside the timed span.
        final long start = System.currentTimeMillis();
        solver.solve(data);
        final long dur = System.currentTimeMillis() - start;
        System.out.println("Duration = " + dur);

        OUTPUT_FILE.getParentFile().mkdir();
        final OutputStream os = new BufferedOutputStream(new FileOutputStream(OUTPUT_FILE));
        // rdd is written after solve, so the file holds whatever the solver left in the grid
        // through ids.
        DiscreteDataIO.write(os, rdd);
        os.close();
        System.out.println("Finished");
    }
}
