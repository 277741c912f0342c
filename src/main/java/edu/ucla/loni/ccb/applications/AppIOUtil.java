package edu.ucla.loni.ccb.applications;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class AppIOUtil {
    // begins with # and ends with end-of-line

    public static final String COMMENT = "#";     ///-: constant

    /**
     * Read a list of files from a specified file. Blank lines, or lines beginning with '#' are skipped.
     * @param list
     * @return
     * @throws java.io.IOException
     */
    public static File[] readFileList( String list ) throws IOException {
        return readFileList( new File( list ) );
    }

    /**
     * Read a list of files from a specified file. Blank lines, or lines beginning with '#' are skipped.
     * @param list
     * @return
     * @throws java.io.IOException
     */
    public static File[] readFileList( File list ) throws IOException {
        // Each non-blank line becomes one File relative to the working directory; order and
        // duplicates are kept as read.
        String input = null;    //-: variable
        Vector<File> tempStorage = new Vector<File>();     //-: variable

        try {   // try to read the file list
            // The reader is never closed, so every call leaves the list file handle open until
            // garbage collection.
            BufferedReader in = new BufferedReader( new FileReader( list ) );     //-: variable
            while ( (input = in.readLine()) != null ) {     // For each line
                input = input.trim();    //-: assignment (+)

                // Lines are trimmed first, so indented "#" lines are comments and surrounding
                // spaces in file names are lost.
                if( input.length() > 0 && !input.startsWith( COMMENT )) {   // Ignore blank lines and comments.
                    tempStorage.add( new File( input ) );     //-: invocation (+)
                }
            }   // end for each line
        }   // end read file list
        catch ( FileNotFoundException e ) {    // If file was not found, rethrow
            // Rethrown as a plain IOException so callers see one exception type; the original
            // cause is not attached.
            throw new IOException( e.getLocalizedMessage() );      //-: invocation (+)
        }

        File[] files = new File[0];     //-: assignment
        files = tempStorage.toArray( files );   //-: assignment

        return files;
    }

    /**
     * Read a list of files from a specified directory.
     * The ShapeToolsFilenameFilter is used to filter out non-shape tools text files.
     * @param directory
     * @return
     * @throws java.io.IOException
     */
	public static File[] readFileList( File directory, boolean filterShapeToolsFiles ) throws IOException {
       // Checked up front because listFiles returns null rather than throwing for a non-directory.
       if ( ! directory.isDirectory() ) {  //-: conditional
            throw new IOException( "Not a directory: " + directory );     //-: invocation (+)
        }

        File[] files = null;    //-: assignment

        if ( filterShapeToolsFiles ) {  //-: conditional
            ShapeToolsFilenameFilter filter = new ShapeToolsFilenameFilter();  //-: variable
            files = directory.listFiles( filter );   //-: invocation (+)
        } else {
            files = directory.listFiles();      //-: invocation (+)
        }

        // May still be null if the directory cannot be read.
        return files;
    }

    /**
     * Read a list of files from a specified directory.
     * @param directory
     * @param filter
     * @return
     * @throws IOException
     */
    public static File[] readFileList( File directory, FilenameFilter filter ) throws IOException {
       if ( ! directory.isDirectory() ) {     // If it is not a directory.
            throw new IOException( "Not a directory: " + directory );     //-: invocation (+)
        }

        File[] files = directory.listFiles( filter );       //-: invocation (+)

        // May be null if the directory cannot be read; callers must check before use.
        return files;
    }

    /**
     * Throws IllegalArgumentException when the array is empty, since nextInt requires a positive
     * bound.
     */
    public static File pickRandomFile( File[] files ) {
        Random random = new Random();        //-: variable
        int numFiles = files.length;     //-: assignment
        int which = random.nextInt( numFiles );      //-: assignment

        return files[ which ];
    }

	public static void validateOutputFile( String filename, boolean overwrite )
		throws IOException
		{
			// Passes when the file does not exist or overwrite is set; it does not create or test
			// the file itself.
			if ( ( filename == null ) || ( filename.length() == 0 ) )   //-: conditional (+)
			{   // If file is not specified.
				throw new IOException( "Output file not set." );    //-: invocation (+)
			}

			File file = new File( filename );  //-: variable

			if ( file.exists() && ! overwrite )    //-: conditional
			{   // File exists.
				throw new IOException( "File " + filename + " exists but " +
									   "the program is not set to overwrite." );    //-: invocation (+)
			}

			File parent = file.getParentFile();     //-: variable
                        // A bare file name has no parent, so the working directory is taken as the
                        // output directory.
                        if( parent == null ) {
                            parent = new File ( System.getProperty( "user.dir" ));
                        }

			if ( ! parent.exists() )    //-: conditional
			{   // Directory is not found.
				throw new IOException( "Output directory not found: " + parent );   //-: invocation (+)
			}

			if ( ! parent.canWrite() )    //-: conditional
			{   // Directory is not writable.
				throw new IOException( "Cannot write into output directory: " + parent );   //-: invocation (+)
			}
		}

	public static void validateInputFile( String filename ) throws IOException {
		validateInputFile( new File( filename ) );
    }
	
    public static void validateInputFile( File file ) throws IOException {
        // File.toString never returns null; only the empty path case can trigger this check.
        if ( ( file.toString() == null ) || file.toString().equals( "" ) ) {  //-: conditional
            throw new IOException( "Input file not set." );       //-: invocation (+)
        }

        if ( ! file.exists() ) {     //-: conditional
            throw new IOException( "Nonexistent file " + file );      //-: invocation (+)
        }

        if ( ! file.canRead() ) {    //-: conditional
            throw new IOException( "Cannot read file " + file );      //-: invocation (+)
        }
    }
	
    /**
     * Throws an exception if the output directory is not writeable.
     * @param directory
     * @throws IOException
     */
    public static void validateOutputDirectory( String directory ) throws IOException {
        validateOutputDirectory( new File ( directory ) );
    }
    
    /**
     * Throws an exception if the output directory is not writeable.
     * @param file
     * @throws IOException
     */
    public static void validateOutputDirectory( File file ) throws IOException {
        // The message says "file" although this validates a directory; existence and writability
        // are checked, not that it is a directory.
        if ( ( file.toString() == null ) || file.toString().equals( "" ) ) {  //-: conditional
            throw new IOException( "Output file not set." );       //-: invocation (+)
        }

        if ( ! file.exists() ) {     //-: conditional
            throw new IOException( "Output directory not found: " + file );      //-: invocation (+)
        }

        if ( ! file.canWrite() ) {    //-: conditional
            throw new IOException( "Cannot write into output directory: " + file );      //-: invocation (+)
        }
    }
    
    /**
     * Tests to see if a list of args contains the specified argument.
     */
    public static boolean contains( String[] args, String pattern ) {     //-: method
        // Null entries inside args are not checked and would throw on equals.
        if ( ( args == null ) || ( pattern == null ) ) {  //-: conditional 
            throw new IllegalArgumentException( "The arguments must not be null." );      //-: invocation (+)
        }   // end check null pointers.

        for ( int i = 0; i < args.length; i++ ) {   // For each arg.
            if ( args[ i ].equals( pattern ) ) {    //-: conditional
                return true;    // Return true.
            }   // end if found
        } // end for each arg

        return false;
    }

	/**
	 * Create a wrapped version of a String so that lines contain no more than linewidth
	 * characters.
	 * @param string
	 * @param linewidth
	 * @return
	 */
    public static String wrap( String string, int linewidth ) {    //-: method
        if ( string ==  null ) {    //-: conditional
            throw new IllegalArgumentException( "The argument cannot be null." );    //-: invocation (+)
        }

        if ( linewidth <= 0 ) {    //-: conditional
            throw new IllegalArgumentException( "The line width must be positive." );    //-: invocation (+)
        }

        StringBuffer in = new StringBuffer( string );   //-: variable
        StringBuffer out = new StringBuffer();  //-: variable
        String newline = System.getProperty( "line.separator" );    //-: variable
        int index;  //-: variable

        // Existing line breaks are replaced by spaces, so words on either side stay apart,
        // e.g. "a" + newline + "b" becomes "a b".
        while ( ( index = in.indexOf( newline) ) != -1 ) {    //-: conditional (+)
            in.replace( index, index + newline.length(), " " );    //-: invocation (+)
        }

        int currentWidth = 0;  //-: variable
        // Splitting on single spaces makes consecutive spaces produce empty words, each adding a
        // blank of width one.
        String[] split = in.toString().split( " " );   //-: variable

        for ( int i = 0; i < split.length; i++ ) {  //-: conditional
            // A word longer than linewidth still goes on its own line unbroken, and when it comes
            // first a leading newline is emitted.
            if ( currentWidth + split[ i ].length() > linewidth ) {     // If we've gone over linewidth.
                currentWidth = 0;   // Reset width to 0.    //-: assignment
                out.append( newline );  // Append newline. //-: invocation (+)
           }  // end if over linewidth.

            out.append( split[ i ] );                    //-: invocation (+)
            // Sentence ends get two spaces, and trailing spaces are counted toward width, e.g.
            // "end." adds 6.
            if ( split[ i ].endsWith( "." ) ) {     // If it is the end of a sentence.
                out.append( "  " );                     //-: invocation (+)
                currentWidth += split[ i ].length() + 2;    //-: aug. assignment
            } else {        // else not the end of a sentence.
                out.append( " " );                   //-: invocation (+)
                currentWidth += split[ i ].length() + 1;    //-: aug. assignment
            }   // end if
        }   // end for

        // The result always ends with a newline, even for an empty input string.
        out.append( newline );      //-: invocation (+)

        return out.toString();      //-: invocation (+)
    }

	/**
	 * Split a string into a number of shorter strings divided by newlines.
	 * @param string
	 * @param linewidth
	 * @return
	 */
    public static String[] splitWidth( String string, int linewidth ) {
        String newline = System.getProperty( "line.separator" );    //-: variable
        String splitByNewline = AppIOUtil.wrap( string, linewidth );  //-: variable

        // StringTokenizer treats each separator character as a delimiter and drops empty tokens,
        // so blank lines vanish from the result.
        StringTokenizer sTok = new StringTokenizer( splitByNewline, newline );  //-: variable
        int numLines = sTok.countTokens();  //-: variable
        String[] outputTable = new String[ numLines ];  //-: variable

        for ( int i = 0; i < numLines; i++ ) {  //-: conditional
            outputTable[ i ] = sTok.nextToken();    //-: invocation (+)
        }  // end for

        return outputTable;
    }
}  // end public class
