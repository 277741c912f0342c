/*
 * Command-line tool that builds a surface shape from flat-map sampled data files and writes it as
 * OBJ, OFF or UCF. main gets the output type from _createCla and _parseCla. For UCF output it
 * builds a new shape from the coordinate grid, ring by ring, in _createUcf. For other types it
 * loads a template shape and overwrites its vertex positions and/or colours; _getSampleIndexMap
 * supplies a map whose index i names the grid sample for template vertex i. The result goes to
 * _writeShape, and progress and errors are reported through the shared AppMessenger singleton held
 * in AM.
 */
package edu.ucla.loni.ccb.flatmap.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.FlatMapSampledDataIO;
import edu.ucla.loni.ccb.flatmap.SampleIndexMapFactory;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.flatmap.model.SampleIndexMap;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.attribute.AttributeLengthException;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.measurements.VertexNormals;
import edu.ucla.loni.ccb.shapeio.minc.MincIO;
import edu.ucla.loni.ccb.shapeio.off.OffIO;
import edu.ucla.loni.ccb.shapeio.ucf.UcfIO;
import edu.ucla.loni.ccb.shapeio.ucf.UcfUtility;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class InflateSurface
{
  public static final String NAME = "InflateSurface";
  public static final String VERSION = "1.0";
  /**
   * Looked up first as a classpath resource; if that is absent, _readTemplateShape opens the same
   * path relative to the working directory.
   */
  private static final String TEMPLATE_SHAPE_FILENAME = "data/template.obj";
  /**
   * Resolved once, when the class is initialised, through the system class loader; null when no
   * such resource exists.
   */
  private static final URL TEMPLATE_SHAPE_URL = ClassLoader
      .getSystemClassLoader().getResource(TEMPLATE_SHAPE_FILENAME);

  public static final String USAGE_TITLE = "InflateSurface Usage";
  private static final int LINE_WIDTH = 80;

  private static final String COORD_ARG = "-coord";
  private static final String COLOR_ARG = "-color";
  private static final String OUTPUT_ARG = "-output";
  private static final String DEBUG_ARG = "-debug";
  private static final String DUAL_ARG = "-dual";
  private static final String OVERWRITE_ARG = "-overwrite";
  /**
   * Required component count of coordinate data, and the number of rows in the vertex arrays built
   * by _createUcf.
   */
  private static final int DATA_DIM = 3;
  private static final AppMessenger AM = AppMessenger.getSingleton();
  /**
   * Colour data may have 1 (grey), 3 (RGB) or 4 (RGBA) components; each is widened to RGBA, with
   * DEFAULT_ALPHA placed at ALPHA_INDEX when alpha is missing.
   */
  private static final int RGBA_DIM = 4;
  private static final int RGB_DIM = 3;
  private static final int GRAYSCALE_DIM = 1;
  private static final int ALPHA_INDEX = 3;
  private static final float DEFAULT_ALPHA = 1.0f;
  /**
   * Attribute name under which recomputed normals are stored and registered as the shape's common
   * normal attribute.
   */
  private static final String NORMAL_ATTRIBUTE_ID = "VertexNormals";
  private static final OUTPUT_TYPE DEFAULT_OUTPUT_TYPE = OUTPUT_TYPE.OBJ;

  private static final int IO_BUFFER_SIZE = 65536;

  /**
   * Each constant pairs the display text used in messages and usage with the flag that selects it;
   * _createCla and _parseCla loop over values(), so a new constant gets a flag automatically.
   */
  private enum OUTPUT_TYPE {
    OBJ("OBJ", "-obj"), OFF("OFF", "-off"), UCF("UCF", "-ucf");

    String name;
    String arg;

    private OUTPUT_TYPE(String name, String arg) {
      this.name = name;
      this.arg = arg;
    }
  };

  public static void main(String[] args) throws InappropriateGeometryException, AttributeLengthException
  {
    InputStream inputStream;

    try {
      AM.appendMessage("Starting InflateSurface");

      // Parse arguments
      AM.appendMessage("Parsing arguments");
      CommandLineArgumentList cla = _createCla();
      // Parsing may end the program early for help, version, pipeline or TWiki requests, so later
      // steps run only for a real conversion.
      OUTPUT_TYPE outputType = _parseCla(args, cla);
      Shape shape = null;
      // The UCF branch reads only -coord and builds the shape from scratch; -color and -dual are
      // not consulted.
      if (outputType == OUTPUT_TYPE.UCF) {
        String coordFilename = cla.getStringValue(COORD_ARG, 0);
        AM.appendMessage("Detected coordinate input file " + coordFilename);
        inputStream = new BufferedInputStream(
            new FileInputStream(coordFilename), IO_BUFFER_SIZE);
        FlatMapSampledData coordData = FlatMapSampledDataIO.read(inputStream);
        AM.appendMessage("Copied input coordinate data to shape structure");
        shape = _createUcf(coordData);
      } else {
        // Non-UCF outputs edit a template shape in place, so the template's vertex order must
        // match the sample index map's index order.
        shape = _readTemplateShape();

        SampleIndexMap sampleIndexMap = _getSampleIndexMap(cla
            .wasParsed(DUAL_ARG));
        // When neither -coord nor -color is given, the template is written out unchanged apart
        // from format.
        if (cla.wasParsed(COORD_ARG)) {
          String coordFilename = cla.getStringValue(COORD_ARG, 0);
          AM.appendMessage("Detected coordinate input file " + coordFilename);
          inputStream = new BufferedInputStream(new FileInputStream(
              coordFilename), IO_BUFFER_SIZE);
          FlatMapSampledData coordData = FlatMapSampledDataIO.read(inputStream);
          AM.appendMessage("Copying input coordinate data to shape structure");
          // Normals are recomputed only for OBJ output; OFF output keeps the template's normal
          // attribute even though positions changed.
          _copyCoordDataToShape(shape, sampleIndexMap, coordData, outputType == OUTPUT_TYPE.OBJ);
          AM.appendMessage("Copied input coordinate data to shape structure");
        }

        if (cla.wasParsed(COLOR_ARG)) {
          String colorFilename = cla.getStringValue(COLOR_ARG, 0);
          AM.appendMessage("Detected color input file " + colorFilename);
          inputStream = new BufferedInputStream(new FileInputStream(
              colorFilename), IO_BUFFER_SIZE);
          FlatMapSampledData colorData = FlatMapSampledDataIO.read(inputStream);
          AM.appendMessage("Copying input color data to shape structure");
          _copyColorDataToShape(shape, sampleIndexMap, colorData);
          AM.appendMessage("Copied input color data to shape structure");
        }
      }
      
      _writeShape(shape, cla, outputType);
      AM.appendMessage("Finished");
    } catch (FileNotFoundException e) {
      // Checks the raw args because cla is declared inside the try block and is not visible in the
      // handler.
      if (AppIOUtil.contains(args, DEBUG_ARG))
        e.printStackTrace();

      AM.printErrorAndQuit("File not found: " + e.getMessage());
    } catch (IOException e) {
      if (AppIOUtil.contains(args, DEBUG_ARG))
        e.printStackTrace();

      AM.printErrorAndQuit("IO Error: " + e.getMessage());
    }
  }

  /**
   * Registers this tool's own flags on top of the base ShapeTools list; -version, -help,
   * -pipeline, -twiki and -verbose are tested in _parseCla but are not added here.
   */
  private static CommandLineArgumentList _createCla() {
    CommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList(NAME,
        USAGE_TITLE);
    cla.add(new CommandLineArgument("-overwrite", false, 0,
        "Enables file overwriting", Boolean.class));
    cla.add(new CommandLineArgument("-debug", false, 0,
        "Enables additional error reporting", Boolean.class));
    cla.add(new CommandLineArgument("-dual", false, 0,
        "Specifies that the shape should be flattened to the dual.",
        Boolean.class));

    cla.add(new CommandLineArgument("-color", false, 1,
        "Specifies the color data filename.", File.class));
    cla.add(new CommandLineArgument("-coord", false, 1,
        "Specifies the coordinate data filename.", File.class));
    // The only argument built with true as its second constructor value, and the only one flagged
    // as an output.
    CommandLineArgument outputClArg = new CommandLineArgument("-output", true,
        1, "Specifies the output shape filename.", File.class);
    outputClArg.setOutput(true);
    cla.add(outputClArg);

    // Adds one zero-value boolean flag per output type, e.g. "-off" described as "Specifies OFF
    // file output.  Default: OBJ".
    for (OUTPUT_TYPE type : OUTPUT_TYPE.values()) {
      cla.add(new CommandLineArgument(type.arg, false, 0, 
          "Specifies " + type.name + " file output.  Default: " + DEFAULT_OUTPUT_TYPE.name, Boolean.class));
    }
    
    return cla;
  }

  /**
   * Parses the list first, so every later wasParsed and getStringValue call sees the result. It
   * then handles the informational flags and validates files before anything is read. It returns
   * the single requested output type, or OBJ when none is given.
   */
  private static OUTPUT_TYPE _parseCla(String[] args,
      CommandLineArgumentList cla) throws IOException {
    AppMessenger am = AppMessenger.getSingleton();

    cla.parseArgumentsList(args);

    // With no arguments, usage is printed and the process exits with status 0.
    if (args.length == 0) {
      _printUsage(cla);
      System.exit(0);
    } else if (cla.wasParsed("-version")) {
      // _printVersion and _printUsage both call System.exit themselves, so these branches never
      // fall through to validation.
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

    if (cla.wasParsed("-verbose"))
      AM.setVerbose(true);

    // Any unrecognised token is treated as fatal rather than ignored.
    String[] unparsedList = cla.getUrecognizedParameters();
    if (unparsedList.length != 0)
      am.printErrorAndQuit("There were " + unparsedList.length
          + " unrecognized arguments.");

    if (cla.wasParsed(COORD_ARG)) {
      String coordFilename = cla.getStringValue(COORD_ARG, 0);
      // Input files are validated here, before main opens any streams.
      AppIOUtil.validateInputFile(coordFilename);
      am.appendMessage("Detected input coordinate filename '"
          + coordFilename + "'");
    }

    if (cla.wasParsed(COLOR_ARG)) {
      String colorFilename = cla.getStringValue(COLOR_ARG, 0);
      AppIOUtil.validateInputFile(colorFilename);
      am.appendMessage("Detected input color filename '"
          + colorFilename + "'");
    }

    if (cla.wasParsed(OUTPUT_ARG)) {
      String outputFilename = cla.getStringValue(OUTPUT_ARG, 0);
      // Whether an existing output file may be replaced depends on -overwrite being present.
      AppIOUtil.validateOutputFile(outputFilename, cla.wasParsed(OVERWRITE_ARG));

      am.appendMessage("Detected output shape filename '" + outputFilename + "'");
    }
    
    OUTPUT_TYPE outputType = DEFAULT_OUTPUT_TYPE;
    boolean outputTypeSet = false;
    // Walks every type and remembers whether one was already seen; for "-obj -off" the second
    // match reaches the "Only one output type" error.
    for (OUTPUT_TYPE currentType : OUTPUT_TYPE.values()) {
      if (cla.wasParsed(currentType.arg)) {
        if (outputTypeSet)
          am.printErrorAndQuit("Only one output type may be specified)");
        else {
          outputTypeSet = true;
          am.appendMessage("Detected user-specified output type: " + currentType.name);
          outputType = currentType;
        }
      }
    }
    if (!outputTypeSet)
      am.appendMessage("Using default output type: " + outputType.name);

    am.appendMessage("Parsed arguments.");

    return outputType;
  }

  /**
   * The dual map and the non-dual map give different vertex-to-sample assignments; both are
   * indexed by template vertex number.
   */
  private static SampleIndexMap _getSampleIndexMap(boolean isDual)
  {
    SampleIndexMap sampleIndexMap;
    if (!isDual) {
      AM.appendMessage("Creating non-dual sample index map");
      sampleIndexMap = SampleIndexMapFactory.create();
      AM.appendMessage("Created sample index map");
    } else {
      AM.appendMessage("Creating dual sample index map");
      sampleIndexMap = SampleIndexMapFactory.createDual();
      AM.appendMessage("Created sample index map");
    }

    return sampleIndexMap;
  }

  /**
   * Returns the parsed template, opened from the classpath resource when available and otherwise
   * from the relative file path.
   */
  private static Shape _readTemplateShape() throws IOException
  {
    AM.appendMessage("Reading template shape");
    InputStream inputStream = null;
    if (TEMPLATE_SHAPE_URL != null)
      inputStream = TEMPLATE_SHAPE_URL.openStream();
    else
      inputStream = new FileInputStream(TEMPLATE_SHAPE_FILENAME);

    if (inputStream == null)
      AM.printErrorAndQuit("Failed to open stream to template shape");

    // Wrapped in a 64 KiB buffer, the same size as every other stream here.
    inputStream = new BufferedInputStream(inputStream, IO_BUFFER_SIZE);
    Shape shape = ShapeToolsReader.readShape(inputStream);
    if (shape == null)
      AM.printErrorAndQuit("Failed to read shape");

    AM.appendMessage("Read template shape");

    return shape;
  }

  /**
   * Builds a closed UCF surface whose levels are one north level, the interior rows, and the
   * southern rows, each holding NX - 1 vertices. With a 257 by 257 grid there are 1 + 127 + 128 =
   * 256 levels of 256 vertices, which exactly fills the 65536-entry vertex arrays. Unlike
   * _copyCoordDataToShape, the data dimension is not checked here; only the first DATA_DIM
   * components of each point are read.
   */
  private static Shape _createUcf(FlatMapSampledData coordData) throws InappropriateGeometryException, AttributeLengthException
  {
    FlatMapSampling sampling = coordData.getSampling();
    FlatMapSample sample = new FlatMapSample(sampling);
    IDataPoint coordPoint = DataPointFactory.create(DataPrecision.DOUBLE,
        coordData.getDimension());

    // Both sizes come from the X sample count only, so the arrays match the level walk below when
    // the grid is square with 257 samples per side.
    int numLevels = sampling.getNumSamplesX() - 1;
    int numVerticesPerLevel = sampling.getNumSamplesX() - 1;
    // Stored column-major: vertices[c][p] is component c of point p.
    float[][] vertices = new float[DATA_DIM][numLevels * numVerticesPerLevel];
    float[] layerIndexMap = new float[numLevels];
    int[] numVerticesPerLayerIndex = new int[numLevels];
    // Runs across all levels; after each level it should equal levelIndex * numVerticesPerLevel,
    // e.g. 256 after the north level.
    int pointIndex = 0;
    int levelIndex = 0;

    // Process the north pole
    numVerticesPerLayerIndex[levelIndex] = numVerticesPerLevel;
    layerIndexMap[levelIndex] = levelIndex;
    // The north level is made from two half-lines: row 0 from the centre x = 128 down to x = 1
    // (128 points), then column 0 from y = 0 to 127 (128 points).
    for (int x = sampling.getNumSamplesX() / 2; x > 0; --x) {
      sample.set(x, 0);
      coordData.get(sample, coordPoint);

      // Copy the point
      for (int i = 0; i < DATA_DIM; ++i)
        vertices[i][pointIndex] = coordPoint.getFloat(i);

      ++pointIndex;
    }

    for (int y = 0; y < sampling.getNumSamplesY() / 2; ++y) {
      sample.set(0, y);
      coordData.get(sample, coordPoint);

      // Copy the point
      for (int i = 0; i < DATA_DIM; ++i)
        vertices[i][pointIndex] = coordPoint.getFloat(i);

      ++pointIndex;
    }

    ++levelIndex;
    
    // Sanity check after each level that the running point count still lines up with the level
    // count.
    if ((pointIndex % numVerticesPerLevel != 0)
        && (pointIndex / numVerticesPerLevel != levelIndex))
      throw new RuntimeException("Bug: expected a matching point and level indices.");
    
    // Process the interior rings
    for (int y = 1; y < sampling.getNumSamplesY() / 2; ++y) {
      numVerticesPerLayerIndex[levelIndex] = numVerticesPerLevel;
      layerIndexMap[levelIndex] = levelIndex;
      for (int x = 0; x < sampling.getNumSamplesX() - 1; ++x) {

        sample.set(x, y);
        coordData.get(sample, coordPoint);

        // Copy single ring point
        for (int i = 0; i < DATA_DIM; ++i)
          vertices[i][pointIndex] = coordPoint.getFloat(i);

        ++pointIndex;
      }
      
      ++levelIndex;
      
      if ((pointIndex % numVerticesPerLevel != 0)
          && (pointIndex / numVerticesPerLevel != levelIndex))
        throw new RuntimeException("Bug: expected a matching point and level indices.");
    }

    // Process the south pole
    for (int y = sampling.getNumSamplesY() / 2; y < sampling.getNumSamplesY() - 1; ++y) {
      numVerticesPerLayerIndex[levelIndex] = numVerticesPerLevel;
      layerIndexMap[levelIndex] = levelIndex;
      for (int x = 1; x < sampling.getNumSamplesX(); ++x) {
        // The last column reads the mirrored row NY - 1 - y instead of y; for NY = 257, y = 255
        // reads row 1 and y = 128 reads row 128.
        if (x == sampling.getNumSamplesX() - 1)
          sample.set(x, sampling.getNumSamplesY() - 1 - y);
        else
          sample.set(x, y);
        
        coordData.get(sample, coordPoint);

        // Copy the point
        for (int i = 0; i < DATA_DIM; ++i)
          vertices[i][pointIndex] = coordPoint.getFloat(i);

        ++pointIndex;
      }
      
      ++levelIndex;
      
      if ((pointIndex % numVerticesPerLevel != 0)
          && (pointIndex / numVerticesPerLevel != levelIndex))
        throw new RuntimeException("Bug: expected a matching point and level indices.");
    }

    // Receives the grid size, the per-level index and vertex-count tables and the vertex arrays;
    // null is passed as the final argument.
    return UcfUtility.createUcfShape(false, sampling.getNumSamplesX(),
        sampling.getNumSamplesY(), layerIndexMap, numVerticesPerLayerIndex, vertices, null);
  }

  /**
   * Overwrites template vertex i with the coordinate sample that the map assigns to index i. The
   * data must be 3-component and 257 by 257, because the sample is built from the map's own
   * sampling rather than the data's.
   */
  private static void _copyCoordDataToShape(Shape shape,
      SampleIndexMap sampleIndexMap, FlatMapSampledData coordData, boolean recomputeNormals) {
    if (coordData.getDimension() != DATA_DIM)
      AM.printErrorAndQuit("The given coordinate data must have dimension "
          + DATA_DIM + ".  The given dimension is "
          + coordData.getDimension());

    if (coordData.getSampling().getNumSamplesX() != 257
        || coordData.getSampling().getNumSamplesY() != 257)
      AM.printErrorAndQuit("The given coordinate data must have 257 samples in each dimension.");

    FlatMapSample sample = new FlatMapSample(sampleIndexMap.getSampling());
    for (int i = 0; i < sampleIndexMap.getNumIndices(); ++i) {
      sampleIndexMap.getSample(i, sample);

      // Copy the point
      IDataPoint coordPoint = DataPointFactory.create(DataPrecision.DOUBLE,
          coordData.getDimension());
      // A fresh point is allocated for every index, so no vertex array shares storage with
      // another.
      coordData.get(sample, coordPoint);
      float[] vertex = new float[coordData.getDimension()];
      for (int j = 0; j < coordPoint.getDimension(); ++j)
        vertex[j] = coordPoint.getFloat(j);

      shape.getVertices().setPoint(i, vertex);
    }
    
    // Normals are derived from the updated positions, so this must run after every vertex has been
    // moved.
    if(recomputeNormals) {
      AM.appendMessage("Recomputing vertex normals");
      float[][] vertexNormals = new VertexNormals(shape, true)
          .normals();
      // Any existing normal attribute is removed before the new one is added, so the shape ends
      // with only one registered normal attribute, named "VertexNormals".
      String normAttrId = shape.getVertices().getCommonAttributeName(ShapeComponent.NORMAL_ATTRIBUTE);
      if(normAttrId != null)
        shape.getVertices().getAttributeSet().removeAttribute(normAttrId);
      FloatTupleArrayAttribute vertexNormalsAttr = new FloatTupleArrayAttribute(NORMAL_ATTRIBUTE_ID, vertexNormals);
      shape.getVertices().getAttributeSet().addAttribute(vertexNormalsAttr);
      shape.getVertices().setCommonAttributeName(ShapeComponent.NORMAL_ATTRIBUTE, NORMAL_ATTRIBUTE_ID);
      AM.appendMessage("Computed and added vertex normals");
    }
  }

  /**
   * Writes each vertex's colour into the template's existing colour attribute, found through its
   * common attribute name. That attribute is cast to FloatTupleArrayAttribute, and only the 257 by
   * 257 grid size of the colour data is checked.
   */
  private static void _copyColorDataToShape(Shape shape,
      SampleIndexMap sampleIndexMap, FlatMapSampledData colorData) {
    if (colorData.getSampling().getNumSamplesX() != 257
        || colorData.getSampling().getNumSamplesY() != 257)
      AM.printErrorAndQuit("The given color data must have 257 samples in each dimension.");

    String colorAttrId = shape.getVertices().getCommonAttributeName(
        ShapeComponent.COLOR_ATTRIBUTE);
    FloatTupleArrayAttribute colorAttr = (FloatTupleArrayAttribute) shape
        .getVertices().getAttributeSet().getAttribute(colorAttrId);

    FlatMapSample sample = new FlatMapSample(sampleIndexMap.getSampling());
    for (int i = 0; i < sampleIndexMap.getNumIndices(); ++i) {
      sampleIndexMap.getSample(i, sample);

      // Copy the point
      IDataPoint colorPoint = DataPointFactory.create(DataPrecision.DOUBLE,
          colorData.getDimension());
      colorData.get(sample, colorPoint);

      // Always filled to four components, e.g. grey value 0.4 becomes (0.4, 0.4, 0.4, 1.0) and RGB
      // (0.2, 0.5, 0.9) becomes (0.2, 0.5, 0.9, 1.0).
      float[] vertexColorRgba = new float[RGBA_DIM];
      switch (colorData.getDimension()) {
      case GRAYSCALE_DIM:
        for (int j = 0; j < RGB_DIM; ++j)
          vertexColorRgba[j] = colorPoint.getFloat(0);
        vertexColorRgba[ALPHA_INDEX] = DEFAULT_ALPHA;
        break;
      case RGB_DIM:
        for (int j = 0; j < RGB_DIM; ++j)
          vertexColorRgba[j] = colorPoint.getFloat(j);
        vertexColorRgba[ALPHA_INDEX] = DEFAULT_ALPHA;
        break;
      // RGBA input is copied as is, including its own alpha.
      case RGBA_DIM:
        for (int j = 0; j < colorPoint.getDimension(); ++j)
          vertexColorRgba[j] = colorPoint.getFloat(j);
        break;
      default:
        AM.printErrorAndQuit("The given color data must have dimension "
            + DATA_DIM + ".  The given dimension is "
            + colorData.getDimension());
        break;
      }

      colorAttr.setFloat(i, vertexColorRgba);
    }
  }

  /**
   * Opens the output file before choosing a writer, so the file is created or truncated even when
   * the OBJ or UCF writers then write by filename.
   */
  private static void _writeShape(Shape shape, CommandLineArgumentList cla, OUTPUT_TYPE outputType) throws IOException, IllegalArgumentException, InappropriateGeometryException {
    String outputFilename = cla.getStringValue(OUTPUT_ARG, 0);
    OutputStream outputStream = null;
    outputStream = new BufferedOutputStream(new FileOutputStream(
        outputFilename), IO_BUFFER_SIZE);
    
    AM.appendMessage("Writing shape to '" + outputFilename + "'");
    switch(outputType) {
      case OBJ:
        // OBJ output is written by MincIO and UCF output by UcfIO, both given the filename; only
        // OFF output uses the buffered stream.
        MincIO.write(shape, outputFilename);
        break;
      case OFF:
        OffIO.write(shape, outputStream);
        break;
      case UCF:
        UcfIO.write(shape, outputFilename);
        break;
      default:
        throw new RuntimeException("Bug: unhandled output type '" + outputType + "'");
    }

    // Closing flushes the buffer, which holds the OFF data; the other branches never write to this
    // stream.
    outputStream.close();
    AM.appendMessage("Wrote shape");
  }

  /**
   * Prints the name and version, then ends the process.
   */
  private static void _printVersion() {
    System.out.println(InflateSurface.NAME + ", Version: "
        + InflateSurface.VERSION);
    System.exit(0);
  }

  /**
   * Prints the formatted argument list and the description, then exits with status 0, so the calls
   * in _parseCla do not return.
   */
  private static void _printUsage(CommandLineArgumentList cla) {
    String synopsisPrefix = "USAGE: java -jar " + NAME + ".jar [options] -input"
        + " inputFilename [output_flag] [output_filename(s)...]"
        + System.getProperty("line.separator");
    CommandLineFormatter formatter = new CommandLineUsageFormatter(
        synopsisPrefix, cla, "");

    System.out.println(formatter.format());

    _printDescription();

    System.exit(0);
  }

  private static void _printDescription() {
    System.out.println("DESCRIPTION:");
    System.out.println();

    StringBuffer message = new StringBuffer();

    message
        .append("This application maps surface data encoded in a regular discrete data structure to an Obj surface format.");

    // The description is wrapped to LINE_WIDTH, 80 columns.
    System.out.println(AppIOUtil.wrap(message.toString(), LINE_WIDTH));
  }
}
