/*
 * Reads one or more shape files, named either in a list file or on the command line, and prints
 * each shape's vertex coordinates or face vertex indices as space-separated lines, in the order
 * the files were given. main builds the argument list and parses it, which may print usage,
 * version or descriptor output and exit. It then resolves the filenames and the output stream,
 * reads every shape before printing anything, and dispatches on the chosen data type. Failures are
 * reported as one line on standard error with exit status 1, with a stack trace only when -debug
 * appears among the raw arguments.
 */
package edu.ucla.loni.ccb.shape.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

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
import java.util.ArrayList;
import java.util.List;

/**
 * This program prints the specified data of a shape to standard out.
 */
public class ShapeDataPrinter 
{
	public static final String NAME		= "ShapeDataPrinter";
	public static final String VERSION	= "1.0";

	// arguments
	private static final String DEBUG_ARG	= "-debug";
	
	// data argument to print
	private static final String VERTEX_DIM_ARG = "-dim";
	/**
	 * Each constant pairs a display name, used in messages, with its command-line flag. _createCLA
	 * registers one flag per constant and _parseArguments scans them all, so a new constant gets a
	 * flag automatically but also needs a case in main's switch.
	 */
	private enum DATA_TYPES
	{
		VERTEX("Vertex", "-vertex"),
		POLYGON("Polygon", "-polygon");
		private DATA_TYPES(String name, String arg)
		{
			this.name = name;
			this.arg = arg;
		}

		private String name;
		private String arg;
	}
	/**
	 * Used by _parseArguments when neither -vertex nor -polygon was given, and named in each data
	 * flag's help text.
	 */
	private static final DATA_TYPES DEFAULT_DATA_TYPE = DATA_TYPES.VERTEX;
	
	// input arguments
	private static final String LIST_INPUT_ARG		= "-list";
	private static final String FILENAMES_INPUT_ARG	= "-filenames";
	private static final String OUTPUT_ARG			= "-output";

	// output alignment
	private static final int LINE_WIDTH = 80;
	
	// default i/o buffer size (in bytes)
	private static final int IO_BUFFER_SIZE = 65536;


	/**
	 * Main program method.
	 */
	public static void main(String[] args)
	{
		try
		{
			CommandLineArgumentList cla = _createCLA();
			DATA_TYPES type = _parseArguments(args, cla);
			String[] filenames = _getFilenames(cla);
			// The output file is opened here, before any input is read, so FileOutputStream has
			// already created or truncated it even if reading a shape later fails.
			PrintStream output = _getOutputStream(cla);

			Shape[] shapes = _readShapes(filenames);

			switch (type)
			{
			case VERTEX:
				// With -dim, only the first dim coordinates of each vertex are printed; without
				// it, the overload prints every coordinate.
				if (cla.wasParsed(VERTEX_DIM_ARG))
				{
					int dim = _getDimension(cla);
					for (Shape shape : shapes)
					{
						_printVertexData(shape, dim, output);
					}
				}
				else
				{
					for (Shape shape : shapes)
					{
						_printVertexData(shape, output);
					}
				}
				break;
			case POLYGON:
				// -dim has no meaning for faces, so its presence in polygon mode ends the program
				// instead of being ignored.
				if (cla.wasParsed(VERTEX_DIM_ARG))
				{
					System.err.println("*** Vertex dimensions cannot be specified for polygon mode ***");
					System.exit(1);
				}
				else
				{
					for (Shape shape : shapes)
					{
						_printPolygonData(shape, output);					
					}
				}
				break;
			default:
				// Reached only by a DATA_TYPES constant that has no case above.
				System.err.println("*** Data Type '" + type.name + "' not implemented ***");
				System.exit(1);
				break;
			}
			
			// Closing flushes the 64 KiB buffer when -output names a file, since the PrintStream
			// is not auto-flushing and buffered data could otherwise be lost at exit; with no
			// -output this closes standard out.
			output.close();
		}
		catch (FileNotFoundException fnfe)
		{
			// FileNotFoundException is a subclass of IOException, so this handler must stay first.
			// The raw args are searched rather than cla, which is out of scope here and may not
			// have parsed.
			if (AppIOUtil.contains(args, DEBUG_ARG))
			{
				fnfe.printStackTrace();
			}
			System.err.println("*** File not found: " + fnfe.getMessage() + " ***");
			System.exit(1);
		}
		catch (IOException ioe)
		{
			if (AppIOUtil.contains(args, DEBUG_ARG))
			{
				ioe.printStackTrace();
			}
			System.err.println("*** IO Error: " + ioe.getMessage() + " ***");
			System.exit(1);
		}
		catch (Exception e)
		{
			if (AppIOUtil.contains(args, DEBUG_ARG))
			{
				e.printStackTrace();
			}
			System.err.println("*** Error: " + e.getMessage() + " ***");
			System.exit(1);
		}					
	}


	/**
	 * Prints the version for this program to standard out.
	 */
	private static void _printVersion()
	{
		System.out.println(NAME + ", Version: " + VERSION);
		System.exit(0);
	}


	/**
	 * Prints the usage for this program to standard out.
	 */
	private static void _printUsage(CommandLineArgumentList cla)
	{
        // The formatter lists the arguments registered in cla under the given usage line, and the
        // program description follows it.
        CommandLineFormatter usageFormatter = new CommandLineUsageFormatter(
        	"Usage: java -jar " + NAME + ".jar [shape(s)]",
        	cla,
        	"");		
        System.out.println(usageFormatter.format());	
        _printDescription();
		System.exit(0);
	}


	/**
	 * Prints the description of this program to standard out.
	 */
	private static void _printDescription()
	{
		System.out.println("DESCRIPTION:");
		System.out.println();
		System.out.println(AppIOUtil.wrap("This application prints the specified data of a given shape " +
			"to standard out.  If multiple shapes are specified, they are printed in the order they are specified.",
			LINE_WIDTH));
	}
	
	
	/**
	 * Creates an instance of the command line arguments for this program.
	 */
	private static CommandLineArgumentList _createCLA()
	{
		CommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList(NAME, NAME + " Usage");
		// Flags that take a value pass 1 as the third constructor argument (-output, -list, -dim)
		// and bare switches pass 0.
		cla.add(new CommandLineArgument(
			DEBUG_ARG,
			false,
			0,
			"Enables additional error reporting",
			Boolean.class));
		CommandLineArgument output = new CommandLineArgument(
			OUTPUT_ARG,
			false,
			1,
			"Specifies the output filename.  By default, output is written to standard out.",
			File.class);
		output.setOutput(true);
		cla.add(output);
		cla.add(new CommandLineArgument(
			LIST_INPUT_ARG,
			false,
			1,
			"Specifies that input should be read from the specified list.",
			File.class));
		cla.add(new CommandLineArgument(
			FILENAMES_INPUT_ARG,
			false,
			0,
			"Specifies that input should be read the files specified on the command line.",
			File.class));
		cla.add(new CommandLineArgument(
			VERTEX_DIM_ARG,
			false,
			1,
			"Specifies the maximum vertex dimension to print.  By default all dimensions are printed.",
			Integer.class));
		// Adds -vertex and -polygon, one switch per DATA_TYPES constant, each help text naming the
		// default type.
		for (DATA_TYPES type : DATA_TYPES.values())
		{
			cla.add(new CommandLineArgument(
				type.arg,
				false,
				0,
				"Specifies that " + type.arg + " data should be printed.  Default is " + DEFAULT_DATA_TYPE.name,
				Boolean.class));
		}
		return cla;
	}


	/**
	 * Processes the command line arguments.
	 */
	private static DATA_TYPES _parseArguments(String[] args, CommandLineArgumentList cla) throws IOException
	{
		// Parsing happens first so the usage text printed below can list every registered
		// argument.
		cla.parseArgumentsList(args);

		if (args.length == 0)
		{
			_printUsage(cla);
			System.exit(1);
		}
		// These flags are not added in _createCLA, and each branch ends the program, so at most
		// one of them takes effect.
		if (cla.wasParsed("-version"))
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

		// make sure only one data argument has been provided and set the data type to be printed
		DATA_TYPES type = null;
		// For example "-vertex -polygon" exits on the second match, while giving neither flag
		// falls through to the default VERTEX.
		for (DATA_TYPES dt : DATA_TYPES.values())
		{
			if (cla.wasParsed(dt.arg))
			{
				if (type == null)
				{
					type = dt;
				}
				else
				{
	    			System.err.println("*** Error: you may only specify one data type ***");
	    			System.exit(1);
				}
			}
		}
		if (type == null)
		{
			// if no data was specified, use the default type
			type = DEFAULT_DATA_TYPE;
		}
		
		return type;
	}


	/**
	 * Returns the output stream to write resulting data to.
	 */
	private static PrintStream _getOutputStream(CommandLineArgumentList cla) throws IOException
	{
		if (cla.wasParsed(OUTPUT_ARG))
		{
			// Index 0 is the single value that _createCLA declares for -output.
			String name = cla.getStringValue(OUTPUT_ARG, 0);
			return new PrintStream(new BufferedOutputStream(new FileOutputStream(name), IO_BUFFER_SIZE));
		}
		return System.out;	
	}
	
	
	/**
	 * Returns the vertex dimension to print.
	 */
	private static int _getDimension(CommandLineArgumentList cla)
	{
		// The first and only value of -dim, which _printVertexData checks against the point
		// dimension.
		return cla.getInt(VERTEX_DIM_ARG, 0);
	}


	/**
	 * Reads the shapes from the specified input files.
	 */
	private static Shape[] _readShapes(String[] filenames) throws IOException
	{
		// The result has the same length and order as filenames, which fixes the printing order.
		// Each file is validated before it is opened, and reading stops at the first file that
		// fails.
		Shape[] shapes = new Shape[filenames.length];
		for (int i = 0; i < filenames.length; i++)
		{
			AppIOUtil.validateInputFile(filenames[i]);	
			shapes[i] = ShapeToolsReader.readShape(new BufferedInputStream(new FileInputStream(filenames[i]), IO_BUFFER_SIZE));
		}
		return shapes;
	}
	
	
	/**
	 * Read the filenames of the input files.
	 */
	private static String[] _getFilenames(CommandLineArgumentList cla) throws IOException
	{
		String[] filenames;
		// use list if available
		if (cla.wasParsed(LIST_INPUT_ARG))
		{
			// -list and -filenames together are rejected; the RuntimeException reaches main's
			// general handler and is printed as "Error".
			if (cla.wasParsed(FILENAMES_INPUT_ARG))
			{
				throw new RuntimeException("Only one input mode may be specified at a time.");
			}
			
			String listName = cla.getStringValue(LIST_INPUT_ARG, 0);
			BufferedReader input = new BufferedReader(new FileReader(listName), IO_BUFFER_SIZE); 
			List<String> files = new ArrayList<String>();
			// Each line of the list is taken verbatim as one filename, so a blank line becomes an
			// empty filename that fails validation in _readShapes.
			String filename = input.readLine();
			while (filename != null)
			{
				files.add(filename);
				filename = input.readLine();
			}
			if (files.size() == 0)
			{
				throw new RuntimeException("The specified list contains no filenames.");
			}
			filenames = new String[files.size()];
			files.toArray(filenames);				
		}
		else if (cla.wasParsed(FILENAMES_INPUT_ARG))
		{
			// read the filenames from the command line
			filenames = cla.getUrecognizedParameters();
			if (filenames.length == 0)
			{
				throw new RuntimeException("No filenames were specified on the command line.");
			}
		}
		else
		{
			throw new RuntimeException("No input files were specified.");
		}
		return filenames;
	}


	/**
	 *  Prints the vertex data of the shape to the given output stream up to the given dimension.
	 */
	private static void _printVertexData(Shape shape, int dim, PrintStream output)
	{
		IPointSet vertices = shape.getVertices();
		// Only the upper bound is checked. For 3-D points with -dim 2, the inner loop runs once
		// and prints vertex[0] followed by a space, then println writes vertex[1], giving lines
		// such as "1.0 2.0".
		if (dim > vertices.getPointDimensions())
		{
			throw new IllegalArgumentException("The specified dimension is greater than the given point set's dimension.");
		}
		
		// print the data one vertex at a time
		float[] vertex = new float[vertices.getPointDimensions()];
		for (int i = 0; i < vertices.size(); i++)
		{
			vertices.getPoint(i, vertex);
			for (int d = 0; d < dim - 1; d++)
			{
				output.print(vertex[d] + " ");
			}
			output.println(vertex[dim - 1]);
		}
	}

	
	/**
	 * Prints the vertex indexes of each face, one face per line.
	 */
	private static void _printPolygonData(Shape shape, PrintStream output)
	{
		IFaceSet faces = shape.getFaces();
		// print one face per line
		int faceCount = faces.size();
		for (int i = 0; i < faceCount; i++)
		{
			// Each face's indices are written space-separated, so a triangle {0, 1, 2} prints as
			// "0 1 2"; faces of any length are handled the same way.
			int[] face = faces.getVertexIndices(i);
			for (int j = 0; j < (face.length - 1); j++)
			{
				output.print(face[j] + " ");
			}			
			output.println(face[face.length - 1]);
		}		
	}
	

	/**
	 *  Prints all the vertex data of the shape to the given output stream.
	 */
	private static void _printVertexData(Shape shape, PrintStream output)
	{
		IPointSet vertices = shape.getVertices();
		// print the data one vertex at a time
		float[] vertex = new float[vertices.getPointDimensions()];
		// Prints every coordinate of each point, one point per line; for example a 3-D point (1,
		// 2, 3) prints as "1.0 2.0 3.0", because floats are concatenated with Java's default
		// formatting.
		for (int i = 0; i < vertices.size(); i++)
		{
			vertices.getPoint(i, vertex);
			for (int d = 0; d < vertex.length - 1; d++)
			{
				output.print(vertex[d] + " ");
			}
			output.println(vertex[vertex.length - 1]);
		}
	}
}
