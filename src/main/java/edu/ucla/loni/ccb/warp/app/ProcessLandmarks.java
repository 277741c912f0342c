/*
 * Reads two landmark files, a reference and a target, as 2-D float arrays, optionally rounds each
 * one on its own flag, and writes them to two output files. The work runs in a fixed order:
 * `_createCla` builds the accepted arguments, and `_parseCla` parses them, handles the
 * informational flags, and validates all four filenames. Only then does `main` read, round and
 * write. The shared `AM` messenger carries the progress and error messages, and any exception in
 * `main` is reported by type through `printErrorAndQuit`.
 */
package edu.ucla.loni.ccb.warp.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.io.ArrayIO;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Processes landmarks.
 *
 */
public class ProcessLandmarks
{
    
    /**  Application name. */
    public static final String NAME = "ProcesLandmarks";
        
    /**  Application version. */
    public static final String VERSION = "1.0";
        
    /** Debug argument identifier. */
    public static final String DEBUG_ARG = "-debug";
        
    /** Overwrite argument identifier. */
    public static final String OVERWRITE_ARG = "-overwrite";

    /** The line width of the usage output. */
    public static final int LINE_WIDTH = 80;
        
    /** Identifies the output reference landmarks filename argument. */
    public static final String REF_OUTPUT_ARG = "-output_ref";
    
    /** Identifies the output target landmarks filename argument. */
    public static final String TAR_OUTPUT_ARG = "-output_tar";
    
    /** Identifies the input target landmarks filename argument. */
    public static final String TAR_INPUT_ARG = "-input_tar";
    
    /** Identifies the input reference landmarks filename argument. */
    public static final String REF_INPUT_ARG = "-input_ref";
    
    /** Identifies the 'round reference landmarks' argument. */
    public static final String ROUND_REF_ARG = "-round_ref";
    
    /** Identifies the 'round target landmarks' argument. */
    public static final String ROUND_TAR_ARG = "-round_tar";
    
    /** The usage argument title. */
    public static final String USAGE_TITLE = NAME + " Usage";
       
    /** Application Messenger. */
    private static final AppMessenger AM
        = AppMessenger.getSingleton();
        
        
    /**
     * Runs parse, read, optional round and write as one try block, so a failure at any stage skips
     * every later stage and goes to the matching catch.
     */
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
            // The list must hold every accepted argument before parsing, because `_parseCla` looks
            // values up by these same identifiers.
            CommandLineArgumentList cla = _createCla();
            // When this returns, the input files have passed `validateInputFile` and the output
            // files have passed `validateOutputFile`, before anything is read or written; the
            // usage, version, pipeline and TWiki paths call `System.exit` instead of returning.
            _parseCla( args, cla );    
                     
            // Index 0 is the single value that each filename argument is declared to take in
            // `_createCla`.
            String tar_input_filename 
                = cla.getStringValue( TAR_INPUT_ARG, 0 );
            String ref_input_filename
                = cla.getStringValue( REF_INPUT_ARG, 0 );
            
            String ref_output_filename
                = cla.getStringValue( REF_OUTPUT_ARG, 0 );
            String tar_output_filename
                = cla.getStringValue( TAR_OUTPUT_ARG, 0 );
            
            //  1. Read the landmarks.
            AM.appendMessage( "Reading reference landmarks"
                + " from " + ref_input_filename );
            // The reference array is read in full before the target file is opened, so a missing
            // target is reported only after the reference has been read.
            float[][] ref_landmarks
                = ArrayIO.readFloatArray2D(
                    new BufferedReader( new FileReader(
                    ref_input_filename ) ) );
            AM.appendMessage( "Read reference landmarks" );
            
            AM.appendMessage( "Reading target landmarks"
                + " from " + tar_input_filename );
            float[][] tar_landmarks
                = ArrayIO.readFloatArray2D(
                    new BufferedReader( new FileReader(
                    tar_input_filename ) ) );
            AM.appendMessage( "Read target landmarks" );
            
            //  2. Optionally round.
            if ( cla.wasParsed( ROUND_REF_ARG ) )
            {
                // The reference and target flags are independent, so either set, both or neither
                // may be rounded.
                AM.appendMessage( "Rounding reference landmarks" );
                _round( ref_landmarks );
                AM.appendMessage( "Rounded reference landmarks" );
            }
            if ( cla.wasParsed( ROUND_TAR_ARG ) )
            {
                AM.appendMessage( "Rounding target landmarks" );
                _round( tar_landmarks );
                AM.appendMessage( "Rounded target landmarks" );
            }
            
            // 3.  Write the updated landmarks.
            AM.appendMessage( "Writing reference landmarks"
                + " to " + ref_output_filename );
            // The output stream sits on a 64 KiB buffer sized by `IO_BUFFER_SIZE`.
            PrintStream ps = new PrintStream(
                new BufferedOutputStream(
                    new FileOutputStream(
                        ref_output_filename ),
                    IO_BUFFER_SIZE ) );
            ArrayIO.writeArray( ref_landmarks, ps );
            // Closing flushes the buffer; without it the tail of the array could stay in memory
            // and never reach the file.
            ps.close();
            AM.appendMessage( "Wrote reference landmarks" );
            
            AM.appendMessage( "Writing target landmarks"
                + " to " + tar_output_filename );
            // The reference output is already complete on disk when this stream is opened, so a
            // failure from here on leaves only that one file written.
            ps = new PrintStream(
                new BufferedOutputStream(
                    new FileOutputStream(
                        tar_output_filename ),
                    IO_BUFFER_SIZE ) );
            ArrayIO.writeArray( tar_landmarks, ps );
            ps.close();
            AM.appendMessage( "Wrote target landmarks" );
            
            am.appendMessage( "Finished" );
        }
        catch ( FileNotFoundException e )
        {
            // `cla` is declared inside the try block and is out of scope here, so the debug flag
            // is found by scanning the raw `args`; this also works when parsing itself threw.
            if ( AppIOUtil.contains( args, DEBUG_ARG ) )
            {
                e.printStackTrace();
            }
            // This catch must come before the `IOException` one, because `FileNotFoundException`
            // is a subclass of it and would otherwise be unreachable.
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
            // Catches anything not caught above, such as runtime errors from parsing or from
            // reading malformed array text.
            if ( AppIOUtil.contains( args, DEBUG_ARG ) )
            {
                e.printStackTrace();
            }
            am.printErrorAndQuit( "Error: " + e.getMessage() );
        }
    }
        
    
    
    /**  Rounds the landmarks. */
    private static void _round( float[][] l )
    {
        // Rounds in place, so the caller's array itself is changed; an empty array skips the outer
        // loop and never touches `l[0]`.
        for ( int i = 0; i < l.length; i++ )
        {
            // Every row is walked to the width of the first row, so all rows are expected to have
            // that same length.
            for ( int j = 0; j < l[0].length; j++ )
            {
                // `Math.round` on a float returns the nearest int, with halves going up: 2.5
                // becomes 3.0, -2.5 becomes -2.0 and 1.4 becomes 1.0, each stored back as a float.
                l[i][j] = Math.round( l[i][j] );
            }
        }
    }
    
    /**
     * Builds the argument list: two bare flags for overwrite and debug, two bare rounding flags,
     * and four filename arguments that each take one value, with the two output filenames marked
     * by `setOutput`.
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
        
        
        // Add the reference input filename argument. 
        arg = new CommandLineArgument(
            REF_INPUT_ARG, true, 1,
            "Specifies the input reference landmark filename.",
            File.class );
        allowedArgs.add( arg );
        
        // Add the target input filename argument. 
        arg = new CommandLineArgument(
            TAR_INPUT_ARG, true, 1,
            "Specifies the input target landmark filename.",
            File.class );
        allowedArgs.add( arg );
        
        // Add the round target landmarks argument. 
        arg = new CommandLineArgument(
            ROUND_TAR_ARG, false, 0,
            "Specifies that the target landmarks should be rounded.",
            Boolean.class );
        allowedArgs.add( arg );

        // Add the round reference landmarks argument. 
        arg = new CommandLineArgument(
            ROUND_REF_ARG, false, 0,
            "Specifies that the reference landmarks should be rounded.",
            Boolean.class );
        allowedArgs.add( arg );
        
        // Add the Target output filename argument. 
        arg = new CommandLineArgument(
            TAR_OUTPUT_ARG, true, 1,
            "Specifies the output target landmark filename.",
            File.class );
        arg.setOutput( true );
        allowedArgs.add( arg );
        
        // Add the reference output filename argument. 
        arg = new CommandLineArgument(
            REF_OUTPUT_ARG, true, 1,
            "Specifies the output reference landmark filename.",
            File.class );
        arg.setOutput( true );
        allowedArgs.add( arg );
        
        // The `-version`, `-help`, `-verbose`, `-pipeline` and `-twiki` flags tested in
        // `_parseCla` are not added here.
        return allowedArgs;
    }
    
    /**
     * Parses the arguments, handles the first matching informational flag, enables verbose output,
     * then validates the two inputs before the two outputs and rejects leftover parameters.
     */
    private static void _parseCla(
        String[] arguments, CommandLineArgumentList allowedArgs )
        throws IOException
    {
        //  Parse the arguments and process.
        allowedArgs.parseArgumentsList( arguments );
        // Parsing runs before this check, so an empty `args` still goes through
        // `parseArgumentsList` before the usage is printed.
        if ( arguments.length == 0 )
        {
            //  If no arguments were passed, then print the usage.
            _printUsage( allowedArgs );
            System.exit( 0 );
        }
        else if ( allowedArgs.wasParsed( "-version" ) )
        {
            _printVersion();
        }
        else if ( allowedArgs.wasParsed( "-help" ) )
        {
            _printUsage( allowedArgs );
        }
        else if ( allowedArgs.wasParsed( "-pipeline" ) )
        {
            // Writes a descriptor built from `allowedArgs` and then exits, so no file checks or
            // processing follow.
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
            // Verbose is switched on only here, so the messages appended earlier in `main` are
            // sent before this flag takes effect.
            AM.setVerbose( true );
        }
        
        // Get the reference input data structure filename
        // and validate that the file can be read.
        String filename
            = allowedArgs.getStringValue( REF_INPUT_ARG, 0 );
        // Each filename is checked in turn, reference input first and then target input, so an
        // error names the first bad file in that order.
        AppIOUtil.validateInputFile( filename );
        AM.appendMessage( "Parsed reference landmark input data"
            + " filename '" + filename + "'" );
        
        // Get the target input data structure filename
        // and validate that the file can be read.
        filename
            = allowedArgs.getStringValue( TAR_INPUT_ARG, 0 );
        AppIOUtil.validateInputFile( filename );
        AM.appendMessage( "Parsed target landmark input data"
            + " filename '" + filename + "'" );

        // Get the reference output filename
        filename
            = allowedArgs.getStringValue( REF_OUTPUT_ARG, 0 );
        // Passing whether `-overwrite` was parsed lets `validateOutputFile` decide if an existing
        // output file may be replaced; both outputs share that one flag.
        AppIOUtil.validateOutputFile(
            filename, allowedArgs.wasParsed( OVERWRITE_ARG ) );
        AM.appendMessage( "Parsed reference landmark output"
            + " filename '" + filename + "'" );
            
        // Get the target output filename
        // and validate that the file can be written to.
        filename
            = allowedArgs.getStringValue( TAR_OUTPUT_ARG, 0 );
        AppIOUtil.validateOutputFile(
            filename, allowedArgs.wasParsed( OVERWRITE_ARG ) );
        AM.appendMessage( "Parsed target landmark output"
            + " filename '" + filename + "'" );
        
        // This check runs after all four filename checks, so a bad filename is reported before any
        // unrecognized arguments are.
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
        // Exits right after printing, so `_parseCla` never reaches the file checks on the version
        // path.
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
        // The header lists the four filename arguments, ending with a semicolon; the formatter
        // appends the per-argument help below it.
        String usageHeader = "Usage: java -jar "
            + NAME + ".jar [options]"
            + " -input_ref input_ref.lm"
            + " -input_tar input_tar.lm"
            + " -output_ref output_ref.lm"
            + " -output_tar output_tar.lm;";
        CommandLineFormatter formatter
            = new CommandLineUsageFormatter(
                usageHeader, allowedArgs, "" );
        System.out.println( formatter.format() );
        _printDescription();
        // Exits after the description, which ends the process both on the empty-arguments path and
        // on the help path.
        System.exit( 0 );
    }
 
    
    /** Prints the application description to stdout. */
    private static void _printDescription()
    {
        // The description text is wrapped to `LINE_WIDTH`, which is 80 columns.
        System.out.println( "DESCRIPTION:" );
        System.out.println();
        System.out.println( AppIOUtil.wrap(
            "This application processes landmarks."
            + "  See the argument flag list for an enumeration of "
            + "the processing available."
            , LINE_WIDTH ) );
    }
    
    
    /**
     * Byte size of the `BufferedOutputStream` used for both landmark outputs in `main`; a static
     * final may be read there even though it is declared further down.
     */
    private static final int IO_BUFFER_SIZE = 65536;
}
