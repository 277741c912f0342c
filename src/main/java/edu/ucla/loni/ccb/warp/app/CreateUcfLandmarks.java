package edu.ucla.loni.ccb.warp.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.functions.estimation.Landmark;
import edu.ucla.loni.ccb.functions.estimation.LandmarkSet;
import edu.ucla.loni.ccb.functions.estimation.LandmarkSetPair;
import edu.ucla.loni.ccb.functions.io.LandmarkIO;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PointND;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.measurements.EuclideanDistance;
import edu.ucla.loni.ccb.shape.geometry.measurements.GeometryMeasurements;
import edu.ucla.loni.ccb.shape.geometry.transformations.Partition;
import edu.ucla.loni.ccb.shape.geometry.transformations.PolylineInterpolator;
import edu.ucla.loni.ccb.shape.math.CalculationException;
import edu.ucla.loni.ccb.shape.math.VectorMath;
import edu.ucla.loni.ccb.shapeio.ucf.UcfIO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This application generates Landmark files from UCF files.  The contours are resampled, such that the number
 * of points on each contour is regular, and the points along a given contour are equally spaced.
 */
public class CreateUcfLandmarks {

    /** Indicates that the user enabled debugging. */
    public static final String DEBUG_ARG = "-debug";

    /** Indicates that the user enabled overwriting of output files. */
    public static final String OVERWRITE_ARG = "-overwrite";

    /** The number of columns in the output. */
    public static final int LINE_WIDTH = 80;

    /** The user wants to specify the minimum number of samples that will be in the resampled polylines. */
    public static final String MIN_NUM_ARG = "-num";

    /** The user wants to specify the order of the spline. */
    public static final String SPLINE_ORDER_ARG = "-order";

    /** The user will specify the path to the input target UCF. */
    public static final String INPUT_TARGET_ARG = "-inputTar";

    /** The user will specify the path to the input reference UCF. */
    public static final String INPUT_REFERENCE_ARG = "-inputRef";

    /** The user will specify the path to the output target landmark file. */
    public static final String OUTPUT_TARGET_ARG = "-outputTar";

    /** The user will specify the path to the output reference landmark file. */
    public static final String OUTPUT_REFERENCE_ARG = "-outputRef";

    /** Indicates the spatial dimension of the landmarks. */
    public static final int DIM = 3;

    /** The smallest value for the min num argument. */
    private static final int SMALLEST_MIN_NUM = 0;

    /** The default value for the min num argument. */
    private static final int DEFAULT_MIN_NUM = 5;

    /** The smallest spline order. */
    private static final int SMALLEST_SPLINE_ORDER = 0;

    /** The largest spline order. */
    private static final int LARGEST_SPLINE_ORDER = 4;

    /** The default spline order. */
    private static final int DEFAULT_SPLINE_ORDER = 1;

    /** This is the epsilon for determining geometric duplicates. */
    public static final double EPSILON = 1e-4;

    /** The name of this application. */
    public static final String NAME = "CreateUcfLandmarks";

    /** The version of this application. */
    public static final String VERSION = "1.0";

    /** The message manager for the application. */
    private static final AppMessenger AM = AppMessenger.getSingleton();

    /**
     * This is the entry point for the application.  It simply configures the argument list and calls out to other
     * methods to delegate tasks.
     *
     * @param args the command line arguments.
     */
    public static void main(String[] args) {

        try {

            // Configure the command line
            AM.appendMessage("Starting " + NAME);
            AM.appendMessage("Parsing arguments");
            CommandLineArgumentList args_ = new ShapeToolsCommandLineArgumentList(NAME, NAME + " Usage");
            CommandLineArgument arg;

            arg = new CommandLineArgument(
                    OVERWRITE_ARG, false, 0, "Enables file overwriting", Boolean.class);
            args_.add(arg);

            arg = new CommandLineArgument(
                    DEBUG_ARG, false, 0, "Enables additional error reporting", Boolean.class);
            args_.add(arg);

            arg = new CommandLineArgument(MIN_NUM_ARG, false, 1, "The minimum number of samples for any contour.", "",
                    Integer.class, new Integer(SMALLEST_MIN_NUM), null);
            args_.add(arg);

            arg = new CommandLineArgument(SPLINE_ORDER_ARG, false, 1, "The spline order.", "",
                    Integer.class, new Integer(SMALLEST_SPLINE_ORDER), new Integer(LARGEST_SPLINE_ORDER));
            args_.add(arg);

            arg = new CommandLineArgument(INPUT_TARGET_ARG, true, 1, "Used to specify the input target UCF filename.",
                    File.class);
            args_.add(arg);

            arg = new CommandLineArgument(INPUT_REFERENCE_ARG, true, 1,
                    "Used to specify the input reference UCF filename.", File.class);
            args_.add(arg);

            arg = new CommandLineArgument(OUTPUT_TARGET_ARG, true, 1,
                    "Used to specify the output target landmark filename.", File.class);
            // Marking the argument as output distinguishes output files from input files in
            // generated descriptors.
            arg.setOutput(true);
            args_.add(arg);

            arg = new CommandLineArgument(OUTPUT_REFERENCE_ARG, true, 1,
                    "Used to specify the output reference landmark filename.", File.class);
            arg.setOutput(true);
            args_.add(arg);

            // Arguments are parsed before any wasParsed check below. The -version, -help,
            // -pipeline, -twiki and -verbose flags are not added here, so the
            // ShapeToolsCommandLineArgumentList is expected to supply them.
            args_.parseArgumentsList(args);

            // The user needs usage information.
            if (0 == args.length) {
                // With no arguments at all, usage is printed and the program exits before any
                // required-argument handling.
                _printUsage(args_);
                System.exit(0);

            } else if (args_.wasParsed("-version")) {
                // _printVersion exits itself, so no later branch runs.
                _printVersion();

            } else if (args_.wasParsed("-help")) {
                _printUsage(args_);

            } else if (args_.wasParsed("-pipeline")) {
                CommandLineArgumentList.writePipelineDescriptor(args_);
                System.exit(0);

            } else if (args_.wasParsed("-twiki")) {
                CommandLineArgumentList.writeTWikiDescriptor(args_);
                System.exit(0);
            }

            // Verbose is switched on only after the informational branches above, which exit on
            // their own.
            if (args_.wasParsed("-verbose")) {
                AM.setVerbose(true);
            }

            // Communicate the mode and arguments
            AM.appendMessage("Parsed Arguments");

            boolean overwritingEnabled = false;
            if (args_.wasParsed(OVERWRITE_ARG)) {
                overwritingEnabled = true;
                AM.appendMessage("File overwrite is enabled.");
            }

            int minNumSamples = DEFAULT_MIN_NUM;
            if (args_.wasParsed(MIN_NUM_ARG)) {
                // Values below SMALLEST_MIN_NUM are rejected by the argument's declared lower
                // bound. The cast relies on the argument being declared as Integer.
                minNumSamples = (Integer) args_.getValue(MIN_NUM_ARG, 0);
                AM.appendMessage("Minimum number of samples: " + minNumSamples);
            } else {
                AM.appendMessage("Using default minimum number of samples: " + minNumSamples);
            }

            int splineOrder = DEFAULT_SPLINE_ORDER;
            if (args_.wasParsed(SPLINE_ORDER_ARG)) {
                // The argument list limits this value to between SMALLEST_SPLINE_ORDER and
                // LARGEST_SPLINE_ORDER.
                splineOrder = (Integer) args_.getValue(SPLINE_ORDER_ARG, 0);
                AM.appendMessage("Using Spline Order: " + splineOrder);
            } else {
                AM.appendMessage("Using default spline order: " + splineOrder);
            }

            //stop the app if some options are not recognized
            String[] unrecognizedOptions = args_.getUrecognizedParameters();
            // Unrecognized options end the run before any file is validated or read.
            if (0 != unrecognizedOptions.length) {
                AM.printErrorAndQuit("Detected " + unrecognizedOptions.length + " unrecognized arguments");
            }

            String inputReferenceFile = args_.getStringValue(INPUT_REFERENCE_ARG, 0);
            AppIOUtil.validateInputFile(inputReferenceFile);
            AM.appendMessage("Using input reference ucf filename '" + inputReferenceFile + "'");

            String inputTargetFile = args_.getStringValue(INPUT_TARGET_ARG, 0);
            AppIOUtil.validateInputFile(inputTargetFile);
            AM.appendMessage("Using input target ucf filename '" + inputTargetFile + "'");
            
            String outputReferenceFile = args_.getStringValue(OUTPUT_REFERENCE_ARG, 0);
            // Output files are checked up front, so an existing file without -overwrite stops the
            // run before any reading or resampling.
            AppIOUtil.validateOutputFile(outputReferenceFile, overwritingEnabled);
            AM.appendMessage("Using output reference ucf filename '" + outputReferenceFile + "'");

            String outputTargetFile = args_.getStringValue(OUTPUT_TARGET_ARG, 0);
            AppIOUtil.validateOutputFile(outputTargetFile, overwritingEnabled);
            AM.appendMessage("Using output target ucf filename '" + outputTargetFile + "'");

            // Create the landmark pair
            LandmarkSetPair pair = _createPair(
                    inputReferenceFile, inputTargetFile, minNumSamples, splineOrder);

            // Write it out
            AM.appendMessage("Writing " + outputReferenceFile);
            // Each stream is opened only after the pair has been fully built, so a failure while
            // building leaves the output files untouched.
            LandmarkIO.write(new FileOutputStream(outputReferenceFile), pair.getReference());
            AM.appendMessage("Wrote " + outputReferenceFile);

            AM.appendMessage("Writing " + outputTargetFile);
            LandmarkIO.write(new FileOutputStream(outputTargetFile), pair.getTarget());
            AM.appendMessage("Wrote " + outputTargetFile);

            // Finish
            AM.appendMessage("Finished.");

        } catch (Exception e) {

            // If debugging, print the stack trace, then "print error and quit" with the exception message.
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                e.printStackTrace();
            }
            // Every failure ends with the same report. The stack trace appears only with -debug.
            AM.printErrorAndQuit("Application failed: " + e.getMessage());
        }
    }

    /**
     * Prints the version of this application.
     */
    private static void _printVersion() {
        System.out.println(NAME + ", Version: " + VERSION);
        System.exit(0);
    }

    /**
     * Prints the usage of this application.
     *
     * @param list the argument list this app was given.
     */
    private static void _printUsage(CommandLineArgumentList list) {
        String usage = "Usage: java -jar " + NAME + ".jar [options] "
                + "-inputRef contoursA.ucf -inputTar contoursB.ucf -outputRef landmarksA.lm -outputTar landmarksB.lm";
        CommandLineFormatter formatter = new CommandLineUsageFormatter(usage, list, "");
        System.out.println(formatter.format());

        _printDescription();
        // Printing usage always ends the program.
        System.exit(0);
    }

    /**
     * This creates a pair of homologous landmarks from a pair of homologous poly lines.
     *
     * @param inputReferenceFile a file name
     * @param inputTargetFile another file name
     * @param minNumSamples The minimum number of samples any contour may have.
     * @param splineOrder the spline order that will be used to resample the contours.
     *
     * @return the reference and target landmark sets.
     *
     * @throws edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException
     * @throws edu.ucla.loni.ccb.shape.math.CalculationException             
     */
    private static LandmarkSetPair _createPair(String inputReferenceFile, String inputTargetFile,
                                               int minNumSamples, int splineOrder)
            throws InappropriateGeometryException, CalculationException {

        // Read the two data sets
        AM.appendMessage("Reading " + inputReferenceFile);
        Shape[] referenceShapes = _readPolylines(inputReferenceFile);
        AM.appendMessage("Read " + inputReferenceFile);

        AM.appendMessage("Reading " + inputTargetFile);
        Shape[] targetShapes = _readPolylines(inputTargetFile);
        AM.appendMessage("Read " + inputTargetFile);

        // Compute the resampling points
        AM.appendMessage("Computing number of resampling points");
        int[] resamplingPoints = _computeResamplingPoints(referenceShapes, targetShapes, minNumSamples);
        AM.appendMessage("Computed number of resampling points");

        // Resample the two data sets.
        AM.appendMessage("Resampling " + inputReferenceFile);
        IPointSet[] referencePointSets = _resamplePolylines(referenceShapes, resamplingPoints, splineOrder);
        AM.appendMessage("Resampled " + inputReferenceFile);

        AM.appendMessage("Resampling " + inputTargetFile);
        IPointSet[] targetPointSets = _resamplePolylines(targetShapes, resamplingPoints, splineOrder);
        AM.appendMessage("Resampled " + inputTargetFile);

        // Perform some verification.
        if (referencePointSets.length != targetPointSets.length) {
            throw new RuntimeException("The number of contours must be the same");
        }
        // Corresponding contours must have equal point counts, because landmarks are paired by
        // contour index and point index.
        for (int i = 0; i < referencePointSets.length; i++) {
            if (referencePointSets[i].size() != targetPointSets[i].size()) {
                throw new RuntimeException("The number of points on contour " + i + " must be the same");
            }
        }

        // Create the pair of landmarks
        AM.appendMessage("Creating landmark objects");
        // Both sets use DIM = 3, so each landmark is expected to carry three coordinates.
        LandmarkSet referenceLandmarks = new LandmarkSet(DIM);
        LandmarkSet targetLandmarks = new LandmarkSet(DIM);
        ArrayList acceptedReferencePoints = new ArrayList();
        for (int i = 0; i < referencePointSets.length; i++) {
            for (int j = 0; j < referencePointSets[i].size(); j++) {
                // Both adds sit in one try. If the reference add throws, the target add is skipped
                // too, so the two sets stay index-aligned. If only the target add throws, the
                // reference set is rebuilt without that point.
                boolean referenceAdded = false;
                try {
                    referenceLandmarks.add(new Landmark(referencePointSets[i].getPoint(j)));
                    referenceAdded = true;
                    targetLandmarks.add(new Landmark(targetPointSets[i].getPoint(j)));
                    acceptedReferencePoints.add(referencePointSets[i].getPoint(j));
                } catch (IllegalArgumentException e) {
                    if (referenceAdded) {
                        referenceLandmarks = new LandmarkSet(DIM);
                        for (int k = 0; k < acceptedReferencePoints.size(); k++) {
                            referenceLandmarks.add(new Landmark((float[]) acceptedReferencePoints.get(k)));
                        }
                    }
                    // A point that the landmark set rejects is logged and dropped, not treated as
                    // fatal.
                    AM.appendMessage("Duplicate landmark found: skipping point " + j + " on contour " + i);
                }
            }
        }
        AM.appendMessage("Created landmark objects");

        // Create a pair
        return new LandmarkSetPair(referenceLandmarks, targetLandmarks);
    }

    /**
     * Prints a description of this application.
     */
    private static void _printDescription() {
        System.out.println("DESCRIPTION:");
        System.out.println();
        System.out.println(AppIOUtil.wrap("This application generates landmark files from Ucf files.  Ucf files are "
                + "not immediately useful for landmark data, because the sample density and number of points is "
                + "variable between to ucf that represent homologous contours.  To create a useful homology, the "
                + "contours are resampled such that there is a fixed number of points for a given contour and a "
                + "constant sampling frequency on the contour.  The user must provide a homologous pair of Ucf "
                + "files, to enforce a consistent routine.  The user must provide output filenames for the landmarks "
                + "created by this application.",
                LINE_WIDTH)
        );
    }

    /**
     * Reads the file in <code>path</code> as a UCF file and then returns the collection of well-formed polylines
     * that it contains.
     *
     * @param path an input file that it is assumed to be a UCF
     *
     * @return the collection of polylines stored in the file.  This can fail, and throw an exception.
     */
    private static Shape[] _readPolylines(String path) {

        Shape shape = null;
        try {

            // The file must exist
            File file = new File(path);
            // printErrorAndQuit is expected to end the program, so the read below runs only for an
            // existing file.
            if (!file.exists()) {
                AM.printErrorAndQuit("Specified file " + path + " does not exist.");
            }

            // The read can fail
            shape = UcfIO.read(path);
            AM.appendMessage("Read shape file " + path);

            // Since we have a shape, there must be at least one entry in each of these arrays.
            // Otherwise, it is likely that we are dealing with a Ucf with a bug.  For that reason,
            // we will throw a runtime exception.
            AttributeSet attributeSet = shape.getAttributeSet();
            IntArrayAttribute startVertexIndices = (IntArrayAttribute) attributeSet.getAttribute(
                    "startVertexIndices"
            );
            IntArrayAttribute endVertexIndices = (IntArrayAttribute) attributeSet.getAttribute(
                    "endVertexIndices"
            );
            FloatArrayAttribute levels = (FloatArrayAttribute) attributeSet.getAttribute(
                    "levelNumbers"
            );

            int[] starts = (int[]) startVertexIndices.get();
            int[] ends = (int[]) endVertexIndices.get();
            float[] levelValues = (float[]) levels.get();

            // Contour i is described by starts[i], ends[i] and levelValues[i], so all three arrays
            // must have one entry per contour.
            if (starts.length != ends.length || starts.length != levelValues.length) {
                throw new RuntimeException("Must have the same number of starts and ending in UCF. This "
                        + "is likely a bug.");
            }

            // An empty contour list is rejected here, before the minimum lengths computed later
            // would have nothing to work on.
            if (starts.length == 0) {
                throw new RuntimeException("Error, must have at least one contour in shape.");

            }

            // Remove duplicate points and create the polylines from the Ucf
            int size = starts.length;
            Shape[] contours = new Shape[size];
            for (int i = 0; i < contours.length; i++) {
                // Each contour is cut out of the single UCF shape by its start and end vertex
                // indices, and then has its consecutive duplicate points removed.
                Shape contour = Partition.polyline(shape, starts[i], ends[i]);
                contours[i] = _createWellFormedPolyLine(contour);
            }

            return contours;

        } catch (ClassCastException e) {
            throw new RuntimeException("Shape did not have expected attribute data type. This is likely a bug.");

        } catch (NullPointerException e) {
            throw new RuntimeException("Shape did not have expected attribute types (it was not a UCF?).  " + e);
        } catch (IOException e) {
            throw new RuntimeException("Could not read the shape from disk.  " + e);
        }
    }

    /**
     * Computes the number of points that will be used to resample the corresponding contours in
     * <code>referenceShapes</code> and <code>targetShapes</code>.
     * <p/>
     * The number of resampling points is computed to maintain a uniform sampling frequency along the contours
     * and so that the number of resampling points is the same for the corresponding contours in
     * <code>referenceShapes</code> and <code>targetShapes</code>.
     *
     * @param referenceShapes the reference polylines.
     * @param targetShapes the target polylines.
     * @param minNumSamples the minimum number of samples that any contour may have.  This can be specified by
     *        the user to prevent aliasing.
     *
     * @return the number of resampling points for each contour.
     */
    private static int[] _computeResamplingPoints(Shape[] referenceShapes, Shape[] targetShapes, int minNumSamples) {

        // Counts are computed per contour index, so both files must hold the same number of
        // contours.
        if (referenceShapes.length != targetShapes.length) {
            throw new IllegalArgumentException("Error, shape arrays must be the same size.");
        }

        int size = referenceShapes.length;
        int[] samples = new int[size];

        // Compute lengths
        float[] referenceLengths = _computeLengths(referenceShapes);
        float[] targetLengths = _computeLengths(targetShapes);

        // Compute the min sampling rate
        float referenceMinLength = VectorMath.min(referenceLengths);
        float targetMinLength = VectorMath.min(targetLengths);
        // The minimum is taken over both files, so one rate applies to every contour in both data
        // sets.
        float minOfTheMin = Math.min(referenceMinLength, targetMinLength);
        // Samples per unit length, set so that the shortest contour in either file gets exactly
        // minNumSamples points. A minNumSamples of 0 gives a rate of 0, so every contour gets 0
        // points.
        float minSamplingRate = (float) minNumSamples / minOfTheMin;

        // Compute the samples for each contour.  Use the smallest, so that the sampling rate remains regular.
        for (int i = 0; i < size; i++) {
            float length = Math.min(referenceLengths[i], targetLengths[i]);
            // Both files share this count, so reference and target contour i get the same number
            // of points, which the pairing check in _createPair needs. The shorter of the two
            // lengths is used, so the shorter contour keeps the chosen rate and the longer one is
            // sampled more sparsely. For example, with minNumSamples 5 and a shortest contour of
            // 10 units, the rate is 0.5. A contour measuring 30 and 24 then gets ceil(24 * 0.5) =
            // 12 points. Rounding up means the shortest contour never gets fewer than
            // minNumSamples.
            samples[i] = (int) Math.ceil(length * minSamplingRate);
        }

        return samples;
    }

    /**
     * Resamples each of the <code>shapes</code> based on the values in <code>resamplingPoints</code>
     *
     * @param shapes the polylines to resample.
     * @param resamplingPoints the number of points for each resampled polyline.
     * @param splineOrder the spline order used for the interpolation.
     *
     * @return the resampled vertices of each polyline.
     *
     * @throws InappropriateGeometryException
     * @throws CalculationException
     */
    private static IPointSet[] _resamplePolylines(Shape[] shapes, int[] resamplingPoints, int splineOrder)
            throws InappropriateGeometryException, CalculationException {

        // resamplingPoints is indexed by contour, so it must hold exactly one count per shape.
        if (shapes.length != resamplingPoints.length) {
            throw new IllegalArgumentException("Error, arguments must have the same length.");
        }

        int size = shapes.length;
        IPointSet[] samples = new IPointSet[size];
        PolylineInterpolator interpolator;
        for (int i = 0; i < size; i++) {
            // The interpolator produces exactly resamplingPoints[i] vertices along contour i,
            // using the given spline order.
            interpolator = PolylineInterpolator.InterpolateBySpline(shapes[i], resamplingPoints[i], splineOrder);
            samples[i] = interpolator.getVertices();
            AM.appendMessage("Resampled Contour " + i + " with " + resamplingPoints[i] + " points.");
        }

        AM.appendMessage("Computed resampling points");
        return samples;
    }

    /**
     * This creates a new shape from the collection of points, where there are no consecutive duplicate points.
     *
     * @param contour the input polyline that may have duplicate points.
     *
     * @return a shape object that contains the polyline with no consecutive duplicate points.
     */
    private static Shape _createWellFormedPolyLine(Shape contour) {

        // Only polylines are accepted. Any other geometry is rejected before its vertices are
        // read.
        if (!GeometryMeasurements.isPolyline(contour)) {
            throw new IllegalArgumentException("Error, the argument is not a poly line.");
        }

        // Create the point set
        IPointSet vertices = _removeDuplicates(contour.getVertices());

        // Create the edge set
        int[] starts = {0};
        // The whole deduplicated vertex list becomes one polyline, the only entry in the edge set.
        int[] ends = {vertices.size() - 1};
        PolylineEdgeSet edges = new PolylineEdgeSet(vertices, starts, ends);

        // Create the entire shape
        Shape shape = new ShapeImpl();
        shape.setId("well-formed polyline");
        shape.setVertices(vertices);
        shape.setEdges(edges);

        return shape;
    }

    /**
     * Returns a new point set from <code>points</code> after removing any duplicates.  A point is a duplicate if
     * it lies within EPSILON of the last kept point.
     *
     * @param points the input point set which may have some duplicate points.
     *
     * @return a new point set that has duplicate points removed.
     */
    private static IPointSet _removeDuplicates(IPointSet points) {

        // We must keep track of the list, one point at a time
        ArrayList collector = new ArrayList();

        // Prime the search with the first point.
        float[] referencePoint = points.getPoint(0);
        collector.add(new PointND(referencePoint));

        float[] testPoint;
        double distance;
        EuclideanDistance euclideanDistance = new EuclideanDistance();
        for (int i = 1; i < points.size(); i++) {
            testPoint = points.getPoint(i);
            // Distance is measured to the last kept point, not to the previous input point. A slow
            // drift of many steps, each within EPSILON, can therefore still add a point once the
            // total passes EPSILON.
            distance = euclideanDistance.distance(testPoint, referencePoint);
            // Only points more than EPSILON from the last kept point are kept, so consecutive
            // near-coincident points collapse into the first of them.
            if (distance > EPSILON) {
                collector.add(new PointND(testPoint));
                referencePoint = testPoint;
            }
        }

        // Now create a new point set
        PointND[] points_ = (PointND[]) collector.toArray(new PointND[collector.size()]);
        return new IrregularPointSet(points_);
    }

    /**
     * Returns a float array of the lengths of each polyline in the <code>Shape[]</code>
     *
     * @param shapes the shapes for which the lengths should be computed.  Each shape must be a polyline.
     *
     * @return the lengths of each polyline in the <code>Shape[]</code>
     */
    private static float[] _computeLengths(Shape[] shapes) {
        float[] lengths = new float[shapes.length];
        for (int i = 0; i < shapes.length; i++) {
            lengths[i] = _computeLength(shapes[i]);
        }
        return lengths;
    }

    /**
     * Returns a computed metric corresponding to the length of the polyline.
     *
     * @param shape a polyline.
     *
     * @return a computed metric corresponding to the length of the polyline.
     */
    private static float _computeLength(Shape shape) {
        // Lengths are only defined here for polylines. Other shapes are rejected.
        if (!GeometryMeasurements.isPolyline(shape)) {
            throw new IllegalArgumentException("Error, the argument is not a poly line.");
        }
        float[] lengthParametrization = GeometryMeasurements.getCumulativeLengthParametrization(
                shape.getVertices());
        // The last entry of the cumulative parametrization is the total arc length of the
        // polyline.
        return lengthParametrization[lengthParametrization.length - 1];
    }
}
