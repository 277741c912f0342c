/*
 * Reads a surface grid and two landmark arrays, then solves an elasticity problem on the surface's
 * sampling with a multigrid solver to get a two-dimensional displacement field, and writes that
 * field to a file. main runs the steps in a fixed order: build the argument list, parse it,
 * validate the file names, read the inputs, build the multigrid parameters, solve and write. The
 * PARAM enum holds static, mutable values. Parsing overwrites them with user input, and later
 * steps read them, so parsing must come before _createParam and _computeWarp. Every failure is
 * reported through the shared AppMessenger, and a stack trace is printed only when -debug is among
 * the raw arguments.
 */
package edu.ucla.loni.ccb.warp.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.io.ArrayIO;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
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
import edu.ucla.loni.ccb.pde.util.RddLevelUtil;
import edu.ucla.loni.ccb.pde.util.SampleDataMapFactory;
import edu.ucla.loni.ccb.pde.util.StatusMessenger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class ComputeSurfaceWarp {

   
    public static final String NAME = "ComputeSurfaceWarp";
    public static final String VERSION = "1.0";

    public static final String DEBUG_ARG = "-debug";
    public static final String OVERWRITE_ARG = "-overwrite";
    public static final String SURFACE_ARG = "-surface";
    public static final String TARGET_ARG = "-tar";
    public static final String REFERENCE_ARG = "-ref";
    public static final String OUTPUT_ARG = "-output";

    public static final String USAGE_TITLE = NAME + " Usage";

    private static final int LINE_WIDTH = 80;

    /**
     * Elastic material constants passed to CoefficientDataFactory.createElastic; they only seed
     * PARAM and can be replaced by -mu and -lambda.
     */
    private static final double DEFAULT_MU = 1.0;
    private static final double DEFAULT_LAMBDA = 10.0;

    /**
     * Multigrid defaults, used only as the starting val of the matching PARAM constants.
     */
    private static final int DEFAULT_COARSE = 3;
    private static final int DEFAULT_PRESMOOTH = 100;
    private static final int DEFAULT_POSTSMOOTH = 100;
    private static final int DEFAULT_CYCLE_STRAT = 1;
    private static final int DEFAULT_NUM_MG = 1;
    private static final int DEFAULT_NUM_SOLVER_ITER = 1000;

    /**
     * 1024 * 64 = 65536 bytes, the buffer size for every file stream opened here.
     */
    private static final int IO_BUFFER_SIZE = 1024*64;

    /**
     * Shared messenger for all progress and error output; its verbosity is set in _parseArguments.
     */
    private static final AppMessenger AM = AppMessenger.getSingleton();

   
    /**
     * Each step's output feeds the next. Every input and output name is validated before any file
     * is read, so a bad output path fails before the costly read and solve.
     */
    public static void main(String[] args) {
        try {
            
            AM.appendMessage("Starting " + NAME);

            
            CommandLineArgumentList cla = _createCla();

            
            _parseArguments(args, cla);

            
            String surfaceFile = _getInputFilename(cla, SURFACE_ARG);
            String referenceFile = _getInputFilename(cla, REFERENCE_ARG);
            String targetFile = _getInputFilename(cla, TARGET_ARG);

            String outputFile = _getOutputFilename(cla, OUTPUT_ARG);

            
            double[][] refLandmarks = _readArray(referenceFile);
            double[][] tarLandmarks = _readArray(targetFile);

            
            IDiscreteData surface = _readSurface(surfaceFile);

            
            // Must follow _parseArguments, because it reads the PARAM values that parsing may have
            // replaced.
            MultigridParameters param = _createParam(cla, surface);

            
            // The surface is used only for its sampling and level; the warp is a new data set on
            // the same sampling.
            IDiscreteData warp = _computeWarp(param, refLandmarks, tarLandmarks, surface);

            
            _writeOutWarp(outputFile, warp);

            AM.appendMessage("Finished running " + NAME);
        } catch (FileNotFoundException e) {
            // The raw args array is checked instead of the parsed list, so -debug still works when
            // parsing itself threw.
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                e.printStackTrace();
            }
            AM.printErrorAndQuit("File not found: " + e.getMessage());
        } catch (IOException e) {
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                e.printStackTrace();
            }
            AM.printErrorAndQuit("IO Error: " + e.getMessage());
        } catch (Exception e) {
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                e.printStackTrace();
            }
            AM.printErrorAndQuit("Error: " + e.getMessage());
        }
    }

   
    /**
     * Builds the list from the fixed file and flag arguments plus one entry per PARAM constant.
     * -overwrite and -debug take no value and matter only through wasParsed and contains checks.
     */
    private static CommandLineArgumentList _createCla() {
       
        CommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList(NAME,
                                                                            USAGE_TITLE);

       
        cla.add(new CommandLineArgument(OVERWRITE_ARG, false, 0,
                "Enables file overwriting", Boolean.class));

       
        cla.add(new CommandLineArgument(DEBUG_ARG, false, 0,
                "Enables additional error reporting", Boolean.class));

       
        cla.add(new CommandLineArgument(SURFACE_ARG, true, 1,
                "Used to specify the surface on which the warp is computed.",
                File.class));

       
        cla.add(new CommandLineArgument(TARGET_ARG, true, 1,
                "Used to specify the filename of the target landmarks.",
                File.class));

       
        cla.add(new CommandLineArgument(REFERENCE_ARG, true, 1,
                "Used to specify the filename of the reference landmarks.",
                File.class));

       
        CommandLineArgument outputArgument = new CommandLineArgument(OUTPUT_ARG, true, 1,
                "Used to specify the filename of the output deformation.",
                File.class);
        outputArgument.setOutput(true);
        cla.add(outputArgument);

        // One optional argument per algorithm parameter
        for (ComputeSurfaceWarp.PARAM param : ComputeSurfaceWarp.PARAM.values()) {
            // Each parameter is registered with its parse type and its min. The default shown in
            // the help text is read from param.val now, before parsing, so usage always shows the
            // compiled defaults.
            cla.add(new CommandLineArgument(param.arg, false, 1,
                                 "Specifies a value for the algorithm parameter '" +
                                 param.name + "'.  Default value = " + param.val,
                                 "", param.type, param.min, null));
        }

        return cla;
    }

   
    /**
     * Parses args, handles the informational flags (most of which end the process), sets
     * verbosity, rejects unknown arguments, then copies any user parameter values into PARAM.
     */
    private static void _parseArguments(String[] args, CommandLineArgumentList cla)
            throws IOException {
       
        AM.appendMessage("Parsing arguments");

       
        cla.parseArgumentsList(args);

       
        // An empty command line prints usage and stops with status 0, so no file arguments are
        // required in that case.
        if(args.length == 0) {
            _printUsage(cla);
            System.exit(0);
        } else if(cla.wasParsed("-version")) {
           
            System.out.println(NAME + ", Version: " + VERSION);
            System.exit(0);
        } else if(cla.wasParsed("-help")) {
            // No exit follows here because _printUsage ends the process itself.
            _printUsage(cla);
        } else if(cla.wasParsed("-pipeline")) {
            CommandLineArgumentList.writePipelineDescriptor(cla);
            System.exit(0);
        } else if(cla.wasParsed("-twiki")) {
            CommandLineArgumentList.writeTWikiDescriptor(cla);
            System.exit(0);
        }

        
        // Both messengers are switched together, so application and solver output share one
        // verbosity setting.
        if(cla.wasParsed("-verbose")) {
            AM.setVerbose(true);
            StatusMessenger.setVerbose(true);
        } else {
            AM.setVerbose(false);
            StatusMessenger.setVerbose(false);
        }

        
        // Any unrecognized argument aborts the run before any file is validated or read.
        if(cla.getUrecognizedParameters().length != 0) {
            AM.printErrorAndQuit("Detected " + cla.getUrecognizedParameters().length +
                                 " unrecognized arguments");
        }

        
        // Parameters given by the user replace the enum's val; the others keep their defaults. For
        // example, "-coarse 2" makes COARSE.val 2, which _createParam later reads as the coarse
        // level. Because the enum is static, the change lasts for the rest of the JVM's life.
        for (ComputeSurfaceWarp.PARAM param : ComputeSurfaceWarp.PARAM.values()) {
            if (cla.wasParsed(param.arg)) {
                // getValue returns the object parsed with param.type, either Double or Integer, so
                // the common supertype Number is used.
                param.val = (Number) cla.getValue(param.arg, 0);
                AM.appendMessage("Detected user specified parameter '" +
                                 param.name + "' with value = " + param.val);
            } else {
                AM.appendMessage("Using default parameter '" + param.name +
                                 "' with value = " + param.val);
            }
        }

        
        AM.appendMessage("Parsed Arguments");
    }

   
    /**
     * Takes the first value of the argument and passes it to AppIOUtil.validateInputFile before
     * main opens any file.
     */
    private static String _getInputFilename(CommandLineArgumentList cla, String argument)
            throws IOException {
       
        String filename = cla.getStringValue(argument, 0);

       
        AppIOUtil.validateInputFile(filename);

       
        AM.appendMessage("Parsed input filename '" + filename + "'");

       
        return filename;
    }

   
    /**
     * Whether -overwrite was given is passed to the validator together with the name, so the
     * overwrite decision is made before any work starts.
     */
    private static String _getOutputFilename(CommandLineArgumentList cla, String argument)
            throws IOException {
       
        String filename = cla.getStringValue(argument, 0);

       
        AppIOUtil.validateOutputFile(filename, cla.wasParsed(OVERWRITE_ARG));

       
        AM.appendMessage("Parsed output filename '" + filename + "'");

       
        return filename;
    }

   
    /**
     * Deserializes the surface through DiscreteDataIO from a 64 KiB buffered stream; only its
     * sampling is used later.
     */
    private static IDiscreteData _readSurface(String filename) throws IOException {
       
        AM.appendMessage("Reading surface from '" + filename + "'");

       
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filename),
                                                                    IO_BUFFER_SIZE);

       
        IDiscreteData surface = DiscreteDataIO.read(bis);

       
        AM.appendMessage("Read surface");

       
        return surface;
    }

   
    /**
     * Reads a two-dimensional double array from a text file. main calls it for both the reference
     * and the target landmark files.
     */
    private static double[][] _readArray(String filename) throws IOException {
       
        AM.appendMessage("Reading target landmarks from " + filename);

       
        BufferedReader br = new BufferedReader(new FileReader(filename), IO_BUFFER_SIZE);

       
        double[][] landmarks = ArrayIO.readDoubleArray2D(br);

       
        AM.appendMessage("Read target landmarks");

       
        return landmarks;
    }

   
    /**
     * Builds the solver settings from the surface's grid level and the current PARAM values.
     */
    private static MultigridParameters _createParam(CommandLineArgumentList cla,
                                                    IDiscreteData surface) {
       
        AM.appendMessage("Creating multigrid algorithm parameter object");

       
        ISampleDescriptor sdSurface = surface.getSampling();

       
        // The multigrid hierarchy needs every dimension to be 2^N + 1. For example, 129 samples
        // (2^7 + 1) passes and 128 does not.
        if (!RddLevelUtil.isLevel(sdSurface)) {
            AM.printErrorAndQuit("The given surface must have a size 2^N + 1 in each" +
                                 " dimension.");
        }

       
        // The finest level comes from the surface's size, while the coarsest level comes from
        // -coarse.
        int level = RddLevelUtil.getLevel(sdSurface);

       
        // Every multigrid setting is Integer-typed in PARAM, so intValue reads it unchanged.
        int numMgCycles = PARAM.NUM_MG.val.intValue();
        int cycleStrategy = PARAM.CYCLE_STRAT.val.intValue();
        int presmooths = PARAM.PRESMOOTH.val.intValue();
        int postsmooths = PARAM.POSTSMOOTH.val.intValue();
        int coarseLevel = PARAM.COARSE.val.intValue();
        int numSolveIterations = PARAM.NUM_SOLVE_ITER.val.intValue();

       
        // One Gauss-Seidel smoother instance is given to both the iterative solver and the
        // multigrid parameters.
        GaussSeidelSmoother smoother = new GaussSeidelSmoother();
        IterativeSolver solver = new IterativeSolver(numSolveIterations, smoother);
        MultigridParameters param = new MultigridParameters(solver, smoother,
                                                            level, coarseLevel,
                                                            presmooths, postsmooths,
                                                            cycleStrategy, numMgCycles);

        AM.appendMessage("Created multigrid algorithm parameter object");

       
        return param;
    }

   
    /**
     * Pairs the landmarks on the surface's sampling, builds the elastic PDE data and the multigrid
     * interface, and solves. It returns the same warp object that the displacement interface
     * wraps.
     */
    private static IDiscreteData _computeWarp(MultigridParameters param,
                                              double[][] refLandmarks,
                                              double[][] tarLandmarks,
                                              IDiscreteData surface)
            throws FileNotFoundException, IOException {
       
        AM.appendMessage("Computing warping function");

       
        AM.appendMessage("Creating landmark map from landmarks");
        // The map is built from the surface sampling and both landmark arrays. The same map is
        // given to the displacement, right-hand side and multigrid objects, so all of them share
        // one landmark set.
        Map mapThr = SampleDataMapFactory.create(
                                                                   surface.getSampling(),
                                                                   refLandmarks,
                                                                   tarLandmarks);
        AM.appendMessage("Created landmark map");

       
        AM.appendMessage("Creating data structures for solver");
        double mu = PARAM.MU.val.doubleValue();
        double lambda = PARAM.LAMBDA.val.doubleValue();
        // The displacement field starts as a new 2D-valued data set on the surface's sampling; it
        // is what gets filled and returned.
        IDiscreteData warp = DiscreteDataFactory.create(surface.getSampling(),
                                                        DataPointFactory.create2D());
        // thetaThr is built on warp, and solve returns no result, so the solution reaches the
        // returned warp only through this wrapper.
        RddDisplacementInterface thetaThr = RddInterfaceFactory
                .createDisplacementWithLandmarks(warp, mapThr);
        // Zero-valued right-hand side, built on warp's prototype and the same landmark map.
        RddInterface rhoThr = RddInterfaceFactory.createZeroValued(warp.getPrototype(),
                                                                   mapThr);
        // Elastic coefficients sized by the number of components reported by thetaThr, using the
        // current mu and lambda.
        CoefficientDataSet coeffThr = CoefficientDataFactory.createElastic(
                                                                           thetaThr
                                                                                   .getNum(),
                                                                           mu, lambda);
        PDEData pdeData = new PDEData(coeffThr, thetaThr, rhoThr);
        // Bilinear and full-weighting stencils are the usual multigrid pair for moving corrections
        // between fine and coarse grids.
        RddMultigridInterface mgThr = new RddMultigridInterface(surface.getSampling(),
                                                                thetaThr.getMapping(),
                                                                coeffThr, mapThr,
                                                                Stencil
                                                                        .createBilinear(),
                                                                Stencil
                                                                        .createFullWeighting());
        AM.appendMessage("Created data structures");

       
        AM.appendMessage("Computing warp");
        // The timing covers only the solve, not the setup or any file I/O.
        long startTime = System.currentTimeMillis();
        MultigridSolver solver = new MultigridSolver(mgThr, param);
        solver.solve(pdeData);
        long milis = System.currentTimeMillis() - startTime;
        AM.appendMessage("Computed warp in " + milis + " ms.");

       
        return warp;
    }

   
    /**
     * Serializes the warp through DiscreteDataIO into a 64 KiB buffered stream.
     */
    private static void _writeOutWarp(String filename, IDiscreteData warp)
            throws IOException {
       
        AM.appendMessage("Writing warp to '" + filename + "'");

       
        OutputStream os = new BufferedOutputStream(new FileOutputStream(filename),
                                                   IO_BUFFER_SIZE);

       
        DiscreteDataIO.write(os, warp);

       
        // Closing flushes the buffer; without it, up to 64 KiB of the end of the file could be
        // lost.
        os.close();

       
        AM.appendMessage("Wrote warp");
    }

   
    /**
     * Prints the formatted argument list and the description, then ends the process with status 0,
     * so no call to it ever returns.
     */
    private static void _printUsage(CommandLineArgumentList cla) {
       
        String commandName = "Usage: java -jar " + NAME + ".jar [options] -surface" +
                " surface -ref reference -tar target -output output";

       
        CommandLineFormatter clf = new CommandLineUsageFormatter(commandName, cla, "");

       
        System.out.println(clf.format());

       
        _printDescription();

       
        System.exit(0);
    }

   
    /**
     * Wraps the description at LINE_WIDTH, 80 columns.
     */
    private static void _printDescription() {
       
        System.out.println("DESCRIPTION:");
        System.out.println();
        System.out.println(AppIOUtil.wrap("This application computes a landmark-based" +
                                          " warp on a surface using a multigrid " +
                                          "solver.  There is a zero displacement " +
                                          "boundary condition at the planar " +
                                          "boundary.  In other words, the domain " +
                                          "is topologically a plane.",
                                          LINE_WIDTH));
    }

    // Algorithm parameters with their minimum and default values; val is replaced by user input
    private enum PARAM {
        /**
         * Each constant is built from a display name, a flag, a parse type, a minimum and a
         * starting value. The minimum of 1E-25 for LAMBDA and MU is registered with the argument
         * as a small positive lower bound.
         */
        LAMBDA ("Lambda", "-lambda", Double.class, new Double(1E-25), new Double(DEFAULT_LAMBDA)),
        MU ("Mu", "-mu", Double.class, new Double(1E-25), new Double(DEFAULT_MU)),
        /**
         * COARSE has a minimum of 1, while the iteration and smoothing counts allow 0.
         */
        COARSE ("CoarseLevel", "-coarse", Integer.class, new Integer(1), new Integer(DEFAULT_COARSE)),
        NUM_SOLVE_ITER ("NumSolveIterations", "-solve_iter", Integer.class, new Integer(0), new Integer(DEFAULT_NUM_SOLVER_ITER)),
        PRESMOOTH ("NumPresmooths", "-presmooth", Integer.class, new Integer(0), new Integer (DEFAULT_PRESMOOTH)),
        POSTSMOOTH ("NumPostSmooths", "-postsmooth", Integer.class, new Integer(0), new Integer (DEFAULT_POSTSMOOTH)),
        CYCLE_STRAT ("CycleStrategy", "-cycle_strat", Integer.class, new Integer(1), new Integer (DEFAULT_CYCLE_STRAT)),
        NUM_MG ("NumMultigrid", "-num_mg", Integer.class, new Integer (1), new Integer (DEFAULT_NUM_MG));

        /**
         * name is the label shown in messages and help text, not the enum constant's own name.
         */
        private String name;
        private String arg;
        private Class type;

        /**
         * min is passed only to the CommandLineArgument built in _createCla.
         */
        private Number min;
        /**
         * val starts as the default and is the only field changed after construction, by
         * _parseArguments.
         */
        private Number val;

        PARAM(String name, String arg, Class type, Number min, Number val){
            this.name = name;
            this.arg= arg;
            this.type = type;

            this.min = min;
            this.val = val;
        }
    }
}
