package edu.ucla.loni.ccb.warp.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.io.ArrayIO;
import edu.ucla.loni.ccb.flatmap.FlatMapLandmarkDataFactory;
import edu.ucla.loni.ccb.flatmap.FlatMapSampledDataIO;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.pde.models.CoefficientDataSet;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapDisplacementInterface;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapInterface;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapInterfaceFactory;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapLevelUtil;
import edu.ucla.loni.ccb.pde.models.impl.FlatMapMultigridInterface;
import edu.ucla.loni.ccb.pde.models.impl.solve.GaussSeidelSmoother;
import edu.ucla.loni.ccb.pde.models.impl.solve.IterativeSolver;
import edu.ucla.loni.ccb.pde.models.mg.MultigridParameters;
import edu.ucla.loni.ccb.pde.models.mg.MultigridSolver;
import edu.ucla.loni.ccb.pde.models.mg.Stencil;
import edu.ucla.loni.ccb.pde.util.CoefficientDataFactory;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * This contains the main method for the compute flat map warp application.
 */
public class ComputeFlatMapWarp {

    /**   Name of this application */
    public static final String NAME = "ComputeFlatMapWarp";

    /**   Version of this application */
    public static final String VERSION = "1.0";

    /** Command line argument to enable debug mode */
    public static final String DEBUG_ARG = "-debug";

    /** Command line argument for enabling file over-writes */
    public static final String OVERWRITE_ARG = "-overwrite";

    /** Command line argument used to specify the surface */
    public static final String SURFACE_ARG = "-surface";

    /** Command line argument used to specify the target landmarks */
    public static final String TARGET_ARG = "-tar";

    /** Command line argument used to specify the reference landmarks */
    public static final String REFERENCE_ARG = "-ref";

    /** Command line argument used to specify the output file, which will contain
     *  the warping function. */
    public static final String OUTPUT_ARG = "-output";

    /**   Title for the usage message */
    public static final String USAGE_TITLE = NAME + " Usage";

    /** Line width for usage response */
    private static final int LINE_WIDTH = 80;

    /**
     * Default PDE parameters.
     */
    private static final double DEFAULT_MU = 1.5;
    private static final double DEFAULT_LAMBDA = 0.5;
    private static final int DEFAULT_COARSE = 3;
    private static final int DEFAULT_NUM_SOLVER_ITER = 1000;
    private static final int DEFAULT_PRESMOOTH = 1000;
    private static final int DEFAULT_POSTSMOOTH = 1000;
    private static final int DEFAULT_CYCLE_STRAT = 1;
    private static final int DEFAULT_NUM_MG = 1;

    /** Buffer size for IO. */
    private static final int IO_BUFFER_SIZE = 64*1024;

    /** The application messenger */
    private static final AppMessenger AM = AppMessenger.getSingleton();

    /**
     * Main method for the application.  A reference landmark set and a target
     * landmark set are passed in as text files.  The surface on which the
     * warp is computed is passed in as well as the expected output file of the
     * warp.
     *
     * @param args Command line arguments.
     */
    public static void main(String[] args) {
        try {

            // Print a starting message
            AM.appendMessage("Starting " + NAME);

            // Create the command line argument list
            CommandLineArgumentList argList = _createCla();

            // Parse out the arguments
            _parseArguments(args, argList);

            // Determine the surface file
            String surfaceFilename = _getInputFilename(argList, SURFACE_ARG);

            // Determine the reference landmark file
            String refLandmarksFilename = _getInputFilename(argList, REFERENCE_ARG);

            // Determine the target landmark file
            String tarLandmarksFilename = _getInputFilename(argList, TARGET_ARG);

            // Determine the output warp file
            String outputWarpFilename = _getOutputFilename(argList, OUTPUT_ARG);

            // Read the landmarks
            double[][] refLandmarks = _readArray(refLandmarksFilename);
            // Landmarks are read before the surface, but nothing checks that the two files have
            // the same number of rows.
            double[][] tarLandmarks = _readArray(tarLandmarksFilename);

            // Read the surface
            FlatMapSampledData surface = _readSurface(surfaceFilename);

            // Create the multigrid parameters
            MultigridParameters param = _createParam(argList, surface);

            // Compute the warp
            FlatMapSampledData warp = _computeWarp(param, refLandmarks, tarLandmarks,
                    argList.wasParsed("-verbose"), surface);

            // Write out the output warp
            _writeOutWarp(outputWarpFilename, warp);

            // Print closing message
            AM.appendMessage("Finished running " + NAME);

        } catch (FileNotFoundException e) {
            // Stack traces are shown only when "-debug" appears in the raw arguments. The raw
            // array is checked because parsing may have failed before the argument list existed.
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
     * Returns an empty command line argument list that knows about all the
     * command line arguments of this application.  Methods of this call should
     * add missing arguments if necessary.
     * @return An empty command line argument list that knows about all of the
     *  commands line arguments of this application.
     */
    private static CommandLineArgumentList _createCla() {

        // ShapeToolsCommandLineArgumentList is used rather than a plain list so that the shared
        // flags checked in _parseArguments are recognized.
        CommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList(NAME, USAGE_TITLE);

        cla.add(new CommandLineArgument(OVERWRITE_ARG, false, 0,
                "Enables file overwriting", Boolean.class));
        cla.add(new CommandLineArgument(DEBUG_ARG, false, 0,
                "Enables additional error reporting", Boolean.class));
        cla.add(new CommandLineArgument(SURFACE_ARG, true, 1,
                "Used to specify the surface on which the warp is computed.", File.class));
        cla.add(new CommandLineArgument(TARGET_ARG, true, 1,
                "Used to specify the filename of the target landmarks.", File.class));
        cla.add(new CommandLineArgument(REFERENCE_ARG, true, 1,
                "Used to specify the filename of the reference landmarks.", File.class));
        
        CommandLineArgument outArgument = 
                new CommandLineArgument(OUTPUT_ARG, true, 1,
                "Used to specify the filename of the output deformation.", File.class);
        // Marking this argument as output lets the pipeline descriptor treat the file as a product
        // of the run rather than as an input.
        outArgument.setOutput(true);
        cla.add(outArgument);

        // This is shared by every parameter's help text.
        String DEFAULT_VALUE_INFO = "Default value = ";

        for (PARAM parameter : PARAM.values()) {
            // Each parameter is optional with one value; parameter.min is passed as the lower
            // bound, so for example "-coarse 0" falls below the minimum of 1. The help text shows
            // parameter.val, which is still the default at this point because parsing has not run
            // yet.
            cla.add(new CommandLineArgument(parameter.arg, false, 1,
                    "Specifies a value for the algorithm parameter '" + parameter.name + "'.  " +
                    DEFAULT_VALUE_INFO + parameter.val, "", parameter.c, parameter.min, null));
        }

        return cla;
    }

    /**
     * This parses the arguments passed to the application.
     * @param args The arguments passed to the application.
     * @param cla  Command line arguments.
     * @throws IOException  If an output stream cannot be opened.
     */
    private static void _parseArguments(String[] args, CommandLineArgumentList cla)
            throws IOException {

        AM.appendMessage("Parsing arguments");

        // Parse the arguments
        cla.parseArgumentsList(args);

        // If no input arguments, then print usage and quit
        if (args.length == 0) {
            _printUsage(cla);
            // With no arguments, usage is printed and the process exits with status 0, so nothing
            // after this is reached.
            System.exit(0);
        } else if (cla.wasParsed("-version")){
            System.out.println(NAME + ", Version: " + VERSION);
            System.exit(0);
        } else if (cla.wasParsed("-help")) {
            // _printUsage itself calls System.exit(0), so "-help" also ends the run even though
            // this branch does not exit directly.
            _printUsage(cla);
        } else if (cla.wasParsed("-pipeline")) {
            CommandLineArgumentList.writePipelineDescriptor(cla);
            System.exit(0);
        } else if (cla.wasParsed("-twiki")) {
            CommandLineArgumentList.writeTWikiDescriptor(cla);
            System.exit(0);
        }

        // Check if verbose
        if (cla.wasParsed("-verbose")) {
            AM.setVerbose(true);
            StatusMessenger.setVerbose(true);
        } else {
            AM.setVerbose(false);
            StatusMessenger.setVerbose(false);
        }

        // Check if any unparsed command line arguments
        if (cla.getUrecognizedParameters().length != 0) {
            // Any unrecognized token is fatal, so a misspelled parameter is not silently replaced
            // by its default.
            AM.printErrorAndQuit("Detected " + cla.getUrecognizedParameters().length + " unrecognized arguments");
        }

        // Parse the parameters
        for (PARAM parameter : PARAM.values()) {
            if (cla.wasParsed(parameter.arg)) {
                // The cast assumes the list returns an instance of the class registered for this
                // argument (Double or Integer); intValue or doubleValue is applied later, so a
                // Double given for an integer parameter would be truncated.
                parameter.val = (Number) cla.getValue(parameter.arg, 0);
                AM.appendMessage("Detected user specified parameter '"
                        + parameter.name + "' with value = " + parameter.val);
            } else {
                AM.appendMessage("Using default parameter '" + parameter.name + "' with value = " + parameter.val);
            }
        }

        AM.appendMessage("Parsed Arguments");
    }

    /**
     * Returns the name of an existing input file.
     * @param cla The command line argument list.
     * @param argName The name of the argument that is used to specify the
     *  corresponding file.
     * @return The name of the file if it exists and can be read.
     * @throws IOException If an IOException occurs.
     */
    private static String _getInputFilename(CommandLineArgumentList cla, String argName) throws IOException {
        // Check that the input filename is valid
        String filename = cla.getStringValue(argName, 0);
        AppIOUtil.validateInputFile(filename);
        AM.appendMessage("Parsed input filename '" + filename + "'");
        return filename;
    }

    /**
     * Returns the name of an output file.
     * @param cla The command line argument list.
     * @param argName The name of the argument that is used to specify the
     *  corresponding file.
     * @return The name of the file if it exists (and we're given permission to
     *  overwrite it) or if it can be written.
     * @throws IOException If an IOException occurs.
     */
    private static String _getOutputFilename(CommandLineArgumentList cla, String argName) throws IOException {
        // Check that the output filename is valid
        String filename = cla.getStringValue(argName, 0);
        // Whether an existing output file may be replaced depends on "-overwrite". This check runs
        // before any input is read or solved, so a bad output path fails early.
        AppIOUtil.validateOutputFile(filename, cla.wasParsed(OVERWRITE_ARG));
        AM.appendMessage("Parsed output filename '" + filename + "'");
        return filename;
    }

    /**
     * Reads the data used for the domain.
     * @param surfaceFilename The name of the file that contains the surface
     *  data.
     * @return The deserialized surface data.
     * @throws IOException If an error occurs while reading the surface data.
     */
    private static FlatMapSampledData _readSurface(String surfaceFilename) throws IOException {
        AM.appendMessage("Reading surface from '" + surfaceFilename + "'");
        // The stream is not closed here; the process exits soon after the run, which releases it.
        InputStream is = new BufferedInputStream(new FileInputStream(surfaceFilename), IO_BUFFER_SIZE);
        FlatMapSampledData data = FlatMapSampledDataIO.read(is);
        AM.appendMessage("Read surface");
        return data;
    }

    /**
     * @param fileName The name of a file that contain landmark data.
     * @return The first column contains the x values of the landmarks.  The
     *  second column contains the y values of the landmarks.
     * @throws IOException  If reading the landmarks fails.
     */
    private static double[][] _readArray(String fileName) throws IOException {
        AM.appendMessage("Reading target landmarks from " + fileName);
        // Each row is one landmark, with x in the first column and y in the second. The same
        // method reads both the reference and the target file, even though the messages say
        // "target".
        double[][] landmarks = ArrayIO.readDoubleArray2D(new BufferedReader(new
                FileReader(fileName), IO_BUFFER_SIZE));
        AM.appendMessage("Read target landmarks");
        return landmarks;
    }

    /**
     * Creates the multigrid parameters.
     * @param cla The command line arguments.
     * @param data The surface data in order to determine the number of levels.
     * @return The multigrid algorithm parameters, given the specified command
     *  line arguments.
     */
    private static MultigridParameters _createParam(CommandLineArgumentList cla, FlatMapSampledData data) {

        AM.appendMessage("Creating multigrid algorithm parameter object");

        FlatMapSampling sampling = data.getSampling();
        // The multigrid hierarchy needs each dimension to be 2^N + 1 samples, for example 129 =
        // 2^7 + 1, so that each coarser level halves the interval count exactly; getLevel below is
        // only meaningful once this check passes.
        if (!FlatMapLevelUtil.isLevel(sampling)) {
            AM.printErrorAndQuit("The given surface must have a size " +
                    "2^N + 1 in each dimension.");
        }
        // The level count comes from the surface size rather than from the command line, so the
        // coarse level given by "-coarse" has to be consistent with it.
        int levels = FlatMapLevelUtil.getLevel(sampling);

        // Get the parameter values
        int numMg = PARAM.NUM_MG.val.intValue();
        int cycleStrat = PARAM.CYCLE_STRAT.val.intValue();
        int presmooth = PARAM.PRESMOOTH.val.intValue();
        int postsmooth = PARAM.POSTSMOOTH.val.intValue();
        int coarse = PARAM.COARSE.val.intValue();
        int numSolveIter = PARAM.NUM_SOLVE_ITER.val.intValue();

        // The same smoother instance serves both as the base solver's iteration and as the
        // multigrid smoother.
        GaussSeidelSmoother smoother = new GaussSeidelSmoother();
        IterativeSolver baseSolver = new IterativeSolver(numSolveIter, smoother);

        MultigridParameters param = new MultigridParameters(baseSolver, smoother,
                levels, coarse, presmooth, postsmooth, cycleStrat, numMg);

        AM.appendMessage("Created multigrid algorithm parameter object");

        return param;
    }

    /**
     * Computes a warping function.
     * @param param The multigrid parameters.
     * @param refLandmarks The reference landmarks.
     * @param tarLandmarks The target landmarks.
     * @param verbose True if the status messenger shows status messages and
     *  false otherwise.
     * @param data The sampled data of the surface.
     * @return A deformation field that warps the reference landmarks onto the
     *  target landmarks.
     */
    private static FlatMapSampledData _computeWarp(MultigridParameters param,
            double[][] refLandmarks, double[][] tarLandmarks, boolean verbose, FlatMapSampledData data) {

        AM.appendMessage("Computing warping function");

        // Create the landmark map
        AM.appendMessage("Creating landmark map from landmarks");
        // The map pairs each reference landmark with its target on the surface sampling, so both
        // arrays are expected to list the same landmarks in the same row order.
        Map map = FlatMapLandmarkDataFactory.createMap(
                data.getSampling(), refLandmarks, tarLandmarks);
        AM.appendMessage("Created landmark map");

        AM.appendMessage("Creating data structures for solver");

        // Get the values of the parameters
        double mu = PARAM.MU.val.doubleValue();
        double lambda = PARAM.LAMBDA.val.doubleValue();

        // Define the warping
        FlatMapSampledData warp = new FlatMapSampledData(data.getSampling(), 2);

        // Create the needed data for the multigrid solver
        FlatMapDisplacementInterface fmdi =
                FlatMapInterfaceFactory.createDisplacementWithLandmarks(warp, map);
        // The right-hand side starts at zero everywhere; the landmark map is passed so that
        // landmark samples can be handled separately from the free samples.
        FlatMapInterface fmi = FlatMapInterfaceFactory.createZeroValued(warp.createBuffer(), map);
        // The elastic coefficients use mu and lambda as parsed; the PARAM minimum of 1e-25 keeps
        // both strictly positive.
        CoefficientDataSet cds = CoefficientDataFactory.createElastic(fmdi.getNum(), mu, lambda);

        PDEData pdeData = new PDEData(cds, fmdi, fmi);
        FlatMapMultigridInterface fmmi = new FlatMapMultigridInterface(
                data.getSampling(), fmdi.getMapping(), cds, map,
                Stencil.createBilinear(), Stencil.createFullWeighting());

        AM.appendMessage("Created data structures");

        AM.appendMessage("Computing warp");
        // Wall-clock timing covers only the solve, not the setup of the data structures.
        long startTime = System.currentTimeMillis();
        (new MultigridSolver(fmmi, param)).solve(pdeData);
        long endTime = System.currentTimeMillis();
        AM.appendMessage("Computed warp in " + (endTime - startTime) + " ms.");

        return warp;
    }

    /**
     * Writes the warp out to a file.
     * @throws IOException If an error occurs.
     */
    private static void _writeOutWarp(String filename, FlatMapSampledData data) throws IOException {
        AM.appendMessage("Writing warp to '" + filename + "'");
        OutputStream out = new BufferedOutputStream(new FileOutputStream(filename), IO_BUFFER_SIZE);
        FlatMapSampledDataIO.write(data, out);
        // Closing flushes the 64 KB buffer; if write throws, the stream is left open and the
        // output file may be incomplete.
        out.close();
        AM.appendMessage("Wrote warp");
    }

    /**
     * Prints the usage for this application.
     */
    private static void _printUsage(CommandLineArgumentList cla) {
        CommandLineFormatter formatter =
                new CommandLineUsageFormatter("Usage: java -jar " + NAME + ".jar [options]"
                    + " -surface surface.rdd -ref reference.lm -tar target.lm " +
                    "-output output.rdd", cla, "");
        System.out.println(formatter.format());
        _printDescription();
        System.exit(0);
    }

    /**
     * Prints the description for this application.
     */
    private static void _printDescription() {
        System.out.println("DESCRIPTION:");
        System.out.println();
        System.out.println(AppIOUtil.wrap("This application computes a " +
                "landmark-based warp on a topologically-spherical surface " +
                "using a multigrid solver.  The surface must be a triangulated" +
                " octahedron, encoded as a Regular Discrete Data object.",
                LINE_WIDTH));
    }

    /**
     * An enumeration of the different parameters with information about
     * them.
     */
    private enum PARAM {
        /**
         * The order of these constants sets the order of the help text and of the parse messages.
         */
        LAMBDA("Lambda", "-lambda", Double.class, new Double(1e-25), new Double(DEFAULT_LAMBDA)),
        MU("Mu", "-mu", Double.class, new Double(1e-25), new Double(DEFAULT_MU)),
        COARSE("CoarseLevel", "-coarse", Integer.class, new Integer(1), new Integer(DEFAULT_COARSE)),
        NUM_SOLVE_ITER("NumSolveIterations", "-solve_iter", Integer.class, new Integer(0), new Integer(DEFAULT_NUM_SOLVER_ITER)),
        PRESMOOTH("NumPresmooths", "-presmooth", Integer.class, new Integer(0), new Integer(DEFAULT_PRESMOOTH)),
        POSTSMOOTH("NumPostSmooths", "-postsmooth", Integer.class, new Integer(0), new Integer(DEFAULT_POSTSMOOTH)),
        CYCLE_STRAT("CycleStrategy", "-cycle_strat", Integer.class, new Integer(1), new Integer(DEFAULT_CYCLE_STRAT)),
        NUM_MG("NumMultigrid", "-num_mg", Integer.class, new Integer(1), new Integer(DEFAULT_NUM_MG));

        private String name;
        private String arg;
        private Class c;
        private Number min;
        /**
         * Holds the default until _parseArguments overwrites it with a parsed value; the enum
         * constant is shared for the whole process, so the value set there is the one _createParam
         * and _computeWarp read later.
         */
        private Number val;

        private PARAM(String name, String arg, Class c, Number min, Number val) {
            this.name = name;
            this.arg = arg;
            this.c = c;
            this.min = min;
            this.val = val;
        }
    }

}
