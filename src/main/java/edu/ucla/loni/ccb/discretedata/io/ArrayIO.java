package edu.ucla.loni.ccb.discretedata.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

/**
 * This class implements static methods to read and write 1D and 2D arrays
 * of float's.  The Javadoc for each method indicates the format for the
 * array.
 */
public final class ArrayIO {
	
	private static final int ZERO = 0;

    /** The comment flag indicates a comment in the file. */
    public static final char COMMENT = '#';

    /** The tab character. */
    public static final char TAB = '\t';

    /** The space character. */
    public static final char SPACE = ' ';

    /** The newline character. */
    public static final char NEWLINE = System.getProperty( "line.separator" ).charAt( 0 );

    /** The default delimiter. */
    public static final char DEFAULT_DELIMITER = SPACE;
	
    /* Array I/O implementations
     *************************************************************************/

    /**
     * Reads a 2D float array from a stream.  The elements are whitespace delimited,
     * unless modified by COMMENTS.  The end of the region is delineated by the end of
     * the array.
     *
     * @param input the input stream to read
     * @return a 2D array of floats
     * @throws IOException if the format is incorrect, or the array is not 2D
     */
    public static float[][] readFloatArray2D( BufferedReader input ) throws IOException
    {
        return readFloatArray2D( input, DEFAULT_DELIMITER );
    }

    /**
     * Reads a 2D float array from a stream.  The elements are delimited by a single
     * character.  The end of the region is delineated by the end of the array.
     *
     * @param input the input stream to read
     * @param delimiter the string which delimits tokens within a line
     * @return a 2D array of floats
     * @throws IOException if the format is incorrect, or the array is not 2D
     */
    public static float[][] readFloatArray2D( BufferedReader input, char delimiter ) throws IOException
    {
        // Rows are gathered until the end of the stream, because the row count is not known until
        // then.
        final List _array_list = new LinkedList();
        float[] _row = readFloatArray( input, delimiter );

        // A stream that is empty, or holds only blank and comment lines, yields no first row.
        if( _row == null )
            throw new IOException( "No array found." );

        final int _row_length = _row.length;

        while( _row != null ) {
            _array_list.add( _row );

            // Every row must match the length of the first one. The count in the message is
            // 1-based, so a short third row reports array 3.
            if( _row.length != _row_length )
                throw new IOException( "Error at array " + _array_list.size() + ".  Expected all arrays to have equal length" );

            _row = readFloatArray( input, delimiter );
        }

        // The list holds exactly this many rows, so toArray fills this array in place, and the
        // inner rows allocated here are replaced by the rows that were read.
        final float[][] _array = new float[_array_list.size()][_row_length];

        return( (float[][])_array_list.toArray( _array ) );
    }

    /**
     * Reads a 2D double array from a stream.  The elements are whitespace delimited,
     * unless modified by COMMENTS.  The end of the region is delineated by the end of
     * the array.
     *
     * @param input the input stream to read
     * @return a 2D array of doubles
     * @throws IOException if the format is incorrect, or the array is not 2D
     */
    public static double[][] readDoubleArray2D( BufferedReader input ) throws IOException
    {
        return readDoubleArray2D( input, DEFAULT_DELIMITER );
    }

    /**
     * Reads a 2D double array from a stream.  The elements are delimited by a single
     * character.  The end of the region is delineated by the end of the array.
     *
     * @param input the input stream to read
     * @param delimiter the string which delimits tokens within a line
     * @return a 2D array of doubles
     * @throws IOException if the format is incorrect, or the array is not 2D
     */
    public static double[][] readDoubleArray2D( BufferedReader input, char delimiter ) throws IOException
    {
        // The same rules apply as in readFloatArray2D: rows are gathered to the end of the stream
        // and each must match the first row's length.
        final List _array_list = new LinkedList();
        double[] _row = readDoubleArray( input, delimiter );

        if( _row == null )
            throw new IOException( "No array found." );

        final int _row_length = _row.length;

        while( _row != null ) {
            _array_list.add( _row );

            if( _row.length != _row_length )
                throw new IOException( "Error at array " + _array_list.size() + ".  Expected all arrays to have equal length" );

            _row = readDoubleArray( input, delimiter );
        }

        final double[][] _array = new double[_array_list.size()][_row_length];

        return( (double[][])_array_list.toArray( _array ) );
    }

    /**
     * Write a 2D array to an stream whitespace delimiting the column.
     *
     * @param data the 2D array to write
     * @param out the output stream
     * @throws IOException if there is an IO error
     */
    public static void writeArray( float[][] data, PrintStream out ) throws IOException
    {
        writeArray( data, DEFAULT_DELIMITER, out );
    }

    /**
     * Write a 2D array to an stream delimiting the column by a character.
     *
     * @param data the 2D array to write
     * @param delimiter the string which delimits tokens within a line
     * @param out the output stream
     * @throws IOException if there is an IO error
     */
    public static void writeArray( float[][] data, char delimiter, PrintStream out ) throws IOException
    {
        if( data == null || out == null )
            throw new IllegalArgumentException( "The arguments cannot be null." );

        // Rows are checked against the first row's length while printing, so any rows before a
        // mismatched one are already written when the exception is thrown.
        final int _row_length = data[0].length;

        for( int _row = 0; _row < data.length; _row++ ) {
            if( data[_row].length != _row_length )
                throw new IllegalArgumentException( "The array must have the same length in each coordinate." );

            writeArray( data[_row], delimiter, out );
        }
    }

    /**
     * Write a 2D array to an stream whitespace delimiting the column.
     *
     * @param data the 2D array to write
     * @param out the output stream
     * @throws IOException if there is an IO error
     */
    public static void writeArray( double[][] data, PrintStream out ) throws IOException
    {
        writeArray( data, DEFAULT_DELIMITER, out );
    }

    /**
     * Write a 2D array to an stream delimiting the column by a character.
     *
     * @param data the 2D array to write
     * @param delimiter the string which delimits tokens within a line
     * @param out the output stream
     * @throws IOException if there is an IO error
     */
    public static void writeArray( double[][] data, char delimiter, PrintStream out ) throws IOException
    {
        if( data == null || out == null )
            throw new IllegalArgumentException( "The arguments cannot be null." );

        // As with the float version, rows before a mismatched one have already been printed when
        // the exception is thrown.
        final int _row_length = data[0].length;

        for( int _row = 0; _row < data.length; _row++ ) {
            if( data[_row].length != _row_length )
                throw new IllegalArgumentException( "The array must have the same length in each coordinate." );

            writeArray( data[_row], delimiter, out );
        }
    }

    /**
     * Write a 1D array to a stream delimiting each element by whitespace.
     *
     * @param data the 1D array to write
     * @param out the output stream
     * @throws IOException if there is a IO error
     */
    public static void writeArray( float[] data, PrintStream out ) throws IOException
    {
        writeArray( data, DEFAULT_DELIMITER, out );
    }

    /**
     * Write a 1D array to a stream delimiting each element by a string.
     *
     * @param data the 1D array to write
     * @param delimiter the string which delimits tokens within a line
     * @param out the output stream
     * @throws IOException if there is a IO error
     */
    public static void writeArray( float[] data, char delimiter, PrintStream out )
        throws IOException
    {
        if( data == null || out == null )
            throw new IllegalArgumentException( "The arguments cannot be null." );

        final StringBuffer _line = new StringBuffer();

        // The last element is appended outside the loop, so the line has no trailing delimiter.
        for( int _i = 0; _i < data.length - 1; _i++ ) {
            // NaN and infinities are rejected because the readers in this class reject them too,
            // which keeps every written line readable.
            if( Float.isInfinite( data[_i] ) || Float.isNaN( data[_i] ) )
                throw new IOException( "The data must be well-defined.  value = " + data[_i] );

            _line.append( data[_i] );
            _line.append( delimiter );
        }

        _line.append( data[data.length -1] );

        if( Float.isInfinite( data[data.length -1] ) || Float.isNaN( data[data.length -1] ) )
            throw new IOException( "The data must be well-defined.  value = " + data[data.length -1] );

        // Printing happens only after every element has passed the check, so a failing array
        // writes nothing to the stream.
        out.println( _line.toString() );
    }

    /**
     * Write a 1D array to a stream delimiting each element by whitespace.
     *
     * @param data the 1D array to write
     * @param out the output stream
     * @throws IOException if there is a IO error
     */
    public static void writeArray( double[] data, PrintStream out ) throws IOException
    {
        writeArray( data, DEFAULT_DELIMITER, out );
    }

    /**
     * Write a 1D array to a stream delimiting each element by a string.
     *
     * @param data the 1D array to write
     * @param delimiter the string which delimits tokens within a line
     * @param out the output stream
     * @throws IOException if there is a IO error
     */
    public static void writeArray( double[] data, char delimiter, PrintStream out ) throws IOException
    {
        if( data == null || out == null )
            throw new IllegalArgumentException( "The arguments cannot be null." );

        final StringBuffer _line = new StringBuffer();

        // The same layout and checks apply as in the float version: no trailing delimiter, and
        // nothing is printed unless every value is finite.
        for( int _i = 0; _i < data.length - 1; _i++ ) {
            if( Double.isInfinite( data[_i] ) || Double.isNaN( data[_i] ) )
                throw new IOException( "The data must be well-defined.  value = " + data[_i] );

            _line.append( Double.toString( data[_i] ) );
            _line.append( delimiter );
        }

        _line.append( data[data.length -1] );

        if( Double.isInfinite( data[data.length -1] ) || Double.isNaN( data[data.length -1] ) )
            throw new IOException( "The data must be well-defined.  value = " + data[data.length -1] );

        out.println( _line.toString() );
    }

    /**
     * Reads a array of floats from the file.  The delimiter separates
     * the tokens within the line, COMMENTS delimit the end of
     * line and therefore the line, and empty lines are skipped.  The end of
     * the file delimits the end of the region.
     *
     * @param input the input stream to read
     * @param delimiter the string which delimits tokens within a line
     * @return the array
     * @throws IOException if the format is incorrect
     */
    public static float[] readFloatArray( BufferedReader input, char delimiter ) throws IOException
    {
        final String _line = input.readLine();

        if( _line == null )
            return( null );

        final String _comment = new Character( COMMENT ).toString();
        // Everything after the first '#' is dropped, so "1 2 # note" keeps "1 2 ". For this reason
        // the delimiter must not be '#'.
        final String[] _uncommented_line = _line.split( _comment );
        final String _d = new Character( delimiter ).toString();
        // A line holding only comment characters splits into no parts at all.
        final String _content = ( _uncommented_line.length == 0 ) ? "" : _uncommented_line[ZERO];
        // Trailing empty parts are dropped, so "1 2 " gives ["1", "2"]. But "1  2" or " 1"
        // produces an empty token that fails to parse, so exactly one delimiter must separate
        // tokens.
        final String[] _tokens = _content.split( _d );

        // Blank and comment-only lines are skipped by reading the next line. If the stream ends in
        // the meantime, null is returned just as at end of input.
        if(     ( _tokens.length == 0 )
            || ( ( _tokens.length == 1 ) && _tokens[ZERO].equals( "" ) ) ) {
            return( readFloatArray( input, delimiter ) );
        }

        final float[] _array = new float[_tokens.length];

        for( int _i = 0; _i < _array.length; _i++ ) {
            try {
                // Float.toString output such as 1.0E-5 parses back here, so lines from writeArray
                // can be read again.
                _array[_i] = Float.parseFloat( _tokens[_i] );
            } catch( final NumberFormatException _ex ) {
                throw new IOException( "The " + _i + "-th token was not a float.  value = " + _tokens[_i] );
            }

            // "NaN" and "Infinity" parse without error, so they are rejected after parsing.
            if( Float.isInfinite( _array[_i] ) || Float.isNaN( _array[_i] ) )
                throw new IOException( "The data must be well-defined.  value = " + _array[_i] );
        }

        return( _array );
    }

    /**
     * Reads a array of floats from the file.  Whitespace is
     * delimiting the tokens within the line, COMMENTS delimit the end of
     * line and therefore the line, and empty lines are skipped.
     *
     * @param input the input stream to read
     * @return the array
     * @throws IOException if the format is incorrect
     */
    public static float[] readFloatArray( BufferedReader input ) throws IOException
    {
        return( readFloatArray( input, DEFAULT_DELIMITER ) );
    }

    /**
     * Reads a array of doubles from the file.  The delimiter is user specified and
     * separates the tokens within the line, COMMENTS delimit the end of
     * line and therefore the line, and empty lines are skipped.  The end of
     * the file delimits the end of the region.
     *
     * @param input the input stream to read
     * @param delimiter the string which delimits tokens within a line
     * @return the array
     * @throws IOException if the format is incorrect
     */
    public static double[] readDoubleArray( BufferedReader input, char delimiter ) throws IOException
    {
        final String _line = input.readLine();

        if( _line == null )
            return( null );

        final String _comment = new Character( COMMENT ).toString();
        final String[] _uncommented_line = _line.split( _comment );
        final String _d = new Character( delimiter ).toString();
        // A line holding only comment characters splits into no parts at all.
        final String _content = ( _uncommented_line.length == 0 ) ? "" : _uncommented_line[ZERO];
        // The same splitting rules apply as in readFloatArray: text after '#' is dropped and
        // exactly one delimiter separates tokens.
        final String[] _tokens = _content.split( _d );

        if(     ( _tokens.length == 0 )
            || ( ( _tokens.length == 1 ) && _tokens[ZERO].equals( "" ) ) ) {
            return( readDoubleArray( input, delimiter ) );
        }

        final double[] _array = new double[_tokens.length];

        for( int _i = 0; _i < _array.length; _i++ ) {
            try {
                _array[_i] = Double.parseDouble( _tokens[_i] );
            } catch( final NumberFormatException _ex ) {
                throw new IOException( "The " + _i + "-th token was not a float.  value = " + _tokens[_i] );
            }

            // Parsed "NaN" and "Infinity" are rejected here, as in the float reader.
            if( Double.isInfinite( _array[_i] ) || Double.isNaN( _array[_i] ) )
                throw new IOException( "The data must be well-defined.  value = " + _array[_i] );
        }

        return( _array );
    }

    /**
     * Reads a array of doubles from the file.  Whitespace is
     * delimiting the tokens within the line, COMMENTS delimit the end of
     * line and therefore the line, and empty lines are skipped.
     *
     * @param input the input stream to read
     * @return the array
     * @throws IOException if the format is incorrect
     */
    public static double[] readDoubleArray( BufferedReader input ) throws IOException
    {
        return( readDoubleArray( input, DEFAULT_DELIMITER ) );
    }

    /**
     * This class should never be constructed and just provides
     * static convenience methods.
     */
    private ArrayIO() {
    }
}
