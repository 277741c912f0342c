package edu.ucla.loni.ccb.warp.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.io.ArrayIO;
import edu.ucla.loni.ccb.functions.app.FunctionAppUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Renders landmarks.
 *
 */
public class RenderLandmarks
{
    
    /**  Application name. */
    public static final String NAME = "RenderLandmarks";
        
    /**  Application version. */
    public static final String VERSION = "1.0";
        
    /** Debug argument identifier. */
    public static final String DEBUG_ARG = "-debug";
        
    /** Overwrite argument identifier. */
    public static final String OVERWRITE_ARG = "-overwrite";

    /** The line width of the usage output. */
    public static final int LINE_WIDTH = 80;
        
    /** Identifies the input filename argument. */
    public static final String INPUT_ARG = "-input";
    
    /** Identifies the output filename argument. */
    public static final String OUTPUT_ARG = "-output";

    /** Identifies the landmarks filename argument. */
    public static final String LANDMARKS_ARG = "-lm";
    
    /** Identifies the radius argument. */
    public static final String RADIUS_ARG = "-radius";
    
    /** The number of arguments for the radius parameter. */
    public static final int NUM_RADIUS_ARG = 1;
    
    /** The default radius. */
    public static final int DEFAULT_RADIUS = 1;
    
    /** Identifies the color argument. */
    public static final String COLOR_ARG = "-color";
    
    /** The number of arguments for the color parameter. */
    public static final int NUM_COLOR_ARG = 4;
    
    /** The default red value. */
    public static final int DEFAULT_R = 0;
    
    /** The default green value. */
    public static final int DEFAULT_G = 0;
    
    /** The default blue value. */
    public static final int DEFAULT_B = 255;
    
    /** The default alpha value. */
    public static final int DEFAULT_A = 255;
    
    /** Index of the red component. */
    public static final int R_INDEX = 0;
    
    /** Index of the green component. */
    public static final int G_INDEX = 1;
    
    /** Index of the blue component. */
    public static final int B_INDEX = 2;
    
    /** Index of the alpha component. */
    public static final int A_INDEX = 3;
    
    /** Index of the X coordinate. */
    public static final int X_INDEX = 0;
    
    /** Index of the Y coordinate. */
    public static final int Y_INDEX = 1;
    
    /** The usage argument title. */
    public static final String USAGE_TITLE = NAME + " Usage";
       
    /** Application Messenger. */
    private static final AppMessenger AM
        = AppMessenger.getSingleton();
        
        
    public static void main( String[] args )
    {
        AppMessenger am = AppMessenger.getSingleton();
        
        //-----------------------------------------------------------:
        //  Process the arguments.
        //-----------------------------------------------------------:
        try
        {            
            am.appendMessage( "Starting " + NAME );
            am.appendMessage( "Parsing arguments" );
            // The argument list is built and parsed before any value is read, because _parseCla
            // checks the input image and output files and may end the run for usage, version or
            // descriptor requests.
            CommandLineArgumentList cla = _createCla();
            _parseCla( args, cla );    
            
            //  1. Assign arguments.           
            String input_filename 
                = cla.getStringValue( INPUT_ARG, 0 );
            String lm_filename
                = cla.getStringValue( LANDMARKS_ARG, 0 );
            
            String output_filename
                = cla.getStringValue( OUTPUT_ARG, 0 );
                
            // Radius and color are resolved before any file is read, so a bad radius ends the run
            // early.
            int R = _getRadius( cla );            
            Color color = _getColor( cla );
            
            // 2.  Read the data.
            AM.appendMessage( "Reading image" + " from " + input_filename );
            // The image read here is drawn on in place and then written to the output file; the
            // input file is not changed.
            BufferedImage image
                = FunctionAppUtil.readBI( new File( input_filename ) );
            AM.appendMessage( "Read image" );
           
            AM.appendMessage( "Reading landmarks" + " from " + lm_filename );
            // Each row is one landmark, with x at X_INDEX (column 0) and y at Y_INDEX (column 1).
            float[][] l
                = ArrayIO.readFloatArray2D(
                    new BufferedReader( new FileReader( lm_filename ) ) );
                    
            // 5.  Render the landmarks.
            AM.appendMessage( "Rendering landmarks" );
            _renderLandmarks( image, l, R, color );
            AM.appendMessage( "Rendered landmarks" );
            
            // 6.  Write the result.
            AM.appendMessage( "Writing image" + " to " + output_filename );
            FunctionAppUtil.writeBI( new File( output_filename ), image );
            AM.appendMessage( "Wrote image" );
            
            am.appendMessage( "Finished" );
        }
        catch ( FileNotFoundException e )
        {
            if ( AppIOUtil.contains( args, DEBUG_ARG ) )
            {
                e.printStackTrace();
            }
            am.printErrorAndQuit(
                "File not found: " + e.getMessage() );
        }
        catch ( IOException e )
        {
            if ( AppIOUtil.contains( args, DEBUG_ARG ) )
            {
                e.printStackTrace();
            }
            am.printErrorAndQuit( "IO Error: " + e.getMessage() );
        }
        catch ( Exception e )
        {
            if ( AppIOUtil.contains( args, DEBUG_ARG ) )
            {
                e.printStackTrace();
            }
            am.printErrorAndQuit( "Error: " + e.getMessage() );
        }
    }
        
    /**
     * Draws each landmark at its rounded pixel, either as a single pixel when R is 1 or as a
     * filled disc otherwise. Out-of-bounds landmarks and repeats of an already drawn pixel are
     * reported and skipped.
     */
    private static void _renderLandmarks(
            BufferedImage image, float[][] l, int R, Color color )
    {
        // 3a.  Error if there are no landmarks.
        int N = l.length;
        // This must come before the l[0] check below, which would fail on an empty array.
        if ( N == 0 )
        {
            AM.printErrorAndQuit( "No landmarks were detected" );
        }

        // 3b.  Error if the landmarks are not dimension two.
        if ( l[0].length != PLANAR_DIM )
        {
            // The dimension is taken from the first landmark only.
            AM.printErrorAndQuit( "The landmarks must have dimension two" );
        }
        
        // 4.  Render the landmarks.
        Graphics g = image.getGraphics();
        // The Graphics object draws straight into the image, so fillOval changes the image that
        // main later writes.
        g.setColor( color );

        // For R = 3, r = 2 and each disc fills the 4x4 box starting at (x-2, y-2), so its width is
        // 2r = 2R-2 pixels.
        int r = R - 1;  //  IF R == 1 then renders nothing.
        
        // One flag per pixel, indexed [x][y] to match the bounds check. Only the center pixel of
        // each drawn landmark is marked, so discs that overlap without sharing a center are drawn
        // without a warning.
        boolean[][] rendered = new boolean[ 
              image.getWidth() ][ image.getHeight() ];
        int count_rendered = 0;
        for ( int i = 0; i < N; i++ )
        {         
            // Coordinates round to the nearest pixel, with halves rounding up: 10.5 gives 11, -0.4
            // gives 0 and stays in bounds, and -0.6 gives -1 and is skipped. NaN rounds to 0.
            int x = Math.round( l[i][ X_INDEX ] );
            int y = Math.round( l[i][ Y_INDEX ] );
            
            // 4a.  Proceed if the landmark within bounds.
            if ( x >= 0 && x < image.getWidth() &&
                 y >= 0 && y < image.getHeight() )
            {
                // 4b.  Warn if the landmark is already rendered.
                if ( rendered[x][y] )
                {
                    // A repeated pixel is only logged, and the first landmark drawn there stays as
                    // it is.
                    AM.appendMessage( "Warning: landmark " + i
                        + " at pixel (x,y) = (" + x + "," + y 
                        + ") is already rendered" );
                }
                else
                {
                    if ( R == 1 )
                    {
                        // setRGB replaces the pixel with the packed ARGB value of the color
                        // without blending. fillOval paints through the Graphics context, which
                        // blends by alpha by default.
                        image.setRGB( x, y, color.getRGB() );
                    }
                    else
                    {
                        g.fillOval( x - r, y - r, 2*r, 2*r );
                    }
                    rendered[x][y] = true;
                    count_rendered++;
                }
            }
            else
            {
                // Out-of-bounds landmarks are written to the error channel but do not end the run.
                // The repeated-pixel warning above uses the message channel instead.
                AM.appendError( "Warning: landmark " + i
                    + " is out of bounds."
                    + "  (x,y) = (" + x + "," + y + ")" );
            }
        }
    }
    
    /** 
     * Gets the color to render the landmarks.
     * @param cla The parsed command line arguments.
     * @return The color to render the landmarks.
     */
    private static Color _getColor( CommandLineArgumentList cla )
    {
        Color color;
        // The four values are read by position: '-color 145 10 200 255' gives R=145, G=10, B=200
        // and A=255. The Color constructor throws IllegalArgumentException for any value outside
        // 0..255, and main reports it through its general error handler.
        if ( cla.wasParsed( COLOR_ARG ) )
        {
            int R = cla.getInt( COLOR_ARG, R_INDEX );
            int G = cla.getInt( COLOR_ARG, G_INDEX );
            int B = cla.getInt( COLOR_ARG, B_INDEX );
            int A = cla.getInt( COLOR_ARG, A_INDEX );
            AM.appendMessage( "Using user defined color: "
                + "(R,G,B,A) = (" + R + "," + G + "," + B + "," + A + ")" );
            color = new Color( R, G, B, A );
        }
        else
        {
            AM.appendMessage( "Using default color: "
                + "(R,G,B,A) = "
                + "(" + DEFAULT_R + "," + DEFAULT_G + "," + DEFAULT_B
                + "," + DEFAULT_A + ")" );
            // With no -color given, the default is (0,0,255) at alpha 255, which is fully opaque.
            color = new Color( DEFAULT_R, DEFAULT_G, DEFAULT_B, DEFAULT_A );
        }
        return color;
    }

    /** 
     * Gets the radius of the rendered points.
     * @param cla The parsed command line arguments.
     * @return The radius to render landmarks.
     */
    private static int _getRadius( CommandLineArgumentList cla )
    {
        int R;
        if ( cla.wasParsed( RADIUS_ARG ) )
        {
            R = cla.getInt( RADIUS_ARG, 0 );
            // Zero and negative radii end the run. R = 1 draws a single pixel, and larger values
            // draw a disc.
            if ( R <= 0 )
            {
                AM.printErrorAndQuit( "The given radius must be positive.  R = "
                    + R );
            }
            AM.appendMessage( "Using user defined radius: R = " + R );
        }
        else
        {
            R = DEFAULT_RADIUS;
            AM.appendMessage( "Using default radius: R = " + R );
        }
        return R;
    }
        

    /**
     * Flags take no values, each filename takes exactly one, the radius takes NUM_RADIUS_ARG
     * values and the color takes NUM_COLOR_ARG values. Only the output argument is marked with
     * setOutput.
     */
    private static CommandLineArgumentList _createCla()
    {
        CommandLineArgumentList allowedArgs =
            new ShapeToolsCommandLineArgumentList( NAME, USAGE_TITLE );
            
        // Overwrite Argument
        CommandLineArgument arg = new CommandLineArgument(
            OVERWRITE_ARG, false, 0,
            "Enables file overwriting", Boolean.class );
        allowedArgs.add( arg );
        
        // Debug Argument
        arg = new CommandLineArgument(
            DEBUG_ARG, false, 0,
            "Enables additional error reporting", Boolean.class );
        allowedArgs.add( arg );
        
        
        // Add the input filename argument. 
        arg = new CommandLineArgument(
            INPUT_ARG, true, 1,
            "Specifies the input image filename.", File.class );
        allowedArgs.add( arg );
        
        // Add the landmarks filename argument. 
        arg = new CommandLineArgument(
            LANDMARKS_ARG, true, 1,
            "Specifies the landmark filename.", File.class );
        allowedArgs.add( arg );
        
        // Add the radius argument. 
        arg = new CommandLineArgument(
            RADIUS_ARG, false, NUM_RADIUS_ARG,
            "Specifies the radius of the rendered landmarks."
            + "  This must be a positive integer.", Integer.class );
        allowedArgs.add( arg );

        // Add the color parameter argument. 
        arg = new CommandLineArgument(
            COLOR_ARG, false, NUM_COLOR_ARG,
            "Specifies color of the rendered landmarks."
            + "  This is specified by the four RGBA integer values."
            + "  For example the usage '-color 145 10 200 255'"
            + " encodes the color (R,G,B,A) = (145,10,200,255)."
            + "  Default (R,G,B,A) = "
            + "(" + DEFAULT_R + "," + DEFAULT_G + "," + DEFAULT_B 
            + "," + DEFAULT_A + ").",
            Integer.class );
        allowedArgs.add( arg );

        // Add the output filename argument. 
        arg = new CommandLineArgument(
            OUTPUT_ARG, true, 1,
            "Specifies the output data structure filename.",
            File.class );
        arg.setOutput( true );
        allowedArgs.add( arg );
        
        
        return allowedArgs;
    }
    
    private static void _parseCla(
        String[] arguments, CommandLineArgumentList allowedArgs )
        throws IOException
    {
        //  Parse the arguments and process.
        allowedArgs.parseArgumentsList( arguments );
        // An empty argument list is still parsed first, and then shows the usage instead of
        // failing on the missing filenames.
        if ( arguments.length == 0 )
        {
            //  If no arguments were passed, then print the usage.
            _printUsage( allowedArgs );
            System.exit( 0 );
        }
        else if ( allowedArgs.wasParsed( "-version" ) )
        {
            // Only the first of -version, -help, -pipeline and -twiki that was given acts, in that
            // order, and each one ends the run with status 0.
            _printVersion();
        }
        else if ( allowedArgs.wasParsed( "-help" ) )
        {
            _printUsage( allowedArgs );
        }
        else if ( allowedArgs.wasParsed( "-pipeline" ) )
        {
            CommandLineArgumentList.writePipelineDescriptor( allowedArgs );
            System.exit( 0 );
        }
        else if ( allowedArgs.wasParsed( "-twiki" ) )
        {
            CommandLineArgumentList.writeTWikiDescriptor( allowedArgs );
            System.exit( 0 );
        }
        
        // Check for verbose flag and enable output if present.
        if ( allowedArgs.wasParsed( "-verbose" ) )
        {
            AM.setVerbose( true );
        }
        
        // Get the input data structure filename
        // and validate that the file can be read.
        String filename
            = allowedArgs.getStringValue( INPUT_ARG, 0 );
        // Only the image input is checked here; the landmark file is checked only when main opens
        // it, which may raise FileNotFoundException there.
        AppIOUtil.validateInputFile( filename );
        AM.appendMessage( "Parsed input data"
            + " filename '" + filename + "'" );
            
        // Get the output filename
        // and validate that the file can be written to.
        filename
            = allowedArgs.getStringValue( OUTPUT_ARG, 0 );
        // The -overwrite flag is passed unchanged to the output check.
        AppIOUtil.validateOutputFile(
            filename, allowedArgs.wasParsed( OVERWRITE_ARG ) );
        AM.appendMessage( "Parsed output filename '" + filename + "'" );
        
        // Unrecognized arguments are reported only after both filenames have passed their checks.
        if ( allowedArgs.getUrecognizedParameters().length != 0 )
        {
            AM.printErrorAndQuit( "There were "
                + allowedArgs.getUrecognizedParameters().length
                + " unrecognized arguments." );
        }
    }
    
    
    /**  Prints the application version. */
    private static void _printVersion()
    {
        System.out.println( NAME + ", Version: " + VERSION );
        System.exit( 0 );
    }
    
    /**
     *  Prints the usage to stdout.
     *  @param  allowedArgs The allowed arguments.
     */
    private static void _printUsage(
        CommandLineArgumentList allowedArgs )
    {
        String usageHeader = "Usage: java -jar "
            + NAME + ".jar [options]"
            + " -lm landmarks.lm"
            + " -input data.png"
            + " -output output.png";
        CommandLineFormatter formatter
            = new CommandLineUsageFormatter(
                usageHeader, allowedArgs, "" );
        System.out.println( formatter.format() );
        _printDescription();
        // _printUsage always ends the run, whichever branch called it.
        System.exit( 0 );
    }
 
    
    /** Prints the application description to stdout. */
    private static void _printDescription()
    {
        System.out.println( "DESCRIPTION:" );
        System.out.println();
        System.out.println( AppIOUtil.wrap( 
            "This application renders two-dimensional landmarks on a two-dimensional image."
            + "  The user provides an image that is JAI-compatible and a list of ASCII landmarks,"
            + " defined in pixel coordinates.  The list of points is expected to have coordinates"
            + " that are space-delimited and points that are line-delimited.  Landmarks that are"
            + " not at integer-valued will be rendered at the nearest pixel.  The user may also specify"
            + " the radius and color used when rendering.  The output image is written in the format"
            + " suggested by the filename extension.  The input image is not changed."
            , LINE_WIDTH ) );
    }
    
    
    /**
     * Number of coordinates that each landmark row must have: x and y.
     */
    private static final int PLANAR_DIM = 2;
}
