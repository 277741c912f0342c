/*
 * Command-line program that reads a reference and a target landmark file, fits one chosen kind of
 * warp between them, and writes the resulting function to an output file. main registers the flags
 * and parses them. It handles the help, version and descriptor requests that end the run, then
 * picks at most one warp type from the flags, falling back to affine. It validates the output path
 * and both input paths before reading landmarks, builds the landmark pair once, hands it to the
 * estimator for the warp type and serializes the returned function. Failures are reported through
 * the shared messenger, with stack traces only when -debug is in the raw arguments.
 */
package edu.ucla.loni.ccb.warp.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.functions.app.FunctionAppUtil;
import edu.ucla.loni.ccb.functions.basis.BasisElasticBodyHyper;
import edu.ucla.loni.ccb.functions.basis.BasisThinPlate;
import edu.ucla.loni.ccb.functions.estimation.BestFitAffineEstimator;
import edu.ucla.loni.ccb.functions.estimation.DualQuaternionEstimator;
import edu.ucla.loni.ccb.functions.estimation.GeneralizedProcrustesEstimator;
import edu.ucla.loni.ccb.functions.estimation.LandmarkSetPair;
import edu.ucla.loni.ccb.functions.estimation.ProcrustesEstimator;
import edu.ucla.loni.ccb.functions.estimation.SplineBasisEstimator;
import edu.ucla.loni.ccb.functions.io.FunctionIO;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ComputeLandmarkWarp {
    public final static String NAME = "ComputeLandmarkWarp";

    public final static String VERSION = "1.0";

    public final static String DEBUG_ARG = "-debug";

    public final static String OVERWRITE_ARG = "-overwrite";

    public final static int LINE_WIDTH = 80;

    public final static String TARGET_ARG = "-tar";

    public final static String REFERENCE_ARG = "-ref";

    public final static String OUTPUT_ARG = "-output";

    public final static String CHECK_DUP_ARG = "-check_dup";

    public final static String NU_ARG = "-nu";

    public static final String USAGE_TITLE = NAME + " Usage";

    /**
     * Used when no warp flag is given and also quoted in the help text and in every warp flag's
     * description, so changing it changes what users are told as well.
     */
    private final static WarpType DEFAULT_WARP_TYPE = WarpType.AFFINE;

    /**
     * Each constant pairs its command-line flag with a display name. The flags are registered and
     * checked by iterating values(), so a new constant adds a flag automatically. It still needs
     * its own case in the estimation switch or it falls to the default branch.
     */
    private enum WarpType {
        PROC("-proc", "Procrustes"),
        GEN_PROC("-genproc", "Generalized Procrustes"),
        ELASTIC("-elastic", "Elastic"),
        DUAL_QUAT("-dualquat", "Dual Quaternion"),
        AFFINE("-affine", "Affine"),
        TPS("-thinplate", "Thin Plate Spline");

        final String arg;

        /**
         * Human-readable label used in messages and help. It is a separate field from Enum.name(),
         * which would return the constant identifier such as GEN_PROC.
         */
        final String name;

        private WarpType(String arg, String name) {
            this.arg=arg;
            this.name=name;
        }
    }

    public static void main(String[] args) {
        AppMessenger messenger=AppMessenger.getSingleton();

        try {
            messenger.appendMessage("Starting " + NAME);

            messenger.appendMessage("Parsing arguments");
            ShapeToolsCommandLineArgumentList arguments=new ShapeToolsCommandLineArgumentList(NAME, USAGE_TITLE);
            arguments.add(new CommandLineArgument(OVERWRITE_ARG, false, 0, "Enables file overwriting", Boolean.class));
            arguments.add(new CommandLineArgument(DEBUG_ARG, false, 0, "Enables additional error reporting", Boolean.class));
            arguments.add(new CommandLineArgument(CHECK_DUP_ARG, false, 0, "Enables duplicate landmark checking.  This can be time expensive for large datasets.", Boolean.class));
            // nu only matters for the elastic warp; main rejects it for any other warp type. The
            // description states the allowed range as 0.0 to 0.5.
            arguments.add(new CommandLineArgument(NU_ARG, false, 1, "This argument is used to specify the nu parameter in the elastic warp mode.  This must have a value between 0.0 and 0.5", "", Float.class, new Float(0.0), new Float(0.5)));

            // Add all the WarpTypes
            for(WarpType type: WarpType.values()) {
                arguments.add(new CommandLineArgument(type.arg, false, 0, "Indicates that " + type.name + " warp should be computed.  The default is " + DEFAULT_WARP_TYPE.name, Boolean.class));
            }

            // Add the target and reference landmarks and output file
            arguments.add(new CommandLineArgument(TARGET_ARG, true, 1, "Used to specify the filename of the target landmarks.", File.class));
            arguments.add(new CommandLineArgument(REFERENCE_ARG, true, 1, "Used to specify the filename of the reference landmarks.", File.class));
            // Marked as an output argument; whether the file may exist or be overwritten is
            // checked later by validateOutputFile.
            CommandLineArgument outputArgument=new CommandLineArgument(OUTPUT_ARG, true, true, "-output", 1, "Used to specify the filename of the output warp file", File.class);
            outputArgument.setOutput(true);
            arguments.add(outputArgument);

            // Parsing runs before the empty-argument check, so the usage branch below still
            // receives a populated list.
            arguments.parseArgumentsList(args);

            // Check for help, version, and usage
            if(args.length == 0) {
                _printUsage(arguments);
                System.exit(0);
            } else if(arguments.wasParsed("-version")) {
                _printVersion();
            } else if(arguments.wasParsed("-help")) {
                _printUsage(arguments);
            } else if(arguments.wasParsed("-pipeline")) {
                CommandLineArgumentList.writePipelineDescriptor(arguments);
                System.exit(0);
            } else if(arguments.wasParsed("-twiki")) {
                CommandLineArgumentList.writeTWikiDescriptor(arguments);
                System.exit(0);
            }

            if(arguments.wasParsed("-verbose")) {
                messenger.setVerbose(true);
            }

            // Check for the warp type
            WarpType warpType=DEFAULT_WARP_TYPE;
            boolean warpParsed=false;
            for(WarpType type: WarpType.values()) {
                if(arguments.wasParsed(type.arg)) {
                    if(warpParsed) {
                        messenger.printErrorAndQuit("Only one warp type may be specified.");
                    } else {
                        warpType=type;
                        warpParsed=true;
                    }
                }
            }

            // Get additional parameters
            double nu=0.01f;
            if(arguments.wasParsed(NU_ARG) && warpType==WarpType.ELASTIC) {
                nu=arguments.getFloat(NU_ARG, 0);
                messenger.appendMessage("Using user defined nu = " + nu);
            } else if(arguments.wasParsed(NU_ARG) && warpType!=WarpType.ELASTIC) {
                messenger.printErrorAndQuit("You cannot specify a value for nu if the warp is not elastic");
            } else if(!arguments.wasParsed(NU_ARG) && warpType==WarpType.ELASTIC) {
                messenger.appendMessage("Using default nu = " + nu);
            }

            // Any argument the parser could not match is fatal, so a misspelled flag such as
            // -thinplat stops the run instead of silently falling back to the default warp.
            String[] unrecognized=arguments.getUrecognizedParameters();
            if(unrecognized.length != 0) {
                messenger.printErrorAndQuit("Detected " + unrecognized.length + " unrecognized arguments");
            }

            // validate output file
            String outputFilename=arguments.getStringValue(OUTPUT_ARG, 0);
            AppIOUtil.validateOutputFile(outputFilename, arguments.wasParsed(OVERWRITE_ARG));
            messenger.appendMessage("Parsed output filename '" + outputFilename + "'");

            String refDescFilename=arguments.getStringValue(REFERENCE_ARG, 0);
            AppIOUtil.validateInputFile(refDescFilename);
            messenger.appendMessage("Parsed reference landmarks filename '" + refDescFilename + "'");

            String tarDescFilename=arguments.getStringValue(TARGET_ARG, 0);
            AppIOUtil.validateInputFile(tarDescFilename);
            messenger.appendMessage("Parsed target landmarks filename '" + tarDescFilename + "'");

            messenger.appendMessage("Parsed Arguments");

            // Read the target and reference files
            LandmarkSetPair pair=FunctionAppUtil.parseAndCreateLandmarkSetPair(refDescFilename, tarDescFilename, arguments.wasParsed(CHECK_DUP_ARG));

            // Determine the function to compute
            messenger.appendMessage("Estimating " + warpType.name + " warp");
            // Measures wall-clock time of the estimation alone; reading the landmark files
            // happened above and is excluded.
            long time=System.currentTimeMillis();
            IFunction function=null;
            // Every estimator receives the same pair. The two spline cases differ only in the
            // basis they pass, both sized by pair.getDimension(), and the elastic basis also takes
            // nu.
            switch(warpType) {
                case AFFINE:
                    BestFitAffineEstimator affine=new BestFitAffineEstimator();
                    function=affine.estimate(pair);
                    break;

                case DUAL_QUAT:
                    DualQuaternionEstimator bestFitRigid=new DualQuaternionEstimator();
                    function=bestFitRigid.estimate(pair);
                    break;

                case ELASTIC:
                    BasisElasticBodyHyper funct = new BasisElasticBodyHyper(pair.getDimension(), nu);
                    SplineBasisEstimator splineEstimator = new SplineBasisEstimator(funct);
                    function=splineEstimator.estimate(pair);
                    break;

                case PROC:
                    ProcrustesEstimator procest = new ProcrustesEstimator();
                    function = procest.estimate(pair);
                    break;

                case GEN_PROC:
                    GeneralizedProcrustesEstimator genprocest = new GeneralizedProcrustesEstimator();
                    function = genprocest.estimate(pair);
                    break;

                case TPS:
                    BasisThinPlate thinPlate=new BasisThinPlate(pair.getDimension());
                    SplineBasisEstimator thinPlateEstimator=new SplineBasisEstimator(thinPlate);
                    function=thinPlateEstimator.estimate(pair);
                    break;

                // All six constants have a case, so this is reached only if a constant is added to
                // WarpType without one.
                default:
                    messenger.printErrorAndQuit("Bug, warp type is not properly defined.");
                    break;
            }
            time=System.currentTimeMillis() - time;
            messenger.appendMessage("Estimated warp in " + time + " milliseconds");

            // Write the warp
            messenger.appendMessage("Writing warp to '" + outputFilename + "'");
            // Buffers writes in 64 KiB blocks (64 * 1024 = 65536 bytes). close() flushes whatever
            // is still buffered, so the file is incomplete until it runs.
            OutputStream outputStream=new BufferedOutputStream(new FileOutputStream(outputFilename), 64 * 1024);
            FunctionIO.write(outputStream, function);
            outputStream.close();
            messenger.appendMessage("Wrote warp");

            messenger.appendMessage("Finished");
        } catch(FileNotFoundException e) {
            if(AppIOUtil.contains(args, DEBUG_ARG)) {
                e.printStackTrace();
            }

            messenger.printErrorAndQuit("File not found: " + e.getMessage());
        } catch(IOException e) {
            if(AppIOUtil.contains(args, DEBUG_ARG)) {
                e.printStackTrace();
            }
            messenger.printErrorAndQuit("IO Error: " + e.getMessage());
        } catch(Exception e) {
            if(AppIOUtil.contains(args, DEBUG_ARG)) {
                e.printStackTrace();
            }
            messenger.printErrorAndQuit("Error: " + e.getMessage());
        }
    }


    /**
     * Exits after printing, so the caller in main never continues past a version request.
     */
    private static void _printVersion() {
        System.out.println(NAME + ", Version: " + VERSION);
        System.exit(0);
    }

    /**
     * Prints the formatted flag list followed by the long description, then exits with status 0.
     */
    private static void _printUsage(CommandLineArgumentList arguments) {
        CommandLineFormatter formatter=new CommandLineUsageFormatter("Usage: java -jar " + NAME + ".jar [options] -ref reference-tar target -output output.lmw", arguments, "");
        System.out.println(formatter.format());
        _printDescription();
        System.exit(0);
    }

    private static void _printDescription() {
        System.out.println("DESCRIPTION:");
        System.out.println();
        String description="This application computes a warp between two sets of landmarks.  The user specifies the type of warp using a flag.  The default is "
            + DEFAULT_WARP_TYPE.name
            + ".  The landmarks can be specified in an "
            + "ASCII file which has space delimited coordinates and line delimited "
            + "points.  Alternatively, the landmarks may be encoded as the vertices of "
            + "a shape.  There must be the same number of reference and target landmarks, "
            + "and they must have the same dimension.  ASCII landmark files should not "
            + "have any duplicates; however if a shape file has duplicate points, they are removed.  "
            + "The output file will be a " + ".lmw" + " type file.";
        // Wraps the paragraph to LINE_WIDTH, 80 columns, before printing.
        System.out.println(AppIOUtil.wrap(description, LINE_WIDTH));

    }
}
