/*
 * Reads one discrete-data file, applies one selected operation to it, and writes the result to
 * another file. main runs the steps in a fixed order: build the argument list, parse it and choose
 * the operation, validate both filenames, read the input, apply the operation, then write the
 * output. The OPERATION enum drives both the registration of one command-line flag per operation
 * in _createCla and the selection loop in _parseArguments. The finite-difference neighbor distance
 * is stored through a static setter on DiscretePartialDerivative during parsing, so it is already
 * set when _applyOperation runs.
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
import edu.ucla.loni.ccb.discretedata.SampleFactory;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.impl.DiscreteChristoffelSymbols;
import edu.ucla.loni.ccb.discretedata.models.impl.DiscreteInverseMetricTensor;
import edu.ucla.loni.ccb.discretedata.models.impl.DiscreteJacobianDeterminant;
import edu.ucla.loni.ccb.discretedata.models.impl.DiscreteJacobianMatrix;
import edu.ucla.loni.ccb.discretedata.models.impl.DiscreteMagnitude;
import edu.ucla.loni.ccb.discretedata.models.impl.DiscreteMetricTensor;
import edu.ucla.loni.ccb.discretedata.models.impl.DiscreteMetricTensorDeterminant;
import edu.ucla.loni.ccb.discretedata.models.impl.DiscretePartialDerivative;
import edu.ucla.loni.ccb.discretedata.util.DiscreteDataOperations;
import edu.ucla.loni.ccb.shape.math.functions.Identity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Application that performs various operations on RDD files.
 */
public class DiscreteDataOperator {
  /**
   * Application's name.
   */
  public static final String NAME = "DiscreteDataOperator";

  /**
   * Application's version.
   */
  public static final String VERSION = "1.0";

  /**
   * Command line argument that specifies that debugging information should be
   * created.
   */
  public static final String DEBUG_ARG = "-debug";

  /**
   * Command line argument that enables the overwriting of output files.
   */
  public static final String OVERWRITE_ARG = "-overwrite";

  /**
   * Command line argument that specifies the input file.
   */
  public static final String INPUT_ARG = "-input";

  /**
   * Command line argument that specifies the output file.
   */
  public static final String OUTPUT_ARG = "-output";

  /**
   * Command line argument that specifies how far neighbors should be marched
   * away when using finite differences.
   */
  public static final String NEIGHBOR_DISTANCE_ARG = "-nd";

  /**
   * The number of arguments for the neighbor distance argument.
   */
  public static final int NUM_NEIGHBOR_DISTANCE_ARG = 1;

  /**
   * The default operation to perform.
   */
  public static final OPERATION DEFAULT_OPERATION = OPERATION.IDENTITY;

  /**
   * The array index for the x component of a vector.
   */
  public static final int X_INDEX = 0;

  /**
   * The array index for the y component of a vector.
   */
  public static final int Y_INDEX = 1;

  /**
   * The array index for the z component of a vector.
   */
  public static final int Z_INDEX = 2;

  /**
   * Usage information title.
   */
  public static final String USAGE_TITLE = NAME + " Usage";

  private static final int LINE_WIDTH = 80;
  /**
   * Shared messenger used for progress messages, verbose mode and all error reporting in this
   * class.
   */
  private static final AppMessenger AM = AppMessenger.getSingleton();

  public static void main(String[] args) {
    try {
      AM.appendMessage("Starting " + NAME);

      // Parse the arguments
      CommandLineArgumentList cla = _createCla();
      // The operation is chosen here, before any file is touched, so usage, version and descriptor
      // requests end the run without needing -input or -output.
      OPERATION op = _parseArguments(args, cla);

      // Get input and output filenames
      String inputFilename = _getInputFilename(cla, INPUT_ARG);
      // Both filenames are validated before the input is read, so an existing output file without
      // -overwrite is reported before any computation is done.
      String outputFilename = _getOutputFilename(cla, OUTPUT_ARG);

      // Read data, apply operation, and write data
      IDiscreteData discreteData = _readData(inputFilename);
      // The input object is passed to the operation but not written; only the returned object
      // reaches the output file.
      IDiscreteData outputDiscreteData = _applyOperation(cla, discreteData, op);
      _writeData(outputFilename, outputDiscreteData);

      AM.appendMessage("Finished running " + NAME);
    }
    catch (FileNotFoundException e) {
      // The -debug check searches the raw args instead of the parsed list, so stack traces can
      // still be enabled when the failure happened during or before parsing.
      if (AppIOUtil.contains(args, DEBUG_ARG)) {
        e.printStackTrace();
      }
      AM.printErrorAndQuit("File not found: " + e.getMessage());
    }
    catch (IOException e) {
      // FileNotFoundException is a subclass of IOException, so its catch must come first or Java
      // rejects the later, more specific clause.
      if (AppIOUtil.contains(args, DEBUG_ARG)) {
        e.printStackTrace();
      }
      AM.printErrorAndQuit("IO Error: " + e.getMessage());
    }
    catch (Exception e) {
      if (AppIOUtil.contains(args, DEBUG_ARG)) {
        e.printStackTrace();
      }
      AM.printErrorAndQuit("Error: " + e.getMessage());
    }

  }

  private static CommandLineArgumentList _createCla() {
    // Create the command line argument list
    CommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList(NAME, USAGE_TITLE);

    // Build the command line argument list
    cla.add(new CommandLineArgument(OVERWRITE_ARG, Boolean.valueOf(false), 0, "Enables file overwriting",
        Boolean.class));
    // The second constructor argument is true only for -input and -output and false for every
    // other argument registered here.
    cla.add(new CommandLineArgument(DEBUG_ARG, Boolean.valueOf(false), 0, "Enables additional error reporting", Boolean.class));
    cla.add(new CommandLineArgument(INPUT_ARG, Boolean.valueOf(true), 1, "Specifies the input filename", File.class));
    cla.add(new CommandLineArgument(OUTPUT_ARG, Boolean.valueOf(true), 1, "Specifies the output filename", File.class));
    cla.add(new CommandLineArgument(NEIGHBOR_DISTANCE_ARG, Boolean.valueOf(false), 1,
        "Specifies neighbor distance to use when computing partials.", Integer.class));

    // Add command line arguments for each operation
    OPERATION ops[] = OPERATION.values();
    for (OPERATION op : ops) {
      // Zero-argument operations become Boolean flags; the others take numArg values typed as
      // Float, so -partial takes one value and -rectangle takes four.
      if (op.numArg == 0) {
        // Each help text names the default operation using the enum's display string, for example
        // "Identity".
        cla.add(new CommandLineArgument(op.arg, Boolean.valueOf(false), 0, "Specifies the operation: " + op.name + ".  Default: "
            + DEFAULT_OPERATION.name, Boolean.class));
      } else {
        cla.add(new CommandLineArgument(op.arg, Boolean.valueOf(false), op.numArg, "Specifies the operation: " + op.name + ".  Default: "
            + DEFAULT_OPERATION.name, Float.class));
      }
    }

    return cla;
  }

  private static OPERATION _parseArguments(String args[], CommandLineArgumentList cla) throws IOException {
    AM.appendMessage("Parsing arguments");
    // Parsing happens before the empty-args check so that the usage output can be built from the
    // populated argument list.
    cla.parseArgumentsList(args);

    // With no arguments at all the usage text is printed instead of an error about missing -input
    // or -output.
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

    // If the -verbose flag was used then let's be verbose
    if (cla.wasParsed("-verbose")) {
      AM.setVerbose(true);
    }

    // Set the neighbor distance
    if (cla.wasParsed(NEIGHBOR_DISTANCE_ARG)) {
      // Reads value 0 of the flag's single value, for example "-nd 2" gives 2.
      int nd = cla.getInt(NEIGHBOR_DISTANCE_ARG, 0);
      AM.appendMessage("Using finite difference neighbor distance = " + nd);
      // This static setting persists for the rest of the run and is applied before the operation
      // is evaluated.
      DiscretePartialDerivative.setNeighborDistance(nd);
    }

    // Check for unknown arguments
    String unknownArgs[] = cla.getUrecognizedParameters();
    // Any parameter not matched to a registered argument is an error here, because this
    // application takes no positional filenames.
    if (unknownArgs.length != 0) {
      AM.printErrorAndQuit("Detected " + unknownArgs.length + " unrecognized arguments");
    }

    // Determine the operation specified
    OPERATION op = null;
    OPERATION ops[] = OPERATION.values();
    // Every operation flag is checked, so a second match is detected; for example "-jacobian -mag"
    // reaches the second flag with op already set to JACOBIAN and reports the error.
    for (OPERATION o : ops) {
      if (cla.wasParsed(o.arg)) {
        if (op != null) {
          AM.printErrorAndQuit("Only one operation may be specified.");
        } else {
          op = o;
        }
      }
    }

    // When no operation flag is given the run falls back to IDENTITY, which copies the input
    // unchanged.
    if (op == null) {
      op = DEFAULT_OPERATION;
      AM.appendMessage("Using default operation: " + op.name);
    } else {
      AM.appendMessage("Using user-specified operaion: " + op.name);
    }

    AM.appendMessage("Parsed Arguments");
    return op;
  }

  private static String _getInputFilename(CommandLineArgumentList cla, String inputArg) throws IOException {
    // Value 0 is the single value declared for -input.
    String inputFilename = cla.getStringValue(inputArg, 0);
    AppIOUtil.validateInputFile(inputFilename);
    AM.appendMessage("Parsed input filename '" + inputFilename + "'");
    return inputFilename;
  }

  private static String _getOutputFilename(CommandLineArgumentList cla, String outputArg) throws IOException {
    String outputFilename = cla.getStringValue(outputArg, 0);
    // The overwrite flag is passed through so the validation can decide whether an existing output
    // file is acceptable.
    AppIOUtil.validateOutputFile(outputFilename, cla.wasParsed(OVERWRITE_ARG));
    AM.appendMessage("Parsed output filename prefix '" + outputFilename + "'");
    return outputFilename;
  }

  private static IDiscreteData _readData(String inputFilename) throws IOException {
    AM.appendMessage("Reading data from " + inputFilename);
    // The stream is handed directly to DiscreteDataIO.read; the data format is determined there.
    IDiscreteData discreteData = DiscreteDataIO.read(new FileInputStream(inputFilename));
    AM.appendMessage("Read data");
    return discreteData;
  }

  private static IDiscreteData _applyOperation(CommandLineArgumentList cla, IDiscreteData discreteData, OPERATION op) {
    // Start the timer
    long startTime = System.currentTimeMillis();

    AM.appendMessage("Applying operation " + op.name);
    IDiscreteData resultDiscreteData = null;
    // Every OPERATION constant has its own case, so the default branch is reached only if a
    // constant is added without one.
    switch (op) {
    case IDENTITY: {
      // getPrototype followed by set produces a separate copy with the same sampling and values.
      resultDiscreteData = discreteData.getPrototype();
      resultDiscreteData.set(discreteData);
    }
      break;
    case PARTIAL: {
      resultDiscreteData = discreteData.getPrototype();
      // The value was registered as Float, so it is read as a float and truncated; "-partial 1"
      // gives 1.0f and then dimension 1.
      int whichDimension = (int) cla.getFloat(op.arg, 0);
      DiscretePartialDerivative partial = new DiscretePartialDerivative(whichDimension);
      partial.evaluate(discreteData, resultDiscreteData);
    }
      break;
    case JACOBIAN: {
      int sampleDim = discreteData.getSampleDimension();
      int dataDim = discreteData.getDataDimension();
      // The output holds sampleDim * dataDim DOUBLE values per sample; for example 2-D sampling
      // with 3-component data gives 6 values per point.
      resultDiscreteData = DiscreteDataFactory.create(discreteData.getSampling(), DataPointFactory.create(
          DataPrecision.DOUBLE, sampleDim * dataDim));
      DiscreteJacobianMatrix jac = new DiscreteJacobianMatrix(sampleDim, dataDim);
      jac.evaluate(discreteData, resultDiscreteData);
    }
      break;
    case JACOBIAN_DET: {
      int sampleDim = discreteData.getSampleDimension();
      // The determinant produces one DOUBLE value per sample over the input's sampling.
      resultDiscreteData = DiscreteDataFactory.create(discreteData.getSampling(), DataPointFactory.create(
          DataPrecision.DOUBLE, 1));
      DiscreteJacobianDeterminant jd = new DiscreteJacobianDeterminant(sampleDim);
      jd.evaluate(discreteData, resultDiscreteData);
    }
      break;
    case CHRISTOFFEL_SYMBOLS: {
      // The result stores six DOUBLE components per sample on the input's sampling.
      resultDiscreteData = DiscreteDataFactory.create(discreteData.getSampling(), DataPointFactory.create(
          DataPrecision.DOUBLE, 6));
      DiscreteChristoffelSymbols cs = new DiscreteChristoffelSymbols(true);
      cs.evaluate(discreteData, resultDiscreteData);
    }
      break;
    case METRIC_TENSOR: {
      resultDiscreteData = DiscreteDataFactory.create(discreteData.getSampling(), DataPointFactory.create(
          DataPrecision.DOUBLE, 3));
      DiscreteMetricTensor mt = new DiscreteMetricTensor();
      mt.evaluate(discreteData, resultDiscreteData);
    }
      break;
    case METRIC_TENSOR_DET: {
      // One DOUBLE value per sample, on the same sampling as the input.
      resultDiscreteData = DiscreteDataFactory.create(discreteData.getSampling(), DataPointFactory.create(
          DataPrecision.DOUBLE, 1));
      DiscreteMetricTensorDeterminant mtd = new DiscreteMetricTensorDeterminant();
      mtd.evaluate(discreteData, resultDiscreteData);
    }
      break;
    case INVERSE_METRIC_TENSOR: {
      resultDiscreteData = DiscreteDataFactory.create(discreteData.getSampling(), DataPointFactory.create(
          DataPrecision.DOUBLE, 3));
      DiscreteInverseMetricTensor imt = new DiscreteInverseMetricTensor(true);
      imt.evaluate(discreteData, resultDiscreteData);
    }
      break;
    case MAGNITUDE: {
      resultDiscreteData = DiscreteDataFactory.create(discreteData.getSampling(), DataPointFactory.create(
          DataPrecision.DOUBLE, 1));
      DiscreteMagnitude mt = new DiscreteMagnitude();
      mt.evaluate(discreteData, resultDiscreteData);
    }
      break;
    case ADD_IDENTITY: {
      // The identity function is sampled with the data dimension as both input and output size, so
      // the two dimensions must match for the sum to line up.
      if (discreteData.getDataDimension() != discreteData.getSampleDimension()) {
        AM.printMessageAndQuit("The data dimension must be equal to the sample dimension.");
      }
      // The sampled identity becomes the result object, and the input is then added into it, so
      // the input itself is not modified.
      resultDiscreteData = DiscreteDataFactory.sample(new Identity(discreteData.getDataDimension()), discreteData
          .getSampling());
      DiscreteDataOperations.plusEquals(resultDiscreteData, discreteData);
    }
      break;
    case SUB_IDENTITY: {
      if (discreteData.getDataDimension() != discreteData.getSampleDimension()) {
        AM.printMessageAndQuit("The data dimension must be equal to the sample dimension.");
      }
      // minusEquals is applied to a copy of the input, with the sampled Identity as the second argument.
      // Swapping them changes which operand is subtracted.
      IDiscreteData identityData = DiscreteDataFactory.sample(new Identity(discreteData.getDataDimension()), discreteData
          .getSampling());
      // A copy is made first so that minusEquals changes the copy and the input data stays intact.
      resultDiscreteData = discreteData.getPrototype();
      resultDiscreteData.set(discreteData);
      DiscreteDataOperations.minusEquals(resultDiscreteData, identityData);
    }
      break;
    case RECTANGLE: {
      // The four values are read in order as x0, y0, width and height; X_INDEX and Y_INDEX are
      // used here as positions 0 and 1 in the argument's value list.
      resultDiscreteData = DiscreteDataOperations.getRectangle(discreteData, SampleFactory.create(cla.getInt(op.arg,
          X_INDEX), cla.getInt(op.arg, Y_INDEX)), cla.getInt(op.arg, 2), cla.getInt(op.arg, 3));
    }
      break;
    default: {
      AM.printErrorAndQuit("Operation '" + op.name + "' is not implemented");
    }
    }

    // The elapsed time covers only the operation itself, not the reading or writing of files.
    AM.appendMessage("Applied operation in " + (System.currentTimeMillis() - startTime) + " ms.");

    return resultDiscreteData;
  }

  private static void _writeData(String outputFilename, IDiscreteData discreteData) throws IOException {
    AM.appendMessage("Writing data to " + outputFilename);
    // A FileOutputStream on this path is created here; whether writing is allowed to replace an
    // existing file was already decided in _getOutputFilename.
    DiscreteDataIO.write(new FileOutputStream(outputFilename), discreteData);
    AM.appendMessage("Wrote data");
  }

  private static void _printVersion() {
    System.out.println(NAME + ", Version: " + VERSION);
    // Exits with status 0 right after printing, so nothing after the parse step runs.
    System.exit(0);
  }

  private static void _printUsage(CommandLineArgumentList cla) {
    // The usage line lists -input and -output explicitly, since both must be given for a normal
    // run.
    CommandLineFormatter usageFormatter = new CommandLineUsageFormatter("Usage: java -jar " + NAME
        + ".jar [options] -input input.rdd -output output.rdd", cla, "");
    System.out.println(usageFormatter.format());

    _printDescription();
    // Exits after printing, so callers of _printUsage do not continue.
    System.exit(0);
  }

  private static void _printDescription() {
    System.out.println("DESCRIPTION:");
    System.out.println();
    String leadingSpaces = "";
    System.out
        .println(AppIOUtil
            .wrap(
                "This application applies the specified operation to the given data.  Only one operation may be specified.  See the list of arguments for the available operations.  Some operations take numerical arguments.  See the argument list for the specification.",
                LINE_WIDTH - leadingSpaces.length()));
  }

  /**
   * The set of available operations.
   */
  private static enum OPERATION {
    /**
     * Each constant carries a display name, its command-line flag and the number of numeric values
     * that flag takes; only PARTIAL (1) and RECTANGLE (4) take values.
     */
    IDENTITY("Identity", "-identity", 0), PARTIAL("PartialDerivative (dimension)", "-partial", 1), JACOBIAN("Jacobian",
        "-jacobian", 0), JACOBIAN_DET("Jacobian Determinant", "-jac_det", 0), CHRISTOFFEL_SYMBOLS("Christoffel Symbols",
        "-christoffel", 0), METRIC_TENSOR("Metric Tensor", "-met_ten", 0), METRIC_TENSOR_DET("Metric Tensor Determinant",
        "-met_ten_det", 0), INVERSE_METRIC_TENSOR("Inverse Metric Tensor", "-inv_met_ten", 0), RECTANGLE(
        "Rectangle (x0,y0,width,height)", "-rectangle", 4), MAGNITUDE("Magnitude", "-mag", 0), ADD_IDENTITY(
        "Add Identity", "-add_ident", 0), SUB_IDENTITY("Subtract Identity", "-sub_ident", 0), ;

    /**
     * Display string used in messages and help text; it is distinct from the constant names
     * returned by Enum.name(), for example "Jacobian Determinant" for JACOBIAN_DET.
     */
    private String name;
    private String arg;
    /**
     * Zero makes the flag a Boolean switch in _createCla; any other count makes it a Float
     * argument with that many values.
     */
    private int numArg;

    /**
     * Creates a new operation from the given parameters.
     * 
     * @param name
     *          the name of the operation
     * @param arg
     *          the command line argument that specifies this operation
     * @param numArg
     *          the number of numerical arguments to the argument
     */
    private OPERATION(String name, String arg, int numArg) {
      this.name = name;
      this.arg = arg;
      this.numArg = numArg;
    }
  }
}
