/*
 * Runs the multigrid elastic solve on a synthetic problem: instead of reading landmark files, it
 * places a single landmark at the grid centre and moves it along the first axis. The rest matches
 * the file-driven multigrid example. The same sample-to-point map feeds the zero-valued source,
 * the displacement interface and the multigrid interface. A fixed-count Gauss-Seidel sub-solver
 * and the shared smoother go into MultigridParameters. The solved grid rdd is then timed and
 * written out.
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
import edu.ucla.loni.ccb.pde.models.impl.data.RddDisplacementInterface;
import edu.ucla.loni.ccb.pde.models.impl.data.RddInterface;
import edu.ucla.loni.ccb.pde.models.impl.data.RddInterfaceFactory;
import edu.ucla.loni.ccb.pde.models.impl.data.RddMultigridInterface;
import edu.ucla.loni.ccb.pde.models.impl.solve.GaussSeidelSmoother;
import edu.ucla.loni.ccb.pde.models.impl.solve.IterativeSolver;
import edu.ucla.loni.ccb.pde.models.mg.MultigridParameters;
import edu.ucla.loni.ccb.pde.models.mg.MultigridSolver;
import edu.ucla.loni.ccb.pde.models.mg.Stencil;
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

public class SimpleMgElasticExample {
    /**
     * MgElasticExample writes to this same path, so running one overwrites the other's result.
     */
    public static final File OUTPUT_FILE = new File("output/mg_elastic_warp.rdd");

    public static void main(String[] args) throws FileNotFoundException, IOException {
        final int dimension = 2;
        final int fineLevel = 8;
        final int smoothNum = 2;
        final int fineSize = LevelUtil.getSizeFromLevel(fineLevel);
        // These counts are higher than in the file-driven multigrid example: 100 sub-solver
        // iterations and 100 cycles, with 2 smoothing sweeps.
        final int num = 100;
        final int cLevel = 0;
        final int cycleNum = 100;
        final int upNum = 1;
        final int downNum = 1;
        final double alphaFactor = 1;
        final double epsilonFactor = 1e-9;

        final double alpha = alphaFactor;
        // With these factors alpha is 1 and epsilon is 1e-9.
        final double epsilon = epsilonFactor * alphaFactor;
        final IDataPoint origin = DataPointFactory.create(DataPrecision.DOUBLE, dimension);
        final ISampleDescriptor descriptor = SampleDescriptorFactory.create2D(fineSize, fineSize);

        final IDiscreteData rdd = DiscreteDataFactory.create(descriptor, origin);
        // A raw map keyed by grid sample, valued by target point. Here it holds exactly one entry,
        // which is passed on to src, ids and interf.
        final Map landmarks = new HashMap<>();
        // Integer division picks the centre index. For a size of 257, mid is 128; for an even size
        // such as 256, it is 127, the lower of the two central indices.
        final int mid = (fineSize - 1) / 2;

        // The target shifts the first coordinate by a sixteenth of the grid width and leaves the
        // second unchanged. For example, with a size of 257, 257 / 16 is 16, so sample (128, 128)
        // is paired with point (144, 128).
        landmarks.put(SampleFactory.create(mid, mid),
            DataPointFactory.create(mid + fineSize / 16, mid));

        final GaussSeidelSmoother smoother = new GaussSeidelSmoother();
        // The same smoother object drives this 100-iteration sub-solver and is passed again to
        // MultigridParameters below.
        final IterativeSolver subSolver = new IterativeSolver(num, smoother);
        final RddInterface src = RddInterfaceFactory.createZeroValued(rdd.getPrototype(), landmarks);
        final RddDisplacementInterface ids = RddInterfaceFactory.createDisplacementWithLandmarks(rdd, landmarks);
        final CoefficientDataSet coefficients = CoefficientDataFactory.createElastic(ids.getNum(), alpha, epsilon);
        final PDEData data = new PDEData(coefficients, ids, src);
        final RddMultigridInterface interf = new RddMultigridInterface(descriptor, ids.getMapping(), coefficients,
            landmarks, Stencil.createBilinear(), Stencil.createFullWeighting());
        final MultigridParameters param =
            new MultigridParameters(subSolver, smoother, fineLevel, smoothNum, cLevel, cycleNum, upNum, downNum);
        // The timer starts before the MultigridSolver is constructed, so its construction is
        // included in the printed duration.
        final long start = System.currentTimeMillis();
        final MultigridSolver solver = new MultigridSolver(interf, param);
        solver.solve(data);
        final long dur = System.currentTimeMillis() - start;
        System.out.println("Duration = " + dur);
        // Only the last path element "output" is created. An already existing directory makes
        // mkdir return false, which is ignored.
        OUTPUT_FILE.getParentFile().mkdir();
        final OutputStream os = new BufferedOutputStream(new FileOutputStream(OUTPUT_FILE));
        DiscreteDataIO.write(os, rdd);
        os.close();
        System.out.println("Finished");
    }
}
