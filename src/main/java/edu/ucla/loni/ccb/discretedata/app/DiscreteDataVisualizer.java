/*
 * Reads a discrete data file and renders it in the forms the command line asks for: one
 * floating-point UIF image per data component, one OFF elevation plot per component, a single OFF
 * surface, a printout of near-zero samples, or a printout of a rectangle of samples. main builds
 * the option list, parses it (usage, version and descriptor requests end the run there), reads the
 * input, then handles each requested output in a fixed order. The UIF and elevation-plot loops
 * share one single-component slice, and each pass copies one component into it before writing.
 * Failures go to the shared messenger's printErrorAndQuit, with a stack trace only when -debug is
 * among the raw arguments.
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
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.discretedata.util.DiscreteDataOperations;
import edu.ucla.loni.ccb.discretedata.util.PrimitiveDiscreteDataOperations;
import edu.ucla.loni.ccb.discretedata.util.PrimitiveMathUtil;
import edu.ucla.loni.ccb.discretedata.util.ShapeDiscreteDataOperations;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.image.uif.FPICUifWriter;
import edu.ucla.loni.ccb.shapeio.off.OffIO;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiscreteDataVisualizer {

  public static final String NAME = "DiscreteDataVisualizer";
  public static final String VERSION = "1.0";

  public static final String DEBUG_ARG = "-debug";
  public static final String OVERWRITE_ARG = "-overwrite";
  public static final String INPUT_ARG = "-input";
  public static final String UIF_OUTPUT_ARG = "-uif_output_prefix";
  public static final String ELEVATION_PLOT_OUTPUT_ARG = "-elevation_plot_output_prefix";
  public static final String SURFACE_OUTPUT_ARG = "-surface_output";
  public static final String PRINT_RECT_ARG = "-print_rect";
  public static final String PRINT_ZEROS_ARG = "-print_zeros";
  /**
   * Value counts and positions within each option's values, so "-print_rect x0 y0 dx dy" reads x0
   * at index 0 through dy at index 3.
   */
  public static final int PRINT_ZEROS_NUM_ARG = 1;
  public static final int PRINT_ZEROS_EPSILON_INDEX = 0;
  public static final int PRINT_RECT_NUM_ARG = 4;
  public static final int PRINT_RECT_X0_INDEX = 0;
  public static final int PRINT_RECT_Y0_INDEX = 1;
  public static final int PRINT_RECT_WIDTH_INDEX = 2;
  public static final int PRINT_RECT_HEIGHT_INDEX = 3;

  public static final String USAGE_TITLE = "DiscreteDataVisualizer Usage";

  /**
   * Column width used when wrapping the description text.
   */
  private static final int LINE_WIDTH = 80;
  /**
   * Shared messenger for progress lines and fatal errors.
   */
  private static final AppMessenger AM = AppMessenger.getSingleton();

  public static void main(String[] args) {
	try {
	  AM.appendMessage("Starting " + NAME);

	  CommandLineArgumentList cla = _createCla();
	  _parseArguments(args, cla);
	  String fieldFilename = _getInputFilename(cla, INPUT_ARG);
	  IDiscreteData data = _readData(fieldFilename);
	  // The slice keeps the input's sampling but holds one double per sample, so each pass of an
	  // output loop overwrites the component written by the pass before.
	  IDiscreteData slice = DiscreteDataFactory.create(data.getSampling(),
			  DataPointFactory.create(DataPrecision.DOUBLE, 1));

	  if (cla.wasParsed(UIF_OUTPUT_ARG)) {
		AM.appendMessage("Writing data to UIF format");

		String uifFilePrefix = _getOutputFilename(cla, UIF_OUTPUT_ARG);
		for (int i = 0; i < data.getDataDimension(); ++i) {
		  // Copies component i of every sample into entry 0 of the slice. For example,
		  // three-component data with prefix "out" gives outf0.uif, outf1.uif and outf2.uif.
		  DiscreteDataOperations.setDataEntry(data, i, slice, 0);
		  String uifFilename = uifFilePrefix + "f" + i + ".uif";
		  // Each derived filename is checked on its own, so an existing file blocks the run unless
		  // -overwrite was given.
		  AppIOUtil.validateOutputFile(uifFilename, cla.wasParsed(OVERWRITE_ARG));
		  _writeDataToUif(slice, uifFilename);
		}

		AM.appendMessage("Wrote data to UIF format");
	  }
	  if (cla.wasParsed(PRINT_ZEROS_ARG)) {
		AM.appendMessage("Checking for zeros");

		// A sample counts as zero when its magnitude is strictly below eps; the test uses "<", so
		// a magnitude exactly equal to eps is not reported.
		float eps = cla.getFloat(PRINT_ZEROS_ARG, PRINT_ZEROS_EPSILON_INDEX);
		if (eps < 0.0f) {
		  AM.printErrorAndQuit("The differential value must be non-negative");
		}
		// One prototype point is reused as the buffer that data.get fills for each sample, so the
		// loop allocates nothing per sample.
		IDataPoint valPrototype = data.getDataPrototype();
		for (ISample s : data.getSampling()) {
		  data.get(s, valPrototype);
		  if (DataPointOperations.mag(valPrototype) < eps) {
			System.out.println("Zero detected at " + s);
		  }
		}
		AM.appendMessage("Wrote data to UIF format");
	  }
	  if (cla.wasParsed(ELEVATION_PLOT_OUTPUT_ARG)) {
		AM.appendMessage("Writing data to OFF elevation plot surface");

		String offPlotFilePrefix = _getOutputFilename(cla, ELEVATION_PLOT_OUTPUT_ARG);
		for (int i = 0; i < data.getDataDimension(); ++i) {
		  String plotFilename = offPlotFilePrefix + "Plot_f" + i + ".off";
		  DiscreteDataOperations.setDataEntry(data, i, slice, 0);

		  // Built from the one-component slice, so each plot shows a single component.
		  Shape plot = ShapeDiscreteDataOperations.createScalarElevationShape(slice);
		  AppIOUtil.validateOutputFile(plotFilename, cla.wasParsed(OVERWRITE_ARG));
		  OffIO.write(plot, plotFilename);
		  AM.appendMessage("Wrote data to " + plotFilename);
		}

		AM.appendMessage("Wrote data to OFF elevation plot surface");
	  }
	  if (cla.wasParsed(SURFACE_OUTPUT_ARG)) {
		AM.appendMessage("Writing data to OFF surface");

		String offFilename = _getOutputFilename(cla, SURFACE_OUTPUT_ARG);
		// Unlike the loops above, the surface is built from the full data, not from a slice.
		Shape shape = ShapeDiscreteDataOperations.createShapeFromSurface(data);
		AppIOUtil.validateOutputFile(offFilename, cla.wasParsed(OVERWRITE_ARG));
		OffIO.write(shape, offFilename);
		AM.appendMessage("Wrote data to " + offFilename);

		AM.appendMessage("Wrote data to OFF surface");
	  }
	  if (cla.wasParsed(PRINT_RECT_ARG)) {
		AM.appendMessage("Writing neighborhood");

		int x0 = cla.getInt(PRINT_RECT_ARG, PRINT_RECT_X0_INDEX);
		int y0 = cla.getInt(PRINT_RECT_ARG, PRINT_RECT_Y0_INDEX);
		int dx = cla.getInt(PRINT_RECT_ARG, PRINT_RECT_WIDTH_INDEX);
		int dy = cla.getInt(PRINT_RECT_ARG, PRINT_RECT_HEIGHT_INDEX);

		// The sample starts at (x0,y0), and its two coordinates are overwritten for each cell.
		// Rows form the outer loop, so "-print_rect 2 3 2 1" prints (2,3) and then (3,3).
		ISample s = SampleFactory.create(x0, y0);
		IDataPoint valPrototype = data.getDataPrototype();
		for (int y = 0; y < dy; ++y) {
		  for (int x = 0; x < dx; ++x) {
			s.set(0, x0 + x);
			s.set(1, y0 + y);
			data.get(s, valPrototype);

			// Each sample prints as "[(x,y),(v0,...,vn)]" on its own line. The last coordinate and
			// the last value are printed outside their loops so that no trailing comma appears.
			System.out.print("[(");
			for (int i = 0; i < s.getDimension() - 1; ++i) {
			  System.out.print(s.get(i) + ",");
			}
			System.out.print(s.get(s.getDimension() - 1) + "),(");
			for (int i = 0; i < valPrototype.getDimension() - 1; ++i) {
			  System.out.print(valPrototype.getDouble(i) + ",");
			}
			System.out.println(valPrototype.getDouble(valPrototype.getDimension() - 1) + ")] ");
		  }
		}
	  }

	  AM.appendMessage("Finished running " + NAME);
	} catch (FileNotFoundException ex) {
	  // The debug flag is looked up in the raw arguments, not in the parsed list, so it still
	  // works when the failure happens before or during parsing.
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

  /**
   * Converts the data to a 2D float array and flattens it with reshapeByFirstCoord into one array
   * of width*height floats, which FPICUifWriter writes. Width is the sample count along axis 0 and
   * height along axis 1, so a 4x3 sampling gives 12 floats.
   */
  private static void _writeDataToUif(IDiscreteData data, String uifFilename) throws IllegalStateException, IOException {
	float[][] data2D = PrimitiveDiscreteDataOperations.to2DFloatArray(data);
	int width = data.getSampling().getNum(0);
	int height = data.getSampling().getNum(1);
	float[] column = new float[width * height];

	PrimitiveMathUtil.reshapeByFirstCoord(data2D, column);
	DataOutputStream uifOut = new DataOutputStream(new FileOutputStream(new File(uifFilename)));
	FPICUifWriter writer = new FPICUifWriter(uifOut);
	writer.write(width, height, column);
	AM.appendMessage("Wrote data to " + uifFilename);
  }

  private static CommandLineArgumentList _createCla() {
	// The options that _parseArguments checks by literal name (-version, -help, -pipeline, -twiki,
	// -verbose) are not added here.
	CommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList(NAME, USAGE_TITLE);

	// The second constructor argument is true only for -input, the one option main always reads.
	cla.add(new CommandLineArgument(OVERWRITE_ARG, false, 0,
			"Enables file overwriting", Boolean.class));
	cla.add(new CommandLineArgument(DEBUG_ARG, false, 0,
			"Enables additional error reporting", Boolean.class));

	cla.add(new CommandLineArgument(UIF_OUTPUT_ARG, false, 1,
			"Specifies the uif output prefix.  The each dimension of the data will be written to a floating point UIF with an appropriate filename derived from the given prefix",
			File.class));
	// Declared with one value; _getInputFilename reads that value at index 0.
	cla.add(new CommandLineArgument(INPUT_ARG, true, 1,
			"Used to specify the input data filename.",
			File.class));
	cla.add(new CommandLineArgument(ELEVATION_PLOT_OUTPUT_ARG, false, 1,
			"Specifies the OFF scalar elevation plot surface data output prefix.  An elevation plot is created for each dimension of the data with an appropriate filename derived from the given prefix.",
			File.class));
	cla.add(new CommandLineArgument(SURFACE_OUTPUT_ARG, false, 1,
			"Specifies the OFF surface data output filename.",
			File.class));
	cla.add(new CommandLineArgument(PRINT_RECT_ARG, false, PRINT_RECT_NUM_ARG,
			"Specifies that the given rectangle should be printed.  Use: " + PRINT_RECT_ARG + " x0 y0 dx dy",
			Integer.class));
	cla.add(new CommandLineArgument(PRINT_ZEROS_ARG, false, PRINT_ZEROS_NUM_ARG,
			"Specifies that zero-valued samples should be printed.  Use: " + PRINT_ZEROS_ARG + " epsilon",
			Float.class));

	return cla;
  }

  private static void _parseArguments(String[] args, CommandLineArgumentList cla) throws IOException {
	AM.appendMessage("Parsing arguments");
	cla.parseArgumentsList(args);

	// With no arguments, usage is printed and the run ends. The else-if chain lets only the first
	// matching informational option act, and _printVersion and _printUsage both call System.exit
	// themselves.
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

	// Any unrecognized parameter is fatal, even if every required option is present.
	if (cla.getUrecognizedParameters().length != 0) {
	  AM.printErrorAndQuit("Detected " + cla.getUrecognizedParameters().length + " unrecognized arguments");
	}

	AM.appendMessage("Parsed Arguments");
  }

  /**
   * Input is validated here, while output names are validated in main only after each full
   * filename has been derived from its prefix.
   */
  private static String _getInputFilename(CommandLineArgumentList cla, String option) throws IOException {
	String filename = cla.getStringValue(option, 0);
	AppIOUtil.validateInputFile(filename);
	AM.appendMessage("Parsed input filename '" + filename + "'");

	return filename;
  }

  /**
   * Returns the raw value, which for the UIF and elevation-plot options is a prefix and for
   * -surface_output is a full filename.
   */
  private static String _getOutputFilename(CommandLineArgumentList cla, String option) throws IOException {
	String filename = cla.getStringValue(option, 0);
	AM.appendMessage("Parsed output filename prefix '" + filename + "'");

	return filename;
  }

  private static IDiscreteData _readData(String filename) throws IOException {
	AM.appendMessage("Reading data from " + filename);
	// The whole file is read into memory through DiscreteDataIO before any output is produced.
	IDiscreteData data = DiscreteDataIO.read(new FileInputStream(filename));
	AM.appendMessage("Read data");

	return data;
  }

  private static void _printVersion() {
	System.out.println(NAME + ", Version: " + VERSION);
	System.exit(0);
  }

  private static void _printUsage(CommandLineArgumentList cla) {
	// The usage line shows -input with an .rdd extension; the options table that follows comes
	// from cla.
	CommandLineFormatter formatter = new CommandLineUsageFormatter("Usage: java -jar " + NAME + ".jar [options] -input input.rdd [output options]", cla,
			"");
	System.out.println(formatter.format());
	_printDescription();
	System.exit(0);
  }

  private static void _printDescription() {
	System.out.println("DESCRIPTION:");
	System.out.println();
	// The description is wrapped to LINE_WIDTH columns.
	System.out.println(AppIOUtil.wrap("This application writes a regular data file in several renderable formats.", LINE_WIDTH));
  }
}
