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
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.util.ImageDiscreteDataOperations;
import edu.ucla.loni.ccb.shape.image.uif.RGBUifReader;
import edu.ucla.loni.ccb.shape.image.uif.RGBUifWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.media.jai.JAI;

/**
 * This application translates between several planar RGB image formats. The
 * input image file must exist and be readable. The output file must be
 * writable. The supported formats are Regular Discrete Data objects (valued
 * zero to one), RGB UIF, and all formats supported by Java Advanced Imaging.
 * Note: In Theory, this does not require installation of JAI, since a
 * pure-java implementation is included with the application. All formats are
 * inferred from the filename suffices. This means that missing or incorrect
 * suffices will cause errors.
 */
public class TranslateImage2D {

  public static final String NAME = "TranslateImage2D";

  public static final String VERSION = "1.0";

  public static final String DEBUG_ARG = "-debug";

  public static final String OVERWRITE_ARG = "-overwrite";
  
  public static final String OUTPUT_ARG = "-output";
  
  public static final String INPUT_ARG = "-input";
  
  public static final String NORMALIZE_ARG = "-normalize";

  public static final int LINE_WIDTH = 80;
  
  public static final String USAGE_TITLE = NAME + " Usage";

  /** AppMessenger instance. */
  private static final AppMessenger AM = AppMessenger.getSingleton();

  /** 0th data index for the red color component. */
  private static final int RED = 0;

  /** 1st data index for the green color component. */
  private static final int GREEN = 1;

  /** 2nd data index for the blue color component. */
  private static final int BLUE = 2;

  /** U elements data indexing. */
  private static final int U_INDEX = 0;

  /** V elements data indexing. */
  private static final int V_INDEX = 1;

  /** Usual data dimension for RGB. */
  private static final int RGB_DIM = 3;

  /** Maximum allowable image intensity. */
  private static final float MAX_VALUE = 1f;

  /** Minimum allowable image intensity. */
  private static final float MIN_VALUE = 0f;

  /**
   * Runs application.
   * 
   * @param args arguments
   */
  public static void main(final String[] args) {
    // Reads the input in the format its suffix names, normalizes it if asked, and writes it in the
    // format the output suffix names. The debug flag is read from the raw arguments so stack
    // traces are printed even when parsing fails. FileNotFoundException must stay ahead of
    // IOException, its superclass, or the code will not compile.
    try {
      AM.appendMessage("Starting " + NAME);
      final CommandLineArgumentList cla = _createCla();
      _parseCla(args, cla);
      final BufferedImage bi = _readBI(cla.getStringValue(INPUT_ARG, 0),
              cla.wasParsed(NORMALIZE_ARG));
      _writeBi(bi, cla.getStringValue(OUTPUT_ARG, 0));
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

  /**
   * Creates the command line arguments.
   * 
   * @return the command line arguments.
   */
  private static CommandLineArgumentList _createCla() {
    AM.appendMessage("Creating command line arguments");
    final CommandLineArgumentList list = new ShapeToolsCommandLineArgumentList(
            NAME, USAGE_TITLE);
    list.add(new CommandLineArgument(OVERWRITE_ARG, false, 0,
            "Enables file overwriting", Boolean.class));
    list.add(new CommandLineArgument(DEBUG_ARG, false, 0,
            "Enables additional error reporting", Boolean.class));
    list.add(new CommandLineArgument(INPUT_ARG, true, 1,
            "Specifies the input filename.  The name should follow "
                    + "the flag.", File.class));
    list.add(new CommandLineArgument(NORMALIZE_ARG, false, 0,
            "Specifies if the image image should be normalized before "
                    + "translating.", Boolean.class));
    final CommandLineArgument output = new CommandLineArgument(OUTPUT_ARG,
            true, 1, "Specifies the output filename.  "
                    + "The name should follow the flag.", File.class);
    output.setOutput(true);
    list.add(output);
    AM.appendMessage("Created command line arguments");
    return list;
  }

  /**
   * Parses the command line arguments.
   * 
   * @param args the Java arguments
   * @param cla the SPLi arguments
   * @throws IOException if an IO error occurs
   */
  private static void _parseCla(final String[] args,
          final CommandLineArgumentList cla) throws IOException {
    AM.appendMessage("Parsing arguments");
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
    final String[] und = cla.getUrecognizedParameters();
    if (und.length != 0) {
      AM.printErrorAndQuit("There were " + und.length
              + " unrecognized arguments.");
    }
    if (cla.wasParsed("-verbose")) {
      AM.setVerbose(true);
    }
    if (cla.wasParsed("-version")) {
      _printVersion();
    }
    if (cla.wasParsed("-help")) {
      _printUsage(cla);
    }
    boolean overwrite = false;
    if (cla.wasParsed(OVERWRITE_ARG)) {
      overwrite = true;
      AM.appendMessage("File overwriting enabled");
    }
    if (cla.wasParsed(NORMALIZE_ARG)) {
      AM.appendMessage("Image normalization enabled");
    }
    final String inputFilename = cla.getStringValue(INPUT_ARG, 0);
    AppIOUtil.validateInputFile(inputFilename);
    AM.appendMessage("Detected input filename: '" + inputFilename + "'");
    final String outputFilename = cla.getStringValue(OUTPUT_ARG, 0);
    AppIOUtil.validateOutputFile(outputFilename, overwrite);
    AM.appendMessage("Detected output filename: '" + outputFilename + "'");
    AM.appendMessage("Parsed command line arguments");
  }

  /**
   * Reads in the buffered image data.
   * 
   * @param warpImageFilename of image data
   * @param normalize whether the image should be normalized
   * @return formatted image data
   * @throws IOException if an IO error occurs
   */
  private static BufferedImage _readBI(final String warpImageFilename,
          final boolean normalize) throws FileNotFoundException, IOException {
    AM.appendMessage("Reading image from " + warpImageFilename);
    BufferedImage bi = null;
    final long t = System.currentTimeMillis();
    // The format is chosen by suffix in this order: "rdd", "uif", then JAI for anything else.
    // endsWith checks no dot, so a name such as "xrdd" is also read as RDD.
    if (warpImageFilename.endsWith("rdd")) {
      AM.appendMessage("Detected the RDD format.");
      bi = ImageDiscreteDataOperations.createBufferedImage(DiscreteDataIO
              .read(new FileInputStream(warpImageFilename)), normalize);
    } else if (warpImageFilename.endsWith("uif")) {
      AM.appendMessage("Detected the UIF format.");
      final RGBUifReader ruf = new RGBUifReader();
      ruf.setInput((new FileInputStream(new File(warpImageFilename))));
      bi = ruf.read();
    } else {
      AM.appendMessage("Detected a JAI format.");
      bi = JAI.create("fileload", warpImageFilename).getAsBufferedImage();
    }
    if (normalize) {
      AM.appendMessage("Normalizing image");
      _normalizeImage(bi);
      AM.appendMessage("Normalized image");
    }
    AM.appendMessage("Read image in "
            + (System.currentTimeMillis() - t) + " ms.");
    AM.appendMessage("Detected Width = " + bi.getWidth() + ", Height = "
            + bi.getHeight());
    return bi;
  }

  /**
   * Normalizes the information stored in the image.
   * 
   * @param bi the image to normalize
   */
  private static void _normalizeImage(final BufferedImage bi) {
    final float[] rgb = new float[RGB_DIM];
    final float[] min = new float[RGB_DIM];
    final float[] max = new float[RGB_DIM];
    // min and max start at the first pixel rather than at 0 and 1, so they end as values that
    // occur in the image. getRGB(0, 0) assumes at least one pixel.
    new Color(bi.getRGB(0, 0)).getColorComponents(min);
    new Color(bi.getRGB(0, 0)).getColorComponents(max);
    for (int x = 0; x < bi.getWidth(); x++) {
      for (int y = 0; y < bi.getHeight(); y++) {
        new Color(bi.getRGB(x, y)).getColorComponents(rgb);
        for (int i = 0; i < RGB_DIM; i++) {
          min[i] = Math.min(min[i], rgb[i]);
          max[i] = Math.max(max[i], rgb[i]);
        }
      }
    }
    final float[] range = new float[RGB_DIM];
    for (int i = 0; i < RGB_DIM; i++) {
      range[i] = max[i] - min[i];
      // A constant channel would divide by zero. With a range of 1, that channel maps to 0
      // instead.
      if (range[i] == 0) {
        range[i] = 1f;
      }
    }
    for (int x = 0; x < bi.getWidth(); x++) {
      for (int y = 0; y < bi.getHeight(); y++) {
        new Color(bi.getRGB(x, y)).getColorComponents(rgb);
        for (int i = 0; i < RGB_DIM; i++) {
          rgb[i] -= min[i];
          rgb[i] /= range[i];
          // Float arithmetic can land just outside 0..1, and Color's float constructor throws
          // IllegalArgumentException for such values.
          rgb[i] = _fixUnitRoundOffError(rgb[i]);
        }
        bi.setRGB(x, y, new Color(rgb[RED], rgb[GREEN], rgb[BLUE]).getRGB());
      }
    }
  }

  /**
   * Fixes any round off errors.
   * 
   * @param p input value
   * @return fixed value
   */
  private static float _fixUnitRoundOffError(final float p) {
    // Clamps to [MIN_VALUE, MAX_VALUE]. Values inside are returned unchanged.
    if (p > MAX_VALUE) {
      return MAX_VALUE;
    } else if (p < MIN_VALUE) {
      return MIN_VALUE;
    } else {
      return p;
    }
  }

  /**
   * Creates an RDD from an image.
   * 
   * @param bi image to convert
   * @return an RDD
   */
  private static IDiscreteData _createRdd(final BufferedImage bi) {
    // Grid axis U_INDEX is the image x (width) and V_INDEX is y (height). The getRGB call below
    // relies on this order.
    final ISampleDescriptor s = SampleDescriptorFactory.create2D(bi.getWidth(),
            bi.getHeight());
    // Components are stored in double precision with values in 0..1, as getColorComponents returns
    // them for an RGB color. Alpha is not kept.
    final IDataPoint prototype = DataPointFactory.create(DataPrecision.DOUBLE,
            RGB_DIM);
    final IDiscreteData dd = DiscreteDataFactory.create(s, prototype);
    // One data point prototype is refilled for every sample.
    final IDataPoint dp = dd.getDataPrototype();
    final float[] rgb = new float[RGB_DIM];
    for (final ISample i : s) {
      final int rgbi = bi.getRGB(i.get(U_INDEX), i.get(V_INDEX));
      new Color(rgbi).getColorComponents(rgb);
      dp.set(rgb);
      dd.set(i, dp);
    }
    return dd;
  }

  /**
   * Writes the buffered image data to the output file.
   * 
   * @param bi the buffered image data
   * @param outputImageFilename the output filename
   * @throws IOException error occurs
   */
  private static void _writeBi(final BufferedImage bi,
          final String outputImageFilename) throws IOException {
    AM.appendMessage("Writing image data to '" + outputImageFilename + "'");
    final long t = System.currentTimeMillis();
    // The output format is chosen by suffix, checked as "uif", "rdd", then JAI for anything else,
    // which is given the text after the last dot as its format name. The RDD path first converts
    // the image with _createRdd.
    if (outputImageFilename.endsWith("uif")) {
      AM.appendMessage("Writing with the UIF format");
      final RGBUifWriter ruf = new RGBUifWriter(new FileOutputStream(new File(
              outputImageFilename)));
      ruf.write(bi);
    } else if (outputImageFilename.endsWith("rdd")) {
      AM.appendMessage("Writing with the RDD format");
      DiscreteDataIO.write(new FileOutputStream(outputImageFilename),
              _createRdd(bi));
    } else {
      AM.appendMessage("Writing with a JAI format");
      JAI.create("filestore", bi, outputImageFilename,
              outputImageFilename.substring(outputImageFilename.lastIndexOf('.') + 1));
    }
    final long elapsed = System.currentTimeMillis() - t;
    AM.appendMessage("Wrote image data in " + elapsed + " ms.");
  }

  /**
   * Prints the version.
   */
  private static void _printVersion() {
    System.out.println(NAME + ", Version: " + VERSION);
    System.exit(0);
  }

  /**
   * Prints the usage of this class.
   * 
   * @param cla the command line arguments
   */
  private static void _printUsage(final CommandLineArgumentList cla) {
    final String usage = "USAGE: java -jar " + NAME
            + ".jar [options] -input inputFilename.suf -output "
            + "outputFilename.suf" + System.getProperty("line.separator");
    final CommandLineFormatter f = new CommandLineUsageFormatter(usage, cla, "");
    System.out.println(f.format());
    _printDescription();
    System.exit(0);
  }

  /**
   * Prints the description of this program.
   */
  private static void _printDescription() {
    System.out.println("DESCRIPTION:");
    System.out.println();
    System.out
            .println(AppIOUtil
                    .wrap("This application translates between several planar RGB "
                                    + "image formats.  The input image file must exist and be "
                                    + "readable.  The output file must be writable.  The supported "
                                    + "formats are Regular Discrete Data objects (valued zero to one), "
                                    + "RGB UIF, and all formats supported by Java Advanced Imaging.  "
                                    + "Note: In Theory, this does not require the user to provide an "
                                    + "installation of JAI, since a pure-Java implementation is included "
                                    + "with the application.  All formats are inferred from the filename "
                                    + "suffices.  This means that missing or incorrect suffices will "
                                    + "cause errors.",
                            LINE_WIDTH));
  }
}
