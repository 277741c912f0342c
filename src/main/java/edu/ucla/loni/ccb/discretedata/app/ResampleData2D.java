/*
 * Resamples a grid of data through a two-dimensional warp field using nearest-neighbour lookup,
 * then writes the result as an RDD object or as an image. main parses the flags, picks a mode,
 * reads the warp, reads the input data and resamples it onto the warp's grid. The warp must be
 * read before the data, because an image input is laid onto the warp's sampling. Progress and
 * errors go through one shared messenger.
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
import edu.ucla.loni.ccb.discretedata.util.DiscreteDataOperations;
import edu.ucla.loni.ccb.discretedata.util.ImageDiscreteDataOperations;
import edu.ucla.loni.ccb.shape.math.functions.DataInterpolatorNN;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;
import edu.ucla.loni.ccb.shape.math.functions.Identity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.media.jai.JAI;

/**
 * This application resamples regular data.  The data and transformation must be
 * defined on identical regular grids.  The data and transformation must be
 * encoded as a regular discrete data object.  By definition the transformation
 * must have two-dimensional data.  The data may have an arbitrary data
 * dimension.  At each grid point, the transformation may specify a
 * displacement or destination coordinates.  You can specify which with a flag.
 */
public class ResampleData2D {

  public static final String NAME = "ResampleData2D";

  public static final String VERSION = "1.0";

  public static final String DEBUG_ARG = "-debug";

  public static final String OVERWRITE_ARG = "-overwrite";

  public static final int LINE_WIDTH = 80;

  public static final String INPUT_ARG = "-input";

  public static final String OUTPUT_ARG = "-output";

  /**
   * Number of float components per sample for any input that is not an RDD object; _readData uses
   * it when it converts an image.
   */
  public static final int IMAGE_DATA_DIM = 3;

  public static final String WARP_ARG = "-warp";

  public static final String USAGE_TITLE = NAME + " Usage";

  /**
   * Every method reports progress and errors through this one messenger, and _parseCla may switch
   * it to verbose output.
   */
  private static final AppMessenger AM = AppMessenger.getSingleton();

  /**
   * Each mode pairs a display name with its command-line flag. _createCla registers one flag per
   * constant and _getMode looks for each, so a new constant gets a flag and is detected with no
   * other change.
   */
  private enum MODE {
    DISPLACEMENT("Displacement", "-disp"), MAPPING("Map", "-map");

    String name;

    String arg;

    MODE(final String name, final String arg) {
      this.name = name;
      this.arg = arg;
    }
  }

  /**
   * Used when no mode flag is given. In this mode the warp values are read as offsets from each
   * grid point rather than as absolute coordinates.
   */
  private static final MODE DEFAULT_MODE = MODE.DISPLACEMENT;

  /**
   * The warp is read first because its sampling serves both as the grid for an image input and as
   * the grid of the output.
   */
  public static void main(final String[] args) {
    try {
      AM.appendMessage("Starting ResampleData2D");
      final CommandLineArgumentList cla = _createCla();
      _parseCla(args, cla);
      final MODE m = _getMode(cla);
      final IDiscreteData w = _readResampling(m, new File(cla.getStringValue(
              WARP_ARG, 0)));
      final IDiscreteData r = _resampleData(w, _readData(w.getSampling(),
              new File(cla.getStringValue(INPUT_ARG, 0))));
      _writeData(new File(cla.getStringValue(OUTPUT_ARG, 0)), r);
      AM.appendMessage("Finished");
    } catch (final FileNotFoundException e) {
      if (AppIOUtil.contains(args, DEBUG_ARG)) {
        e.printStackTrace();
      }
      AM.printErrorAndQuit("File not found: " + e.getMessage());
    } catch (final IOException e) {
      if (AppIOUtil.contains(args, DEBUG_ARG)) {
        e.printStackTrace();
      }
      AM.printErrorAndQuit("IO Error: " + e.getMessage());
    } catch (final Exception e) {
      if (AppIOUtil.contains(args, DEBUG_ARG)) {
        e.printStackTrace();
      }
      AM.printErrorAndQuit("Error: " + e.getMessage());
    }
  }

  private static void _printVersion() {
    System.out.println(NAME + ", Version: " + VERSION);
    // Exits with status 0 right after printing, so callers never continue past this call.
    System.exit(0);
  }

  /** Prints the usage of this class. */
  private static void _printUsage(final CommandLineArgumentList cla) {
    final CommandLineFormatter f = new CommandLineUsageFormatter(
            "Usage: java -jar " + NAME
                    + ".jar [options] -warp warprdd -input inputImage.suf "
                    + "-output outputImage.suf", cla, "");
    System.out.println(f.format());
    _printDescription();
    System.exit(0);
  }

  /** Prints the description of this program. */
  private static void _printDescription() {
    System.out.println("DESCRIPTION:");
    System.out.println();
    System.out
            .println(AppIOUtil
                    .wrap(
                            "This application resamples regular data.  The data and "
                                    + "transformation must be defined on identical regular grids.  "
                                    + "The data and transformation must be encoded as a regular "
                                    + "discrete data object.  By definition the "
                                    + "transformation must have two-dimensional data.  The "
                                    + "data may have an arbitrary data dimension.  At each grid "
                                    + "point, the transformation may specify a displacement or "
                                    + "destination coordinates.  You can specify which with a "
                                    + "flag.", LINE_WIDTH));
  }

  /**
   * Creates the command line arguments.
   *
   * @return the command line arguments
   */
  private static CommandLineArgumentList _createCla() {
    // The input, warp and output arguments are each required and take one value. Overwrite, debug
    // and the mode flags take no value.
    final CommandLineArgumentList list = new ShapeToolsCommandLineArgumentList(
            NAME, USAGE_TITLE);
    list.add(new CommandLineArgument(OVERWRITE_ARG, false, 0,
            "Enables file overwriting", Boolean.class));
    list.add(new CommandLineArgument(DEBUG_ARG, false, 0,
            "Enables additional error reporting", Boolean.class));
    list.add(new CommandLineArgument(INPUT_ARG, true, 1,
            "Specifies the input data filename.", File.class));
    list.add(new CommandLineArgument(WARP_ARG, true, 1,
            "Specifies the warp filename.", File.class));
    final CommandLineArgument output = new CommandLineArgument(OUTPUT_ARG,
            true, 1, "Specifies the output data filename.", File.class);
    output.setOutput(true);
    list.add(output);
    // The help text for every mode flag names the default mode, taken from DEFAULT_MODE.
    for (final MODE m : MODE.values()) {
      list.add(new CommandLineArgument(m.arg, false, 0,
              "This argument specifies the tranform handling mode: " + m.name
                      + " Default: " + DEFAULT_MODE.name, Boolean.class));
    }
    return list;
  }

  /**
   * Parses the command line arguments.
   *
   * @param args the command line arguments
   * @param cla the command line arguments description
   * @throws IOException if an IO error occurs
   */
  private static void _parseCla(final String[] args,
          final CommandLineArgumentList cla) throws IOException {
    AM.appendMessage("Parsing arguments");
    // Parsing comes before the empty-args check so that the usage text can be built from the
    // populated list.
    cla.parseArgumentsList(args);
    if (args.length == 0) {
      _printUsage(cla);
      System.exit(0);
    } else if (cla.wasParsed("-version")) {
      _printVersion();
    } else if (cla.wasParsed("-help")) {
      _printUsage(cla);
    } else if (cla.wasParsed("-pipeline")) {
      CommandLineArgumentList.writePipelineDescriptor(cla);
      System.exit(0);
    } else if (cla.wasParsed("-twiki")) {
      CommandLineArgumentList.writeTWikiDescriptor(cla);
      System.exit(0);
    }
    if (cla.wasParsed("-verbose")) {
      AM.setVerbose(true);
    }
    // Unrecognized arguments are rejected before any file is checked.
    final String[] und = cla.getUrecognizedParameters();
    if (und.length != 0) {
      AM.printErrorAndQuit("There were " + und.length
              + " unrecognized arguments");
    }
    // The input and warp files are validated as inputs. The output is validated as an output, and
    // whether an existing file may be replaced depends on the overwrite flag.
    final String inputFilename = cla.getStringValue(INPUT_ARG, 0);
    AppIOUtil.validateInputFile(inputFilename);
    AM.appendMessage("Parsed input filename '" + inputFilename + "'");
    final String outputFilename = cla.getStringValue(OUTPUT_ARG, 0);
    AppIOUtil.validateOutputFile(outputFilename, cla.wasParsed(OVERWRITE_ARG));
    AM.appendMessage("Parsed output filename '" + outputFilename + "'");
    final String warpFilename = cla.getStringValue(WARP_ARG, 0);
    AppIOUtil.validateInputFile(warpFilename);
    AM.appendMessage("Parsed warp filename '" + warpFilename + "'");
    AM.appendMessage("Parsed Arguments");
  }

  /**
   * Returns the single mode flag given, or the default when none is given. For example, "-disp
   * -map" matches DISPLACEMENT first, then finds m already set at MAPPING and reports an error.
   */
  private static MODE _getMode(final CommandLineArgumentList cla) {
    MODE m = null;
    for (final MODE i : MODE.values()) {
      if (cla.wasParsed(i.arg)) {
        if (m == null) {
          m = i;
        } else {
          AM.printErrorAndQuit("Only one mode may be specified");
        }
      }
    }
    if (m == null) {
      m = DEFAULT_MODE;
      AM.appendMessage("Using default transform handling mode: " + m.name);
    } else {
      AM.appendMessage("Using user-specifed transform handling mode: "
              + m.name);
    }
    return m;
  }

  private static IDiscreteData _readResampling(final MODE m, final File fIn)
          throws FileNotFoundException, IOException {
    AM.appendMessage("Reading resampling vector field");
    final IDiscreteData r = DiscreteDataIO.read(new FileInputStream(fIn));
    final ISampleDescriptor s = r.getSampling();
    // Every grid point must hold a vector in the grid's own space. A 2D grid with 2-component
    // values passes, while 3-component values fail.
    if (r.getSampleDimension() != r.getDataDimension()) {
      AM.printErrorAndQuit("The warp sample dimension ("
              + r.getSampleDimension() + ") does not match the data "
              + "dimension (" + r.getDataDimension() + ")");
    }
    AM.appendMessage("Detected: " + s);
    AM.appendMessage("Read resampling vector field");
    AM.appendMessage("Processing data to match the mode " + m.name);
    // This adds each sample's own grid coordinates, the identity sampled on the grid, to the
    // stored offsets in place. This turns the offsets into absolute destination coordinates. For
    // example, the offset (1,-2) at (4,7) becomes (5,5). Mapping mode leaves the values as read.
    if (m == MODE.DISPLACEMENT) {
      // add the sample coordinates to the displacements
      DiscreteDataOperations.plusEquals(r, DiscreteDataFactory.sample(
              new Identity(r.getSampleDimension()), r.getSampling()));
    }
    AM.appendMessage("Processed data to match the mode " + m.name);
    return r;
  }

  private static IDiscreteData _readData(final ISampleDescriptor wSamp,
          final File fIn)
          throws FileNotFoundException, IOException {
    AM.appendMessage("Reading input data from '" + fIn + "'");
    IDiscreteData r = null;
    // The suffix test has no dot, so any name ending in these letters is read as RDD and keeps its
    // own sampling. Other names are loaded by JAI.
    if (fIn.getName().endsWith("rdd")) {
      r = DiscreteDataIO.read(new FileInputStream(fIn));
      AM.appendMessage("Detected RDD object: " + r.toString());
    } else {
      final BufferedImage bi = JAI.create("fileload", fIn.getAbsolutePath())
              .getAsBufferedImage();
      // The image data takes the warp's sampling, so the image is assumed to cover the same grid
      // as the warp.
      r = DiscreteDataFactory.create(wSamp, DataPointFactory.create(
              DataPrecision.FLOAT, IMAGE_DATA_DIM));
      ImageDiscreteDataOperations.toDiscreteData(bi, r);
    }
    AM.appendMessage("Read input data");
    return r;
  }

  private static IDiscreteData _resampleData(final IDiscreteData warp,
          final IDiscreteData data) {
    // Together with the check in _readResampling, this makes the warp's data dimension equal to
    // the data's sample dimension. That guarantees each warp value fits the data's coordinate
    // prototype used below.
    if (warp.getSampleDimension() != data.getSampleDimension()) {
      AM.printErrorAndQuit("The warp dimension (" + warp.getSampleDimension()
              + ") does not match the data dimension ("
              + data.getSampleDimension() + ")");
    }
    AM.appendMessage("Creating output data structure");
    // The output takes the warp's grid and the input's number of components, always at float
    // precision.
    final IDiscreteData r = DiscreteDataFactory.create(warp.getSampling(),
            DataPointFactory.create(DataPrecision.FLOAT, data
                    .getDataDimension()));
    AM.appendMessage("Created output data structure");
    AM.appendMessage("Resampling data using NearestNeighbor interpolation");
    final long start = System.currentTimeMillis();
    // The interpolator returns the value of the data sample nearest to a given coordinate.
    final IFunction aFunction = new DataInterpolatorNN(data);
    final IDataPoint dp = DataPointFactory.create(DataPrecision.FLOAT, data
            .getDataDimension());
    // The coordinate, the two float buffers and the data point are allocated once and overwritten
    // on every pass of the loop. Each pass fully rewrites them before use, so nothing carries over
    // between samples.
    final ISampleCoordinates coordInput = data.getSampling()
            .getCoordPrototype();
    final float[] p = coordInput.getFloatPrototype();
    final float[] rp = dp.getFloatPrototype();
    // For each warp sample, the warp value is read as a coordinate in the data's space and the
    // nearest data value is looked up and stored at that sample in the output. For example, if the
    // warp at (4,7) holds (5,5), the output at (4,7) receives the data value nearest (5,5).
    for (final ISample s : warp.getSampling()) {
      warp.get(s, coordInput);
      coordInput.get(p);
      aFunction.evaluate(p, rp);
      dp.set(rp);
      r.set(s, dp);
    }
    // The elapsed time covers only the interpolation loop, not the file reading or writing.
    final long t = System.currentTimeMillis() - start;
    AM.appendMessage("Resampled data in " + t + " milliseconds");
    return r;
  }

  /**
   * Writes with the same suffix rule used for reading: "rdd" names get an RDD object, and others
   * go through JAI in the format the suffix names. createBufferedImage is called without
   * normalization, so values are written as resampled.
   */
  private static void _writeData(final File fOut, final IDiscreteData data)
          throws FileNotFoundException, IOException {
    AM.appendMessage("Writing resampled data to '" + fOut + "'");
    // Like the read side, this suffix test has no dot, so for example "outrdd" is also written as
    // RDD.
    if (fOut.getName().endsWith("rdd")) {
      DiscreteDataIO.write(new FileOutputStream(fOut), data);
    } else {
      final BufferedImage bi = ImageDiscreteDataOperations
              .createBufferedImage(data, false);
      // The format name is the text after the last dot, so "out.png" gives "png". With no dot,
      // lastIndexOf returns -1 and the whole file name is passed as the format name.
      JAI.create("filestore", bi, fOut.getAbsolutePath(),
              fOut.getName().substring(fOut.getName().lastIndexOf('.') + 1));
    }
    AM.appendMessage("Wrote resampled data");
  }
}
