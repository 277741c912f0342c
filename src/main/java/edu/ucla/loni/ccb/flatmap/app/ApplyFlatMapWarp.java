package edu.ucla.loni.ccb.flatmap.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.io.ArrayIO;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.util.PrimitiveMathUtil;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.ops.DiscreteDataFlatMapOperations;
import edu.ucla.loni.ccb.flatmap.ops.Interpolation;
import edu.ucla.loni.ccb.flatmap.ops.Resampling;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.math.functions.DataInterpolatorBilinear;
import edu.ucla.loni.ccb.shape.math.functions.DataInterpolatorNN;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

/**
 * This application applies a warp to an object encoding data on a flatmap 
 * using interpolation.  There are several allowed data formats.  See 
 * the argument flags for an enumeration of these allowed types.
 *
 */
public class ApplyFlatMapWarp
{
	/** The application name. */
	public static final String NAME = "ApplyFlatMapWarp";
	
	/** The version. */
	public static final String VERSION = "1.0";
	
	/** The flag set when additional output is desired. */
	public static final String DEBUG_ARG = "-debug";
	
	/** The flag set to allow file overwrite. */
	public static final String OVERWRITE_ARG = "-overwrite";

	/** The width of output. */
	public static final int LINE_WIDTH = 80;

	/** The argument for the input data. */
	public static final String INPUT_ARG = "-input";

	/** The argument for the warp. */
	public static final String WARP_ARG = "-warp";

	/** The argument for the output data. */
	public static final String OUTPUT_ARG = "-output";

	/** The usage title of the application. */
	public static final String USAGE_TITLE = NAME + " Usage";

	
	/**
	 *  The singleton messenger instance.
	 * 
	 */
	private static final AppMessenger AM  = AppMessenger.getSingleton();

	/** The dimension of the map. */
	private static final int PLANAR_DIM = 2;;

	/** The epsilon value used for determining zero distance to plane. */
	private static final double EPSILON = 1e-5;
	
	/** The default data format. */
	private static final FORMAT DEFAULT_FORMAT = FORMAT.RDD;
	
	/** The default interpolation method. */
	private static final INTERPOLATION DEFAULT_INTERPOLATION = 
		INTERPOLATION.LINEAR;

	/**
	 * The size of the buffer to use for IO for some types.
	 */
	private static final int IO_BUFFER_SIZE = 65536;

	
	/**
	 *  This enumeration defines the allowed data formats used in this
	 *  application.
	 * 
	 *
	 */
	private enum FORMAT
	{
		/** The RDD format. */
		RDD("RDD", "-rdd"),
		
		/** The contour format. */
		CONTOUR("Contour", "-contour"),

		/** The format that contains a newline separated list of points. */
		POINT_LIST("Point List", "-point_list");
			
		/** The human readable name of the format. */
		@SuppressWarnings("hiding")
		private String name;
		
		/** The argument. */
		@SuppressWarnings("hiding")
		private String arg;
		
		
		/**
		 * Constructor for values in the enumeration.
		 * @param name2 The human readable name.
		 * @param arg2 The argument indicating the format.
		 */
		private FORMAT(String name2, String arg2)
		{
			this.name = name2;
			this.arg = arg2;
		}
	}
	
	
	/**
	 *  This enumeration defines the allowed data interpolation methods used
	 *  in this application.
	 * 
	 *
	 */
	private enum INTERPOLATION
	{
		/** The linear interpolation method. */
		LINEAR("LinearFlatmap", "-linear"),

		/** The bilinear interpolation method. */
		BILINEAR("Bilinear", "-bilinear"),

		/** The nearest neighbor interpolation method. */
		NN("NearestNeighbor", "-nn");
			
		/** The human readable name of the interpolation method. */
		@SuppressWarnings("hiding")
		private String name;
		
		/** The argument describing the interpolation method to use. */
		@SuppressWarnings("hiding")
		private String arg;
		
		
		/**
		 * Constructor for values in the enumeration.
		 * @param name2 The human readable name.
		 * @param arg2 The argument indicating the interpolation method.
		 */
		private INTERPOLATION(String name2, String arg2)
		{
			this.name = name2;
			this.arg = arg2;
		}
	}
	
	
	/*=========================== PUBLIC METHODS =============================*/
	
	/**
	 * The main entry point into this application.  See the printed
	 * description for functionality.
	 * @param args See usage output.
	 */
	public static void main(String[] args)
	{
		AppMessenger am = AppMessenger.getSingleton();
		
		try 
		{
			am.appendMessage("Starting " + NAME);
			
			am.appendMessage("Parsing arguments");
			// Arguments are checked and reported while parsing, but the format and interpolation
			// are read again separately below, and the value returned by the parse step is not
			// used.
			CommandLineArgumentList cla = _createCla();
			_parseCla(args, cla);

			FORMAT format = _getFormat(cla);
			INTERPOLATION interp = _getInterpolation(cla);			

			String inputFileName = cla.getStringValue(INPUT_ARG, 0);
			String warpFileName = cla.getStringValue(WARP_ARG, 0);
			String outputFileName = cla.getStringValue(OUTPUT_ARG, 0);

			
			// Read the input warp map.			
			AM.appendMessage("Reading warp data structure from '" +
							 inputFileName + "'");
			// The warp is read from the warp file, even though the message above names the input
			// file.
			IDiscreteData warp = DiscreteDataIO.read(
				new BufferedInputStream(
					new FileInputStream(warpFileName), IO_BUFFER_SIZE));
			AM.appendMessage("Read warp data structure");
			
			// The warp must map into the plane; any other data dimension ends the program before
			// the input is read.
			if (warp.getDataDimension() != PLANAR_DIM)
			{
				AM.printErrorAndQuit("The data must have dimension two");
			}
			

			// Now depending on the format we treat the data differently.
			switch(format)
			{
			case RDD:
				{
					// Read the data.  Then apply the warp.
					AM.appendMessage("Reading data structure from '" +
									 inputFileName + "'");
					IDiscreteData inData = DiscreteDataIO.read(
							new BufferedInputStream(
								new FileInputStream(inputFileName), 
								IO_BUFFER_SIZE));
					AM.appendMessage("Read data structure");

					IDiscreteData output = _resampleData(interp,inData, warp);
					
					AM.appendMessage("Writing data to '" + outputFileName +
									 "'");

					// The stream is closed only on success; if the write throws, the handler below
					// reports the error and exits.
					BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(outputFileName), IO_BUFFER_SIZE);

					DiscreteDataIO.write( out, output);
					out.close();
					AM.appendMessage("Wrote warped data");
				}
				break;
				
			case POINT_LIST:
				{
					// Read the data.  Then apply the warp.
					AM.appendMessage("Reading data structure from '" +
									 inputFileName + "'");
					float[][] points = ArrayIO.readFloatArray2D(
						new BufferedReader(
							new FileReader(inputFileName), IO_BUFFER_SIZE));
					AM.appendMessage("Read data structure");

					_applyWarpToPoints(interp,points,warp);
					
					AM.appendMessage("Writing data to '" + outputFileName +
									 "'");

					
					PrintStream out = new PrintStream(
						new BufferedOutputStream(
							new FileOutputStream(outputFileName), 
							IO_BUFFER_SIZE));

					ArrayIO.writeArray(points,out);
					out.close();
					AM.appendMessage("Wrote warped data");
				}
				break;
				
			case CONTOUR:
				{
					// Read the data.  Then apply the warp.
					AM.appendMessage("Reading data structure from '" +
									 inputFileName + "'");
					Shape shape = ShapeToolsReader.readShape(inputFileName);
					AM.appendMessage("Read data structure");

					// The contour's vertices are transposed into one row per point so they can be
					// warped, and the warped values are then copied back into the vertices.
					float[][] vertices = shape.getVertices().getPoints();
					float[][] points = PrimitiveMathUtil.transpose(vertices);
					_applyWarpToPoints(interp, points, warp);
					for(int i=0; i<points.length; ++i)
					{
						for(int j=0; j<points[i].length; ++j)
						{
							vertices[j][i] = points[i][j];
						}
					}

					AM.appendMessage("Writing data to '" + outputFileName +
									 "'");

					
					// Unlike the other formats, this stream uses the default buffer size.
					BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(outputFileName));
					
					ShapeToolsWriter.write(shape, FileTypes.getType(shape), out);
					out.close();
					
					AM.appendMessage("Wrote warped data");
				}
				break;
				
			default:
				{
					AM.printErrorAndQuit("Unhandled format: " + format.name);
				}
				break;
			}
			
			
			am.appendMessage("Finished");
		}
		catch (FileNotFoundException e)
		{
			// A stack trace is printed only when the debug flag appears anywhere in the raw
			// arguments, since parsing may have failed before the flags were read.
			if (AppIOUtil.contains(args, DEBUG_ARG))
			{
				e.printStackTrace();
			}
			am.printErrorAndQuit("File not found: " + e.getMessage());
		}		
		catch (IOException e)
		{
			if (AppIOUtil.contains(args, DEBUG_ARG))
			{
				e.printStackTrace();
			}
			am.printErrorAndQuit("IO Error: " + e.getMessage());
		}
		catch (Exception e)
		{
			if (AppIOUtil.contains(args, DEBUG_ARG))
			{
				e.printStackTrace();
			}
			am.printErrorAndQuit("Error: " + e.getMessage());
		}
	}


	
	/*=========================== PRIVATE METHODS =============================*/
	
	/**
	 * This constructs and returns the command line argument list object.
	 * @return The command line argument list object.
	 */
	private static CommandLineArgumentList _createCla()
	{
		CommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList(
			NAME, USAGE_TITLE);

		CommandLineArgument arg = null;

		cla.add(new CommandLineArgument(
			OVERWRITE_ARG, false, 0, "Enables file overwriting", 
			Boolean.class));
		
		cla.add(new CommandLineArgument(
			DEBUG_ARG, false, 0, "Enables additional error reporting", 
			Boolean.class));

		cla.add(new CommandLineArgument(
			INPUT_ARG,true, 1, "Specifies the input data structure filename.", 
			File.class));
		
		cla.add(new CommandLineArgument(
			WARP_ARG,true, 1, "Specifies the warp data structure.", 
			File.class));
		
		// Add the data format options.
		for(FORMAT format : FORMAT.values())
		{
			cla.add(new CommandLineArgument(
				format.arg, false, 0,
				"Specifies the file type to be " + format.name +
				".  The default is " + DEFAULT_FORMAT.name, 
				Boolean.class));
		}

		// Add the interpolation options.
		for(INTERPOLATION method : INTERPOLATION.values())
		{
			cla.add(new CommandLineArgument(
				method.arg, false, 0,
				"Specifies the interpolation method to be " + method.name +
				".  The default is " + DEFAULT_INTERPOLATION.name, 
				Boolean.class));
		}
		
		
		arg =  new CommandLineArgument(
			OUTPUT_ARG,true, 1, "Specifies the output data structure filename.", 
			File.class);
		// The output argument is flagged as an output so that descriptor writers can tell it apart
		// from the inputs.
		arg.setOutput(true);
		cla.add(arg);
		
		return(cla);
	}


	/**
	 *  This method parses the command and handles those that are common
	 * between all applications.  See the defined arguments for 
	 * application-specific arguments.
	 * @param args the arguments given from main.
	 * @param cla The application command line object.
	 * @return The data format to use.
	 * @throws IOException If an IO error occurs.
	 */
	private static FORMAT _parseCla(String[] args, CommandLineArgumentList cla)
		throws IOException
	{		
		FORMAT ret = null;
		
		// Arguments are parsed before the empty check so that usage can be printed from a fully
		// built argument list.
		cla.parseArgumentsList(args);
		
		// No arguments at all prints usage and exits, rather than failing on the required
		// arguments.
		if (args.length == 0)
		{
			_printUsage(cla);
			System.exit(0);
		}
		else if (cla.wasParsed("-version"))
		{
			_printVersion();
		}
		else if (cla.wasParsed("-help"))
		{
			_printUsage(cla);
		}
		else if (cla.wasParsed("-pipeline"))
		{
			CommandLineArgumentList.writePipelineDescriptor(cla);
			System.exit(0);
		}
		else if (cla.wasParsed("-twiki"))
		{
			CommandLineArgumentList.writeTWikiDescriptor(cla);
			System.exit(0);
		}

		if (cla.wasParsed("-verbose"))
		{
			AM.setVerbose(true);
		}

		// Handle warp filename.
		String warpFileName = cla.getStringValue(
			ApplyFlatMapWarp.WARP_ARG, 0);
		AppIOUtil.validateInputFile(warpFileName);
		AM.appendMessage("Parsed warp data filename '" + warpFileName +
						 "'");
		
		// Handle input filename.
		String inputFileName = cla.getStringValue(
			ApplyFlatMapWarp.INPUT_ARG, 0);
		AppIOUtil.validateInputFile(inputFileName);
		AM.appendMessage("Parsed input data filename '" + inputFileName +
						 "'");

		

		

		// Set the filename and perform some initial validation checks.
		String outputFileName = cla.getStringValue(
			ApplyFlatMapWarp.OUTPUT_ARG, 0);
		
		AppIOUtil.validateOutputFile(
			outputFileName, cla.wasParsed(OVERWRITE_ARG));
		
		AM.appendMessage("Parsed output filename '" + outputFileName + "'");

		// Determine the file format.
		
		for(FORMAT format : FORMAT.values())
		{
			if(cla.wasParsed(format.arg))
			{
				if (ret == null)
				{
					AM.appendMessage(
						"Detected used-specified format: " + format.name);
					ret = format;
				}
				else
				{
					AM.printErrorAndQuit(
						"Only one data format may be specified.");
				}
			}
		}

		// If no format was detected, then use the default.
		if (ret == null)
		{
			AM.appendMessage("Using default format " + DEFAULT_FORMAT.name);
			ret = DEFAULT_FORMAT;
		}


		// Determine the interpolation method.
		INTERPOLATION interp = null;
		
		for(INTERPOLATION method : INTERPOLATION.values())
		{
			if(cla.wasParsed(method.arg))
			{
				if (interp == null)
				{
					AM.appendMessage(
						"Detected used-specified interpolation method: " +
						method.name);
					interp = method;
				}
				else
				{
					AM.printErrorAndQuit(
						"Only one data interpolation method may be specified.");
				}
			}
		}

		// If no interpolation was parsed, then use the default.
		if (interp == null)
		{
			AM.appendMessage("Using default interpolation method: " + 
							 DEFAULT_INTERPOLATION.name);
			interp = DEFAULT_INTERPOLATION;
		}

		// Unrecognized parameters are rejected only after all the validations above, so a bad
		// filename is reported before an unknown flag.
		if (cla.getUrecognizedParameters().length != 0)
		{
			AM.printErrorAndQuit("There were " + 
								 cla.getUrecognizedParameters().length +
								 " unrecognized arguments.");
		}
		
			
		return(ret);
	}



	/**
	 * This method returns the data interpolation method.
	 * @param cla The command line arguments.
	 * @return The interpolation method to use,
	 */
	private static INTERPOLATION _getInterpolation(CommandLineArgumentList cla)
	{
		INTERPOLATION ret = null;

		// Determine the interpolation method.
		
		for(INTERPOLATION method : INTERPOLATION.values())
		{
			// The first matching method in declaration order wins. Duplicate flags were already
			// rejected during parsing.
			if(cla.wasParsed(method.arg))
			{
				ret = method;
				break;
			}
		}
		// If no interpolation was parsed, then use the default.
		if (ret == null)
		{
			ret = DEFAULT_INTERPOLATION;
		}
		return(ret);
	}
		

	/**
	 * This method returns the data format given the parsed values.  
	 * @param cla The command line arguments.
	 * @return The data format to use.
	 */
	private static FORMAT _getFormat(CommandLineArgumentList cla)
	{
		FORMAT ret = null;
		
		for(FORMAT format : FORMAT.values())
		{
			if(cla.wasParsed(format.arg))
			{
				ret = format;
				break;
			}
		}

		if (ret == null)
		{
			ret = DEFAULT_FORMAT;
		}

		return(ret);
	}
	
	
	
	/**
	 * This applies the warp to the given points in place using the given
	 * interpolation.
	 * @param interp The interpolation to use.
	 * @param data The data to apply the warp to.
	 * @param warp The warp.
	 */
	private static void _applyWarpToPoints(
		INTERPOLATION interp, float[][] data, IDiscreteData warp)
	{
		// The column count of the first row is taken as the dimension of every point; an empty
		// array gives zero, and that case is rejected just below.
		int dim =  (data.length == 0) ? 0 : data[0].length;
		
		int numPoints = data.length;
		
		if (numPoints == 0)
		{
			AM.printErrorAndQuit(
				"The given data must have at least one element.");
		}
		
		// Verify the warp data.
		if ((warp.getSampleDimension() != warp.getDataDimension()) &&
			(warp.getSampleDimension() != PLANAR_DIM))
		{
			AM.printErrorAndQuit("The warp must have dimension 2");
		}
		
		// Planar points need no extra check; this empty branch only keeps them out of the error
		// branch below.
		if (dim == PLANAR_DIM)
		{
		}
		else if (dim == 3)
		{
			// The data is three dimensional.  We can't do much.
			for(int i=0; i<numPoints; ++i)
			{
				if (Math.abs(data[i][2]) > EPSILON)
				{
					AM.printErrorAndQuit(
						"If the given data is three dimensional, the third " +
						"coordinate must be zero.");
				}
			}
		}
		else
		{
			AM.printErrorAndQuit("The given data does not have a valid " +
								 "dimension.");
		}
		

		AM.appendMessage("Applying warp to " + numPoints + " points using " +
						 interp.name + " interpolation");
		

		long start = System.currentTimeMillis();
		
		switch(interp)
		{
		case LINEAR:
			{
				// Need to first convert the warp to a flatmap.  This will allow
				// us to apply the flatmap interpolation..
				FlatMapSampledData fData = 
					DiscreteDataFlatMapOperations.toFlatMapData(warp);
				
				// A single point and a single value holder are reused for every iteration to avoid
				// allocating one per point.
				FlatMapPoint fPt = new FlatMapPoint(
					fData.getSampling().getFlatMap());
				
				IDataPoint value = DataPointFactory.create2D();
				
				for(int i=0; i<numPoints; ++i)
				{
					fPt.set(data[i][0], data[i][1]);
					Interpolation.compute(fData, fPt, value);
					
					// Only the first two coordinates are overwritten, so a third coordinate,
					// already checked to be near zero, stays as it was.
					data[i][0] = value.getFloat(0);
					data[i][1] = value.getFloat(1);
				}
			}
			break;

		case NN:
			{
				IFunction func = new DataInterpolatorNN(warp);
				// The result buffer has the same length as each point, which is two or three, and
				// is reused for every point. Only its first two entries are copied back.
				float[] ret = new float[dim];
				
				for(int i=0; i<numPoints; ++i)
				{
					func.evaluate(data[i],ret);
					data[i][0] = ret[0];
					data[i][1] = ret[1];
				}
			}
			break;

		case BILINEAR:
			{
				IFunction func = new DataInterpolatorBilinear(warp);
				float[] ret = new float[dim];
				
				for(int i=0; i<numPoints; ++i)
				{
					func.evaluate(data[i],ret);
					data[i][0] = ret[0];
					data[i][1] = ret[1];
				}
			}
			break;

		default:
			AM.printErrorAndQuit("The interpolation method '" + interp.name +
								 " is not implemented.");
			break;
		}
		
		// The elapsed time covers the interpolation switch only, not the dimension checks above
		// it.
		long millis = System.currentTimeMillis() - start;
		AM.appendMessage("Applied warp in " + millis + " ms.");
		return;
	}


	/**
	 * Computes the resample data.
	 * @param interp The interpolation method to use.
	 * @param data The input data.
	 * @param warp The warp.
	 * @return The output object.
	 */
	private static IDiscreteData _resampleData(
		INTERPOLATION interp, IDiscreteData data, IDiscreteData warp)
	{
		// Verify the warp data and the input.
		if (!data.getSampling().equals(warp.getSampling()))
		{
			AM.printErrorAndQuit(
				"The input data and warp must have the same sampling scheme");
		}
		
		// This only checks that the warp's data dimension is two; the input data may have any data
		// dimension.
		if (warp.getDataDimension() != PLANAR_DIM)
		{
			AM.printErrorAndQuit(
				"The warp must have a sample dimension equal to the data " +
				"dimension.");
		}

		// This message always names the linear method, whatever interpolation was actually
		// selected.
		AM.appendMessage("Applying warp to data using " +
						 INTERPOLATION.LINEAR.name + " interpolation");
		
		long start = System.currentTimeMillis();

		IDiscreteData retData = null;
		
		if (interp == INTERPOLATION.LINEAR)
		{
			// Linear
			
			// Need to first convert the data to their corresponding
			// flatmaps.  To use the resampling method.
			FlatMapSampledData fDataIn = 
				DiscreteDataFlatMapOperations.toFlatMapData(data);

			FlatMapSampledData fWarp = 
				DiscreteDataFlatMapOperations.toFlatMapData(warp);

			// The output takes the input's sampling and dimension, so the result has the same
			// shape as the data that was read.
			FlatMapSampledData fDataOut = new FlatMapSampledData(
					fDataIn.getSampling(), fDataIn.getDimension());
				

			Resampling.resample(fWarp, fDataIn, fDataOut);
				
			retData = DiscreteDataFlatMapOperations.toDiscreteData(fDataOut);
		}
		else
		{
			// The other interpolation methods from real space.  To do
			// this, we to march through all the point locations defined by the
			// warp, interpolate the data at those points, and assign the new
			// value to the return data.
			
			retData = DiscreteDataFactory.create(warp.getSampling(),
				DataPointFactory.create(
					DataPrecision.FLOAT,data.getDataDimension()));

			IDataPoint value = DataPointFactory.create(
				DataPrecision.FLOAT, data.getDataDimension());
			
			// One coordinate holder and two float buffers are reused for every sample in the loop
			// below.
			ISampleCoordinates coord = data.getSampling().getCoordPrototype();
			float[] inPt = coord.getFloatPrototype();
			float[] outPt = value.getFloatPrototype();
			
			IFunction func = null;
			
			if (interp == INTERPOLATION.NN)
			{
				func = new DataInterpolatorNN(data);
			}
			else if (interp == INTERPOLATION.BILINEAR)
			{
				func = new DataInterpolatorBilinear(data);
			}
			else
			{
				AM.printErrorAndQuit(
					"Interpolation method '" + interp.name + "' is not " +
					"implemented.");
			}
			
			// Traverse the points.
			for(ISample sample : warp.getSampling())
			{
				warp.get(sample, coord);
				coord.get(inPt);
				func.evaluate(inPt, outPt);
				value.set(outPt);
				retData.set(sample, value);
			}
		}
		
		long millis = System.currentTimeMillis() - start;
		AM.appendMessage("Applied warp in " + millis + " ms.");
			
		return(retData);
	}

	
	/**
	 *  This method prints the application version.
	 */
	private static void _printVersion()
	{
		System.out.println(NAME + ", Version: " + VERSION);
		System.exit(0);
	}

	/**
	 *  Prints the application usage, including descriptive information.
	 * @param cla The command line argument descriptor class.
	 */
	private static void _printUsage(CommandLineArgumentList cla)
	{
		String suffix = "";
		
		CommandLineFormatter form = new CommandLineUsageFormatter(
			"Usage: java -jar " + NAME + ".jar [options] " + INPUT_ARG +
			" data.rdd " + WARP_ARG + " warp.rdd " + 
			OUTPUT_ARG + " output.rdd", cla, suffix);
		System.out.println(form.format());
		
		_printDescription();
		
		System.exit(0);
	}

	/**
	 * Prints the description of the application.
	 */
	private static void _printDescription()
	{
		
		System.out.println("DESCRIPTION:");
		System.out.println();
		String text =
			"This application applies a warp to an object encoding data " +
			"on a flatmap using interpolation that reflects the octahedral " +
			"triangulation.  There are several allowed " +
			"data formats.  See the argument flags for an enumeration of " +
			"these allowed types."; 
		System.out.println(AppIOUtil.wrap(text, LINE_WIDTH));
	}
}
