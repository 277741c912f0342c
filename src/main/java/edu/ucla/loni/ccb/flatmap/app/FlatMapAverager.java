package edu.ucla.loni.ccb.flatmap.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.io.ArrayIO;
import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.ops.FlatMapStatistics;
import edu.ucla.loni.ccb.flatmap.util.PrimitiveOperations;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.StringListReader;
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
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a command line application for computing the average of a set of points that are defined on a flatmap.
 * 
 */
public class FlatMapAverager
{

    /** Name */
    public static final String NAME = "FlatMapAverager";

    /** Version */
    public static final String VERSION = "1.0";

    /** Minimum number of specified command line arguments */
    public static final int MIN_CLA_INPUT_ARG = 2;

    /** Command line argument list filename argument flag */
    public static final String LIST_ARG = "-list";

    /** Command line argument debug flag */
    public static final String DEBUG_ARG = "-debug";

    /** Command line argument overwrite flag */
    public static final String OVERWRITE_ARG = "-overwrite";

    /** Command line argument command line input argument */
    public static final String CLA_INPUT_ARG = "-filenames";

    /** Command line argument output argument */
    public static final String OUTPUT_ARG = "-output";

    /** Command line argument for contour file format */
    public static final String CONTOUR_ARG = "-contour";

    /** Command line argument for ascii file format */
    public static final String ASCII_ARG = "-ascii";

    /** Value of the default format */
    public static final FORMAT DEFAULT_FORMAT = FORMAT.ASCII_LIST;

    /** Constant for the newline system property */
    public static final String NEWLINE = System.getProperty("line.separator");

    /** Line width for formatting the usage */
    public static final int LINE_WIDTH = 80;

    /** the default size of the flatmap */
    private static final float DEFAULT_FLATMAP_SIZE = 256.0f;

    /** The flatmap data type */
    private static final FlatMap FLATMAP = new FlatMap( 0, 0, DEFAULT_FLATMAP_SIZE, DEFAULT_FLATMAP_SIZE );

    /** Index of the data used as the prototype for consistency checks */
    private static final int PROTOTYPE_INDEX = 0;

    /** Two dimensional points */
    private static final int DIM_2 = 2;

    /** Three dimensional points */
    private static final int DIM_3 = 3;

    /** Index of the z coordinate */
    private static final int Z_INDEX = 2;

    /** Tolerance for a zero-valued z coordinate */
    private static final float EPSILON = 0.0001f;

    /** Global application messager */
    private static final AppMessenger AM = AppMessenger.getSingleton();
    
    /** Buffer size for IO operations */
    private static final int IO_BUFFER_SIZE = 65536;

    /**
     * Main method.
     * 
     * @param launchArgs
     *            The command line arguments.
     */
    public static void main( String[] launchArgs )
    {
        try
        {
            AM.appendMessage( "Starting " + NAME );

            // Get command line argument list
            CommandLineArgumentList cla = _createCla();

            // Parse command line arguments
            _parseCla( cla, launchArgs );
            
            // Get the input mode
            MODE mode = _getMode( cla );
            
            // Get the file format
            FORMAT format = _getFormat( cla );
            
            // Read the input filenames
            String[] filenames = _getInputFilenames( mode, cla );
            
            // Get the output filename
            String outputFilename = cla.getStringValue( OUTPUT_ARG, 0 );
            
            // The format is resolved again from the parsed flags. If both flags were given,
            // parsing has already quit, so the contour branch is reached only when -contour alone
            // was used.
            if ( format == FORMAT.ASCII_LIST )
            {
                // Read the point array
                float[][][] pointArray = _readArrayData( filenames );

                // Create and initialize the points
                List<List<FlatMapPoint>> points = _createPointsFromArrayData( pointArray );

                // Compute the average of the points
                List<FlatMapPoint> averaged = _computeAverage( points );

                // Write out the array
                _writeOutputArrayData( outputFilename, averaged );
            }
            else
            {
                // Read In Shapes
                Shape[] shapes = _readShapes( filenames );
                
                // Create and initialize the points
                List<List<FlatMapPoint>> points = _createPointsFromShapes( shapes );
                
                // Compute the average
                List<FlatMapPoint> averaged = _computeAverage( points );
                
                // Write out the contour
                _writeOutputShape( outputFilename, averaged, shapes[0] );
            }

            AM.appendMessage( "Finished" );

        }

        catch ( FileNotFoundException e )
        {
            // The debug flag is tested against the raw arguments rather than the parsed list, so
            // stack traces still print when parsing itself fails.
            if ( AppIOUtil.contains( launchArgs, DEBUG_ARG ) )
            {
                e.printStackTrace();
            }
            AM.printErrorAndQuit( "File not found: " + e.getMessage() );
        }
        catch ( IOException e )
        {
            if ( AppIOUtil.contains( launchArgs, DEBUG_ARG ) )
            {
                e.printStackTrace();
            }
            AM.printErrorAndQuit( "IO Error: " + e.getMessage() );
        }
        catch ( Exception e )
        {
            if ( AppIOUtil.contains( launchArgs, DEBUG_ARG ) )
            {
                e.printStackTrace();
            }
            AM.printErrorAndQuit( "Error: " + e.getMessage() );
        }
    }

    /**
     * This creates the command line argument array.
     * 
     * @return The command line argument array.
     */
    private static CommandLineArgumentList _createCla()
    {
        // The list that is returned.
        CommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList( NAME, "FlatMapAverager Usage" );

        /** -overwrite */
        {
            // A zero-count Boolean argument acts as a flag, so only whether it was present
            // matters.
            CommandLineArgument arg = new CommandLineArgument( OVERWRITE_ARG, false, 0, "Enables file overwriting", Boolean.class );
            cla.add( arg );
        }

        /** -debug */
        {
            CommandLineArgument arg = new CommandLineArgument( DEBUG_ARG, false, 0, "Enables additional error reporting", Boolean.class );
            cla.add( arg );
        }

        /** -list (filename) */
        {
            CommandLineArgument arg = new CommandLineArgument( LIST_ARG, false, 1, "This specifies that a filename list is used to specify the input shapes.",
                    File.class );
            cla.add( arg );
        }

        /** -filenames (input filenames) */
        {
            CommandLineArgument arg = new CommandLineArgument( CLA_INPUT_ARG, false, 0,
                    "This specifies that the filenames of the input shapes are passed as command line arguments.", Boolean.class );
            cla.add( arg );
        }

        /** -output (filename) */
        {
            // This is the only required argument. It is marked as an output so the usage and
            // descriptors can treat it as a target file.
            CommandLineArgument arg = new CommandLineArgument( OUTPUT_ARG, true, 1, "This specifies the filename of the output.", File.class );
            arg.setOutput( true );
            cla.add( arg );
        }

        /** -ascii */
        {
            CommandLineArgument arg = new CommandLineArgument( ASCII_ARG, false, 0,
                "This specifies that the input data will be line-delimited ascii lists of points.", Boolean.class );
            cla.add( arg );
        }

        /** -contour */
        {
            CommandLineArgument arg = new CommandLineArgument( CONTOUR_ARG, false, 0, "This specifies that the input data will be ShapeTools-compatible contours.", Boolean.class );
            cla.add( arg );
        }

        return cla;
    }

    /**
     * This parses the command line arguments.
     * 
     * @param cla
     *            The command line arguments read by the apps.
     * @param args
     *            args
     * @throws IOException
     *             If an IO error occurs.
     */
    private static void _parseCla( CommandLineArgumentList cla, String[] args ) throws IOException
    {

        AM.appendMessage( "Parsing arguments" );

        // Parsing happens before the empty-args check, so the usage text can be built from the
        // argument list.
        cla.parseArgumentsList( args );

        // If there are no arguments, print the usage.
        if ( args.length == 0 )
        {
            _printUsage( cla );
            System.exit( 1 );
        }

        // Set verbosity
        if ( cla.wasParsed( "-verbose" ) )
        {
            AM.setVerbose( true );
        }

        // If -version exists, print the version
        if ( cla.wasParsed( "-version" ) )
        {
            // _printVersion and _printUsage both exit, so none of the later checks run when
            // -version or -help is given.
            _printVersion();
        }
        // If -help exists, print the help
        else if ( cla.wasParsed( "-help" ) )
        {
            _printUsage( cla );
        }
        // If -twiki exists, print the twiki document descriptor.
        else if ( cla.wasParsed( "-twiki" ) )
        {
            CommandLineArgumentList.writeTWikiDescriptor( cla );
            System.exit( 0 );
        }
        // If -pipeline exists, print the PIPE cmd descriptor.
        else if ( cla.wasParsed( "-pipeline" ) )
        {
            CommandLineArgumentList.writePipelineDescriptor( cla );
            System.exit( 0 );
        }

        // Determine the input mode.
        MODE mode = null;
        // Giving both -list and -filenames is rejected here. _getMode relies on this and only has
        // to test -list.
        if ( cla.wasParsed( LIST_ARG ) )
        {
            mode = MODE.LIST;
            AM.appendMessage( "Using filename list for input." );
        }
        if ( cla.wasParsed( CLA_INPUT_ARG ) )
        {
            if ( mode != null )
            {
                AM.printErrorAndQuit( "You may not specify command line input and list input simultaneously." );
            }
            mode = MODE.CLA_INPUT;
            AM.appendMessage( "Using command line arguments for input." );
        }
        // Input mode not set, so throw error.
        if ( mode == null )
        {
            AM.printErrorAndQuit( "You must specify an input mode.  "
                    + "This can be either list mode '" + LIST_ARG + "' or command line arguments mode '" + CLA_INPUT_ARG + "'" );
        }

        // Get the file format
        FORMAT format = null;
        
        // Check if ascii was specified
        if ( cla.wasParsed( ASCII_ARG ) )
        {
            format = FORMAT.ASCII_LIST;
            AM.appendMessage( "Using user-specified format: ASCII list" );
        }
        
        // Check if contour type
        if ( cla.wasParsed( CONTOUR_ARG ) )
        {
            if ( format != null )
            {
                AM.printErrorAndQuit( "You may only specify a single format" );
            }
            
            format = FORMAT.CONTOUR;
            AM.appendMessage( "Using used-specified format: contour" );
        }
        
        // Format not set, use the default.
        if ( format == null )
        {
            format = DEFAULT_FORMAT;
            AM.appendMessage( "Using the default format." );
        }
        
        // Make sure the output was specified
        if ( !cla.wasParsed( OUTPUT_ARG ) )
        {
            AM.printErrorAndQuit( "Output filename was not specified.  Use the flag '" + OUTPUT_ARG + "'." );
        }
        else
        {
            AppIOUtil.validateOutputFile( cla.getStringValue( OUTPUT_ARG, 0 ), cla.wasParsed( OVERWRITE_ARG ) );
        }
       
        // Get any unrecognized input arguments
        String[] urecognizedParameters = cla.getUrecognizedParameters(); 
        
        // Enforce that the list flag was specified
        if ( mode == MODE.LIST && ( urecognizedParameters.length != 0 ) )
        {
            AM.printErrorAndQuit( "Detected " + urecognizedParameters.length + " unrecognized arguments." );
        }

        // Enforce the number of command line arguments
        if ( mode == MODE.CLA_INPUT && urecognizedParameters.length < MIN_CLA_INPUT_ARG )
        {
            AM.printErrorAndQuit( "There must be at least " + MIN_CLA_INPUT_ARG + " arguments specified." );
        }

        // Store the filenames
        String[] filenames = null;

        // Read the filenames
        switch ( mode )
        {

            case LIST:
            {
                // Get the list filename
                String listFilename = cla.getStringValue( LIST_ARG, 0 );

                // Parse the filenames from the list
                AM.appendMessage( "Reading input filenames from the list '" + listFilename + "'" );
                // The filenames are read here only to validate them. _getInputFilenames reads the
                // list file a second time to get the names that are actually used.
                filenames = new StringListReader( new BufferedReader( new FileReader( listFilename ) ) ).readStringArray();
                AM.appendMessage( "Finished reading input filenames from the list '" + listFilename + "'" );
                break;

            }
            case CLA_INPUT:
            {
                // Parse the filenames as command line arguments
                AM.appendMessage( "Parsing input filenames from command line arguments" );
                filenames = cla.getUrecognizedParameters();
                AM.appendMessage( "Finished parsing input filenames from command line arguments" );
                break;
            }
            default:
            {
                throw new RuntimeException( "Bug!  Unhandled input mode." );
            }
        }

        // Make sure all inputs are specified properly
        for ( int i = 0; i < filenames.length; i++ )
        {
            AppIOUtil.validateInputFile( filenames[ i ] );
        }

        // This count check runs after every file has been validated, so a missing file is reported
        // before a count that is too low.
        if ( filenames.length < 2 )
        {
            AM.printErrorAndQuit( "You must specify at least two shapes to average." );
        }
    }
    
    /**
     * Returns the user-specified mode of operation.
     * 
     * @param cla
     *      Parsed command line arguments
     * @return
     *      User-specified mode of operation.
     */
    private static MODE _getMode( CommandLineArgumentList cla )
    {
        if ( cla.wasParsed( LIST_ARG ) )
        {
            return MODE.LIST;
        }
        
        // Parsing has already guaranteed that exactly one mode was given, so anything that is not
        // list mode is command line mode.
        return MODE.CLA_INPUT;
    }
    
    /**
     * Gets the user-specified format.
     * 
     * @param cla
     *      Parsed command line arguments
     * @return
     *      User-specified format
     */
    private static FORMAT _getFormat( CommandLineArgumentList cla )
    {
       // If both format flags were present, contour would win here. Parsing quits before this
       // point in that case, so the order does not affect the result.
       if ( cla.wasParsed( CONTOUR_ARG ) )
       {
           return FORMAT.CONTOUR;
       }
       else if ( cla.wasParsed( ASCII_ARG ) )
       {
           return FORMAT.ASCII_LIST;
       }
       else
       {
           return DEFAULT_FORMAT;
       }
    }
    
    /**
     * Get the input filenames that were specified by the user.
     * 
     * @param mode
     *      The user-specified input mode
     * @param cla
     *      Parsed command line arguments
     * @return
     *      The filenames of the input.
     * @throws FileNotFoundException
     *      If an input file is not found
     * @throws IOException
     *      If an IO error occurs.
     */
    private static String[] _getInputFilenames( MODE mode, CommandLineArgumentList cla ) throws FileNotFoundException, IOException
    {
        // The input filenames
        String[] filenames = null;
        
        switch( mode )
        {
            case LIST:
            {
                String listFilename = cla.getStringValue( LIST_ARG, 0 );
                filenames = new StringListReader( new BufferedReader( new FileReader( listFilename ) ) ).readStringArray();
                break;
            }
            case CLA_INPUT:
            {
                filenames = cla.getUrecognizedParameters();
                break;
            }
            default:
            {
                throw new RuntimeException( "Bug!" );
            }
        }
        
        return filenames;
    }
    
    /**
     * Creates the shapes that are specified by the file arguments.
     * 
     * @param filenames
     *          String array containing the filenames
     * @return
     *          Array of shapes
     * @throws IOException
     *          If there is an i/o error.
     */
    private static Shape[] _readShapes( String[] filenames ) throws IOException
    {
     // The number of shape files
        int numFiles = filenames.length;

        // Read the shapes
        AM.appendMessage( "Parsed Arguments" );
        AM.appendMessage( "Reading input shapes" );

        Shape[] shapes = new Shape[ numFiles ];

        for ( int i = 0; i < numFiles; i++ )
        {

            AM.appendMessage( "Reading shape " + ( i + 1 ) + " from '" + filenames[ i ] + "'" );

            // Streams are not closed after reading. One stream is opened per input file.
            shapes[ i ] = ShapeToolsReader.readShape( new BufferedInputStream( new FileInputStream( filenames[ i ] ), IO_BUFFER_SIZE ) );

            AM.appendMessage( "Read shape " + ( i + 1 ) );
        }

        AM.appendMessage( "Finished reading input shapes" );
        
        return shapes;
    }

    /**
     * Reads the array data that is specified by the filenames argument.
     * 
     * @param filenames
     *            The array of filenames
     * @return The input data.
     * @throws FileNotFoundException
     *             If an input file is not found.
     * @throws IOException
     *             If an IO error occurs.
     */
    private static float[][][] _readArrayData( String[] filenames ) throws FileNotFoundException, IOException
    {
        // Store the input data
        float[][][] inputData = new float[ filenames.length ][][];

        // Read the input array data from file
        for ( int i = 0; i < filenames.length; i++ )
        {
            // Each file becomes a rows-by-dimension array, with one row per point.
            inputData[ i ] = ArrayIO.readFloatArray2D( new BufferedReader( new FileReader( filenames[ i ] ), IO_BUFFER_SIZE ) );
        }

        return inputData;
    }

    /**
     * Interprets the array data and returns a list of lists of flatmap points.
     * 
     * @param inputData
     *            The input array data
     * @return The data interpreted in terms of points.
     */
    private static List<List<FlatMapPoint>> _createPointsFromArrayData( float[][][] inputData )
    {
        // The number of files parsed
        int numFiles;

        // The number of points in each shape
        int numPoints;

        // The dimension of each point
        int pointDim;

        // Check the data for consistency
        AM.appendMessage( "Checking data for consistency" );

        // Make sure there are at least two data files
        if ( inputData.length < 2 )
        {
            // This repeats the parse-time check on the input count, since this method can be given
            // any array.
            AM.printErrorAndQuit( "There must be at least two data files to average." );
        }

        // Store the dimension
        numFiles = inputData.length;
        // Only the first row of the prototype file sets the point dimension. The loop below checks
        // only the first row of each file, so a later row with fewer than two values throws an
        // index error while the points are built, not a consistency message. An empty file also
        // fails here, with an index error, before the zero-point check runs.
        numPoints = inputData[ PROTOTYPE_INDEX ].length;
        pointDim = inputData[ PROTOTYPE_INDEX ][ PROTOTYPE_INDEX ].length;

        // Make sure there are points
        if ( numPoints == 0 )
        {
            throw new IllegalArgumentException( "There must be at least one vertex in the shapes." );

        }

        // Make sure the points are either 2d or 3d
        if ( pointDim < DIM_2 || pointDim > DIM_3 )
        {
            throw new IllegalArgumentException( "The dimension of the points must be either two or three." );
        }

        // Make sure each shape has the same number of vertices.
        for ( float[][] fileData : inputData )
        {
            if ( fileData.length != numPoints )
            {
                throw new IllegalArgumentException( "Each data file must have the same number of points." );
            }

            // Only row zero of each file is compared against the prototype dimension. Other rows
            // are trusted to have the same width.
            if ( fileData[ PROTOTYPE_INDEX ].length != pointDim )
            {
                throw new IllegalArgumentException( "Each data file must have the same point dimension." );
            }
        }

        // Create associate point data
        List<List<FlatMapPoint>> points = new LinkedList<List<FlatMapPoint>>();

        // The outer list is indexed by vertex and each inner list by file. With 3 files of 10
        // points this gives 10 lists of 3 points each, which is the grouping the averaging step
        // expects.
        for ( int j = 0; j < numPoints; j++ )
        {
            // Create a tracker for the associated points
            List<FlatMapPoint> associatedPoint = new LinkedList<FlatMapPoint>();

            for ( int i = 0; i < numFiles; i++ )
            {
                // Create and initialize the point
                FlatMapPoint point = new FlatMapPoint( FLATMAP );
                
                // Only x and y are kept, since the flatmap is two dimensional. For three
                // dimensional input, z is validated below and then dropped.
                point.set( inputData[ i ][ j ][ 0 ], inputData[ i ][ j ][ 1 ] );

                associatedPoint.add( point );
                
                // The z check runs after the point has already been added to the list. Any nonzero
                // z still aborts the whole run, so that partial list is never used. The tolerance
                // allows a magnitude up to 0.0001, so a z of 0.00005 passes and a z of 0.001
                // fails.
                if ( pointDim == DIM_3 && ( Math.abs( inputData[ i ][ j ][ Z_INDEX ] ) > EPSILON ) )
                {
                    throw new IllegalArgumentException( "Three dimensional shapes are expected to have a zero-valued z coordinate." );
                }
            }

            // Store the points
            points.add( associatedPoint );

        }

        AM.appendMessage( "Finished data for consistency" );

        return points;
    }
    
    /**
     * Creates the points from input shapes.
     * 
     * @param shapes
     *           The input contours.
     * @return
     *          The points that are represented by the contours.
     */
    private static List<List<FlatMapPoint>> _createPointsFromShapes( Shape[] shapes )
    {
     // Check the data for consistency
        AM.appendMessage( "Checking shapes for consistency" );

        // The prototype must be non-null before its vertices are read below. Null entries at other
        // positions are caught in the loop that follows.
        if ( ( shapes == null ) || ( shapes.length < 2 ) || ( shapes[ PROTOTYPE_INDEX ] == null ) )
        {
            throw new IllegalArgumentException( "There must be at least two shapes in the array." );
        }

        // Determine the dimension of the shape and the number of shapes
        int numFiles = shapes.length;
        // The first shape sets the vertex count and the dimension that every other shape must
        // match.
        int numShapeVertices = shapes[ PROTOTYPE_INDEX ].getVertices().size();
        int pointDim = shapes[ PROTOTYPE_INDEX ].getVertices().getPointDimensions();

        // Make sure there are points
        if ( numShapeVertices == 0 )
        {
            throw new IllegalArgumentException( "There must be at least one vertex in the shapes." );

        }

        // Make sure the points are either 2d or 3d
        if ( pointDim < DIM_2 || pointDim > DIM_3 )
        {
            throw new IllegalArgumentException( "The dimension of the points must be either two or three." );
        }

        // Make sure each shape has the same number of vertices.
        for ( Shape shape : shapes )
        {
            if ( shape == null )
            {
                throw new IllegalArgumentException( "The array must not contain null shapes." );
            }
            if ( shape.getVertices().size() != numShapeVertices )
            {
                throw new IllegalArgumentException( "The shapes must have the same number of vertices." );
            }
            if ( shape.getVertices().getPointDimensions() != pointDim )
            {
                throw new IllegalArgumentException( "The shapes must have the same vertex dimension." );
            }
        }

        // The points as specified by the shape vertices
        List<List<FlatMapPoint>> points = new LinkedList<List<FlatMapPoint>>();
        
        // Arrays for storing the coordinates of a point
        float[] coords = new float[ pointDim ];

        // Read the corresponding points for the shapes
        for ( int vertexIndex = 0; vertexIndex < numShapeVertices; vertexIndex++ )
        {
            List<FlatMapPoint> associatedPoint = new LinkedList<FlatMapPoint>();
            
            for ( int shapeIndex = 0; shapeIndex < numFiles; shapeIndex++ )
            {
                // One coords buffer is reused for every vertex. This works only because point.set
                // copies out the x and y values before the next getPoint call overwrites the
                // buffer.
                shapes[ shapeIndex ].getVertices().getPoint( vertexIndex, coords );
                
                // Create and initialize the point
                FlatMapPoint point = new FlatMapPoint( FLATMAP );
                
                point.set( coords[ 0 ], coords[ 1 ] );

                associatedPoint.add( point );
                
                if ( pointDim == DIM_3 && ( Math.abs( coords[ Z_INDEX ] ) > EPSILON ) )
                {
                    throw new IllegalArgumentException( "Three dimensional shapes are expected to have a zero-valued z coordinate." );
                }
            }
            
            // Store the points
            points.add( associatedPoint );
            
        }
        
        AM.appendMessage( "Finished checking shapes for consistency" );
        
        return points;
    }

    /**
     * Returns the average of each set of points represented by the input list.
     * 
     * @param points
     *          Set of points for each point index.  Each list must contain points that are defined on the same flatmap.
     * @return
     *          The average of each set of points in the input list.
     */
    private static List<FlatMapPoint> _computeAverage( List<List<FlatMapPoint>> points )
    {
        AM.appendMessage( "Computing average coordinates" );
        
        // Compute the average coordinates
        List<FlatMapPoint> average = new LinkedList<FlatMapPoint>();

        for ( List<FlatMapPoint> associatedPoints : points )
        {
            // Create space for the average coordinates
            FlatMapPoint meanPoint = new FlatMapPoint( FLATMAP );

            // Compute the average coordinates
            FlatMapStatistics.mean( associatedPoints, meanPoint );

            // Store the coordinates
            average.add( meanPoint );
        }
        
        AM.appendMessage( "Computed average coordinates" );
        
        return average;
        
    }

    /**
     * Writes out the contour that is represented by the input points.
     * 
     * @param outputFilename
     *          Filename of the output.
     * @param points
     *          Points that are drawn in order.
     * @param prototype
     *          Prototype shape that is used for some of the parameter values of the output.
     * @throws IOException
     *          If there is an IO error.
     */
    private static void _writeOutputShape( String outputFilename, List<FlatMapPoint> points, Shape prototype ) throws IOException
    {
        // Get the coordinates of the points.
        float[][] coords = PrimitiveOperations.toDimNumFloatArray( points );

        // Create the coordinates for the output
        int numVertices = prototype.getVertices().size();
        // The output is always written as three dimensional, with z set to zero. The row size
        // given here is replaced on the next lines, so only the length of the third row matters.
        float[][] contourCoords = new float[ DIM_3 ][ numVertices ];
        // These rows come from the averaged points, one entry per vertex. They have length
        // numVertices because every shape was checked to have the same vertex count as the
        // prototype.
        contourCoords[ 0 ] = coords[ 0 ];
        contourCoords[ 1 ] = coords[ 1 ];
        contourCoords[ Z_INDEX ] = new float[ numVertices ];
        
        // Set the vertex data
        prototype.getVertices().setPoints( contourCoords );

        // Write out the contour file
        AM.appendMessage( "Writing average shape '" + outputFilename + "'" );

        // Write the shape
        OutputStream out = new BufferedOutputStream( new FileOutputStream( outputFilename ) );
        // The output file type is taken from the prototype shape, so the output is written in the
        // same format as the first input.
        ShapeToolsWriter.write( prototype, FileTypes.getType( prototype ), out );
        // The stream is not closed if the write throws an exception.
        out.close();

        AM.appendMessage( "Wrote average shape '" + outputFilename + "'" );
    }

    /**
     * Writes out the input points to file.
     * 
     * @param outputFilename
     *            Filename of the output.
     * @param points
     *            Points that are written.
     * @throws IOException
     *             If there is an IO error.
     */
    private static void _writeOutputArrayData( String outputFilename, List<FlatMapPoint> points ) throws IOException
    {
        // This is the point-major layout, one row per averaged point. The shape writer uses the
        // dimension-major form instead.
        float[][] array = PrimitiveOperations.toNumDimFloatArray( points );

        AM.appendMessage( "Writing average dta '" + outputFilename + "'" );

        // Get the print stream
        PrintStream out = new PrintStream( new BufferedOutputStream( new FileOutputStream( outputFilename ), IO_BUFFER_SIZE ) );

        // Write the data
        ArrayIO.writeArray( array, out );

        // Close the output stream
        out.close();

        AM.appendMessage( "Wrote average data '" + outputFilename + "'" );
    }

    /**
     * This prints the version of the application to the standard output.
     */
    private static void _printVersion()
    {
        System.out.println( NAME + ", Version: " + VERSION );
        System.exit( 0 );
    }

    /**
     * This prints the command line argument usage information to the standard output.
     * 
     * @param cla
     *            The arguments that are read by the application and whose usage will be printed.
     */
    private static void _printUsage( CommandLineArgumentList cla )
    {
        // Header of the usage
        String usageHeader = "Usage: java -jar FlatMapAverager.jar [options] (input) -output outputFilename" + NEWLINE ;

        // Create the usage
        CommandLineFormatter formatter = new CommandLineUsageFormatter( usageHeader, cla, "" );

        // Print the usage
        System.out.println( formatter.format() );

        // Print the description
        _printDescription();

        // Printing the usage always exits with status zero. The no-arguments path exits with
        // status one right after this call returns, so that call never comes back.
        System.exit( 0 );
    }

    /**
     * Prints the application description.
     */
    private static void _printDescription()
    {
        System.out.println( "DESCRIPTION:" );
        System.out.println();

        String intro = "This application computes the average of a set of points that are defined on a flatmap.";
        
        String inputFormating = "The input data filenames are specified by either a line-delimited list of files, or by command line arguments.  " +
        		"Ifyou wish to use a list, the flag '-list' must be used with the filename of the list following the flag.  " +
        		"If you wish to specify the input as command line arguments, the flag '-filenames' must be used with the input filenames following the flag.  Either a ShapeTools-compatible contour or line delimited ascii list of points may be used as input.  " +
        		"Since the flatmap is two dimensional, the shapes should either have two  dimensional vertices or three dimensional vertices with a zero-valued z-coordinate.  If using an ascii list, the points must have dimension two.  The output file format will match the format of the input arguments." ;
        
        String mathematicalFormating = "The average is computed in a tangent space of the octahedral manifold.  Given a set of points in the manifold, the optimal chart is chosen to map the points to its tangent space.  Once the points have been projected to the tangent space, their average is computed in the usual euclidean sense.";
        System.out.println( AppIOUtil.wrap( intro, LINE_WIDTH ) + NEWLINE + AppIOUtil.wrap( inputFormating , LINE_WIDTH ) + NEWLINE
                + AppIOUtil.wrap( mathematicalFormating, LINE_WIDTH ) );
        
    }

    /**
     * Describes the mode of operation
     */
    private static enum MODE
    {
        /** File input from a list */
        LIST,

        /** File input from command line arguments */
        CLA_INPUT;
    }

    /**
     * Description of the file format.
     */
    private static enum FORMAT
    {
        /** Ascii list of n-dimensional points */
        ASCII_LIST,

        /** ShapeTools-compatible shape format */
        CONTOUR;
    }
}
