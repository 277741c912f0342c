/*
 * Builds the same landmark-driven elastic problem as the iterative example, reading the landmarks
 * from two files, but solves it with a multigrid solver. Grid, landmark map, source, displacement
 * interface, coefficients and PDEData are created in the same order as in the iterative example. A
 * multigrid interface then receives the descriptor, the mapping from ids, the coefficient set and
 * the landmarks, along with bilinear and full-weighting stencils. MultigridParameters bundle a
 * fixed-count sub-solver, the smoother and the level and cycle counts. After solving, the grid rdd
 * is written to disk.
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

public class MgElasticExample {
    /**
     * SimpleMgElasticExample writes to this same path, so its output and this one overwrite each
     * other.
     */
    public static final File OUTPUT_FILE = new File("output/mg_elastic_warp.rdd");

    public static final File REF_FILE = new File("data/ref.lm");
    public static final File TAR_FILE = new File("data/tar.lm");

    public static void main(String[] args) throws FileNotFoundException, IOException {
        final int dimension = 2;
        final int fineLevel = 8;
        final int smoothNum = 3;
        final int fineSize = LevelUtil.getSizeFromLevel(fineLevel);
        final int num = 10;
        // fineLevel both sets the grid size through LevelUtil and is passed to MultigridParameters
        // alongside cLevel 0. The remaining counts go unchanged into the parameters.
        final int cLevel = 0;
        final int cycleNum = 10;
        final int upNum = 1;
        final int downNum = 1;
        final double alphaFactor = 1;
        final double epsilonFactor = 1e-9;

        final double alpha = alphaFactor;
        // With alphaFactor 1 and epsilonFactor 1e-9, alpha is 1 and epsilon is 1e-9.
        final double epsilon = epsilonFactor * alphaFactor;
        final IDataPoint origin = DataPointFactory.create(DataPrecision.DOUBLE, dimension);
        final ISampleDescriptor descriptor = SampleDescriptorFactory.create2D(fineSize, fineSize);
        final IDiscreteData rdd = DiscreteDataFactory.create(descriptor, origin);
        final float[][] ref = ArrayIO.readFloatArray2D(new BufferedReader(new FileReader(REF_FILE), 65536));
        final float[][] tar = ArrayIO.readFloatArray2D(new BufferedReader(new FileReader(TAR_FILE), 65536));
        final Map landmarks = SampleDataMapFactory.create(descriptor, ref, tar);
        final GaussSeidelSmoother smoother = new GaussSeidelSmoother();
        // One smoother instance serves both as the smoother inside this 10-iteration sub-solver
        // and as the smoother handed directly to MultigridParameters.
        final IterativeSolver subSolver = new IterativeSolver(num, smoother);
        final RddInterface src = RddInterfaceFactory.createZeroValued(rdd.getPrototype(), landmarks);
        final RddDisplacementInterface ids = RddInterfaceFactory.createDisplacementWithLandmarks(rdd, landmarks);
        final CoefficientDataSet coefficients = CoefficientDataFactory.createElastic(ids.getNum(), alpha, epsilon);
        final PDEData data = new PDEData(coefficients, ids, src);
        // interf gets the same descriptor, the mapping from ids, the same coefficient set and the
        // same landmark map as the fine-level PDEData, so the multigrid interface and the data
        // describe one problem.
        final RddMultigridInterface interf = new RddMultigridInterface(descriptor, ids.getMapping(), coefficients,
            landmarks, Stencil.createBilinear(), Stencil.createFullWeighting());
        final MultigridParameters param =
            new MultigridParameters(subSolver, smoother, fineLevel, smoothNum, cLevel, cycleNum, upNum, downNum);
        // The timer starts before the MultigridSolver is constructed, so the printed duration
        // covers its construction as well as the solve, unlike the iterative example.
        final long start = System.currentTimeMillis();
        final MultigridSolver solver = new MultigridSolver(interf, param);
        solver.solve(data);
        final long dur = System.currentTimeMillis() - start;
        System.out.println("Duration = " + dur);
        OUTPUT_FILE.getParentFile().mkdir();
        final OutputStream os = new BufferedOutputStream(new FileOutputStream(OUTPUT_FILE));
        // rdd reaches the solver only through ids, its mapping and its prototype, so this writes
        // whatever the solve left in the grid.
        DiscreteDataIO.write(os, rdd);
        os.close();
        System.out.println("Finished");
    }
}
