/*
 * Warps a planar image through a vector field and writes the warped result. The warp is a
 * two-dimensional grid whose values are target coordinates, not displacements. main runs the steps
 * in a fixed order: build and check the arguments, read the warp, read the input on the warp's
 * grid, resample, then write. The warp must be read before the input because its sampling
 * descriptor gives the grid that an input image is copied onto. Each step logs through the shared
 * static messenger, and checks that fail end the process through printErrorAndQuit.
 */
package edu.ucla.loni.ccb.discretedata.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.util.ImageDiscreteDataOperations;
import edu.ucla.loni.ccb.shape.math.functions.DataInterpolatorBilinear;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.media.jai.JAI;

public class ResampleImage2D {
    /** The name of the application */
    public static final String NAME = "ResampleImage2D";
    /** The version of the application */
    public static final String VERSION = "1.0";
    /** Command line argument - enables debugging */
    public static final String DEBUG_ARG = "-debug";
    /** Command line argument - enables file overwriting */
    public static final String OVERWRITE_ARG = "-overwrite";
    /** Line width when formatting description */
    public static final int LINE_WIDTH = 80;
    /** Command line argument - input file */
    public static final String INPUT_ARG = "-input";
    /** Command line argument - output file */
    public static final String OUTPUT_ARG = "-output";
    /** Command line argument - warping rdd */
    public static final String WARP_ARG = "-warp";
    /** Title of usage output */
    public static final String USAGE_TITLE = NAME + " Usage";
    /** Spatial dimension of the images and warps used in this application */
    public static final int PLANAR_DIM = 2;
    /** Dimension of data of the supported image types for this application */
    public static final int IMAGE_DATA_DIM = 3;

    /** The application messenger */
    private static final AppMessenger AM = AppMessenger.getSingleton();

    /////////////////////////////////////////////////////////////////////////
    //
    // ResampleImage2D commands
    //
    /////////////////////////////////////////////////////////////////////////

    /**
     * Resamples an image.
     *
     * Resamples an image with a warping vector field.  The vector field is a
     * regular grid, and each value is interpreted as the location to which the
     * sample is mapped.
     *
     * @param args This application's command line arguments
     */
    public static void main(String args[]) {
        // Each stage passes its result to the next one, so this order cannot change. The input
        // cannot be loaded until the warp's sampling is known, and the output needs both.
        try {
            AM.appendMessage("Starting " + NAME);

            CommandLineArgumentList cla = _createCla();

            // Parse cla, perform necessary initialization
            _parseCla(args, cla);

            // Read warping field
            IDiscreteData warp =
                _readResampling(new File(cla.getStringValue(WARP_ARG, 0)));
            // Read data
            IDiscreteData inputData =
                _readData(warp.getSampling(),
                    new File(cla.getStringValue(INPUT_ARG, 0)));
            // Resample data
            IDiscreteData outputData = _resampleData(warp, inputData);
            // Write data
            _writeData(new File(cla.getStringValue(OUTPUT_ARG, 0)), outputData);

            AM.appendMessage("Finished");
        } catch (FileNotFoundException ex) {
            // The debug flag is looked up in the raw args, not in the parsed list, so a stack
            // trace can still be printed when the failure happened during parsing itself.
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                ex.printStackTrace();
            }
            AM.printErrorAndQuit("File not found: " + ex.getMessage());
        } catch (IOException ex) {
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                ex.printStackTrace();
            }
            AM.printErrorAndQuit("IO Error: " + ex.getMessage());
        } catch (Exception ex) {
            if (AppIOUtil.contains(args, DEBUG_ARG)) {
                ex.printStackTrace();
            }
            AM.printErrorAndQuit("Error: " + ex.getMessage());
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //
    // CLA commands
    //
    /////////////////////////////////////////////////////////////////////////

    private static void _printVersion() {
        System.out.println(NAME + ", Version: " + VERSION);
        // Exits with status 0, so the caller of this method never continues.
        System.exit(0);
    }

    /**
     * The usage line names the three required file arguments. Printing usage always ends the
     * process with status 0.
     */
    private static void _printUsage(CommandLineArgumentList cla) {
        CommandLineFormatter clf = new CommandLineUsageFormatter(
            "Usage: java -jar "+NAME+".jar [options] -warp warprdd -input " +
                "inputImage.suf -output outputImage.suf", cla, "");
        System.out.println(clf.format());
        _printDescription();
        System.exit(0);
    }


    private static void _printDescription() {
        System.out.println("DESCRIPTION:");
        System.out.println();
        System.out.println(AppIOUtil.wrap("This application resamples an image." +
            "  The image is expected to be a planar RGB image, and the resampling" +
            " function is a vector field defined by an RDD structure.  The data " +
            "values should be the coordinates to which the given sample maps (not" +
            " the displacement).  The image format is inferred from the filename " +
            "suffix.  Consequently, omitting a suffix for the filename will " +
            "cause an error.  The only image types currently supported are those" +
            " supported by Sun's ImageIO framework.", LINE_WIDTH));
    }

    private static CommandLineArgumentList _createCla() {
        CommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList(
            USAGE_TITLE);

        // Both flags take no values and are only tested for presence with wasParsed.
        cla.add(new CommandLineArgument(OVERWRITE_ARG, false, 0,
            "Enables file overwriting", Boolean.class));
        cla.add(new CommandLineArgument(DEBUG_ARG, false, 0,
            "Enables additional error reporting", Boolean.class));

        // Primary object files, aka images
        cla.add(new CommandLineArgument(INPUT_ARG, true, 1,
            "Specifies the input image filename.", String.class));
        cla.add(new CommandLineArgument(OUTPUT_ARG, true, 1,
            "Specifies the output image filename.", String.class));

        // Warping definition file
        cla.add(new CommandLineArgument(WARP_ARG, true, 1,
            "Specifies the warp filename.", String.class));

        return cla;
    }

    private static void _parseCla(String[] args, CommandLineArgumentList cla)
    throws IOException {
        AM.appendMessage("Parsing arguments");

        // Parsing happens before the empty-args check, so the usage text is printed from a list
        // that has already been parsed.
        cla.parseArgumentsList(args);

        // Show usage
        if (args.length == 0) {
            _printUsage(cla);
            System.exit(1);
        }

        // Enables additional messaging
        if (cla.wasParsed("-verbose")) {
            AM.setVerbose(true);
        }

        // Version
        if (cla.wasParsed("-version")) {
            _printVersion();
        }

        // Help
        if (cla.wasParsed("-help")) {
            _printUsage(cla);
        }

        // Any argument the list did not recognize stops the run before any file is touched.
        String[] unrecognizedArgs = cla.getUrecognizedParameters();
        if (unrecognizedArgs.length != 0)
            AM.printErrorAndQuit("There were " + unrecognizedArgs.length +
                " unrecognized arguments");

        // Validate input file
        String filename = cla.getStringValue(INPUT_ARG, 0);
        // All three paths are checked here, before anything is read, so a bad path fails before
        // the long resampling starts.
        AppIOUtil.validateInputFile(filename);
        AM.appendMessage("Parsed input filename '" + filename + "'");

        // Validate output file
        filename = cla.getStringValue(OUTPUT_ARG, 0);
        // Whether -overwrite was given is passed along, so an existing output file is handled by
        // that flag.
        AppIOUtil.validateOutputFile(filename, cla.wasParsed(OVERWRITE_ARG));
        AM.appendMessage("Parsed output filename '" + filename + "'");

        // Validate warp file
        filename = cla.getStringValue(WARP_ARG, 0);
        AppIOUtil.validateInputFile(filename);
        AM.appendMessage("Parsed warp filename '" + filename + "'");

        AM.appendMessage("Parsed Arguments");
    }

    /////////////////////////////////////////////////////////////////////////
    //
    // Data manipulation
    //
    /////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("static-access")
    private static IDiscreteData _readResampling(File f)
    throws FileNotFoundException, IOException {
        AM.appendMessage("Reading resampling vector field");
        // Both dimensions must be 2. Each warp value is an (x, y) target, so the data dimension
        // must be 2, and the grid it lives on must also be planar.
        IDiscreteData rdd = DiscreteDataIO.read(new FileInputStream(f));
        ISampleDescriptor sd = rdd.getSampling();

        if (rdd.getDataDimension() != PLANAR_DIM)
            AM.printErrorAndQuit("The warp dimension was expected to be " +
                PLANAR_DIM + ".  Found dimension " +
                rdd.getDataDimension());

        if (sd.getDimension() != PLANAR_DIM)
            AM.printErrorAndQuit("The warp dimension was expected to be " +
                PLANAR_DIM + ".  Found dimension " +
                sd.getDimension());
        // Logs the detected sampling descriptor, which is also the shape the output will take.
        AM.appendMessage("Detected: " + sd);

        AM.appendMessage("Read resampling vector field");

        return rdd;
    }

    @SuppressWarnings("static-access")
    private static IDiscreteData _readData(ISampleDescriptor sd, File f)
    throws FileNotFoundException, IOException {
        AM.appendMessage("Reading input data from '" + f + "'");

        IDiscreteData data = null;

        // Image
        if (!f.getName().endsWith("rdd")) {
            // Load image
            BufferedImage bi =
                JAI.create("fileload", f.getAbsolutePath()).getAsBufferedImage();

            // Reformat image
            data = DiscreteDataFactory.create(sd,
                DataPointFactory.create(DataPrecision.FLOAT,
                    IMAGE_DATA_DIM));
            ImageDiscreteDataOperations.toDiscreteData(bi.getRaster(), data);
        } else {
            // An rdd input is read as is and keeps its own sampling, so the descriptor passed in
            // is not used on this branch.
            data = DiscreteDataIO.read(new FileInputStream(f));
        }

        AM.appendMessage("Read input data");
        return data;
    }

    /**
     * Resamples a data set.
     *
     * @param warp The resampling vector field.
     * @param inputData The data to resample.
     * @return The resampled data.
     */
    private static IDiscreteData _resampleData(IDiscreteData warp,
        IDiscreteData inputData) {

        AM.appendMessage("Creating output data structure");
            // The output uses the warp's grid, not the input's. The result therefore has one
            // sample per warp sample, with the same three float components as the image input.
            IDiscreteData outputData = DiscreteDataFactory.create(
            warp.getSampling(),
                DataPointFactory.create(DataPrecision.FLOAT,
                    IMAGE_DATA_DIM));
        AM.appendMessage("Created output data structure");

        // Create interpolation function
        AM.appendMessage("Resampling data using Bilinear interpolation");
        long start = System.currentTimeMillis();
        // The interpolator is built once over the whole input and is queried below at arbitrary
        // real coordinates.
        IFunction interp = new DataInterpolatorBilinear(inputData);

        // Resample
        IDataPoint dp = DataPointFactory.create(DataPrecision.FLOAT,
            IMAGE_DATA_DIM);
        // The coordinate holder, the coordinate array and the value array are created once and
        // overwritten on every pass, so the loop allocates nothing per sample.
        ISampleCoordinates sc =
            inputData.getSampling().getCoordPrototype();
        float[] coords = sc.getFloatPrototype();
        float[] values = dp.getFloatPrototype();
        // For each warp sample, the target coordinate is read, the input is interpolated there,
        // and the value is stored at the same warp sample. Example: if the warp holds (5.5, 2.0)
        // at grid sample (3, 4), and input samples lie at x=5 and x=6 with y=2, output (3, 4) gets
        // the average of those two input values.
        for (ISample sampling : warp.getSampling()) {

            // Get mapping
            warp.get(sampling, sc);
            sc.get(coords);

            // Get interpolated value
            interp.evaluate(coords, values);
            // The single data point dp is refilled and reused for every sample.
            dp.set(values);

            // Store value
            outputData.set(sampling, dp);
        }

        // The elapsed time covers both building the interpolator and the loop.
        long end = System.currentTimeMillis();
        AM.appendMessage("Resampled data in " + (end - start) + " milliseconds");
        return outputData;
    }

    @SuppressWarnings("static-access")
    private static void _writeData(File f, IDiscreteData data)
    throws FileNotFoundException, IOException {
        AM.appendMessage("Writing resampled data to '" + f + "'");

        // Output RDD file
        if (f.getName().endsWith("rdd")) {
            DiscreteDataIO.write(new FileOutputStream(f), data);
        } else {
            // Axis 0 of the sampling is taken as the width and axis 1 as the height.
            int width = data.getSampling().getNum(0);
            int height = data.getSampling().getNum(1);
            // TYPE_INT_RGB packs three 8-bit channels into each pixel, which matches the three
            // float components per sample.
            BufferedImage bi = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);

            // Convert to image
            ImageDiscreteDataOperations.writeToBufferedImage(data, bi);

            // Write image, in the format its suffix names
            JAI.create("filestore", bi, f.getAbsolutePath(),
                f.getName().substring(f.getName().lastIndexOf('.') + 1));
        }

        // Logged only after the rdd stream or the image store call has returned.
        AM.appendMessage("Wrote resampled data");
    }
}
