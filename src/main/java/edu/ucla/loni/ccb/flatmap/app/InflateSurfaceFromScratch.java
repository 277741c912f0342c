/*
 * Builds a triangle surface from gridded data laid out on a flat map. It parses the command line
 * and picks a plain or dual sample index map. For each map index it reads a 3-component coordinate
 * and, optionally, a 3-component color, which it pads to RGBA with alpha 1. Triangles come from a
 * bundled text resource whose vertex numbers refer to those same map indices, so points, colors
 * and faces all follow the order the map defines. main runs these steps in a fixed order, computes
 * vertex normals only for OBJ output, and writes with MincIO or OffIO. Failures end in an error
 * message, plus a stack trace when -debug is among the raw arguments.
 */
package edu.ucla.loni.ccb.flatmap.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.flatmap.SampleIndexMapFactory;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.SampleIndexMap;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.util.AttributeColorUtility;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPoint;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PointND;
import edu.ucla.loni.ccb.shape.geometry.measurements.VertexNormals;
import edu.ucla.loni.ccb.shapeio.minc.MincIO;
import edu.ucla.loni.ccb.shapeio.off.OffIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * This application builds a surface shape from coordinate and color data
 * sampled on a flat map and a stored triangle list, and writes it in the
 * selected output format.
 */
public class InflateSurfaceFromScratch
{
    public static final String NAME = "InflateSurface";
    public static final String VERSION = "1.0";
    /**
     * Resolved once, when the class loads, through the system class loader. The faces are
     * therefore fixed for every run and never come from a user file. If the resource is not on the
     * classpath, getResource yields null and opening it in _createFaceSet throws, which main
     * reports as an unexpected error.
     */
    private static final URL TRIANGLES_URL = 
        ClassLoader.getSystemClassLoader().getResource("data/triangles.txt");

    public static final String USAGE_TITLE = "InflateSurface Usage";

    private static final int LINE_WIDTH = 80;
    private static final String COORD_ARG = "-coord";
    private static final String COLOR_ARG = "-color";
    private static final String OUTPUT_ARG = "-output";
    private static final String DEBUG_ARG = "-debug";
    private static final String DUAL_ARG = "-dual";
    private static final String OVERWRITE_ARG = "-overwrite";

    /**
     * Both coordinate and color data must carry exactly this many values per grid sample; both
     * reader methods check against it.
     */
    private static final int DATA_DIM = 3;
    /**
     * Each line of the triangle resource must split into exactly this many tokens.
     */
    private static final int FACE_DIM = 3;

    private static final AppMessenger AM = AppMessenger.getSingleton();
    /**
     * Color rows are four floats wide: the three values read from the data fill indices 0 to 2,
     * and ALPHA_INDEX receives DEFAULT_ALPHA.
     */
    private static final int RGBA_DIM = 4;
    private static final int ALPHA_INDEX = 3;
    private static final float DEFAULT_ALPHA = 1f;
    /**
     * Axis positions in the discrete data sampling: axis U is compared with the map's x sample
     * count and axis V with its y count.
     */
    private static final int U_INDEX = 0;
    private static final int V_INDEX = 1;

    private static final String COLOR_ATTRIBUTE_ID = "VertexColors";
    private static final String NORMAL_ATTRIBUTE_ID = "VertexNormals";
    private static final float[] DEFAULT_COLOR = AttributeColorUtility.WHITE;
    /**
     * Used when no output-type flag is given; both _parseCla and the usage text read it.
     */
    private static final OUTPUT_TYPE DEFAULT_OUTPUT_TYPE = OUTPUT_TYPE.OFF;

    /**
     * Each step consumes the result of the one before. The index map fixes the vertex count and
     * order for points and colors, the face set is built on the points, and the output type
     * decides both whether normals are computed and which writer runs.
     */
    public static void main(String[] args)
    {

    	try {
	        AM.appendMessage("Starting InflateSurface");
	        AM.appendMessage("Parsing arguments");
	
	        CommandLineArgumentList cla = _createCla();
	        OUTPUT_TYPE oType = _parseCla(args, cla);
	        SampleIndexMap imap = _getSampleIndexMap(cla);
	
	        IPointSet coordinates = _createPointSet(imap, cla);
	        IAttribute color = _createColorAttribute(imap, cla);
	        IFaceSet faces = _createFaceSet(coordinates);
	        Shape shape = 
	            _createShape(faces, coordinates, color, oType == OUTPUT_TYPE.OBJ);
	
	        _writeShape(shape, cla, oType);
	
	        AM.appendMessage("Finished");
    	} catch (FileNotFoundException e) {
    		// This checks the raw args rather than the parsed list, so -debug still takes effect
    		// when the failure happened during parsing.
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
    		AM.printErrorAndQuit("Unexpected Error: " + e.getMessage());
    	}
    }

    /**
     * Registers the tool-specific flags. _parseCla also queries -version, -help, -pipeline, -twiki
     * and -verbose, which are not added here.
     */
    private static CommandLineArgumentList _createCla()
    {
        CommandLineArgumentList cla = 
            new ShapeToolsCommandLineArgumentList(
                NAME, USAGE_TITLE);

        cla.add(
            new CommandLineArgument(
                OVERWRITE_ARG, Boolean.FALSE, 0,
                "Enables file overwriting", Boolean.class));
        
        cla.add(new CommandLineArgument(
            DEBUG_ARG, Boolean.FALSE, 0, "Enables additional error reporting",
            Boolean.class));

        cla.add(
            new CommandLineArgument(
                DUAL_ARG, Boolean.FALSE, 0, "Specifies that the shape should "
                + "be flattened to the dual.", Boolean.class));

        cla.add(
            new CommandLineArgument(
                COLOR_ARG, Boolean.FALSE, 1, "Specifies the color data filename.",
                File.class));

        cla.add(
            new CommandLineArgument(
                COORD_ARG, Boolean.FALSE, 1, "Specifies the coordinate data filename.",
                File.class));

        // -output is the only argument marked with setOutput(true).
        CommandLineArgument output = 
            new CommandLineArgument(
                OUTPUT_ARG, Boolean.TRUE, 1, "Specifies the output shape filename.",
                File.class);
        output.setOutput(true);
        cla.add(output);

        // Adds one zero-value boolean flag per OUTPUT_TYPE constant, here -obj and -off, so a new
        // enum constant gets its flag and usage line automatically.
        for (OUTPUT_TYPE ot: OUTPUT_TYPE.values()) {
            cla.add(
                new CommandLineArgument(
                    ot.arg, Boolean.FALSE, 0,
                    "Specifies " + ot.name + " file output.  Default: " + DEFAULT_OUTPUT_TYPE.name,
                    Boolean.class));
        }

        return cla;
    }

    private static OUTPUT_TYPE _parseCla(String[] args, CommandLineArgumentList cla)
        throws IOException
    {
        AppMessenger am = AppMessenger.getSingleton();
        // Parsing runs before the args.length check, so the list is already filled even when only
        // usage is printed.
        cla.parseArgumentsList(args);

        // With no arguments, usage is printed and the JVM exits. -version, -help and -pipeline
        // form an if/else chain, and each one exits, so only the first present in that order acts.
        // -twiki is checked separately afterwards.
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
        }

        if (cla.wasParsed("-twiki")) {
            CommandLineArgumentList.writeTWikiDescriptor(cla);
            System.exit(0);
        }

        if (cla.wasParsed("-verbose")) {
            AM.setVerbose(true);
        }

        // Any unrecognized parameter stops the run before any file is validated.
        String[] urecognized = cla.getUrecognizedParameters();
        if (urecognized.length != 0) {
            am.printErrorAndQuit(
                "There were " + urecognized.length + " unrecognized arguments.");
        }       

        // Input files are validated only when their flag is present; a missing -coord is rejected
        // later, in _createPointSet.
        if (cla.wasParsed(COORD_ARG)) {
            String iStr = cla.getStringValue(COORD_ARG, 0);
            AppIOUtil.validateInputFile(iStr);
            AM.appendMessage("Detected input coordinate filename '" + iStr + "'");
        }

        if (cla.wasParsed(COLOR_ARG)) {
            String iStr = cla.getStringValue(COLOR_ARG, 0);
            AppIOUtil.validateInputFile(iStr);
            AM.appendMessage("Detected input color filename '" + iStr + "'");
        }

        if (cla.wasParsed(OUTPUT_ARG)) {
            String oStr = cla.getStringValue(OUTPUT_ARG, 0);
            // The second argument passes whether -overwrite was given, so validation of an
            // existing output file depends on it.
            AppIOUtil.validateOutputFile(oStr, cla.wasParsed(OVERWRITE_ARG));
            AM.appendMessage("Detected output shape filename '" + oStr + "'");
        }

        // Output flags are checked in enum order, and the first one found wins; a second one
        // aborts. For example, "-obj -off" sets OBJ, then -off triggers the error. With neither
        // flag, OFF is kept as the default.
        OUTPUT_TYPE oType = DEFAULT_OUTPUT_TYPE;
        boolean specified = false;
        for (OUTPUT_TYPE ot: OUTPUT_TYPE.values()) {
            if (cla.wasParsed(ot.arg)) {
                if (!specified) {
                    specified = true;
                    AM.appendMessage(
                        "Detected user-specified output type: " + ot.name);
                    oType = ot;
                } else {
                    AM.printErrorAndQuit(
                        "Only one output type may be specified)");
                }
            }
        }

        if (!specified) {
            AM.appendMessage("Using default output type: " + oType.name);
        }

        am.appendMessage("Parsed arguments.");
        return oType;
    }

    /**
     * -dual selects createDual instead of create. The chosen map decides getNumIndices, which in
     * turn sets the number of points and colors, and which grid sample each index reads.
     */
    private static SampleIndexMap _getSampleIndexMap(CommandLineArgumentList cla)
    {
        SampleIndexMap sample_index_map;

        if (!cla.wasParsed(DUAL_ARG)) {
            AM.appendMessage("Creating non-dual sample index map");
            sample_index_map = SampleIndexMapFactory.create();
            AM.appendMessage("Created sample index map");
        } else {
            AM.appendMessage("Creating dual sample index map");
            sample_index_map = SampleIndexMapFactory.createDual();
            AM.appendMessage("Created sample index map");
        }
    
        return sample_index_map;
    }

    private static IPointSet _createPointSet(SampleIndexMap imap, CommandLineArgumentList cla)
        throws FileNotFoundException, IOException
    {
        IPointSet point_set;

        if (cla.wasParsed(COORD_ARG)) {
            String coord_fn = cla.getStringValue(COORD_ARG, 0);
            AM.appendMessage("Reading coordinate data at '" + coord_fn + "'");
            IDiscreteData coord_data = 
                DiscreteDataIO.read(new FileInputStream(coord_fn));
            AM.appendMessage("Read coordinate data");

            // The coordinate grid must match the map on both axes. For example, a map of 256 by
            // 256 samples needs getNum(0)==256 and getNum(1)==256. A mismatch throws
            // IllegalArgumentException, which main reports as an unexpected error.
            if (coord_data.getSampling().getNum(U_INDEX) !=
                imap.getSampling().getNumSamplesX() ||
                coord_data.getSampling().getNum(V_INDEX) !=
                imap.getSampling().getNumSamplesY()) {
                String m = "The given data structure does not match the " +
                    "flat map's sample dimensions.  " +
                    "Flatmap: " +
                    "x-dimension=" + imap.getSampling().getNumSamplesX() + ", " +
                    "y-dimension=" + imap.getSampling().getNumSamplesY();
                throw new IllegalArgumentException(m);
            }

            if (coord_data.getDataDimension() != DATA_DIM) {
                String m = "The coordinate data must have dimension " +
                    DATA_DIM + " not " + coord_data.getDataDimension();
                throw new IllegalArgumentException(m);
            }

            AM.appendMessage("Creating point data structures");
            // Holds one point per map index, in index order; face indices from the triangle
            // resource refer to these positions.
            IPoint[] points = new IPoint[imap.getNumIndices()];
            // sp, sample and dp are created once and refilled on every pass of the loop below.
            FlatMapSample sp = new FlatMapSample(imap.getSampling());
            ISample sample = coord_data.getSampling().getSamplePrototype();
            IDataPoint dp = coord_data.getDataPrototype();
            for (int ii = 0; ii < imap.getNumIndices(); ii++) {
                // Map index ii is turned into grid position (i, j), which is copied to axes U and
                // V of the coordinate sampling before the lookup.
                imap.getSample(ii, sp);
                sample.set(U_INDEX, sp.getI());
                sample.set(V_INDEX, sp.getJ());
                coord_data.get(sample, dp);
                float[] floats = dp.getFloatPrototype();
                dp.get(floats);
                points[ii] = 
                    new PointND(floats);
            }
            point_set = new IrregularPointSet(points);
            AM.appendMessage("Created point data structures");
        } else {
            String m = 
                "There is no default set of coordinates, " + 
                "please specify them with the " + COORD_ARG + " flag.";
            throw new IllegalArgumentException(m);
        }

        return point_set;
    }

    private static IAttribute _createColorAttribute(
        SampleIndexMap imap, CommandLineArgumentList cla)
        throws FileNotFoundException, IOException
    {
        IAttribute color_att;

        if (cla.wasParsed(COLOR_ARG)) {
            String color_fn = cla.getStringValue(COLOR_ARG, 0);
            AM.appendMessage("Reading color data at '" + color_fn + "'");
            IDiscreteData color_data = 
                DiscreteDataIO.read(new FileInputStream(color_fn));
            AM.appendMessage("Read color data");

            // The literals 0 and 1 play the same roles as U_INDEX and V_INDEX in the coordinate
            // check.
            if (color_data.getSampling().getNum(0) !=
                imap.getSampling().getNumSamplesX() ||
                color_data.getSampling().getNum(1) !=
                imap.getSampling().getNumSamplesY()) {
                String m = "The given data structure does not match the " +
                    "flat map's sample dimensions.";
                throw new IllegalArgumentException(m);
            }

            // Requiring three components keeps the copy loop within indices 0 to 2 of the
            // four-wide row, leaving ALPHA_INDEX free for alpha.
            if (color_data.getDataDimension() != DATA_DIM) {
                String m = "The color data must have dimension " +
                    DATA_DIM + " not " + color_data.getDataDimension();
                throw new IllegalArgumentException(m);
            }

            AM.appendMessage("Creating color data structure");
            float[][] colors = new float[imap.getNumIndices()][RGBA_DIM];
            FlatMapSample sp = new FlatMapSample(imap.getSampling());
            ISample sample = color_data.getSampling().getSamplePrototype();
            IDataPoint dp = color_data.getDataPrototype();
            // rgb is reused on every pass, but its values are copied element by element into
            // colors[ii], so rows never share storage.
            float[] rgb = dp.getFloatPrototype();
            for (int ii = 0; ii < imap.getNumIndices(); ii++) {
                imap.getSample(ii, sp);
                sample.set(U_INDEX, sp.getI());
                sample.set(V_INDEX, sp.getJ());
                color_data.get(sample, dp);
                dp.get(rgb);
                for (int jj = 0; jj < rgb.length; jj++) {
                    colors[ii][jj] = rgb[jj];
                }
                // Alpha is always set to DEFAULT_ALPHA, so the colors are opaque whatever the data
                // holds.
                colors[ii][ALPHA_INDEX] = DEFAULT_ALPHA;
            }
            color_att = 
                new FloatTupleArrayAttribute(COLOR_ATTRIBUTE_ID, colors);
            AM.appendMessage("Creating color data structure");
        } else {
            // Without -color, every vertex gets DEFAULT_COLOR, and the count comes from
            // imap.getNumIndices so it matches the point set.
            AM.appendMessage("Using default vertex color");
            color_att = AttributeColorUtility.createColorAttribute(
                COLOR_ATTRIBUTE_ID, imap.getNumIndices(), DEFAULT_COLOR);
        }

        return color_att;
    }

    private static IFaceSet _createFaceSet(IPointSet coordinates)
        throws IOException
    {
        IFaceSet fs;
        AM.appendMessage("Reading the faces from disk");

        // A list is used because the number of lines is unknown until end of stream.
        List<int[]> ind_list = new LinkedList<int[]>();
        int num_read = 0;
        BufferedReader read_buffer = 
            new BufferedReader(new InputStreamReader(TRIANGLES_URL.openStream()));

        String in_line = read_buffer.readLine();
        while (null != in_line) {
            // Splits on single spaces. "0 1 2" becomes {0, 1, 2}. A blank line gives one empty
            // token, and "0  1 2" gives four tokens; both throw. A non-numeric token makes
            // parseInt throw NumberFormatException.
            String[] tokens = in_line.split(" ");
            if (tokens.length != FACE_DIM) {
                throw new RuntimeException(
                    "The line '" + in_line + "' was expected to have three tokens.");
            }
            int i0 = Integer.parseInt(tokens[0]);
            int i1 = Integer.parseInt(tokens[1]);
            int i2 = Integer.parseInt(tokens[2]);
            ind_list.add(new int[] {i0, i1, i2});

            in_line = read_buffer.readLine();

            num_read++;
        }
        AM.appendMessage("Read the faces from disk");
       
        AM.appendMessage("Creating the face data structure");
        // CGALFaceSet takes the rows as int[][] bound to coordinates, so each value names a
        // position in the point set built from the map.
        int[][] indexList = new int[ind_list.size()][];
        for (int ii = 0; ii < ind_list.size(); ii++) {
            indexList[ii] = ind_list.get(ii);
        }
        fs = new CGALFaceSet(coordinates, indexList);
        AM.appendMessage("Created the face data structure");
        return fs;
    }

    private static Shape _createShape(
        IFaceSet fs, IPointSet coordinates, IAttribute color, boolean compute_normals)
    {
        AM.appendMessage("Creating the shape data structure");
        Shape shape = new ShapeImpl();
        shape.setFaces(fs);
        shape.setVertices(coordinates);
        // The color attribute is added under COLOR_ATTRIBUTE_ID and then registered as the
        // vertices' common color attribute by that id.
        shape.getVertices().getAttributeSet().addAttribute(color);
        shape.getVertices().setCommonAttributeName(
            ShapeComponent.COLOR_ATTRIBUTE, COLOR_ATTRIBUTE_ID);
        AM.appendMessage("Created the shape data structure");

        // main passes true only for OBJ output, so OFF files carry colors but no normals. Normals
        // are computed after setFaces and setVertices because VertexNormals takes the assembled
        // shape.
        if (compute_normals) {
            AM.appendMessage("Computing vertex normals");
            VertexNormals vn = new VertexNormals(shape, true);
            float[][] norm = vn.normals();
            FloatTupleArrayAttribute normal_att = new FloatTupleArrayAttribute(NORMAL_ATTRIBUTE_ID, norm);
            shape.getVertices().getAttributeSet().addAttribute(normal_att);
            shape.getVertices().setCommonAttributeName(
                ShapeComponent.NORMAL_ATTRIBUTE, NORMAL_ATTRIBUTE_ID);
            AM.appendMessage("Computed and added vertex normals");
        }

        return shape;
    }

    private static void _writeShape(
        Shape shape, 
        CommandLineArgumentList cla, 
        OUTPUT_TYPE ot)
        throws IOException
    {
        // The output filename was already validated in _parseCla when -output was parsed.
        String ofile = cla.getStringValue(OUTPUT_ARG, 0);
        AM.appendMessage("Writing shape to '" + ofile + "'");

        // OBJ is written with MincIO.write and OFF with OffIO.write; any other type writes nothing
        // but still logs "Wrote shape".
        if (ot == OUTPUT_TYPE.OBJ) {
            MincIO.write(shape, ofile);
        } else if (ot == OUTPUT_TYPE.OFF) {
            OffIO.write(shape, ofile);
        } 

        AM.appendMessage("Wrote shape");
    }

    /**
     * Exits after printing, so _parseCla never continues past a -version request.
     */
    private static void _printVersion()
    {
        System.out.println(NAME + ", Version: " + VERSION);
        System.exit(0);
    }

    /**
     * Prints the usage header and the formatted option list, then the description, then exits with
     * status 0, so no further processing follows.
     */
    private static void _printUsage(CommandLineArgumentList cla)
    {
        String usage = "USAGE: java -jar InflateSurface.jar "
            + "[options] -input inputFilename "
            + "[output_flag] [output_filename(s)...]"
            + System.getProperty("line.separator");

        CommandLineFormatter usageFormatter = 
            new CommandLineUsageFormatter(usage, cla, "");
        System.out.println(usageFormatter.format());
        _printDescription();
        System.exit(0);
    }

    private static void _printDescription()
    {
        System.out.println("DESCRIPTION:");
        System.out.println();
        StringBuffer description = new StringBuffer();

        description.append(
            "This application maps surface data encoded in a "
            + "regular discrete data structure to an Obj surface format.");

        System.out.println(AppIOUtil.wrap(description.toString(), LINE_WIDTH));
    }

    /**
     * name is the label shown in messages, and arg is the command-line flag. The order of the
     * constants sets which flag wins in _parseCla and the order of the usage lines.
     */
    private static enum OUTPUT_TYPE
    {
        OBJ("OBJ", "-obj"),
        OFF("OFF", "-off");

        String name;
        String arg;

        OUTPUT_TYPE(String n, String a) 
        {
            name = n;
            arg = a;
        }
    }
}
