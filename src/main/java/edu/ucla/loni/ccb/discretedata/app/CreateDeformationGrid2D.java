/*
 * Command-line tool that reads a two-dimensional warp stored as regular discrete data and writes a
 * deformation grid for it as an OFF shape. main drives a fixed sequence: build the argument list,
 * parse and validate it, pick one data-handling mode, read the warp, build the grid for that mode,
 * then write it. The mode decides how the sample values are read: as displacements, as destination
 * coordinates, or ignored in favour of the identity map. Every step reports progress through the
 * shared AppMessenger singleton.
 */
package edu.ucla.loni.ccb.discretedata.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.util.DiscreteDataOperations;
import edu.ucla.loni.ccb.discretedata.util.ShapeDiscreteDataOperations;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.math.functions.Identity;
import edu.ucla.loni.ccb.shapeio.off.OffIO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Creates a deformation grid from a warp
 */

public class CreateDeformationGrid2D {
	
	public static final String NAME = "CreateDeformationGrid2D";
	public static final String VERSION = "1.0";
	public static final String DEBUG_ARG = "-debug";
	public static final String OVERWRITE_ARG = "-overwrite";
	public static final int LINE_WIDTH = 80;
	public static final String WARP_ARG = "-warp";
	public static final String OUTPUT_ARG = "-output";
	/**
	 * Dimension of the Identity function sampled on the warp's grid; it must match the
	 * two-component warp values it is added to or replaces.
	 */
	private final static int GRID_DIM = 2;
	
	//
	// Messenger
	//
	
	private static final AppMessenger AM = AppMessenger.getSingleton(); 

	//
	// Local constants
	//
	
	private static enum MODE {
	    /**
	     * Each constant pairs a label used in messages with the flag that selects it; _createCla
	     * registers one Boolean flag per constant from these values.
	     */
	    DISPLACEMENT("Displacement","-disp"),
	    MAPPING("Map","-map"),
	    IDENTITY("Identity", "-ident");
	    String name;
	    String arg;
	    MODE(String name, String arg)
	    {
	        this.name=name;
	        this.arg=arg;
	    }
	}
	
	public static final String USAGE_TITLE = "CreateDeformationGrid2D Usage";
	    
	private final static MODE DEFAULT_MODE = MODE.DISPLACEMENT;
	private final static int IO_BUFFER_SIZE = 64 * 1024; 

	/**
	 * Entry point: reads the warp, builds the grid and writes it as OFF
	 */
	public static void main(String[] args)
	{
		try
		{
			AM.appendMessage("Starting "+NAME);
			// The argument list must be created before parsing, because parsing reads flags
			// against the definitions registered here.
			CommandLineArgumentList cla = _createCla();
			_parseCla(args, cla);
			// The mode is resolved before the data is read
			MODE mode = _getMode(cla);
			// Read data
			IDiscreteData dd = _readData(cla.getStringValue(WARP_ARG, 0));
			Shape grid = _createShape(mode, dd);
			_writeShape(grid,cla.getStringValue(OUTPUT_ARG, 0));
			AM.appendMessage("Finished");
		}
		catch(FileNotFoundException fnf)
		{
		    // The raw args array is searched rather than the parsed list, because the failure may
		    // have happened before parsing finished.
		    if(AppIOUtil.contains(args, DEBUG_ARG))
		        fnf.printStackTrace();
			AM.printErrorAndQuit("File not found: "+fnf.getMessage());
		}
		catch (IOException ex)
		{
		    if(AppIOUtil.contains(args, DEBUG_ARG))
                ex.printStackTrace();
			// FileNotFoundException is caught first because it is a subclass of IOException; the
			// other order would leave that clause unreachable.
			AM.printErrorAndQuit("IO Error: "+ex.getMessage());
		}
		catch (Exception ex)
		{
			if(AppIOUtil.contains(args, DEBUG_ARG))
			    ex.printStackTrace();
			AM.printErrorAndQuit("Error: "+ex.getMessage());
		}
	}
	
	private static void _printVersion()
	{
		System.out.println(NAME + ", Version: " + VERSION);
		// Exits right after printing, so the caller never continues into validation.
		System.exit(0);
	}
	
	private static void _printUsage(CommandLineArgumentList arguments)
	{
		CommandLineFormatter usageFormatter = 
		    new CommandLineUsageFormatter("Usage: java -jar "+NAME+".jar [options] "
		    + WARP_ARG+" warpFilename.rdd "
		            +OUTPUT_ARG+" outputShape.off",arguments, "");
		System.out.println(usageFormatter.format());
		_printDescription();
		// Exits with status zero, so both the no-argument case and the help flag end here without
		// reading files.
		System.exit(0);
	}
	
	private static void _printDescription()
	{
	    System.out.println("DESCRIPTION:");
	    System.out.println();
	    System.out.println(
	        AppIOUtil.wrap("This creates a deformation grid for a given "
	            + "two dimensional warp.  The data must be encoded to a regular discrete"
	            + " data object.  There are several ways of interpreting the data."
	            + "  The regular discrete data object may encode the warp displacement at"
	            + " each sample, the destination coordinates of the warp.  The data values"
	            + " may be ignored, in which case the identity transformation is assumed,"
	            + " creating an unwarped grid.  There are command line argument flags"
	            + " for each of these options.  Only one of these flags may be used."
	            + "  The output format is OFF.",LINE_WIDTH));
	}
	
	private static CommandLineArgumentList _createCla()
	{
		AM.appendMessage("Parsing arguments");
		CommandLineArgumentList cla = 
		    new ShapeToolsCommandLineArgumentList("CreateDeformationGrid2D",
		            USAGE_TITLE);
		cla.add(new CommandLineArgument(OVERWRITE_ARG, false, 0, "Enables file overwriting", 
		    Boolean.class));
		cla.add(new CommandLineArgument(DEBUG_ARG, false, 0, "Enables additional error reporting",
		        Boolean.class));
		// Marked as taking one value; _parseCla validates the file only when a name was given.
		cla.add(new CommandLineArgument(WARP_ARG, true, 1, "This"
		    + " argument is used to specify the input warp."
		    + "  If this is not used, an unwarped grid is written.", File.class));
		CommandLineArgument coa = new CommandLineArgument(OUTPUT_ARG, true, 1, "This"
		    + " argument is used to specify the output filename", File.class);
		// Flags this argument as an output, separate from the input warp argument.
		coa.setOutput(true);
		cla.add(coa);
		// One optional flag per MODE, each describing itself and naming the default, so adding a
		// constant adds its flag here automatically.
		for(MODE m : MODE.values())
		{
		    cla.add(new CommandLineArgument(m.arg, false, 0, "This"
		            + " argument specifies the data handling mode: "+m.name
		            +" Default: "+DEFAULT_MODE.name,Boolean.class));
		}
		return cla;
	}
	
	private static void _parseCla(String[] cla_args, CommandLineArgumentList cla) throws IOException
	{
		AM.appendMessage("Parsing arguments");
		// Parsing happens before the length check, so even an empty array reaches the usage path
		// with a populated list.
		cla.parseArgumentsList(cla_args);
		if(cla_args.length==0)
		{
			_printUsage(cla);
			System.exit(0);
		}
		else
		{
			// Only the first matching informational flag in this order is acted on; each branch
			// exits.
			if(cla.wasParsed("-version"))
				_printVersion();
			else if(cla.wasParsed("-help"))
				_printUsage(cla);
			else if(cla.wasParsed("-pipeline"))
			{
				CommandLineArgumentList.writePipelineDescriptor(cla);
				System.exit(0);
			}
			else if(cla.wasParsed("-twiki"))
			{
				CommandLineArgumentList.writeTWikiDescriptor(cla);
				System.exit(0);
			}
		}
		if(cla.wasParsed("-verbose"))
			AM.setVerbose(true);
		String warp_filename = cla.getStringValue(WARP_ARG,0);
		AM.appendMessage("Parsed warp filename '"+warp_filename+"'");
		String output_filename = cla.getStringValue(OUTPUT_ARG,0);
		AM.appendMessage("Parsed output shape filename '"+output_filename+"'");
		// Any leftover token that matched no registered argument is reported as an argument-count
		// error.
		if(cla.getUrecognizedParameters().length!=0)
			AM.printErrorAndQuit("An incorrect number of arguments were used.");
		// A null warp name skips input validation, while the output name is always validated
		// against the overwrite flag.
		if(warp_filename!=null)
		    AppIOUtil.validateInputFile(warp_filename);
		AppIOUtil.validateOutputFile(output_filename, cla.wasParsed(OVERWRITE_ARG));
		AM.appendMessage("Parsed Arguments");
	}
	
	private static MODE _getMode(CommandLineArgumentList cla)
	{
	    MODE mode = null;
	    // Every constant is checked so that a second selected flag is caught; for example -map
	    // together with -ident reaches the error on the second match.
	    for(MODE m:MODE.values())
        {
            if(cla.wasParsed(m.arg))
            {
                if(mode==null)
                {
                    mode = m;
                }
                else
                    AM.printErrorAndQuit("Only one mode may be specified");            
            }
        }
        if(mode==null)
        {
            // With no mode flag given, DISPLACEMENT is used.
            mode=DEFAULT_MODE;
            AM.appendMessage("Using default data handling mode: "+mode.name);
        }
        else
            AM.appendMessage("Using user-specifed data handling mode: "+mode.name);
        return mode;
	}

	//
	//  The data is read as a regular discrete data object
	//
	
	private static IDiscreteData _readData(String warp_filename) throws FileNotFoundException, IOException
	{
	    AM.appendMessage("Read data from "+warp_filename);
        // Wall-clock timing around the read only, reported in milliseconds for progress messages.
        long start_time = System.currentTimeMillis();
        IDiscreteData warp =
            DiscreteDataIO.read(new BufferedInputStream(new FileInputStream(warp_filename),IO_BUFFER_SIZE));
        long end_time = System.currentTimeMillis();
        long elapsed_time = end_time - start_time;
        AM.appendMessage("Read data in "+elapsed_time+" milliseconds");
        return warp;
	}
	
	
	
	//
	// Compute shape in different modes
	//
	
	private static Shape _createShape(MODE mode, IDiscreteData data)
	throws FileNotFoundException, IOException
	 {
	    // Every branch returns a finished grid; only IDENTITY passes just the sampling rather than
	    // the data.
	    switch(mode)
	    {
	    case DISPLACEMENT:
	        return _createDispWarpedGrid(data);
	    case MAPPING:
	        return _createMapWarpedGrid(data);
	    case IDENTITY:
	        return _createIdentWarpedGrid(data.getSampling());
	        default:
	            // Covers a constant added to MODE without a matching case here.
	            throw new RuntimeException("Mode '"+mode.name+"' not implemented");
	    }
	}
	
	//
	// Creates grid from a regular discrete data (displacement) field
	//
	
	private final static Shape _createDispWarpedGrid(IDiscreteData warp)
	    throws FileNotFoundException, IOException
	{
		AM.appendMessage("Computing map values from displacements");
		// Adds the identity map sampled on the warp's own grid into the warp data, turning each
		// displacement into a destination. For example, a sample at (3, 4) holding (0.5, -1)
		// becomes (3.5, 3), so the same grid builder as MAPPING mode can be used afterwards.
		DiscreteDataOperations.plusEquals(warp,
			DiscreteDataFactory.sample(new Identity(GRID_DIM), warp.getSampling()));
		AM.appendMessage("Computed map values from displacements");
		AM.appendMessage("Creating grid shape structure.");
		Shape grid = 
		    ShapeDiscreteDataOperations.createDeformationGrid(warp);
		AM.appendMessage("Created grid shape structure.");
		return grid;
	}
	
	//
	// Creates grid from a regular discrete data (map) field
	//
    
    private final static Shape _createMapWarpedGrid(IDiscreteData warp)
        throws FileNotFoundException, IOException
    {
        AM.appendMessage("Creating grid shape structure.");
        // The values are taken as destination coordinates already, so no conversion is applied
        // before building the grid.
        Shape grid = 
            ShapeDiscreteDataOperations.createDeformationGrid(warp);
        AM.appendMessage("Created grid shape structure.");
        return grid;
    }
	
	//
	// Creates grid from a sample descriptor
	//
	
	private final static Shape _createIdentWarpedGrid(ISampleDescriptor samp)
    throws FileNotFoundException, IOException
    {
        AM.appendMessage("Creating regular grid shape structure.");
        // Sampling the identity on the grid gives every sample its own position as value, so the
        // resulting grid is undeformed.
        IDiscreteData null_warp = 
            DiscreteDataFactory.sample(new Identity(GRID_DIM), samp);
        AM.appendMessage("Created regular grid data structure.");
        AM.appendMessage("Creating grid shape structure.");
        Shape grid = 
            ShapeDiscreteDataOperations.createDeformationGrid(null_warp);
        AM.appendMessage("Created grid shape structure.");
        return grid;
    }
	
    //
	//  Write the shape to file
	//
	
	private final static void _writeShape(Shape grid, String output_filename)
	    throws IOException
	{
	    AM.appendMessage("Writing grid shape to "+output_filename);
        // The buffer is 64 KiB like the input side; OffIO writes into it rather than straight to
        // the file.
        OutputStream output = new BufferedOutputStream(new FileOutputStream(output_filename),IO_BUFFER_SIZE);
        OffIO.write(grid, output);
        // Closing flushes the buffered bytes to the file; without it the tail of the OFF output
        // could be lost.
        output.close();
        AM.appendMessage("Wrote grid to "+output_filename);
	}
}
